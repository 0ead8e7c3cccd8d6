/*
 * Shows a module's child events as a grid of cards, each card placed by a position number read
 * from the event's tags. The config and module are unwrapped with Parceler from the saved state
 * or, on first start, from the intent extras. onSaveInstanceState writes them back so recreation
 * restores them. After the first creation, every resume reloads the cards into the existing
 * adapter.
 */
package com.zalsanor.baseprojectui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.modules.ModuleCollectionConfig;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

public class ModuleCollection extends com.zalsanor.baseprojectui.activities.Module {

    private static final String TAG = ModuleCollection.class.getSimpleName();
    public static final String EXTRA_CONFIG = TAG +"_"+"config";
    public static final String EXTRA_MODULE = TAG +"_"+"module";

    private TWModule module;
    /**
     * True until onCreate finishes, so the onResume that follows creation skips reloading cards
     * that onCreate just loaded.
     */
    private boolean created = true;
    private ModuleCollectionConfig collectionConfig;
    private List<Event> events;
    private ModuleCollectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coleccion);

        // Saved state takes precedence over the intent extras, so a recreated activity uses what
        // onSaveInstanceState stored.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            Intent intent = getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
        }

        if (bundle != null) {
            collectionConfig = Parcels.unwrap(bundle.getParcelable(EXTRA_CONFIG));
            module = Parcels.unwrap(bundle.getParcelable(EXTRA_MODULE));
            // Both extras are required, because loadCards and the rest of onCreate dereference
            // module and collectionConfig.
            setToolbar(module.name);
        }

        events = loadCards(collectionConfig.cards);

        ImageView coleccionBg = (ImageView) findViewById(R.id.coleccion_bg);
        RecyclerView coleccionRecycler = (RecyclerView) findViewById(R.id.coleccion_recycler);
        // 5 dp converted to pixels for the current screen density.
        int itemSpacing = Utils.convertToPx(5, this);

        coleccionRecycler.addItemDecoration(new SpacesItemDecoration(itemSpacing));
        coleccionRecycler.setHasFixedSize(true);

        int spans;

        // Size 0 gives 4 columns, size 1 gives 3, and size 2 or any other value gives 2, so a
        // smaller size value means smaller cells.
        switch (collectionConfig.size){
            case 0:
                spans = 4;
                break;
            case 1:
                spans = 3;
                break;
            case 2:
            default:
                spans = 2;
                break;
        }

        coleccionRecycler.setLayoutManager(new GridLayoutManager(this, spans));
        coleccionRecycler.setItemAnimator(new DefaultItemAnimator());

        String background = collectionConfig.background.url;
        com.zalsanor.baseprojectui.utils.Utils.displayImage(background, coleccionBg, R.drawable.module_container_image, null, config);

        adapter = new ModuleCollectionAdapter(this, events, collectionConfig.defaultImage, syncroEngine, config);
        coleccionRecycler.setAdapter(adapter);
        created = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_MODULE, Parcels.wrap(module));
        outState.putParcelable(EXTRA_CONFIG, Parcels.wrap(collectionConfig));
    }

    @Override
    protected void onResume() {

        // Rebuilds the options menu on every resume.
        supportInvalidateOptionsMenu();

        if(!created)
        {
            events = loadCards(collectionConfig.cards);
            // Replaces the adapter's list directly and then redraws every item.
            adapter.events = events;
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Returns a fixed-size list of numCards slots; slot pos-1 holds the event tagged pos, and
     * untagged slots stay null. Tags starting with ">>>>" are ignored and a ">>" prefix is
     * stripped; for example, tag ">>3" lands in slot index 2. If an event has several numeric
     * tags, the last one wins. Two events with the same position leave the later one, a
     * non-numeric tag throws NumberFormatException, and a position outside 1..numCards throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<Event> loadCards(int numCards){
        List<Event> eventsDB = uniqueUserManager.findEventsWithFatherId(module.id, false);
        Event[] events = new Event[numCards];
        for(Event event : eventsDB) {
            int pos = -1;
            for (String tag : event.getSavedTags()) {
                if(!tag.startsWith(">>>>") ) {
                    if(tag.startsWith(">>")){
                        tag = tag.substring(2);
                    }
                    pos = Integer.parseInt(tag.trim());
                }
            }
            if(pos != -1){
                events[pos - 1] = event;
            }

        }
        // The list is backed by the array, so its size cannot change.
        return Arrays.asList(events);
    }
}

/*
 * Opens a list screen of events read from a JSON array passed in with the module. onCreate takes
 * the module and its JSON from the intent extras, or from the saved state only when there is no
 * intent. It parses each array entry into an Event, keeps only those that uniqueUserManager
 * accepts, and hands the list to ModuleEasyShareAdapter in a vertical RecyclerView.
 * onSaveInstanceState writes back the same two keys that onCreate reads.
 */
package com.sytenex.masterchef.easyShare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.parceler.Parcels;

public class ModuleEasyShare extends Module {

    private static final String TAG = ModuleEasyShare.class.getSimpleName();
    private TWModule module;
    private String configJson;
    private List<Event> events = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easyshare);
        Intent intent = getIntent();

        // Detalle
        Bundle bundle = intent != null ? intent.getExtras() : savedInstanceState;
        if (bundle != null) {
            module     = Parcels.unwrap(bundle.getParcelable("module"));
            configJson = bundle.getString("configJson");
        }

        // Toolbar
        setToolbar(module.name);

        // Filtramos
        try {
            JSONArray jsonArray = new JSONArray(configJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, so both a null
                // entry and a null parse result are filtered out below.
                Event evento = Event.getEventFromJSON(jsonArray.optJSONObject(i));
                if (evento != null && uniqueUserManager.evaluateCondition(evento)) {
                    // Each event that passes the user condition is flagged avoidSave before it is
                    // listed.
                    evento.avoidSave = true;
                    events.add(evento);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the screen still opens with the events collected
            // before it, possibly none.
            Log.e(TAG, "Could not parse configJson", e);
        }

        // Recycler View
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listViewEventos);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adaptador
        ModuleEasyShareAdapter adapter = new ModuleEasyShareAdapter(events, syncroEngine, config);
        recyclerView.setAdapter(adapter);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module",     Parcels.wrap(module));
        outState.putString("configJson",  configJson);
    }
}

/*
 * Lists the events stored under one module and lets a swipe delete one. onCreate reads the module
 * from the intent, parses its optional banner, and wires the list and the swipe handling. Each
 * onResume reloads the events and setData shows them through a fresh adapter. A dismissed row goes
 * to borrarEvento, which deletes the event and redraws the list. The adapter and the deletion
 * share the events list, so a row's position is an index into that list.
 */
package com.zalsanor.baseprojectui.interactive;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.adapters.PreviousEventsAdapter;
import com.zalsanor.baseprojectui.structures.eventControllers.Banner;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive events kept for the user in the module of the "module" extra; a tap shows one
 * again and a swipe deletes it. The module's configuration may carry an "ads" banner. The app
 * names its subclass in "events_container".
 */
public class EventsContainer extends Module {
    protected TWModule module;
    protected List<Event> events = new ArrayList<>();
    protected Banner banner;
    protected RecyclerView recyclerView;
    /**
     * canDismiss returns this value for every row, so setting it to false turns off swipe deletion
     * for the whole list.
     */
    protected boolean canDismissInteractiveRow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_events);
        // The "module" extra must be present, because setToolbar here and onResume later read
        // module's fields without a null check.
        module = Parcels.unwrap(getIntent().getParcelableExtra("module"));
        setToolbar(module.name);
        try {
            // optJSONObject gives null when "ads" is missing or is not an object. banner is
            // therefore also null when configJson is null, when there is no usable "ads" object,
            // or when configJson is not valid JSON (the catch below).
            JSONObject ads = module.configJson == null ? null : new JSONObject(module.configJson).optJSONObject("ads");
            banner = ads == null ? null : new Gson().fromJson(ads.toString(), Banner.class);
        } catch (JSONException e) {
            banner = null;
        }
        recyclerView = (RecyclerView) findViewById(R.id.events_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSwipeToDismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so events changed while another screen was on top appear when
        // the user returns.
        events = uniqueUserManager.findEventsWithFatherId(module.id, true);
        setData();
    }

    protected void setData() {
        // Builds a new adapter over the current events on each call, so after a load or a removal
        // the rows match the list.
        recyclerView.setAdapter(new PreviousEventsAdapter(events, syncroEngine, config));
    }

    protected void setSwipeToDismiss() {
        SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener = new SwipeToDismissTouchListener<>(new RecyclerViewAdapter(recyclerView),
                new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                    @Override
                    public boolean canDismiss(int position) {
                        return canDismissInteractiveRow;
                    }

                    @Override
                    public void onDismiss(RecyclerViewAdapter view, int position) {
                        borrarEvento(position);
                    }
                });
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
    }

    /** Deletes the event at this index of events. */
    protected void borrarEvento(int index) {
        // remove(index) takes the event out of the list and hands the same object to the delete,
        // so memory and storage lose the same item before the list is redrawn.
        syncroEngine.deleteEventFromSQL(events.remove(index));
        setData();
    }
}

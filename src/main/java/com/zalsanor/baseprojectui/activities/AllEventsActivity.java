/*
 * Reads the engine's full event list once in onCreate and hands it to PreviousEventsAdapter, along
 * with the inherited engine and config, so a tap on a row replays the event through the engine.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.PreviousEventsAdapter;

/** Debug screen listing every event of every campaign; a tap shows the event. */
public class AllEventsActivity extends Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_events);
        // Must come after setContentView, since setToolbar looks the toolbar up in the inflated
        // layout.
        setToolbar(getString(R.string.all_events));
        RecyclerView eventsRecyclerView = (RecyclerView) findViewById(R.id.eventos_listview);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventsRecyclerView.setAdapter(new PreviousEventsAdapter(syncroEngine.getAllEvents(), syncroEngine, config));
    }
}

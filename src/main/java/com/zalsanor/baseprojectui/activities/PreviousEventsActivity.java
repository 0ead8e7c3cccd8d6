/*
 * Lists events that were already shown, in a vertical RecyclerView, and leaves the screen when
 * there are none. The list is filled only once finishedPreparingApp fetches the events from
 * syncroEngine. Every later DispatchViewControllerForEvent re-fetches them and pushes them into
 * the existing adapter.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.PreviousEventsAdapter;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.core.models.Event;

import java.util.ArrayList;
import java.util.List;

public class PreviousEventsActivity extends Module {

    private RecyclerView eventsRecyclerView;
    private List<Event> events = new ArrayList<>();
    private PreviousEventsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_events);
        setToolbar(getString(R.string.previous_events), false);

        eventsRecyclerView = (RecyclerView) findViewById(R.id.eventos_listview);
        eventsRecyclerView.setHasFixedSize(true);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void finishedPreparingApp() {
        super.finishedPreparingApp();
        // The adapter is created here and not in onCreate, so onEvent depends on this callback
        // having run first.
        events = syncroEngine.getAllPreviousShownEvents();
        // onBackPressed does not stop this method, so the adapter is still built even when the
        // list is empty.
        finishIfNoEvents();
        adapter = new PreviousEventsAdapter(events, syncroEngine, config);
        eventsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onEvent(DispatchViewControllerForEvent event) {
        super.onEvent(event);
        events = syncroEngine.getAllPreviousShownEvents();
        finishIfNoEvents();
        // The existing adapter receives the new list instead of being replaced.
        adapter.updateData(events);
    }

    private void finishIfNoEvents() {
        if (events.size() == 0) {
            onBackPressed();
        }
    }
}

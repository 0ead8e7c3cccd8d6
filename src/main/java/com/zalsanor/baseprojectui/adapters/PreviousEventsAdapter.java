/*
 * Binds a list of events to rows showing a thumbnail and a name. The list is held by reference and
 * replaced as a whole by updateData. A tap on a row hands its event back to the sync engine so it
 * is shown again, and the config goes to Utils.displayImage for the thumbnail.
 */
package com.zalsanor.baseprojectui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

/** Rows of events with their thumbnail and name; a tap shows the event again. */
public class PreviousEventsAdapter extends RecyclerView.Adapter<PreviousEventsAdapter.EventHolder> {
    /**
     * Not final, because updateData swaps it; the list is not copied, so the caller's list is the
     * one shown.
     */
    private List<Event> events;
    private final TWSyncroEngine syncroEngine;
    private final Config config;

    public PreviousEventsAdapter(List<Event> events, TWSyncroEngine syncroEngine, Config config) {
        this.events = events;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    public void updateData(List<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zalsanor_row, parent, false));
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        // Captured as final so the click listener replays the event of this bind; a recycled
        // holder gets a new listener on its next bind.
        final Event event = events.get(position);
        holder.name.setText(event.name);
        Utils.displayImage(R.drawable.ic_launcher, event, holder.image, config);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncroEngine.analyzeAwakeUp(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        EventHolder(View view) {
            super(view);
            // Views are looked up once per holder, and every later bind reuses them.
            image = (ImageView) view.findViewById(R.id.row_image);
            name = (TextView) view.findViewById(R.id.row_text);
        }
    }
}

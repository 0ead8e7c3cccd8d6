/*
 * Binds a list of events to image cards in a RecyclerView, where a null entry marks a slot not yet
 * collected. onCreateViewHolder builds each card as a bare ImageView. onBindViewHolder chooses,
 * for each position, the picture source and the tap action. getItemCount reads the same public
 * list, so whoever changes that list must notify the adapter before the next layout.
 */
package com.zalsanor.baseprojectui.collection;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.Config;

import java.util.List;

/**
 * Cards of a collection: a collected event shows its thumbnail and opens on a tap; an empty slot
 * (null) shows the collection's default image.
 */
public class ModuleCollectionAdapter extends RecyclerView.Adapter<ModuleCollectionAdapter.CardHolder> {
    /**
     * The constructor stores the caller's list reference as is, so outside edits to it show up
     * here, and every bind and count reads the list as it is at that moment.
     */
    public List<Event> events;
    private final Activity activity;
    private final TWFile defaultImage;
    private final TWSyncroEngine syncroEngine;
    private final Config config;

    public ModuleCollectionAdapter(Activity activity, List<Event> events, TWFile defaultImage, TWSyncroEngine syncroEngine, Config config) {
        this.activity = activity;
        this.events = events;
        this.defaultImage = defaultImage;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView card = new ImageView(activity);
        // With a match-parent width and a wrap-content height, adjusting the view bounds lets the
        // card's height follow the image's aspect ratio.
        card.setAdjustViewBounds(true);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final Event event = events.get(position);
        ImageView card = (ImageView) holder.itemView;
        // The default image covers both an empty slot and a collected event that has no thumbnail
        // file; when defaultImage itself is null, a null url is passed on.
        if (event == null || event.eventThumbnailFile == null) {
            Utils.displayImage(defaultImage == null ? null : defaultImage.url, card, R.drawable.module_container_image, null, config);
        } else {
            Utils.displayImage(event.eventThumbnailFile.getFullPath(config), card, R.drawable.module_container_image, null, config);
        }
        // Set on every bind because holders are recycled. Clearing the listener to null keeps an
        // empty slot from inheriting the tap action of the event last bound to the same view.
        card.setOnClickListener(event == null ? null : new View.OnClickListener() {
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

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View view) {
            super(view);
        }
    }
}

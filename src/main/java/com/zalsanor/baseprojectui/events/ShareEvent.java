package com.zalsanor.baseprojectui.events;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.zalsanor.core.models.Event;

/**
 * Bus event to launch share for an already showed Event
 */
public class ShareEvent {
    /**
     * The event that want to be shared
     */
    public Event event;

    /**
     * The photo of the screen when was showed
     */
    @Nullable
    public Bitmap bitmapShare;

    /**
     * The twitter mode, if it has to show the intent or not
     */
    public boolean showIntent;

    /**
     * Default constructor for the microevent
     * @param event the event to share
     * @param bitmapShare the photo of the screen
     * @param showIntent whether the intent has to be shown
     */
    public ShareEvent(Event event, @Nullable Bitmap bitmapShare, boolean showIntent) {
        // bitmapShare may be null when no screen capture exists; the other fields are kept as
        // given.
        this.event = event;
        this.bitmapShare = bitmapShare;
        this.showIntent = showIntent;
    }
}

package com.zalsanor.baseprojectui.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.models.Event;

/**
 * Bus event to receive to start receiving events.
 * It will be sent to open the correspondent Event Activity
 */
public class DispatchViewControllerForEvent {
    @NonNull
    public Event event;

    @Nullable
    public Bundle extraArguments;

    /**
     * Dispatches with extraArguments left null.
     */
    public DispatchViewControllerForEvent(@NonNull final Event event) {
        this(event, null);
    }

    public DispatchViewControllerForEvent(@NonNull final Event event, @Nullable Bundle extraArguments) {
        this.event = event;
        this.extraArguments = extraArguments;
    }
}

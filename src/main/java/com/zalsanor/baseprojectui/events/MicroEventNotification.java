package com.zalsanor.baseprojectui.events;

import com.zalsanor.core.models.Event;

/**
 * Bus event carrying an event to notify.
 */
public class MicroEventNotification {
    public Event event;

    /**
     * The event is stored as passed, with no null check.
     */
    public MicroEventNotification(Event event) {
        this.event = event;
    }
}

package com.zalsanor.baseprojectui.interfaces;

import com.zalsanor.baseprojectui.eventViewControllers.ShareableEvent;
import com.zalsanor.core.models.Event;

/**
 * The app's hooks into every shareable event screen, named in the "shareable_event_listener"
 * string resource.
 */
public interface ShareableEventListener {
    void onResume();

    void onPause();

    void onBackPressed(ShareableEvent shareableEvent, Event event, boolean shareOnClose);

    void onEventToDispatch(ShareableEvent shareableEvent, Event event);
}

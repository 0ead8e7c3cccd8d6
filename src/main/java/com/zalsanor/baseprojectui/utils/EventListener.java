/*
 * Callbacks for load completion, web view sharing and exposing the Event.
 */
package com.zalsanor.baseprojectui.utils;

import com.zalsanor.core.models.Event;

public interface EventListener {
    void onLoadFinished(boolean success);
    void shareWebViewContent();
    Event getEvent();
}

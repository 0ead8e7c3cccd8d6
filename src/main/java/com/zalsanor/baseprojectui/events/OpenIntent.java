package com.zalsanor.baseprojectui.events;

import android.content.Intent;

/**
 * Event to open an intent from other EventBus
 */
public class OpenIntent {
    public Intent intent;

    /**
     * The intent is stored as passed, with no null check.
     */
    public OpenIntent(Intent intent) {
        this.intent = intent;
    }
}

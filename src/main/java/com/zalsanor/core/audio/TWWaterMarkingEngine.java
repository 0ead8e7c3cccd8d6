package com.zalsanor.core.audio;

import android.content.Context;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the engine that turned watermark reads into timed events; detection itself runs in
 * the syncro engine's detectors. It only passes on whether timed events may be shown.
 */
public class TWWaterMarkingEngine {
    private final TWSyncroEngine syncroEngine;

    public TWWaterMarkingEngine(Context context, TWSyncroEngine syncroEngine, EventBus eventBus) {
        this.syncroEngine = syncroEngine;
    }

    public void setHasToWarnAboutEvents(boolean hasToWarnAboutEvents) {
        syncroEngine.setWarnAboutEvents(hasToWarnAboutEvents);
    }
}

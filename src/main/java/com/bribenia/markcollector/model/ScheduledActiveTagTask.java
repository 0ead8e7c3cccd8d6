/*
 * Repeats an action on the main looper. The first run comes one period after construction, and
 * each run reposts itself only after the action returns, so runs are spaced by the period plus the
 * action's own time.
 */
package com.bribenia.markcollector.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action every period of a timed tag until removed.
 */
public class ScheduledActiveTagTask {

    /**
     * Main looper, so the action runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String id;
    private final Runnable tick;

    public ScheduledActiveTagTask(String id, final long periodMillis, final Runnable action) {
        this.id = id;
        this.tick = new Runnable() {
            public void run() {
                action.run();
                handler.postDelayed(this, periodMillis);
            }
        };
        handler.postDelayed(tick, periodMillis);
    }

    public String getId() {
        return id;
    }

    public void removeTask() {
        handler.removeCallbacks(tick);
    }
}

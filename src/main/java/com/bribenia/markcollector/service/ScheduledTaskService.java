/*
 * Starts and stops per-tag repeating tasks and keeps them in DataStore's map keyed by tag id, so
 * each tag has at most one running task. Each tick builds and executes a fresh MarkAsyncTask with
 * the view context current at that moment; success is ignored and failure only logged.
 */
package com.bribenia.markcollector.service;

import android.util.Log;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.task.MarkAsyncTask;

/**
 * A timed tag records its event every period while the app is in the foreground.
 */
public class ScheduledTaskService {

    public ScheduledActiveTagTask startTimedActiveTag(final ActiveTag activeTag) {
        // Cancels any task already registered under this id before it is replaced.
        stopTimedActiveTag(activeTag);
        ScheduledActiveTagTask task = new ScheduledActiveTagTask(activeTag.getId(), activeTag.getEvent().getPeriodicity(), new Runnable() {
            public void run() {
                DataStore store = DataStore.getInstance();
                // In the background a tick skips the mark but keeps rescheduling, so marks resume
                // on return to the foreground.
                if (store.isInForeground()) {
                    MarkAsyncTask mark = new MarkAsyncTask(activeTag, store.getViewContext());
                    mark.setmCallback(new MarkAsyncTask.OnMarkListener() {
                        public void onSuccess(String response) {
                        }

                        public void onFailure(Exception e) {
                            Log.w("MarkCollector", "timed mark failed", e);
                        }
                    });
                    mark.execute();
                }
            }
        });
        DataStore.getInstance().getScheduledActiveTagTasks().put(task.getId(), task);
        return task;
    }

    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTag) {
        // Returns the removed task, or null when none was registered.
        ScheduledActiveTagTask task = DataStore.getInstance().getScheduledActiveTagTasks().remove(activeTag.getId());
        if (task != null) {
            task.removeTask();
        }
        return task;
    }
}

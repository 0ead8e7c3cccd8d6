/*
 * Creates an ActiveTagAsyncTask for an app view without starting it; the caller sets a callback
 * and executes it.
 */
package com.bribenia.markcollector.service;

import com.bribenia.markcollector.task.ActiveTagAsyncTask;

public class ActiveTagService {

    public ActiveTagAsyncTask getActiveTags(String appName, String viewName) {
        return new ActiveTagAsyncTask(appName, viewName);
    }
}

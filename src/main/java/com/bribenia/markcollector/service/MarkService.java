/*
 * Creates a MarkAsyncTask for one tag event and view context without starting it; the caller
 * attaches a listener and calls execute.
 */
package com.bribenia.markcollector.service;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;

public class MarkService {

    public MarkAsyncTask recordActiveTagEvent(ActiveTag activeTag, HashMap<String, Object> context) {
        return new MarkAsyncTask(activeTag, context);
    }
}

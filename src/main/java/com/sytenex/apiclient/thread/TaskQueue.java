package com.sytenex.apiclient.thread;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download tasks run one after another, in the order added; each gets its URL as parameter.
 */
public class TaskQueue {

    private final Map<AsyncTask<String, Void, List<?>>, String> pending = new LinkedHashMap<AsyncTask<String, Void, List<?>>, String>();
    private final List<AsyncTask<String, Void, List<?>>> started = new ArrayList<AsyncTask<String, Void, List<?>>>();

    public synchronized void addTask(AsyncTask<String, Void, List<?>> task, String url) {
        pending.put(task, url);
    }

    /** Hands the pending tasks to the serial executor. */
    public synchronized void start() {
        for (Map.Entry<AsyncTask<String, Void, List<?>>, String> task : pending.entrySet()) {
            task.getKey().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, task.getValue());
            started.add(task.getKey());
        }
        pending.clear();
    }

    /** Drops the pending tasks and cancels the started ones. */
    public synchronized void cancel() {
        pending.clear();
        for (AsyncTask<String, Void, List<?>> task : started) {
            task.cancel(true);
        }
        started.clear();
    }
}

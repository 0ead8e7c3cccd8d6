/*
 * Holds one process-wide debug switch in an eagerly created singleton; MarkCollectorUtil.send
 * reads it before each request.
 */
package com.bribenia.markcollector.config;

public class Configuration {

    private static final Configuration instance = new Configuration();
    private boolean activeDebugLog;

    public static Configuration getInstance() {
        return instance;
    }

    public void setActiveDebugLog(Boolean activeDebugLog) {
        // A null argument leaves logging off.
        this.activeDebugLog = Boolean.TRUE.equals(activeDebugLog);
    }

    public boolean isActiveDebugLog() {
        return activeDebugLog;
    }
}

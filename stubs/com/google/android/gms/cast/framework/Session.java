// Stand-in for Google's Cast framework: a session with a receiver device.
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    boolean connected = true;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }
}

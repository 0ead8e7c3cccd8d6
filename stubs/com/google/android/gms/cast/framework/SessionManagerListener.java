// Stand-in for Google's Cast framework: session events (the ones the app handles).
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    void onSessionStarted(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionEnded(T session, int error);
}

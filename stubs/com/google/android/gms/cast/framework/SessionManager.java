// Stand-in for Google's Cast framework: holds the current cast session. No device exists here, so a
// session opens only through startSession(Intent), as the route dialog would open it.
package com.google.android.gms.cast.framework;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Unlike the framework, which opens a session only after a route is chosen and a device connects,
 * this stub opens a new connected session on every startSession call and tells listeners at once,
 * in the order they were added.
 */
public class SessionManager {
    private final CastContext castContext;
    private final Set<SessionManagerListener<CastSession>> listeners = new LinkedHashSet<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null) listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public void startSession(Intent intent) {
        endCurrentSession(true);
        currentSession = new CastSession(UUID.randomUUID().toString());
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(currentSession, currentSession.getSessionId());
        }
        castContext.notifyCastState();
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession ended = currentSession;
        if (ended == null) return;
        ended.connected = false;
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(ended, 0);
        }
        castContext.notifyCastState();
    }
}

// Stand-in for Google's Cast framework: a cast session; its RemoteMediaClient records what is loaded.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String sessionId) {
        super(sessionId);
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }
}

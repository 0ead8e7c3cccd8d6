// Stand-in for ExoPlayer 1.x (not served): DRM sessions. There is no Widevine on this machine: creating one
// fails with REASON_UNSUPPORTED_SCHEME.
package com.google.android.exoplayer.drm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class StreamingDrmSessionManager {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private StreamingDrmSessionManager() {
    }

    /** callback: the MediaDrmCallback that fetches licences. */
    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper, Object callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }

    public String getPropertyString(String key) {
        throw new IllegalStateException("no DRM session");
    }
}

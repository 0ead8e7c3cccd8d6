// Stand-in for ExoPlayer 1.x (not served): the DRM error.
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public UnsupportedDrmException(int reason) {
        super("unsupported DRM, reason " + reason);
    }
}

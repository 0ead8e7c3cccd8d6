// Stand-in for Google's Cast framework: cast states reported to CastStateListener.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}

// Stand-in for Google's Cast framework: listener of CastContext state changes.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}

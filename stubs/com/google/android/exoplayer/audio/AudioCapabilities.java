// Stand-in for ExoPlayer 1.x (not served): the audio output capabilities.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    private static final AudioCapabilities DEFAULT = new AudioCapabilities();

    /** PCM output only: no encoded pass-through here. */
    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT;
    }
}

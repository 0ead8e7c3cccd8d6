// Stand-in for ExoPlayer 1.x (not served): the HLS track choice.
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector {

    private DefaultHlsTrackSelector() {
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }

    public static DefaultHlsTrackSelector newAudioInstance() {
        return new DefaultHlsTrackSelector();
    }
}

// Stand-in for ExoPlayer 1.x (not served): the DASH track choice.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector {

    private DefaultDashTrackSelector() {
    }

    /**
     * Both flags are ignored in this stub.
     */
    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector();
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector();
    }
}

// Stand-in for ExoPlayer 1.x (not served): a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * Keeps only the type, timing element and periods.
 */
public class MediaPresentationDescription {

    public final boolean dynamic;
    public final UtcTimingElement utcTiming;
    private final List<Period> periods;

    public MediaPresentationDescription(boolean dynamic, UtcTimingElement utcTiming, List<Period> periods) {
        this.dynamic = dynamic;
        this.utcTiming = utcTiming;
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}

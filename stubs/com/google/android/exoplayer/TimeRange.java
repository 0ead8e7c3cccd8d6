// Stand-in for ExoPlayer 1.x (not served): a seekable time range.
package com.google.android.exoplayer;

public interface TimeRange {

    boolean isStatic();

    long[] getCurrentBoundsUs(long[] out);
}

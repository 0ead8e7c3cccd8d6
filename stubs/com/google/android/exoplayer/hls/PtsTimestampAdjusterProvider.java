// Stand-in for ExoPlayer 1.x (not served): shares timestamp adjusters between HLS sources.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}

// Stand-in for ExoPlayer 1.x (not served): base of the MediaCodec renderers.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}

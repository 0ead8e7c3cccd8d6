// Stand-in for ExoPlayer 1.x (not served): the decoder choice.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}

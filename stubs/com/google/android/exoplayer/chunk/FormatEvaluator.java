// Stand-in for ExoPlayer 1.x (not served): the choice of format while streaming.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class AdaptiveEvaluator implements FormatEvaluator {

        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
        }
    }
}

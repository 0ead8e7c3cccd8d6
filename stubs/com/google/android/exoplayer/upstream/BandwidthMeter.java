// Stand-in for ExoPlayer 1.x (not served): the bandwidth estimate.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}

// Stand-in for ExoPlayer 1.x (not served): the HLS chunk source.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

public class HlsChunkSource {

    public HlsChunkSource(boolean isMaster, DataSource dataSource, HlsPlaylist playlist, DefaultHlsTrackSelector trackSelector,
            BandwidthMeter bandwidthMeter, PtsTimestampAdjusterProvider timestampAdjusterProvider) {
    }
}

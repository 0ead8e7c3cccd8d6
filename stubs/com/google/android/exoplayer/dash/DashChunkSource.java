// Stand-in for ExoPlayer 1.x (not served): the DASH chunk source.
package com.google.android.exoplayer.dash;

import android.os.Handler;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

public class DashChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    /**
     * Ignores every argument; no range change is ever reported.
     */
    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher, DefaultDashTrackSelector trackSelector,
            DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator, long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
    }
}

// Stand-in for ExoPlayer 1.x (not served): the HLS sample source.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

public class HlsSampleSource implements SampleSource {

    public interface EventListener extends ChunkSampleSource.EventListener {
    }

    /**
     * Ignores every argument; nothing is ever loaded.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
    }
}

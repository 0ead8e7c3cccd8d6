// Stand-in for ExoPlayer 1.x (not served): a source of a single sample (its listener only).
package com.google.android.exoplayer;

import java.io.IOException;

public class SingleSampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }
}

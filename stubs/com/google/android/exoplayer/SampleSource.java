// Stand-in for ExoPlayer 1.x (not served): a source of media samples.
package com.google.android.exoplayer;

public interface SampleSource {
}

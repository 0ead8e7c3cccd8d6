// Stand-in for ExoPlayer 1.x (not served): a source of media data.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}

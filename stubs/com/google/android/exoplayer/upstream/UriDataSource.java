// Stand-in for ExoPlayer 1.x (not served): a source of media data by URI.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}

// Stand-in for ExoPlayer 1.x (not served): an HLS playlist (a media playlist when not a master one).
package com.google.android.exoplayer.hls;

public class HlsPlaylist {
}

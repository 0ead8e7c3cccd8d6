// Stand-in for ExoPlayer 1.x (not served): an HLS master playlist: URIs of its alternative audio and subtitle renditions.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<String> audios;
    public final List<String> subtitles;

    public HlsMasterPlaylist(List<String> audios, List<String> subtitles) {
        this.audios = audios;
        this.subtitles = subtitles;
    }
}

// Stand-in for ExoPlayer 1.x (not served): reads an HLS playlist: a master one (#EXT-X-STREAM-INF) with its
// #EXT-X-MEDIA audio and subtitle renditions, or else a media playlist.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    private static final Pattern URI = Pattern.compile("URI=\"([^\"]*)\"");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        List<String> audios = new ArrayList<String>();
        List<String> subtitles = new ArrayList<String>();
        boolean master = false;
        // Only the master marker and the audio and subtitle rendition URIs are read; variants and
        // media segments are skipped, unlike ExoPlayer's parser.
        for (String line; (line = reader.readLine()) != null; ) {
            master |= line.startsWith("#EXT-X-STREAM-INF");
            if (line.startsWith("#EXT-X-MEDIA")) {
                Matcher uri = URI.matcher(line);
                String rendition = uri.find() ? uri.group(1) : "";
                if (line.contains("TYPE=AUDIO")) {
                    audios.add(rendition);
                } else if (line.contains("TYPE=SUBTITLES")) {
                    subtitles.add(rendition);
                }
            }
        }
        return master ? new HlsMasterPlaylist(audios, subtitles) : new HlsPlaylist();
    }
}

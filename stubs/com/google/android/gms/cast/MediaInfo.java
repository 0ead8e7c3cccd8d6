// Stand-in for Google's Cast framework (com.google.android.gms.cast): what a RemoteMediaClient is asked to load.
package com.google.android.gms.cast;

import java.util.List;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType;
    private MediaMetadata metadata;
    private List<MediaTrack> mediaTracks;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() { return contentId; }
    public int getStreamType() { return streamType; }
    public MediaMetadata getMetadata() { return metadata; }
    public List<MediaTrack> getMediaTracks() { return mediaTracks; }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) { info.streamType = streamType; return this; }
        /**
         * Ignored here, unlike Cast's MediaInfo, which keeps it for getContentType.
         */
        public Builder setContentType(String contentType) { return this; }
        public Builder setMetadata(MediaMetadata metadata) { info.metadata = metadata; return this; }
        /**
         * Ignored here; Cast's MediaInfo keeps it for getStreamDuration.
         */
        public Builder setStreamDuration(long duration) { return this; }
        public Builder setMediaTracks(List<MediaTrack> tracks) { info.mediaTracks = tracks; return this; }
        public MediaInfo build() { return info; }
    }
}

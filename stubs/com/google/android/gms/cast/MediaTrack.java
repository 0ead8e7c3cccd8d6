// Stand-in for Google's Cast framework (com.google.android.gms.cast): a text or media track of a MediaInfo.
package com.google.android.gms.cast;

import java.util.Locale;

public class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private String contentId;

    public String getContentId() { return contentId; }

    public static class Builder {
        private final MediaTrack track = new MediaTrack();

        /**
         * All fields but contentId are dropped here; Cast's MediaTrack keeps each one.
         */
        public Builder(long id, int type) {
        }

        public Builder setContentId(String contentId) { track.contentId = contentId; return this; }
        public Builder setSubtype(int subtype) { return this; }
        public Builder setContentType(String contentType) { return this; }
        public Builder setLanguage(Locale language) { return this; }
        public Builder setName(String name) { return this; }
        public MediaTrack build() { return track; }
    }
}

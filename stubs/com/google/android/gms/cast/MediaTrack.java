// Stand-in for Google's Cast framework (com.google.android.gms.cast): a text or media track of a MediaInfo.
package com.google.android.gms.cast;

import java.util.Locale;

public class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private String contentId;
    private int subtype;
    private String contentType;
    private Locale language;
    private String name;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() { return id; }
    public int getType() { return type; }
    public String getContentId() { return contentId; }
    public int getSubtype() { return subtype; }
    public String getContentType() { return contentType; }
    public Locale getLanguage() { return language; }
    public String getName() { return name; }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long id, int type) {
            track = new MediaTrack(id, type);
        }

        public Builder setContentId(String contentId) { track.contentId = contentId; return this; }
        public Builder setSubtype(int subtype) { track.subtype = subtype; return this; }
        public Builder setContentType(String contentType) { track.contentType = contentType; return this; }
        public Builder setLanguage(Locale language) { track.language = language; return this; }
        public Builder setName(String name) { track.name = name; return this; }
        public MediaTrack build() { return track; }
    }
}

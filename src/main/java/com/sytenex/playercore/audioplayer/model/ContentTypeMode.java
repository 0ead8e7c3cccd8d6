package com.sytenex.playercore.audioplayer.model;

/**
 * How the stream type is found: from the Content-Type of a HEAD request, or from the extension
 * of the URL.
 */
public enum ContentTypeMode {
    HEADER_MODE(0),
    EXTENSION_MODE(1);

    private final int mode;

    ContentTypeMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}

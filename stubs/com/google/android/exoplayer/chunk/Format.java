// Stand-in for ExoPlayer 1.x (not served): the format of a media chunk.
package com.google.android.exoplayer.chunk;

public class Format {

    public final int width;
    public final int height;

    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

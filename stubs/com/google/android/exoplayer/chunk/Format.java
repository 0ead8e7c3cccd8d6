// Stand-in for ExoPlayer 1.x (not served): the format of a media chunk.
package com.google.android.exoplayer.chunk;

public class Format {

    public int width;
    public int height;
}

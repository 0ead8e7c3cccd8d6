// Stand-in for ExoPlayer 1.x (not served): the audio output track (its errors only).
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}

/*
 * Holds the time labels and seek bar of an audio player as final references, and each constructor
 * picks which ones are present and sets the others to null.
 */
package com.sytenex.playercore.audioplayer.model;

import android.widget.SeekBar;
import android.widget.TextView;

public class AudioPlayerView {

    public final TextView currentPosition;
    public final TextView duration;
    public final SeekBar mSeekBar;
    public final TextView timeLeft;


    public AudioPlayerView(TextView currentPosition, TextView duration, TextView timeLeft, SeekBar mSeekBar) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
    }

    public AudioPlayerView(TextView currentPosition, TextView duration, TextView timeLeft) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.timeLeft = timeLeft;
        this.mSeekBar = null;
    }

    /**
     * The three-argument overloads are told apart by where the SeekBar sits. With it last, the
     * second TextView is the duration and timeLeft stays null. With it second, as in the next
     * overload, the last TextView is timeLeft and duration stays null.
     */
    public AudioPlayerView(TextView currentPosition, TextView duration, SeekBar mSeekBar) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = null;
    }

    public AudioPlayerView(TextView currentPosition, SeekBar mSeekBar, TextView timeLeft) {
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
    }

    /**
     * Every field is null here, so code reading this object must check each widget before using
     * it.
     */
    public AudioPlayerView() {
        this.currentPosition = null;
        this.duration = null;
        this.mSeekBar = null;
        this.timeLeft = null;
    }
}

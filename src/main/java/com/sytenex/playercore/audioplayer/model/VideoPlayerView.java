/*
 * Holds the widgets a video player draws into: the surface container and holder, the time labels,
 * the seek bar and an optional controller group of views. Each of the eight constructors takes the
 * container and surface, then a different mix of the rest. Any widget not passed is set to null,
 * so users must check those fields. Where argument types coincide, the position of the SeekBar
 * decides whether a TextView becomes duration or timeLeft.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class VideoPlayerView {

    public final TextView currentPosition;
    public final TextView duration;
    public final SeekBar mSeekBar;
    public final TextView timeLeft;
    public final CList mController;
    public final SurfaceHolder videoSurface;
    public final FrameLayout videoSurfaceContainer;


    /**
     * This is the only constructor that takes every widget, so no field is null afterwards unless
     * null is passed in.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, TextView timeLeft, SeekBar mSeekBar,
                           CList mController) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
        this.mController = mController;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * Takes all widgets except the controller, which is set to null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, TextView timeLeft, SeekBar mSeekBar) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * The SeekBar comes after two TextViews, so the second is the duration, and timeLeft and
     * mController are null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, SeekBar mSeekBar) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = null;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * The SeekBar comes after one TextView, so the last TextView is timeLeft, and duration and
     * mController are null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, SeekBar mSeekBar, TextView timeLeft) {
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * The three TextViews are read as position, duration and timeLeft, and mSeekBar and
     * mController are null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, TextView timeLeft) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.timeLeft = timeLeft;
        this.mSeekBar = null;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * Matches the overload with the SeekBar last but adds a controller, so only timeLeft is null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, SeekBar mSeekBar, CList mController) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = mSeekBar;
        this.timeLeft = null;
        this.mController = mController;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * Matches the overload with the SeekBar second but adds a controller, so only duration is
     * null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, SeekBar mSeekBar,
                           TextView timeLeft, CList mController) {
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = mSeekBar;
        this.timeLeft = timeLeft;
        this.mController = mController;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * Keeps a controller without a seek bar, so only mSeekBar is null.
     */
    public VideoPlayerView(FrameLayout videoSurfaceContainer, SurfaceHolder videoSurface, TextView currentPosition, TextView duration, TextView timeLeft, CList mController) {
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.timeLeft = timeLeft;
        this.mSeekBar = null;
        this.mController = mController;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

}

/*
 * Holds display options for video playback as final fields.
 */
package com.sytenex.playercore.audioplayer.model;

public class VideoPlayerOptions {

    public final Integer mScreenOrientation;
    public final Boolean mHideStatusBar;
    public final Boolean mHideNavigationBar;
    public final Boolean mFullscreen;

    /**
     * The primitive arguments are boxed into the Integer and Boolean fields, so none of them is
     * null when built here.
     */
    public VideoPlayerOptions(int screenOrientation, boolean hideStatusBar, boolean hideNavigationBar, boolean fullscreen) {
        this.mScreenOrientation = screenOrientation;
        this.mHideStatusBar = hideStatusBar;
        this.mHideNavigationBar = hideNavigationBar;
        this.mFullscreen = fullscreen;
    }
}

package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.MediaController;

/**
 * Control of the engine that plays (ExoPlayer or the platform MediaPlayer).
 */
public interface PlayerControl extends MediaController.MediaPlayerControl {

    /** Gives the engine its surface (null for audio) before playback. */
    void onPreparing(Activity activity, SurfaceHolder holder, MediaPlayer.OnSeekCompleteListener seekCompleteListener);

    void stop();

    void reset();

    void setState(int state);

    int getState();

    int getVideoWidth();

    int getVideoHeight();
}

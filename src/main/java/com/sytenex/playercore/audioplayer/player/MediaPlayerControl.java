/*
 * Adapts one MediaPlayer to PlayerControl: playback, position, duration, size and audio session
 * calls go straight to it, while the buffer percentage and the state value are kept in fields of
 * this object. The buffer percentage is fed by the buffering listener installed in the
 * constructor; the state is whatever setState last stored, not read from the MediaPlayer.
 * onPreparing attaches the surface and the seek listener before playback.
 */
package com.sytenex.playercore.audioplayer.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;

/**
 * PlayerControl over the platform MediaPlayer, used where ExoPlayer cannot run.
 */
public class MediaPlayerControl implements PlayerControl {

    private final MediaPlayer mediaPlayer;
    private int state;
    /**
     * Stays 0 until the MediaPlayer reports its first buffering update.
     */
    private int bufferPercentage;

    public MediaPlayerControl(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Set in the constructor, so it replaces any buffering listener the MediaPlayer already
        // had.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
    }

    @Override
    public void onPreparing(Activity activity, SurfaceHolder holder, MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        // A null holder, as for audio, leaves the display unchanged.
        if (holder != null) {
            mediaPlayer.setDisplay(holder);
        }
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking are always reported possible, whatever the stream.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}

// Stand-in for ExoPlayer 1.x (not served): the player. It runs no renderer: prepare moves it to READY, and it keeps the
// play/pause flag, the seek position and the selected tracks, telling its listeners as the real one does.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        /**
         * The buffer arguments are ignored here; only the renderer count is used, to size the
         * selected-track table.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer(rendererCount);
        }
    }

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
    private final int[] selectedTracks;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;

    private ExoPlayer(int rendererCount) {
        selectedTracks = new int[rendererCount];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(TrackRenderer... renderers) {
        // With no renderers to load, READY follows on the next pass of the looper, unlike
        // ExoPlayer, which waits for its renderers to prepare.
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            public void run() {
                if (state == STATE_PREPARING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Only records the position, so getCurrentPosition keeps reporting this value.
     */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /**
     * Always unknown here, even for media whose length ExoPlayer would know.
     */
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    /**
     * The creating thread's looper (or the main one), not a playback thread of its own as in
     * ExoPlayer.
     */
    public Looper getPlaybackLooper() {
        return handler.getLooper();
    }

    /** Messages go to renderers, and no renderer runs in the stand-in. */
    public void sendMessage(TrackRenderer renderer, int messageType, Object message) {
    }

    public void blockingSendMessage(TrackRenderer renderer, int messageType, Object message) {
    }

    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }
}

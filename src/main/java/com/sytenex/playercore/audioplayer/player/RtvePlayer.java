package com.sytenex.playercore.audioplayer.player;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

/**
 * An audio or video player: plays assets (resolved to a stream URL), URLs or local paths, and
 * tells its listeners how playback goes. One listener per class.
 */
public interface RtvePlayer {

    void addEventListener(PlayerEventListener listener);

    void removeEventListener(Class listener);

    void clearEventListeners();

    void play();

    void play(Asset asset);

    void play(Asset asset, boolean autoPlay);

    void play(Asset asset, int position);

    void playUrl(String url);

    void playUrl(String url, boolean autoPlay);

    void playUrl(String url, int position);

    void playLocalPath(String path);

    void playLocalPath(String path, boolean autoPlay);

    void playLocalPath(String path, int position);

    void pause();

    void release();

    boolean isPlaying();

    boolean isPaused();

    boolean isLoading();

    void seekTo(int position);

    void onViewSizeChanged();

    String getUrlResolved();

    int getCurrentPosition();

    void setVolume();

    void mute();
}

package com.sytenex.playercore.audioplayer.player.listeners;

import com.sytenex.ztnr.model.Asset;

/**
 * Playback events of an RtvePlayer, on the main thread; positions and durations in ms.
 */
public interface PlayerEventListener {

    void onPreparing(Asset asset, PlayerControl playerControl);

    void onPlayBegins(Asset asset, int duration);

    void onPause(Asset asset, int currentPosition);

    void onResume(Asset asset, int currentPosition);

    void onRelease();

    void onCompletion(Asset asset);

    void onForward(Asset asset, int currentPosition);

    void onError(Asset asset, String error);

    void onConfigurationChanged();
}

package com.sytenex.playercore.audioplayer.player.listeners;

/**
 * Told whether the asset has subtitles (null: none) and which cue to show (null: none now).
 */
public interface OnSubtitleDetect {
    void enableSubtitles(String subtitles);

    void onSubtitleDetect(String text);
}

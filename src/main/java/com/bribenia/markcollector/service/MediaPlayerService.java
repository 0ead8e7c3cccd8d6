/*
 * Wraps a MediaPlayer together with the name and stream type that PlayerController sets;
 * MarkAsyncTask attaches the getState snapshot to each mark.
 */
package com.bribenia.markcollector.service;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * The measured player: its name, stream type and current state.
 */
public class MediaPlayerService {

    private final MediaPlayer player;
    private String name;
    private String mimeType;

    public MediaPlayerService(MediaPlayer player) {
        this.player = player;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public HashMap<String, Object> getState() {
        HashMap<String, Object> state = new HashMap<String, Object>();
        state.put("name", name);
        state.put("mimeType", mimeType);
        // Each call builds a new map. If the player throws IllegalStateException in an invalid
        // state, playing becomes false, and position and duration are absent unless position was
        // read before the failure.
        try {
            state.put("playing", player.isPlaying());
            state.put("position", player.getCurrentPosition());
            state.put("duration", player.getDuration());
        } catch (IllegalStateException e) {
            state.put("playing", false);
        }
        return state;
    }
}

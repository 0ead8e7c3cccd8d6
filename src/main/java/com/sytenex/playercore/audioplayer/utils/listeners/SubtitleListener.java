/*
 * Callback receiving a parsed cue list together with the source it came from.
 */
package com.sytenex.playercore.audioplayer.utils.listeners;

import com.sytenex.playercore.audioplayer.utils.Subtitle;

import java.util.List;

public interface SubtitleListener {
    void setSubtitle(List<Subtitle> subtitles, String source);
}

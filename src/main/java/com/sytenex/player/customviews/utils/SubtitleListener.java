package com.sytenex.player.customviews.utils;

/**
 * Told when ParserSubtitles has a new cue list.
 */
public interface SubtitleListener {
	void setSubtitle();
}

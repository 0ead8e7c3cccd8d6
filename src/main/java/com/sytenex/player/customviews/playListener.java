package com.sytenex.player.customviews;

/**
 * Told when the stream URL of a video has been resolved (true) or could not be (false).
 */
public interface playListener {
	void finishAsync(boolean result);
}

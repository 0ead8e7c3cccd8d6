/*
 * Single no-argument callback through which a caller is asked to play.
 */
package com.sytenex.player.customviews.utils;

public interface PlayListener {
	void play();
}

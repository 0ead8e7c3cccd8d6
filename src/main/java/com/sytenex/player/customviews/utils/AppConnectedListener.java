package com.sytenex.player.customviews.utils;

/**
 * Told when a cast receiver application connects (true) or disconnects (false).
 */
public interface AppConnectedListener {
	void applicationConnected(boolean connected);
}

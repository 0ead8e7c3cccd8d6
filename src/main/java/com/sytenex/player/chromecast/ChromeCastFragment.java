package com.sytenex.player.chromecast;

/**
 * The cast controls shown over the player; its host is told when they are removed.
 */
public class ChromeCastFragment {

	public interface OnRemoveListener {
		void remove();
	}
}

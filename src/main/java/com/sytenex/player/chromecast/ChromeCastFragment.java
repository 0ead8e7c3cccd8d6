package com.sytenex.player.chromecast;

/**
 * Holds the listener that the host of the cast controls implements.
 */
public class ChromeCastFragment {

	public interface OnRemoveListener {
		void remove();
	}
}

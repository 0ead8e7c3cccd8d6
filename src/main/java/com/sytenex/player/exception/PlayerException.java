/*
 * Checked exception with a message, caught where VideoActivity creates a VideoPlayer.
 */
package com.sytenex.player.exception;

public class PlayerException extends Exception {

	public PlayerException(String msg) {
		super(msg);
	}

}

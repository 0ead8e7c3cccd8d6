/*
 * Callback receiving an error message string when preparing fails.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface OnPrepareError {
    void error(String error);
}

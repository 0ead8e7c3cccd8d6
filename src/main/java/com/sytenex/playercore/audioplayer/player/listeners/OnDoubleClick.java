/*
 * Callback with no arguments, run when a double click happens.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface OnDoubleClick {
    void onDoubleClick();
}

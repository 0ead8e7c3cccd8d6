/*
 * Callback receiving the URL string once resolution yields it.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface OnUrlResolved {
    void onUrlResolved(String url);
}

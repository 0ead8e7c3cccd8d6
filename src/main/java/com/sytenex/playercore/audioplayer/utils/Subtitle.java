package com.sytenex.playercore.audioplayer.utils;

/**
 * One subtitle cue; the same as the player library's.
 */
public class Subtitle extends com.sytenex.player.customviews.utils.Subtitle {
}

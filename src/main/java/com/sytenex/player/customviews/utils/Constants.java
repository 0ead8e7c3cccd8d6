/*
 * Holds values shared across the player package: action name strings under one common prefix,
 * short argument key names, a host name, a debug flag fixed to false, and two mutable static flags
 * that any class can read and write.
 */
package com.sytenex.player.customviews.utils;

public class Constants {

    /**
     * Mutable and unsynchronized static state that starts false and keeps whatever value was
     * written last. Every class in the process sees the same value.
     */
    public static boolean isCCConnected = false;

    public static boolean playing = false;

    public static final boolean debug	= false;

    /**
     * Every action string uses the same com.sytenex.player.action prefix, so the names stay
     * distinct from other actions.
     */
    public static final String ACTION_TOGGLE_PLAYBACK 		= "com.sytenex.player.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY 			  		= "com.sytenex.player.action.PLAY";
    public static final String ACTION_PAUSE 				= "com.sytenex.player.action.PAUSE";
    public static final String ACTION_STOP 					= "com.sytenex.player.action.STOP";
    public static final String ACTION_SKIP 					= "com.sytenex.player.action.SKIP";
    public static final String ACTION_REWIND 				= "com.sytenex.player.action.REWIND";
    public static final String ACTION_PREV 					= "com.sytenex.player.action.PREV";
    public static final String ACTION_FWD 					= "com.sytenex.player.action.FWD";
    public static final String ACTION_PLAYER                = "com.sytenex.player.action.URL";

    public static final String ARGS_PLAYER                  = "Player";
    public static final String NEXT                         = "Next";
    public static final String PREV                         = "Prev";
    public static final String PAUSE                        = "Pause";

    /**
     * Key names only. A reader must use the same constant as the writer to get the value back.
     */
    public static final String ARG_URL						= "url";
    public static final String ARG_PROGRESS					= "progress";
    public static final String ARG_BUNDLE					= "mBundle";
    public static final String ARG_PARAMS_HOR				= "horizParams";
    public static final String ARG_PARAMS_VERT				= "vertParams";
    public static final String ARG_PLAYLIST					= "playlist";
    public static final String ARG_POSITION					= "position";

    /**
     * The two literals join into one constant host string.
     */
    public static final String CDN_FLUMOTION = "vod.cdn" +
            ".example";
}

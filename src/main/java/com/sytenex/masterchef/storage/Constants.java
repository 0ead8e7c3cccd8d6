package com.sytenex.masterchef.storage;

import android.app.Activity;

/**
 * Process-wide state of the running app.
 */
public class Constants {

    /**
     * True once the SplashScreen has run in this process, so a screen opened from a notification
     * knows whether the app flow is behind it.
     */
    public static boolean IS_APP_OPEN = false;

    /**
     * The video player that is open, or null.
     */
    public static Activity LAST_PLAYER_CORE_ACTIVITY_OPEN = null;
}

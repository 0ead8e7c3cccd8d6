/*
 * Sends error and debug messages to the Android log under one shared tag.
 */
package com.ixritor.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "IXRITOR";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}

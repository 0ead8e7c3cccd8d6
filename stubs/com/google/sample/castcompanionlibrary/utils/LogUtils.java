// Stand-in for the Cast Companion Library v1 (not served): its logging helper.
package com.google.sample.castcompanionlibrary.utils;

import android.util.Log;

public class LogUtils {

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}

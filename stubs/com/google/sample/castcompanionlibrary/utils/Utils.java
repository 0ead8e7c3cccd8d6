// Stand-in for the Cast Companion Library v1 (not served): its time formatting helper.
package com.google.sample.castcompanionlibrary.utils;

import java.util.Locale;

public class Utils {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatMillis(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

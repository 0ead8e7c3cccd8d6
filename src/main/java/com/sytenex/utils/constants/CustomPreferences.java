package com.sytenex.utils.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The offset between the server clock and the device clock, stored by Dates.getDate.
 */
public class CustomPreferences {

    private static final String PREFERENCES = "SERVER_DATE";
    private static final String OFFSET = "OFFSET";

    public static void saveServerOffset(Context context, long offset) {
        prefs(context).edit().putLong(OFFSET, offset).apply();
    }

    /**
     * The server's current time in seconds since the epoch, as text, or null before the server
     * date was read.
     */
    public static String getPreferencesDate(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(OFFSET)) {
            return null;
        }
        return String.valueOf((System.currentTimeMillis() + prefs.getLong(OFFSET, 0)) / 1000);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

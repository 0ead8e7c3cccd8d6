package com.sytenex.utils;

import android.content.Context;

import com.sytenex.player.R;
import com.sytenex.utils.constants.CustomPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Server time for stream tokens, and durations as text.
 */
public class Dates {

    /**
     * Reads the server's Date header (HEAD on the player configuration URL) and stores the offset
     * to the device clock. Blocking; false when the server gave no date.
     */
    public static boolean getDate(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.player_json_config)).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            long serverTime = connection.getHeaderFieldDate("Date", 0);
            connection.disconnect();
            if (serverTime == 0) {
                return false;
            }
            CustomPreferences.saveServerOffset(context, serverTime - System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String getTime(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}

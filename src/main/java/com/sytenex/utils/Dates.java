package com.sytenex.utils;

import android.content.Context;

import com.google.sample.castcompanionlibrary.utils.Utils;
import com.sytenex.player.R;
import com.sytenex.utils.constants.CustomPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Milliseconds as the player's other times show them. */
    public static String getTime(int millis) {
        return Utils.formatMillis(millis);
    }
}

/*
 * Static helpers for the API client. testJsonUrl normalises request URLs, and two methods keep a
 * per-URL expiration time in a private SharedPreferences file. The remaining methods pass their
 * work on to Video and JsonParser.
 */
package com.sytenex.apiclient.utils;

import android.content.Context;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Video;
import com.sytenex.apiclient.parser.JsonParser;

import java.io.InputStream;

public class Utils {

    private static final String EXPIRATION_PREFERENCES = "API_EXPIRATION";

    /**
     * The API answers JSON for a resource path ending in ".json": the suffix is added to the
     * path when missing, before any query.
     */
    public static String testJsonUrl(String url) {
        if (url == null) {
            return null;
        }
        // Example: for "a/items/?page=2" the path is "a/items/", one trailing slash is dropped,
        // and the result is "a/items.json?page=2"; a null URL gives null.
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        if (path.endsWith(".json")) {
            return url;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path + ".json" + (query < 0 ? "" : url.substring(query));
    }

    public static Video convertVideoDTOtoVideoApi(EpisodeDto episode) {
        return new Video(episode);
    }

    public static String streamToString(InputStream in) {
        return JsonParser.streamToString(in);
    }

    public static long getExpirationTimeInPreferences(Context context, String url) {
        // Keyed by the URL string itself; a URL that was never saved gives 0.
        return context.getSharedPreferences(EXPIRATION_PREFERENCES, Context.MODE_PRIVATE).getLong(url, 0);
    }

    public static void saveExpirationTimeInPreferences(Context context, long expiration, String url) {
        // apply updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(EXPIRATION_PREFERENCES, Context.MODE_PRIVATE).edit().putLong(url, expiration).apply();
    }
}

/*
 * Every method except the Build-based getters and the two id makers reads the activity stored in
 * DataStore, so setmContext must come first. send is the single HTTP path both async tasks use. It
 * joins the resource base URL with a relative path, logs when the debug switch is on, writes an
 * optional UTF-8 JSON body, rejects statuses outside 2xx and returns the body as text.
 */
package com.bribenia.markcollector.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.data.DataStore;
import com.sytenex.masterchef.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Device data and the HTTP call to the collector API (base URL: R.string.markcollector_api_url).
 */
public class MarkCollectorUtil {

    private static final String TAG = "MarkCollector";

    /**
     * Null until the host sets the activity; the callers below dereference it directly.
     */
    private static Activity context() {
        return DataStore.getInstance().getmContext();
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceCarrier() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the telephony service is unavailable.
        return telephony != null ? telephony.getNetworkOperatorName() : "";
    }

    public static String getDeviceResolution() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The last known location of any provider, or null without permission or fix. */
    public static Location getLocation() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across all enabled providers.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission");
        }
        return best;
    }

    public static String getUniqueDeviceId() {
        // Random on every call, so the caller must store the value to keep a stable device id.
        return UUID.randomUUID().toString();
    }

    public static String getUniqueSessionId(String did) {
        // Device id plus current milliseconds; for example, did "abc" gives "abc-" followed by the
        // epoch millis.
        return did + "-" + System.currentTimeMillis();
    }

    public static String send(String method, String path, String json) throws IOException {
        URL url = new URL(context().getString(R.string.markcollector_api_url) + "/" + path);
        if (Configuration.getInstance().isActiveDebugLog()) {
            Log.d(TAG, method + " " + url + (json != null ? " " + json : ""));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            if (json != null) {
                // Output mode is enabled only when there is a body, so a GET with null json sends
                // none.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.getOutputStream().write(json.getBytes("UTF-8"));
            }
            // Integer division keeps the status class: 204 gives 2 and passes, while 404 gives 4
            // and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException(method + " " + url + ": " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}

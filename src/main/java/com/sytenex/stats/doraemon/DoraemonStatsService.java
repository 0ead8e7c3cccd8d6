/*
 * Holds one static instance that newInstance replaces on each call and getInstance returns, null
 * before the first call. send turns the hit into JSON on the caller's thread and queues the POST
 * on a single-thread executor, so hits leave one at a time in the order sent. A failed or refused
 * request is only logged; the hit is not retried.
 */
package com.sytenex.stats.doraemon;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.sytenex.masterchef.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers statistics hits, one POST of JSON each, in order on a background thread, to the
 * statistics server (R.string.doraemon_stats_url).
 */
public class DoraemonStatsService {

    private static DoraemonStatsService instance;

    private final String url;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DoraemonStatsService(Context context) {
        url = context.getString(R.string.doraemon_stats_url);
    }

    public static DoraemonStatsService newInstance(Context context) {
        instance = new DoraemonStatsService(context.getApplicationContext());
        return instance;
    }

    public static DoraemonStatsService getInstance() {
        return instance;
    }

    public void send(Map<String, Object> hit, final String clientId, final String secret) {
        // Serialized before queuing, so later changes to the map do not reach the request.
        final String json = new Gson().toJson(hit);
        executor.execute(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // Basic authentication is added only when both values are present; otherwise
                    // the hit goes without it.
                    if (clientId != null && secret != null) {
                        connection.setRequestProperty("Authorization", "Basic "
                                + Base64.encodeToString((clientId + ":" + secret).getBytes("UTF-8"), Base64.NO_WRAP));
                    }
                    connection.getOutputStream().write(json.getBytes("UTF-8"));
                    // Any 2xx counts as accepted: 204 / 100 is 2, while 301 / 100 is 3 and gets
                    // logged.
                    if (connection.getResponseCode() / 100 != 2) {
                        Log.w("DoraemonStats", "hit refused: " + connection.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.w("DoraemonStats", "hit not sent: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}

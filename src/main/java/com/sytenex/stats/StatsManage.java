/*
 * Keeps the app name, section, flags and credentials in static fields set by inicApplication, and
 * turns screens, events and life-cycle steps into hit maps sent through DoraemonStatsService.
 * Every hit needs at least one of the first three flags on and a service created; events also need
 * the flag at index 3 and screens the one at index 4, while resume, pause and close are gated only
 * by the trackers. Until inicApplication runs the flags array is empty, so nothing is sent.
 */
package com.sytenex.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sytenex.stats.doraemon.DoraemonStatsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the apps: screens, events and the activity life cycle, sent as hits through the
 * DoraemonStatsService. The configuration flags are, in order: Adobe, ComScore, Google (at least
 * one tracker must be on), events, views.
 */
public class StatsManage {

    /**
     * TRACKERS is a count of leading flags (indexes 0 to 2); EVENTS and VIEWS are indexes.
     */
    private static final int TRACKERS = 3, EVENTS = 3, VIEWS = 4;

    private static String appName;
    private static String section;
    private static boolean[] configuration = new boolean[0];
    private static String clientId;
    private static String secret;
    private static String currentScreen;

    public static void inicApplication(Application application, String appName, String section, boolean[] configuration) {
        inicApplication(application, appName, section, configuration, null, null, null);
    }

    public static void inicApplication(Application application, String appName, String section, boolean[] configuration,
                                       String clientId, String secret, String configName) {
        StatsManage.appName = appName;
        StatsManage.section = section;
        StatsManage.configuration = configuration;
        StatsManage.clientId = clientId;
        StatsManage.secret = secret;
        // The service is created once; later calls update the fields but keep the first service.
        if (DoraemonStatsService.getInstance() == null) {
            DoraemonStatsService.newInstance(application);
        }
    }

    public static void resumeActivity(Activity activity) {
        currentScreen = activity.getClass().getSimpleName();
        send("resume", currentScreen, null);
    }

    public static void pauseActivity() {
        // Uses the screen of the last resume or custom screen; null before either.
        send("pause", currentScreen, null);
    }

    public static void appClose() {
        send("close", currentScreen, null);
    }

    public static void sendCustomScreen(Context context, String name, HashMap<String, Object> parameters) {
        if (enabled(VIEWS)) {
            currentScreen = name;
            send("screen", name, parameters);
        }
    }

    public static void sendEvent(String name, HashMap<String, Object> parameters) {
        if (enabled(EVENTS)) {
            send("event", name, parameters);
        }
    }

    private static boolean enabled(int flag) {
        // An index past the array reads as off: with {false, false, true, true} events are on and
        // views (index 4) off.
        return flag < configuration.length && configuration[flag];
    }

    private static void send(String type, String name, Map<String, Object> parameters) {
        boolean tracker = false;
        for (int i = 0; i < TRACKERS; i++) {
            tracker |= enabled(i);
        }
        DoraemonStatsService service = DoraemonStatsService.getInstance();
        if (!tracker || service == null) {
            return;
        }
        HashMap<String, Object> hit = new HashMap<String, Object>();
        hit.put("app", appName);
        hit.put("section", section);
        hit.put("type", type);
        hit.put("name", name);
        hit.put("time", System.currentTimeMillis());
        if (parameters != null) {
            hit.put("parameters", parameters);
        }
        service.send(hit, clientId, secret);
    }
}

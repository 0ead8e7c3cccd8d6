/*
 * Turns each playback event into a named event with a parameter map and hands it to
 * StatsManage.sendEvent, which drops it unless events are enabled. Every public method passes
 * alternating keys and values to send, which also adds the CDN last set through setCDN. All the
 * sending methods are static and need no instance.
 */
package com.sytenex.player.stats;

import android.app.Application;

import com.sytenex.stats.StatsManage;

import java.util.HashMap;

/**
 * Playback statistics of the player, sent as events of the statistics library. The CDN set last
 * goes with every event.
 */
public class IntraVideoStats {

    private static IntraVideoStats instance;
    /**
     * Shared by every event; null until setCDN runs, and then sent as a null value.
     */
    private static String cdn;

    public static IntraVideoStats getInstance(Application application) {
        if (instance == null) {
            instance = new IntraVideoStats();
        }
        return instance;
    }

    /** step: 0 resume, 1 pause, 2 end or seek end, 3 seek, 4/5 full screen on/off, 6 open, 8 progress, 9 start. */
    public static void sendStat(String label, long value, int step) {
        send("video_stat", "label", label, "value", value, "step", step);
    }

    public static void sendVideoErrorStats(String error, long videoId) {
        send("video_error", "error", error, "id", videoId);
    }

    public static void sendDoraemonStat(String id, String title, int position, String kind) {
        send("video_view", "id", id, "title", title, "position", position, "kind", kind);
    }

    public static void sendPlay(String label, long seconds) {
        send("video_play", "label", label, "seconds", seconds);
    }

    public static void sendPause(String label, long seconds) {
        send("video_pause", "label", label, "seconds", seconds);
    }

    public static void sendEnd(String id) {
        send("video_end", "id", id);
    }

    public static void sendCDNStat(String name, int seconds) {
        send("video_cdn", "name", name, "seconds", seconds);
    }

    public static void sendOpen(String id, long duration, String player) {
        send("video_open", "id", id, "duration", duration, "player", player);
    }

    public static void setCDN(String cdn) {
        IntraVideoStats.cdn = cdn;
    }

    private static void send(String event, Object... keyValues) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // Keys sit at even indexes and values at the following odd ones: sendPlay("intro", 12)
        // gives {label=intro, seconds=12} before the CDN is added.
        for (int i = 0; i < keyValues.length; i += 2) {
            parameters.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Put after the pairs, so it overrides any "cdn" key a caller passed.
        parameters.put("cdn", cdn);
        StatsManage.sendEvent(event, parameters);
    }
}

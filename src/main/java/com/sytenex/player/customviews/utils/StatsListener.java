/*
 * Receives an id, kind, stream kind and tag as four strings.
 */
package com.sytenex.player.customviews.utils;

public interface StatsListener {
	void setStatsData(String id, String kind, String streamKind, String tag);
}

/*
 * Shows subtitles in time with playback. When an asset is prepared, it asks SubtitlesParser for
 * that asset's cue list and reports through OnSubtitleDetect whether subtitles are available. On
 * each forward event, it finds the cue covering the position and passes that cue's text, or null
 * in a gap, to the callback. mLastSubtitle remembers the last matched cue so the scan starts
 * there, and a backward jump in position resets it to 0. onRelease drops the list and asset, so no
 * text is sent until a new list arrives.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;

import com.sytenex.playercore.audioplayer.utils.Subtitle;
import com.sytenex.playercore.audioplayer.utils.SubtitlesParser;
import com.sytenex.playercore.audioplayer.utils.listeners.SubtitleListener;
import com.sytenex.ztnr.model.Asset;

import java.util.List;

public class SubtitleManager implements PlayerEventListener {

    public static final String TAG = "SubtitleManager";

    final Activity activity;
    final OnSubtitleDetect mOnSubtitleDetect;

    /**
     * lastPosition is the position from the previous forward event, used to detect backward jumps.
     * mLastSubtitle is the index where the next scan begins.
     */
    private int lastPosition, mLastSubtitle;
    private List<Subtitle> mSubtitles;
    private Asset mAsset;

    public SubtitleManager(Activity activity, OnSubtitleDetect onSubtitleDetect) {
        this.activity = activity;
        this.mOnSubtitleDetect = onSubtitleDetect;
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {

        // With a null control, nothing is loaded and the asset is not recorded.
        if (playerControl != null) {
            // Load subtitles only when there is a callback and the asset has changed
            if (mOnSubtitleDetect != null && asset != null &&
                    (mAsset == null || ! asset.getId().equals(mAsset.getId()))) {

                // The list arrives through the listener. Until then, onForward sees the previous
                // list or null. Because onRelease clears mAsset, preparing the same asset again
                // reloads it.
                SubtitlesParser.subtitlesParser(this.activity, asset.getId(), new SubtitleListener() {
                    @Override
                    public void setSubtitle(List<Subtitle> subtitleList, String size) {
                        // The new list replaces the old one, and the scan index restarts at 0. A
                        // null or empty list reports a null size to the callback, meaning no
                        // subtitles are available.
                        mSubtitles = subtitleList;
                        mLastSubtitle = 0;
                        if (mSubtitles == null || mSubtitles.size() == 0) {
                            mOnSubtitleDetect.enableSubtitles(null);
                        } else {
                            mOnSubtitleDetect.enableSubtitles(size);
                        }
                    }
                });
            }
            // Recorded even when no load starts, so a later onPreparing with the same id skips
            // reloading.
            this.mAsset = asset;
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int duration) {

    }

    @Override
    public void onResume(Asset asset, int currentPosition) {

    }

    @Override
    public void onRelease() {
        // Clearing the list makes onForward a no-op until the next load delivers cues.
        mSubtitles = null;
        mAsset = null;
    }

    @Override
    public void onCompletion(Asset asset) {

    }

    @Override
    public void onPause(Asset asset, int currentPosition) {

    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public void onError(Asset asset, String error) {
    }

    @Override
    public void onForward(Asset asset, int currentPosition) {
        // Are there a listener and loaded subtitles?
        if (mOnSubtitleDetect != null
                && mSubtitles != null
                && mSubtitles.size() > 0 ) {
            // Detect seek backward
            if (lastPosition > currentPosition) {
                mLastSubtitle = 0;
            }
            checkSubtitle(currentPosition);
            lastPosition = currentPosition;
        }
    }

    /**
     * Scans forward from mLastSubtitle and stops at the first cue whose inclusive range contains
     * the position, or at the first cue that starts after it. The early stop relies on cues being
     * in start order. Example with cues [1000,2000] and [3000,4000]: at position 2500 the first
     * cue fails both tests, the second starts later, so null is sent. At 3500 the second cue
     * matches and mLastSubtitle becomes 1. Past the last end, no callback is made.
     */
    private void checkSubtitle(int currentPosition) {
        boolean checked = false;
        int i = mLastSubtitle;
        while (i < mSubtitles.size() && !checked) {
            long start = mSubtitles.get(i).getStart();
            long end = mSubtitles.get(i).getEnd();
            if ( currentPosition >= start
                    && currentPosition <= end ) {
                mLastSubtitle = i;
                String text = mSubtitles.get(i).getText();
                if (text != null) {
                    mOnSubtitleDetect.onSubtitleDetect(text);
                }
                checked = true;
            } else if (currentPosition < start) {
                // In a gap, mLastSubtitle is not advanced, so the next scan starts again from the
                // same cue.
                mOnSubtitleDetect.onSubtitleDetect(null);
                checked = true;
            }
            i++;
        }
    }

}

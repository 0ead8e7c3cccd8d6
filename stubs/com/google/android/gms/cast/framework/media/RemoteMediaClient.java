// Stand-in for Google's Cast framework: the receiver's media client. No receiver exists here, so it
// records what load(...) was given and plays or pauses it as a receiver would report.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private boolean playing;
    private long streamPosition;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.playing = autoplay;
        this.streamPosition = playPosition;
        notifyStatus();
    }

    public void togglePlayback() {
        if (mediaInfo == null) return;
        playing = !playing;
        notifyStatus();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getApproximateStreamPosition() {
        return streamPosition;
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void notifyStatus() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}

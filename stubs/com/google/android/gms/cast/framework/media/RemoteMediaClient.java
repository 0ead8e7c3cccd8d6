// Stand-in for Google's Cast framework: the receiver's media client. No receiver exists here, so it
// records what load(...) was given and reports the new status to its callbacks.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}

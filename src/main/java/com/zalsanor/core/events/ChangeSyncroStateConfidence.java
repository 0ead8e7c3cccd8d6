package com.zalsanor.core.events;

/** Sticky bus event: whether the app is synchronised with the broadcast audio. */
public class ChangeSyncroStateConfidence {
    public boolean audioSynchronized;

    public ChangeSyncroStateConfidence(boolean audioSynchronized) {
        this.audioSynchronized = audioSynchronized;
    }
}

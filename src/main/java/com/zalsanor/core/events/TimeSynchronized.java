package com.zalsanor.core.events;

/** Sticky bus event: the playhead of the synchronised content, in seconds. */
public class TimeSynchronized {
    public Double time;

    public TimeSynchronized(Double time) {
        this.time = time;
    }
}

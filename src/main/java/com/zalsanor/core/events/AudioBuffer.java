package com.zalsanor.core.events;

import java.nio.ByteBuffer;

/** Bus event carrying raw audio samples; sync is true for samples read from a file. */
public class AudioBuffer {
    public ByteBuffer data;
    public boolean sync;

    public AudioBuffer(ByteBuffer data, boolean sync) {
        this.data = data;
        this.sync = sync;
    }
}

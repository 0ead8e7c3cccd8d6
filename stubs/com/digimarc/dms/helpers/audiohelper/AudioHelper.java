// Stand-in for the Digimarc DMS audio helper (proprietary SDK, not served): a plain stand-in that
// captures no audio, so onAudioBuffer is never called and nothing is detected.
package com.digimarc.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

public abstract class AudioHelper {
    /** No microphone is opened, so there is nothing to start, stop or release. */
    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    public int getSampleRate() {
        return 16000;
    }

    public int getNumChannels() {
        return 1;
    }

    public abstract void onAudioBuffer(ByteBuffer data);
}

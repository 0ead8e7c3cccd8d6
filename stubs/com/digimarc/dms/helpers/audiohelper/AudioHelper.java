// Stand-in for the Digimarc DMS audio helper (proprietary SDK, not served): a plain stand-in that
// captures no audio, so onAudioBuffer is never called and nothing is detected.
package com.digimarc.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

public abstract class AudioHelper {
    private boolean capturing;

    public void start() {
        capturing = true;
    }

    public void stop() {
        capturing = false;
    }

    public void release() {
        stop();
    }

    public int getSampleRate() {
        return 16000;
    }

    public int getNumChannels() {
        return 1;
    }

    public abstract void onAudioBuffer(ByteBuffer data);
}

// Stand-in for the Digimarc DMS reader base (proprietary SDK, not served): a plain stand-in whose
// readers decode nothing.
package com.digimarc.dms.readers;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseReader {
    public enum ReaderError {
    }

    private boolean released;

    protected BaseReader(int symbologies, Map<String, Object> options, int sampleRate, int channels) throws ReaderException {
        if (sampleRate <= 0 || channels <= 0) {
            throw new ReaderException("invalid audio format");
        }
    }

    /** No watermark is ever found in the samples. */
    public List<ReadResult> processAudioSamples(ByteBuffer samples) throws ReaderException {
        if (released) {
            throw new ReaderException("reader released");
        }
        return Collections.emptyList();
    }

    public void release() {
        released = true;
    }
}

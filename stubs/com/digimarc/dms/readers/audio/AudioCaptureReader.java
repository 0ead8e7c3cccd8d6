// Stand-in for the Digimarc DMS live audio reader (proprietary SDK, not served): results would
// arrive through onRead; this one decodes nothing, so onRead is never called.
package com.digimarc.dms.readers.audio;

import com.digimarc.dms.readers.BaseReader;
import com.digimarc.dms.readers.ReadResult;
import com.digimarc.dms.readers.ReaderException;

import java.util.List;
import java.util.Map;

public abstract class AudioCaptureReader extends BaseReader {
    public AudioCaptureReader(int symbologies, Map<String, Object> options, int sampleRate, int channels) throws ReaderException {
        super(symbologies, options, sampleRate, channels);
    }

    public abstract void onRead(List<ReadResult> results);

    public abstract void onError(BaseReader.ReaderError errorCode);
}

// Stand-in for the Digimarc DMS file audio reader (proprietary SDK, not served).
package com.digimarc.dms.readers.audio;

import com.digimarc.dms.readers.BaseReader;
import com.digimarc.dms.readers.ReaderException;

import java.util.Map;

public class AudioReader extends BaseReader {
    public AudioReader(int symbologies, Map<String, Object> options, int sampleRate, int channels) throws ReaderException {
        super(symbologies, options, sampleRate, channels);
    }
}

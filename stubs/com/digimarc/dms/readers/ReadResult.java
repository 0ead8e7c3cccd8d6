// Stand-in for the Digimarc DMS read result (proprietary SDK, not served).
package com.digimarc.dms.readers;

import com.digimarc.dms.payload.Payload;

public class ReadResult {
    private final Payload payload;

    public ReadResult(Payload payload) {
        this.payload = payload;
    }

    public Payload getDecodedPayload() {
        return payload;
    }
}

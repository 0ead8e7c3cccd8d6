// Stand-in for the Digimarc DMS payload (proprietary SDK, not served).
package com.digimarc.dms.payload;

public class Payload {
    private final String payloadString;

    public Payload(String payloadString) {
        this.payloadString = payloadString;
    }

    public String getPayloadString() {
        return payloadString;
    }
}

// Stand-in for the Digimarc DMS payload parser (proprietary SDK, not served): a CPM payload string
// "CPM-<version>.<hex value>" gives its hex value.
package com.digimarc.dms.imported;

public class CpmBase {
    private final String payload;

    public CpmBase(String payload) {
        this.payload = payload;
    }

    public String getValue() {
        return payload.substring(payload.lastIndexOf('.') + 1);
    }
}

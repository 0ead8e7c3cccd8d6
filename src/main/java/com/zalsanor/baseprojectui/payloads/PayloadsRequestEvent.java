package com.zalsanor.baseprojectui.payloads;

/** Bus event: the payload test asks for the file at path, on the device or at a URL. */
public class PayloadsRequestEvent {
    public PayloadsOrigin origin;
    public String path;

    public PayloadsRequestEvent(PayloadsOrigin origin, String path) {
        this.origin = origin;
        this.path = path;
    }
}

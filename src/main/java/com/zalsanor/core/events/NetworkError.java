package com.zalsanor.core.events;

import com.zalsanor.core.enums.NetworkErrorType;

/** Bus event: a request or a required component failed. */
public class NetworkError {
    public NetworkErrorType type;
    public Object detail;

    public NetworkError() {
    }

    public NetworkError(NetworkErrorType type, Object detail) {
        this.type = type;
        this.detail = detail;
    }
}

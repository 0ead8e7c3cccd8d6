package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

/** The outcome of an upload, an HTTP-like status (200 OK). */
public class StatusResponse {
    @SerializedName("status")
    public int status;
}

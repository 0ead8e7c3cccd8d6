/*
 * Holds the name Gson reads from the JSON key name; getName returns it unchanged, or null when
 * absent.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a media item's type.
 */
public class Type implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}

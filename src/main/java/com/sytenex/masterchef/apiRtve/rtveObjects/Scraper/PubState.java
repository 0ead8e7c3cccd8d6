/*
 * Holds the string Gson reads from the key code; getCode returns it unchanged, or null when the
 * key is absent.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of an item's publication state.
 */
public class PubState implements Serializable {
    private final static long serialVersionUID = 1L;
    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}

/*
 * Holds the signature string that Gson reads from the "firma" key for MediaRtve and NoticiaRtve.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sign implements Serializable {
    private static final long serialVersionUID = 418973941235805189L;
    @SerializedName("firma")
    @Expose
    public String firma;
}

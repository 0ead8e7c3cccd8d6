/*
 * Preliminary-phase data with three int fields read by Gson from urlAudio, urlNoticias and
 * urlVideo. Each JSON value must be numeric to fit the int fields.
 */
package com.sytenex.masterchef.api.objects.opciones;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FasePrevia implements Serializable {
    private static final long serialVersionUID = 1152560512903343741L;
    @Expose
    @SerializedName("urlAudio")
    public int urlAudio;
    @Expose
    @SerializedName("urlNoticias")
    public int urlNoticias;
    @Expose
    @SerializedName("urlVideo")
    public int urlVideo;
}

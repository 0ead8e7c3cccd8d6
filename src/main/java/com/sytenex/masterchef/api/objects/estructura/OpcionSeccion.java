package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subsection: a list URL shown as news or videos tabs, ordered by orden.
 */
public class OpcionSeccion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("urlImagen")
    public String urlImagen;
    @Expose
    @SerializedName("orden")
    public int orden;
}

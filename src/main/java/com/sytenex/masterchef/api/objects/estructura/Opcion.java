package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Drawer option. tipo picks the action (browser, seccion, portada, ediciones, info, config, or a
 * page of tabs built from data). data keys: id (section id as text), url, urlNoticias, urlVideos,
 * urlAudios, urlScraper, urlBiografia, participantes.
 */
public class Opcion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("tipo")
    public String tipo;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("icono")
    public String icono;
    @Expose
    @SerializedName("data")
    public LinkedHashMap<String, Object> data;
}

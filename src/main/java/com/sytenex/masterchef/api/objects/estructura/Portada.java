package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cover module. tipo: ultimasNoticias, proximoDirecto, scraper, scraperSecciones,
 * contenidoDestacado or proximaVotacion; data is the module's JSON object (see PortadaHelper). A
 * proximoDirecto without data is filled from the feed URL.
 */
public class Portada implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("tipo")
    public String tipo;
    @Expose
    @SerializedName("orden")
    public int orden;
    @Expose
    @SerializedName("data")
    public Object data;
    @Expose
    @SerializedName("feed")
    public String feed;
}

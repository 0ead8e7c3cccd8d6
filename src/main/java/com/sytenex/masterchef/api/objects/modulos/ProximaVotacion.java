/*
 * Describes an upcoming vote as Gson reads it from JSON: its id, title, support texts, image and
 * vote URLs, and four date fields. Every field is a raw String, so no date is parsed or checked
 * here.
 */
package com.sytenex.masterchef.api.objects.modulos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProximaVotacion implements Serializable {
    private static final long serialVersionUID = 8220959288179448156L;
    @Expose
    @SerializedName("fechaActivacion")
    public String fechaActivacion;
    /**
     * Gson matches the key exactly, accent included, so the JSON must spell it with "ó" or this
     * field stays null.
     */
    @Expose
    @SerializedName("fechaDesactivación")
    public String fechaDesactivación;
    @Expose
    @SerializedName("fechaFinVotacion")
    public String fechaFinVotacion;
    @Expose
    @SerializedName("fechaInicioVotacion")
    public String fechaInicioVotacion;
    @Expose
    @SerializedName("idVotacion")
    public String idVotacion;
    @Expose
    @SerializedName("textoApoyo1")
    public String textoApoyo1;
    @Expose
    @SerializedName("textoApoyo2")
    public String textoApoyo2;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("urlImagen")
    public String urlImagen;
    @Expose
    @SerializedName("urlVotacion")
    public String urlVotacion;
}

/*
 * Describes an upcoming live broadcast as read by Gson: id, title, links, images and its
 * activation, deactivation and broadcast dates. The dates are kept as unparsed strings.
 */
package com.sytenex.masterchef.api.objects.modulos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProximoDirecto implements Serializable {
    private static final long serialVersionUID = -4529693853719050072L;
    @Expose
    @SerializedName("fechaActivacion")
    public String fechaActivacion;
    @Expose
    @SerializedName("fechaDesactivacion")
    public String fechaDesactivacion;
    @Expose
    @SerializedName("fechaDirecto")
    public String fechaDirecto;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("urlImagen")
    public String urlImagen;
    /**
     * Second image link kept apart from urlImagen; both are plain strings with no check on their
     * form.
     */
    @Expose
    @SerializedName("urlImagenTV")
    public String urlImagenTV;
}

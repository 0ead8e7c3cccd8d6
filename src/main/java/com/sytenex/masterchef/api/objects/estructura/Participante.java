package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A participant of the participantes option: name, photo and the URLs of its biography, videos,
 * audios and news tabs.
 */
public class Participante implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("nombre")
    public String nombre;
    @Expose
    @SerializedName("urlFoto")
    public String urlFoto;
    @Expose
    @SerializedName("urlBiografia")
    public String urlBiografia;
    @Expose
    @SerializedName("urlVideos")
    public String urlVideos;
    @Expose
    @SerializedName("urlAudios")
    public String urlAudios;
    @Expose
    @SerializedName("urlNoticias")
    public String urlNoticias;
}

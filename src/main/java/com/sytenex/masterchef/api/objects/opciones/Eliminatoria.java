/*
 * Knockout-stage data read by Gson: a list of participants plus three numeric fields. The
 * participants use the estructura package's Participante type, not the one in the votacion
 * package.
 */
package com.sytenex.masterchef.api.objects.opciones;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.api.objects.estructura.Participante;

import java.io.Serializable;
import java.util.List;

public class Eliminatoria implements Serializable {
    private static final long serialVersionUID = 6760855495425120887L;
    @Expose
    @SerializedName("participantes")
    public List<Participante> participantes;
    /**
     * The key is "urlAudios" while the field is urlAudio, and the value is an int, so the JSON
     * must hold a number there.
     */
    @Expose
    @SerializedName("urlAudios")
    public int urlAudio;
    @Expose
    @SerializedName("urlNoticias")
    public int urlNoticias;
    @Expose
    @SerializedName("urlVideos")
    public int urlVideo;
}

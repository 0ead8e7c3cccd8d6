/*
 * One participant in a vote, read by Gson: a name, a song, a photo URL, SMS message and number, an
 * order, a percentage and a UUID id.
 */
package com.sytenex.masterchef.api.objects.votacion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class Participante implements Serializable {
    private static final long serialVersionUID = 7443775729919531889L;
    @Expose
    @SerializedName("cancion")
    public String cancion;
    /**
     * Gson's built-in UUID adapter parses the JSON string with UUID.fromString, so a malformed id
     * makes parsing fail.
     */
    @Expose
    @SerializedName("idParticipanteVotacion")
    public UUID idParticipanteVotacion;
    @Expose
    @SerializedName("mensajeSMS")
    public String mensajeSMS;
    @Expose
    @SerializedName("nombre")
    public String nombre;
    /**
     * Held as a String, so ordering on it compares text: "10" sorts before "9".
     */
    @Expose
    @SerializedName("orden")
    public String orden;
    /**
     * A float, so the JSON value must be numeric.
     */
    @Expose
    @SerializedName("porcentaje")
    public float porcentaje;
    @Expose
    @SerializedName("telefonoSMS")
    public String telefonoSMS;
    @Expose
    @SerializedName("urlFoto")
    public String urlFoto;
}

/*
 * State of a vote as read by Gson: a numeric state and type, four date strings, an SMS number, a
 * text, a result URL and the list of participants. The two int constants name the values used for
 * the voting type.
 */
package com.sytenex.masterchef.api.objects.votacion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class EstadoVotacion implements Serializable {

    /**
     * WEB_SERVICE and SMS name the values 1 and 2 that tipoVotacion holds.
     */
    public static final int WEB_SERVICE = 1;
    public static final int SMS = 2;
    /**
     * Source retention means this annotation is dropped at compile time and is absent from the
     * class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TIPO_VOTACION {
    }

    @Expose
    @SerializedName("estadoVotacion")
    public int estadoVotacion;
    @Expose
    @SerializedName("fechaActivacion")
    public String fechaActivacion;
    @Expose
    @SerializedName("fechaDesactivacion")
    public String fechaDesactivacion;
    @Expose
    @SerializedName("fechaFin")
    public String fechaFin;
    @Expose
    @SerializedName("fechaInicio")
    public String fechaInicio;
    /**
     * Participante here resolves to the votacion package's class in the same package, which
     * carries the SMS and percentage fields.
     */
    @Expose
    @SerializedName("participantes")
    public List<Participante> participantes;
    @Expose
    @SerializedName("telefonoSMS")
    public String telefonoSMS;
    @Expose
    @SerializedName("texto")
    public String texto;
    @Expose
    @SerializedName("tipoVotacion")
    public int tipoVotacion;
    @Expose
    @SerializedName("urlResultado")
    public String urlResultado;
}

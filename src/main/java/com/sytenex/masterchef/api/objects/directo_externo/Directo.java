package com.sytenex.masterchef.api.objects.directo_externo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One live event of an external feed. Dates are in the format of the structure's proximoDirecto
 * dates.
 */
public class Directo {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("fechaHoraActivacion")
    public String fechaHoraActivacion;
    @Expose
    @SerializedName("fechaHoraInicio")
    public String fechaHoraInicio;
    @Expose
    @SerializedName("fechaHoraFin")
    public String fechaHoraFin;
    @Expose
    @SerializedName("imagen")
    public String imagen;
    @Expose
    @SerializedName("imagenTV")
    public String imagenTV;
}

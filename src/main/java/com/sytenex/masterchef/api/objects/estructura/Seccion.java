package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A section of an edition, listed by a drawer option of tipo seccion through its id.
 */
public class Seccion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("opciones")
    public List<OpcionSeccion> opciones;
}

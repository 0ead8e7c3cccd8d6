/*
 * Gson and Java-serialization model of one drawer block, keeping its options in JSON order.
 */
package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A block of drawer options.
 */
public class Bloque implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("opciones")
    public List<Opcion> opciones;
}

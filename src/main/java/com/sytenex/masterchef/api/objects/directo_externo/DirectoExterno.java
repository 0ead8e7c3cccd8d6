package com.sytenex.masterchef.api.objects.directo_externo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Live events of an external feed (Portada.feed), read by api.Calls.getDirectoExterno.
 */
public class DirectoExterno {
    @Expose
    @SerializedName("directos")
    private List<Directo> directos;

    public List<Directo> getDirectos() {
        return directos;
    }
}

package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Whole app structure served by the backend (api.Calls.getEstructura). Stored with Java
 * serialization, so every part is Serializable. A greater version replaces the stored one;
 * expirationTime is the number of seconds until the next refresh.
 */
public class Estructura implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("version")
    public int version;
    @Expose
    @SerializedName("expirationTime")
    public float expirationTime;
    @Expose
    @SerializedName("ediciones")
    public List<Edicion> ediciones;
}

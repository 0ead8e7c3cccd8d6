/*
 * Holds a featured item's title and URL, filled by Gson from the JSON keys named in each
 * @SerializedName.
 */
package com.sytenex.masterchef.api.objects.modulos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContenidoDestacado implements Serializable {
    private static final long serialVersionUID = -3519088714788981914L;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("url")
    public String url;
}

/*
 * Wraps a single news URL read from the "url" JSON key through Gson.
 */
package com.sytenex.masterchef.api.objects.modulos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UltimasNoticias implements Serializable {
    private static final long serialVersionUID = -3519088714788981914L;
    @Expose
    @SerializedName("url")
    public String url;
}

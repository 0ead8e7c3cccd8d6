package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Drawer menu of an edition, in blocks separated by dividers.
 */
public class Menu implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("bloques")
    public List<Bloque> bloques;
}

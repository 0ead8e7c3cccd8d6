/*
 * Holds one entry of the "generos" list that Gson fills in on MediaRtve, as two strings read from
 * the JSON keys "generoInf" and "generoInfUid". It is Serializable, so it can travel inside a
 * serialized MediaRtve.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genero implements Serializable {

    /**
     * Java serialization compares this value when reading a stored instance back, so changing it
     * makes previously serialized objects unreadable.
     */
    private static final long serialVersionUID = 4502863602747533438L;
    @SerializedName("generoInf")
    @Expose
    private String generoInf;
    @SerializedName("generoInfUid")
    @Expose
    private String generoInfUid;

    public String getGeneroInf() {
        return generoInf;
    }

    public void setGeneroInf(String generoInf) {
        this.generoInf = generoInf;
    }

    public String getGeneroInfUid() {
        return generoInfUid;
    }

    public void setGeneroInfUid(String generoInfUid) {
        this.generoInfUid = generoInfUid;
    }

}

/*
 * Serializable bean that Gson fills from one JSON object holding layout settings: a class name, an
 * item count, a width, a slave count and a distribution string. Each field is marked @Expose with
 * its JSON key in SerializedName, so it is mapped even when Gson is set to skip fields without
 * Expose. Plain getters and setters read and write the fields.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Design implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field layout
     * stays compatible.
     */
    private final static long serialVersionUID = 3111838506652206138L;

    /**
     * The JSON key is class, a Java keyword, so the field takes a leading underscore and its
     * accessors are named getClass_ and setClass_, since Object.getClass is final and cannot be
     * redeclared.
     */
    @SerializedName("class")
    @Expose
    private String _class;
    @SerializedName("numItems")
    @Expose
    private int numItems;
    @SerializedName("notoryWidth")
    @Expose
    private int notoryWidth;
    @SerializedName("numSlaves")
    @Expose
    private int numSlaves;
    @SerializedName("distribution")
    @Expose
    private String distribution;

    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    public int getNotoryWidth() {
        return notoryWidth;
    }

    public void setNotoryWidth(int notoryWidth) {
        this.notoryWidth = notoryWidth;
    }

    public int getNumSlaves() {
        return numSlaves;
    }

    public void setNumSlaves(int numSlaves) {
        this.numSlaves = numSlaves;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

}

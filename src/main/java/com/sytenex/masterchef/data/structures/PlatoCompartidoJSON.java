/*
 * Target for the nested "json" object of a shared plato, with motivation and satisfaction as raw
 * ints rather than enums, made parcelable by Parceler.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PlatoCompartidoJSON {

    @SerializedName("motivation")
    public int motivation;
    @SerializedName("description")
    public String description;
    @SerializedName("title")
    public String title;
    @SerializedName("satisfaction")
    public int satisfaction;
    @SerializedName("username")
    public String username;
}

package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** A shop product a recipe links to. */
@Parcel
public class JSONProducto {
    @SerializedName("id")
    public int id;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("img")
    public String imgUrl;
}

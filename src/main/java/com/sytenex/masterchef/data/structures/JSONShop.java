package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

/** The shop part of a recipe ("tienda"): the products and modules it links to. */
@Parcel
public class JSONShop {
    @SerializedName("productos")
    public List<JSONProducto> productos;
    @SerializedName("modules")
    public List<JSONModule> modules;
}

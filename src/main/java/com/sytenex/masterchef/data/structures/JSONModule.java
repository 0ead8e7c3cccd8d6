package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** A module a recipe links to, with the profile it is meant for. */
@Parcel
public class JSONModule {
    @SerializedName("id")
    public int id;
    @SerializedName("perfil")
    public String perfil;
}

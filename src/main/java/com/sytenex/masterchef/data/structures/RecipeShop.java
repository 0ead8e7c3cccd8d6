package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

/** The shop modules a recipe links to. */
@Parcel
public class RecipeShop {
    @SerializedName("modules")
    public List<JSONModule> modules;
}

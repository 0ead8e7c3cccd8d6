/*
 * Gson-mapped gif entry holding an id and its image renditions; as a GifInterface item it returns
 * those images and always reports false for isFooter.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.gifs.GifInterface;

import org.parceler.Parcel;

/** A gif of the list. */
@Parcel
public class GifItem implements GifInterface {
    @SerializedName("id")
    public String id;
    @SerializedName("images")
    public GifsImages images;

    @Override
    public GifsImages getImages() {
        return images;
    }

    @Override
    public boolean isFooter() {
        return false;
    }
}

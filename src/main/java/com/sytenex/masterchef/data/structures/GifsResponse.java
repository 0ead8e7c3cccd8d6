/*
 * Gson target for one page of gifs, read from the "data" array into a list that starts empty.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A page of gifs. */
public class GifsResponse {
    @SerializedName("data")
    public List<GifItem> gifs = new ArrayList<>();
}

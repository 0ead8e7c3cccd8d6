package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** The renditions of a gif: the original and one of fixed width. */
@Parcel
public class GifsImages {
    @SerializedName("original")
    public Image gifsOriginal;
    @SerializedName("fixed_width")
    public Image gifsFixed;

    @Parcel
    public static class Image {
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        public String url;
    }
}

/*
 * Holds one video's title, description, thumbnail and URL, each read by Gson from the key named on
 * its field.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

/** A video of the videos module's configuration. */
public class Video {
    @SerializedName("title")
    public String title;
    @SerializedName("descrip")
    public String descrip;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("url")
    public String url;
}

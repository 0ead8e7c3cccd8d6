/*
 * Holds the videos Gson reads from a page's items key.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of videos. */
public class VideosPage {
    @SerializedName("items")
    public List<VideoItem> videos;
}

package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

/** A page of a video list. */
public class VideosResponse {
    @SerializedName("page")
    public VideosPage videosPage;
}

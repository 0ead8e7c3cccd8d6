package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

/** One video asked for by id, as the only item of its page. */
public class VideoResponse {
    @SerializedName("page")
    public VideosPage videosPage;
}

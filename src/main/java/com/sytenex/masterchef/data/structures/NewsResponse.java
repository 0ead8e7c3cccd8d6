package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

/** A page of a news list. */
public class NewsResponse {
    @SerializedName("page")
    public NewsPage newsPage;
}

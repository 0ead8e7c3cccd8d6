package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The topicality configurations; the home list shows the first one's topicalities. */
public class TopicalitiesResponse {
    @SerializedName("data")
    public List<Configuration> topicalitiesConfiguration;

    public static class Configuration {
        @SerializedName("topicalities")
        public List<Topicality> topicalities;
    }
}

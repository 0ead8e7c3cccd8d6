package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.data.enums.BannerType;

import java.util.Comparator;

/**
 * An entry of the home topicality list. Its type says what a tap opens: 1 a news item, 2 a custom
 * news item, 3 a video, 4 an event, 5 a module, 7 a music playlist, 8 a competitor, 9 a recipe; the
 * config holds the ids for it.
 */
public class Topicality {
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("img")
    public String img;
    @SerializedName("position")
    public int position;
    @SerializedName("config")
    public Config config;
    public BannerType bannerType = BannerType.NORMAL;

    public static class Config {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("img")
        public String img;
        @SerializedName("body")
        public String body;
        @SerializedName("relatedId")
        public String relatedId;
        @SerializedName("moduleId")
        public String moduleId;
        @SerializedName("playlistId")
        public String playlistId;
        @SerializedName("profileId")
        public String profileId;
    }

    /** Orders topicalities by their position in the configuration. */
    public static class ActualidadComparator implements Comparator<Topicality> {
        @Override
        public int compare(Topicality first, Topicality second) {
            return first.position - second.position;
        }
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Config getConfig() {
        return config;
    }
}

package com.sytenex.masterchef.data.structures;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** A video of the broadcaster's API. programId and image are derived from it by the set methods. */
@Parcel
public class VideoItem {
    @SerializedName("id")
    public String id;
    @SerializedName("shortTitle")
    public String shortTitle;
    @SerializedName("longTitle")
    public String longTitle;
    @SerializedName("description")
    public String description;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("dateOfEmission")
    public String dateOfEmission;
    @SerializedName("duration")
    public long duration;
    /** URL of the video's programme, ".../programas/80170.json". */
    @SerializedName("programRef")
    public String programRef;
    public String programId;
    public String image;

    /** The programme id at the end of programRef: ".../programas/80170.json" gives "80170"; null without one. */
    public String setProgramId() {
        if (programRef == null || programRef.isEmpty()) {
            return null;
        }
        String name = programRef.substring(programRef.lastIndexOf('/') + 1);
        return name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    /** The video's image as wide as the screen, at a 1.775:1 ratio. */
    public String setImage(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return String.format("http://img.irtve.es/v/%s/?w=%d&h=%d&/%s.jpg", id, width, (int) (width / 1.775f), id);
    }
}

/*
 * Gson fills the annotated fields from the server's JSON keys, and the Parceler wrapper copies all
 * eight fields.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** An entry of a contest, with its likes; entries are equal when their ids are. */
@Parcel
public class Competition {
    @SerializedName("id")
    public String id;
    @SerializedName("img")
    public String img;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    /**
     * The JSON key for this field is "who", not username.
     */
    @SerializedName("who")
    public String username;
    @SerializedName("likes")
    public int likes;
    @SerializedName("voted")
    public boolean voted;
    /** A like of the user is being sent. */
    public boolean changeLike;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isVoted() {
        return voted;
    }

    @Override
    public boolean equals(Object other) {
        // An entry whose id is null is equal to nothing. hashCode then returns 0, which keeps it
        // consistent with equals.
        return other instanceof Competition && id != null && id.equals(((Competition) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

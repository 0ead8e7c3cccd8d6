/*
 * Holds a shared plato as received in JSON and mapped by Gson through the @SerializedName keys,
 * and as passed between Android components via Parceler. changeLike has no annotation, so Gson
 * maps it by its field name. equals treats two entries with the same id as the same entry.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PlatoCompartido {

    @SerializedName("date")
    public String date;
    @SerializedName("img")
    public String img;
    @SerializedName("like")
    public int like;
    @SerializedName("voted")
    public boolean voted;
    @SerializedName("json")
    public PlatoCompartidoJSON json;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("email")
    public String email;

    public boolean changeLike;

    @SerializedName("who")
    public String who;
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("likes")
    public int likes;

    /**
     * Only id is compared, so two entries with the same id but different like counts or votes are
     * equal. A list lookup or remove therefore matches by id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PlatoCompartido)) {
            return false;
        }

        PlatoCompartido pc = (PlatoCompartido) o;
        return pc.id.equals(this.id);
    }
}

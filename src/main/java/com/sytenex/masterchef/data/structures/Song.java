/*
 * Holds one song as Gson reads it, each SerializedName mapping an English JSON key to its field,
 * and, as a Parceler type, travels between screens through Song$$Parcelable; the getters return
 * the fields unchanged.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** A song of the music module's configuration. */
@Parcel
public class Song {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String titulo;
    @SerializedName("artist")
    public String artista;
    @SerializedName("album")
    public String album;
    /**
     * The duration arrives as text and is kept as sent.
     */
    @SerializedName("duration")
    public String duracion;
    @SerializedName("img")
    public String imagen;

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getArtista() {
        return artista;
    }

    public String getAlbum() {
        return album;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getImagen() {
        return imagen;
    }
}

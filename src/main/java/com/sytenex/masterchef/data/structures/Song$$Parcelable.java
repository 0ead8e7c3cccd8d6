/*
 * Carries a Song through an Android Parcel as its int id followed by five strings. writeToParcel
 * and CREATOR each start a new IdentityCollection, so the same Song referenced twice in one parcel
 * is written once and read back as one object.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Song, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class Song$$Parcelable implements Parcelable, ParcelWrapper<Song> {

    private final Song song$$0;

    public Song$$Parcelable(Song song) {
        song$$0 = song;
    }

    @Override
    public Song getParcel() {
        return song$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(song$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Song song, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey is -1 for a song not yet written; otherwise only its identity is sent.
        int identity = identityMap.getKey(song);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The identity precedes the fields because read takes it first.
        parcel.writeInt(identityMap.put(song));
        parcel.writeInt(song.id);
        parcel.writeString(song.titulo);
        parcel.writeString(song.artista);
        parcel.writeString(song.album);
        parcel.writeString(song.duracion);
        parcel.writeString(song.imagen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Song read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (Song) identityMap.get(identity);
        }
        // The placeholder is set before the fields are read, so the loop check above covers this
        // song during its own read.
        int reservation = identityMap.reserve();
        Song song = new Song();
        identityMap.put(reservation, song);
        song.id = parcel.readInt();
        // The strings come back in the order written: title, artist, album, duration, image; a
        // null written is read back as null.
        song.titulo = parcel.readString();
        song.artista = parcel.readString();
        song.album = parcel.readString();
        song.duracion = parcel.readString();
        song.imagen = parcel.readString();
        // The finished song replaces the placeholder under the identity taken from the stream.
        identityMap.put(identity, song);
        return song;
    }

    public static final Creator<Song$$Parcelable> CREATOR = new Creator<Song$$Parcelable>() {
        @Override
        public Song$$Parcelable createFromParcel(Parcel parcel) {
            return new Song$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Song$$Parcelable[] newArray(int size) {
            return new Song$$Parcelable[size];
        }
    };
}

/*
 * Carries a Noticia through an Android Parcel: an identity number, then five strings in the order
 * id, shortTitle, longTitle, image, description. NewsPage$$Parcelable also calls the static write
 * and read for each item of a page, passing the page's IdentityCollection instead of a fresh one.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Noticia, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class Noticia$$Parcelable implements Parcelable, ParcelWrapper<Noticia> {

    private final Noticia noticia$$0;

    public Noticia$$Parcelable(Noticia noticia) {
        noticia$$0 = noticia;
    }

    @Override
    public Noticia getParcel() {
        return noticia$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(noticia$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Parcel.writeString accepts null, so a missing title or image stays null and readString
     * returns it as null rather than as an empty string.
     */
    public static void write(Noticia noticia, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(noticia);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(noticia));
        parcel.writeString(noticia.id);
        parcel.writeString(noticia.shortTitle);
        parcel.writeString(noticia.longTitle);
        parcel.writeString(noticia.image);
        parcel.writeString(noticia.description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An already known number returns the earlier Noticia, and a reserved one throws. Otherwise a
     * Noticia from the no-argument constructor is registered and filled in the order the strings
     * were written; swapping two writes would silently swap the fields.
     */
    public static Noticia read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (Noticia) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Noticia noticia = new Noticia();
        identityMap.put(reservation, noticia);
        noticia.id = parcel.readString();
        noticia.shortTitle = parcel.readString();
        noticia.longTitle = parcel.readString();
        noticia.image = parcel.readString();
        noticia.description = parcel.readString();
        identityMap.put(identity, noticia);
        return noticia;
    }

    public static final Creator<Noticia$$Parcelable> CREATOR = new Creator<Noticia$$Parcelable>() {
        @Override
        public Noticia$$Parcelable createFromParcel(Parcel parcel) {
            return new Noticia$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Noticia$$Parcelable[] newArray(int size) {
            return new Noticia$$Parcelable[size];
        }
    };
}

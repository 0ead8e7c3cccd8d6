/*
 * Puts a KaraokeLyrics line into a Parcel as its identity followed by start, end and text, and
 * rebuilds it from the same sequence. A line already written to the same IdentityCollection goes
 * out as its identity only, and read returns the instance already built. Callers that hold an
 * IdentityCollection use the static write and read; Android uses writeToParcel and CREATOR, and
 * each starts a fresh collection.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for KaraokeLyrics, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class KaraokeLyrics$$Parcelable implements Parcelable, ParcelWrapper<KaraokeLyrics> {

    private final KaraokeLyrics karaokeLyrics$$0;

    public KaraokeLyrics$$Parcelable(KaraokeLyrics karaokeLyrics) {
        karaokeLyrics$$0 = karaokeLyrics;
    }

    @Override
    public KaraokeLyrics getParcel() {
        return karaokeLyrics$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(karaokeLyrics$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(KaraokeLyrics karaokeLyrics, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this line has not been written yet; any other value is its existing identity,
        // written alone.
        int identity = identityMap.getKey(karaokeLyrics);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(karaokeLyrics));
        // A Parcel stores no field names, so this order is the format. read must take start, end
        // and text in exactly this order; swapping the two int lines on one side would make start
        // and end trade values.
        parcel.writeInt(karaokeLyrics.start);
        parcel.writeInt(karaokeLyrics.end);
        parcel.writeString(karaokeLyrics.text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static KaraokeLyrics read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is either the instance already rebuilt, which is returned so shared
        // references stay shared, or a reservation for an object still in progress, which is a
        // cycle.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (KaraokeLyrics) identityMap.get(identity);
        }
        // The reservation is stored before the fields are read, and the identity from the parcel
        // is stored after they are all read.
        int reservation = identityMap.reserve();
        KaraokeLyrics karaokeLyrics = new KaraokeLyrics();
        identityMap.put(reservation, karaokeLyrics);
        karaokeLyrics.start = parcel.readInt();
        karaokeLyrics.end = parcel.readInt();
        karaokeLyrics.text = parcel.readString();
        identityMap.put(identity, karaokeLyrics);
        return karaokeLyrics;
    }

    /**
     * A fresh IdentityCollection per parcel matches the fresh one that writeToParcel uses.
     */
    public static final Creator<KaraokeLyrics$$Parcelable> CREATOR = new Creator<KaraokeLyrics$$Parcelable>() {
        @Override
        public KaraokeLyrics$$Parcelable createFromParcel(Parcel parcel) {
            return new KaraokeLyrics$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public KaraokeLyrics$$Parcelable[] newArray(int size) {
            return new KaraokeLyrics$$Parcelable[size];
        }
    };
}

/*
 * Carries a Competition through an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and leave the field work to the static write and read. Each object is
 * preceded by an int identity, so a reader that meets a known identity returns the instance it
 * already built instead of reading fields again.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Competition, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class Competition$$Parcelable implements Parcelable, ParcelWrapper<Competition> {

    private final Competition competition$$0;

    public Competition$$Parcelable(Competition competition) {
        competition$$0 = competition;
    }

    @Override
    public Competition getParcel() {
        return competition$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(competition$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Competition competition, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written into this parcel.
        int identity = identityMap.getKey(competition);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The new identity goes first, then the fields. read expects exactly this order and count.
        parcel.writeInt(identityMap.put(competition));
        parcel.writeString(competition.id);
        parcel.writeString(competition.img);
        parcel.writeString(competition.title);
        parcel.writeString(competition.description);
        parcel.writeString(competition.username);
        parcel.writeInt(competition.likes);
        // Booleans travel as ints, 1 for true and 0 for false, and read takes only 1 as true.
        parcel.writeInt(competition.voted ? 1 : 0);
        parcel.writeInt(competition.changeLike ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Competition read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object still being read, so meeting it means the
            // object refers back to itself.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (Competition) identityMap.get(identity);
        }
        // The instance is registered under a reservation before its fields are read, so a nested
        // reference to it can be detected.
        int reservation = identityMap.reserve();
        Competition competition = new Competition();
        identityMap.put(reservation, competition);
        competition.id = parcel.readString();
        competition.img = parcel.readString();
        competition.title = parcel.readString();
        competition.description = parcel.readString();
        competition.username = parcel.readString();
        competition.likes = parcel.readInt();
        competition.voted = parcel.readInt() == 1;
        competition.changeLike = parcel.readInt() == 1;
        // Once fully read, the instance is stored under the identity taken from the parcel, which
        // later references use.
        identityMap.put(identity, competition);
        return competition;
    }

    public static final Creator<Competition$$Parcelable> CREATOR = new Creator<Competition$$Parcelable>() {
        @Override
        public Competition$$Parcelable createFromParcel(Parcel parcel) {
            // Each read from a parcel starts with an empty identity map.
            return new Competition$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Competition$$Parcelable[] newArray(int size) {
            return new Competition$$Parcelable[size];
        }
    };
}

/*
 * Carries a PasoReceta and its timer state through an Android Parcel. After the identity number
 * come id and refReceta as longs, then position, description, hasTimer, hastimerAsInt and
 * runningState, then resumeTimeStamp, remainingTime and initialTime as longs. writeToParcel and
 * CREATOR each use a fresh IdentityCollection; the static methods take one from callers.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PasoReceta, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class PasoReceta$$Parcelable implements Parcelable, ParcelWrapper<PasoReceta> {

    private final PasoReceta pasoReceta$$0;

    public PasoReceta$$Parcelable(PasoReceta pasoReceta) {
        pasoReceta$$0 = pasoReceta;
    }

    @Override
    public PasoReceta getParcel() {
        return pasoReceta$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pasoReceta$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PasoReceta pasoReceta, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(pasoReceta);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(pasoReceta));
        parcel.writeLong(pasoReceta.id);
        parcel.writeLong(pasoReceta.refReceta);
        parcel.writeInt(pasoReceta.position);
        parcel.writeString(pasoReceta.description);
        // The boolean goes in as 1 or 0 and comes back true only for 1. hastimerAsInt travels
        // separately, so the two keep whatever values they had before writing, even if they
        // differ.
        parcel.writeInt(pasoReceta.hasTimer ? 1 : 0);
        parcel.writeInt(pasoReceta.hastimerAsInt);
        // Timer fields are copied as they stand. Unlike getPasoRecetaFromCursor, reading does not
        // subtract the time elapsed since resumeTimeStamp, so a running step keeps the
        // remainingTime it had when written.
        parcel.writeInt(pasoReceta.runningState);
        parcel.writeLong(pasoReceta.resumeTimeStamp);
        parcel.writeLong(pasoReceta.remainingTime);
        parcel.writeLong(pasoReceta.initialTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A known number yields the earlier step, and a reserved one throws ParcelerRuntimeException.
     * A new step starts from the PasoReceta defaults, id -1 and STATE_STOPPED, but every field is
     * then overwritten from the parcel in write order.
     */
    public static PasoReceta read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (PasoReceta) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        PasoReceta pasoReceta = new PasoReceta();
        identityMap.put(reservation, pasoReceta);
        pasoReceta.id = parcel.readLong();
        pasoReceta.refReceta = parcel.readLong();
        pasoReceta.position = parcel.readInt();
        pasoReceta.description = parcel.readString();
        pasoReceta.hasTimer = parcel.readInt() == 1;
        pasoReceta.hastimerAsInt = parcel.readInt();
        pasoReceta.runningState = parcel.readInt();
        pasoReceta.resumeTimeStamp = parcel.readLong();
        pasoReceta.remainingTime = parcel.readLong();
        pasoReceta.initialTime = parcel.readLong();
        identityMap.put(identity, pasoReceta);
        return pasoReceta;
    }

    public static final Creator<PasoReceta$$Parcelable> CREATOR = new Creator<PasoReceta$$Parcelable>() {
        @Override
        public PasoReceta$$Parcelable createFromParcel(Parcel parcel) {
            return new PasoReceta$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PasoReceta$$Parcelable[] newArray(int size) {
            return new PasoReceta$$Parcelable[size];
        }
    };
}

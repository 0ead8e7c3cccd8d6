/*
 * Moves a TWFile through an Android Parcel in the order id, url, zip flag, event type name,
 * module-file flag. The Event and TWModule wrappers call the static write and read with their own
 * identity map, so a file they share is kept as one instance. writeToParcel and CREATOR start a
 * fresh map for a file parcelled alone.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for TWFile, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class TWFile$$Parcelable implements Parcelable, ParcelWrapper<TWFile> {

    private final TWFile tWFile$$0;

    public TWFile$$Parcelable(TWFile tWFile) {
        tWFile$$0 = tWFile;
    }

    @Override
    public TWFile getParcel() {
        return tWFile$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(tWFile$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TWFile tWFile, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this file is not in the map yet; otherwise only its key goes into the parcel.
        int identity = identityMap.getKey(tWFile);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The new key is written ahead of the fields so read can register the file under it.
        parcel.writeInt(identityMap.put(tWFile));
        parcel.writeInt(tWFile.id);
        parcel.writeString(tWFile.url);
        parcel.writeInt(tWFile.isZip ? 1 : 0);
        // Stored by constant name; null stays null.
        parcel.writeString(tWFile.eventType == null ? null : tWFile.eventType.name());
        parcel.writeInt(tWFile.saveAsModuleFile ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TWFile read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A still-reserved key means this file's read has not finished, so meeting it again is
            // treated as a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (TWFile) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        TWFile tWFile = new TWFile();
        identityMap.put(reservation, tWFile);
        tWFile.id = parcel.readInt();
        tWFile.url = parcel.readString();
        tWFile.isZip = parcel.readInt() == 1;
        String eventTypeName = parcel.readString();
        // Enum.valueOf throws for a name that matches no EventType constant.
        tWFile.eventType = eventTypeName == null ? null : Enum.valueOf(com.zalsanor.core.enums.EventType.class, eventTypeName);
        tWFile.saveAsModuleFile = parcel.readInt() == 1;
        // Later references in the same parcel get this instance back through the writer's key.
        identityMap.put(identity, tWFile);
        return tWFile;
    }

    public static final Creator<TWFile$$Parcelable> CREATOR = new Creator<TWFile$$Parcelable>() {
        @Override
        public TWFile$$Parcelable createFromParcel(Parcel parcel) {
            return new TWFile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TWFile$$Parcelable[] newArray(int size) {
            return new TWFile$$Parcelable[size];
        }
    };
}

/*
 * Moves a TWModule through an Android Parcel: first its number and string fields, then its icon
 * and content files through TWFile$$Parcelable with the same identity map, then its child ids.
 * writeToParcel and CREATOR each open a fresh IdentityCollection. The static write and read take a
 * caller's map, so objects shared within one parcel stay shared. A field added to TWModule needs
 * lines at the same position in both write and read.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for TWModule, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class TWModule$$Parcelable implements Parcelable, ParcelWrapper<TWModule> {

    private final TWModule tWModule$$0;

    public TWModule$$Parcelable(TWModule tWModule) {
        tWModule$$0 = tWModule;
    }

    @Override
    public TWModule getParcel() {
        return tWModule$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(tWModule$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TWModule tWModule, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks a module not yet written; a repeat is written as its key alone.
        int identity = identityMap.getKey(tWModule);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key from put comes first so read can register the module under it.
        parcel.writeInt(identityMap.put(tWModule));
        parcel.writeInt(tWModule.id);
        parcel.writeString(tWModule.name);
        parcel.writeString(tWModule.subName);
        parcel.writeInt(tWModule.type);
        parcel.writeInt(tWModule.position);
        parcel.writeString(tWModule.size);
        parcel.writeString(tWModule.condition);
        parcel.writeString(tWModule.configJson);
        // The icon comes before the content file; when both are the same TWFile, the second write
        // is just its key.
        com.zalsanor.core.models.TWFile$$Parcelable.write(tWModule.iconFile, parcel, flags, identityMap);
        com.zalsanor.core.models.TWFile$$Parcelable.write(tWModule.contentFile, parcel, flags, identityMap);
        // writeIntArray and createIntArray carry a null array as null.
        parcel.writeIntArray(tWModule.childIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TWModule read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved means this module's read is unfinished, so meeting
            // it again is treated as a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (TWModule) identityMap.get(identity);
        }
        // The module is put under a reserved key before its files are read.
        int reservation = identityMap.reserve();
        TWModule tWModule = new TWModule();
        identityMap.put(reservation, tWModule);
        tWModule.id = parcel.readInt();
        tWModule.name = parcel.readString();
        tWModule.subName = parcel.readString();
        tWModule.type = parcel.readInt();
        tWModule.position = parcel.readInt();
        tWModule.size = parcel.readString();
        tWModule.condition = parcel.readString();
        tWModule.configJson = parcel.readString();
        tWModule.iconFile = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        tWModule.contentFile = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        tWModule.childIds = parcel.createIntArray();
        // Later references in this parcel resolve the writer's key to this instance.
        identityMap.put(identity, tWModule);
        return tWModule;
    }

    public static final Creator<TWModule$$Parcelable> CREATOR = new Creator<TWModule$$Parcelable>() {
        @Override
        public TWModule$$Parcelable createFromParcel(Parcel parcel) {
            return new TWModule$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TWModule$$Parcelable[] newArray(int size) {
            return new TWModule$$Parcelable[size];
        }
    };
}

/*
 * Puts a ModuleCollectionConfig into a Parcel as its identity, cards, size, background and
 * defaultImage, and reads them back in that order. The two TWFile fields are handed to
 * TWFile$$Parcelable with the same IdentityCollection, so nested objects share one identity table
 * with this config. A config already in the collection is written as its identity alone, and a
 * later read of that identity returns the same instance. A reference to a config still being read
 * ends in ParcelerRuntimeException. writeToParcel and CREATOR each start a fresh collection, so
 * identities never carry over between parcels.
 */
package com.zalsanor.baseprojectui.structures.modules;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ModuleCollectionConfig, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class ModuleCollectionConfig$$Parcelable implements Parcelable, ParcelWrapper<ModuleCollectionConfig> {

    private final ModuleCollectionConfig moduleCollectionConfig$$0;

    public ModuleCollectionConfig$$Parcelable(ModuleCollectionConfig moduleCollectionConfig) {
        moduleCollectionConfig$$0 = moduleCollectionConfig;
    }

    @Override
    public ModuleCollectionConfig getParcel() {
        return moduleCollectionConfig$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(moduleCollectionConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ModuleCollectionConfig moduleCollectionConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means not yet written in this parcel; otherwise the identity alone stands for the
        // whole config and its nested files.
        int identity = identityMap.getKey(moduleCollectionConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The identity goes first so read can register the config under it after reading the
        // fields.
        parcel.writeInt(identityMap.put(moduleCollectionConfig));
        parcel.writeInt(moduleCollectionConfig.cards);
        parcel.writeInt(moduleCollectionConfig.size);
        // Passing identityMap on keeps nested identities in the same table. This write must stay
        // between size and defaultImage to match read.
        com.zalsanor.core.models.TWFile$$Parcelable.write(moduleCollectionConfig.background, parcel, flags, identityMap);
        com.zalsanor.core.models.TWFile$$Parcelable.write(moduleCollectionConfig.defaultImage, parcel, flags, identityMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ModuleCollectionConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the config already rebuilt, unless it is only reserved, which
        // means it is being read right now and the data loops back to it.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (ModuleCollectionConfig) identityMap.get(identity);
        }
        // The reservation is stored before the nested reads, and the config is stored under its
        // parcel identity only after every field is set.
        int reservation = identityMap.reserve();
        ModuleCollectionConfig moduleCollectionConfig = new ModuleCollectionConfig();
        identityMap.put(reservation, moduleCollectionConfig);
        moduleCollectionConfig.cards = parcel.readInt();
        moduleCollectionConfig.size = parcel.readInt();
        // Reads follow the write order, background then defaultImage. Swapping them would put each
        // image in the other field, or fail if the two differ in shape.
        moduleCollectionConfig.background = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        moduleCollectionConfig.defaultImage = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, moduleCollectionConfig);
        return moduleCollectionConfig;
    }

    /**
     * Android rebuilds the wrapper here. Each parcel gets its own IdentityCollection, as in
     * writeToParcel.
     */
    public static final Creator<ModuleCollectionConfig$$Parcelable> CREATOR = new Creator<ModuleCollectionConfig$$Parcelable>() {
        @Override
        public ModuleCollectionConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new ModuleCollectionConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ModuleCollectionConfig$$Parcelable[] newArray(int size) {
            return new ModuleCollectionConfig$$Parcelable[size];
        }
    };
}

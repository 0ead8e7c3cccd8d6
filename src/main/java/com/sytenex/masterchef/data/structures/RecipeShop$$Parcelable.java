/*
 * Carries a RecipeShop and its JSONModule list through an Android Parcel. writeToParcel and
 * CREATOR each start a new IdentityCollection, and the static write and read hand it on to
 * JSONModule$$Parcelable, so a module met twice in one parcel travels once and is read back as a
 * single shared object.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RecipeShop, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class RecipeShop$$Parcelable implements Parcelable, ParcelWrapper<RecipeShop> {

    private final RecipeShop recipeShop$$0;

    public RecipeShop$$Parcelable(RecipeShop recipeShop) {
        recipeShop$$0 = recipeShop;
    }

    @Override
    public RecipeShop getParcel() {
        return recipeShop$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(recipeShop$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(RecipeShop recipeShop, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a shop not yet written in this parcel; any other value means only
        // that identity is sent.
        int identity = identityMap.getKey(recipeShop);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The identity goes first because read takes it first to choose between a back-reference
        // and a full object.
        parcel.writeInt(identityMap.put(recipeShop));
        if (recipeShop.modules == null) {
            // -1 marks a null list, so read can tell it from an empty one, which is written as
            // size 0.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(recipeShop.modules.size());
            for (com.sytenex.masterchef.data.structures.JSONModule item : recipeShop.modules) {
                com.sytenex.masterchef.data.structures.JSONModule$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static RecipeShop read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to a shop whose modules are still being read, so meeting
            // it again means the shop contains itself.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (RecipeShop) identityMap.get(identity);
        }
        // The placeholder is set before the modules are read, so a loop back to this shop is
        // caught by the check above.
        int reservation = identityMap.reserve();
        RecipeShop recipeShop = new RecipeShop();
        identityMap.put(reservation, recipeShop);
        int modulesSize = parcel.readInt();
        if (modulesSize < 0) {
            recipeShop.modules = null;
        } else {
            recipeShop.modules = new java.util.ArrayList<>(modulesSize);
            for (int i = 0; i < modulesSize; i++) {
                recipeShop.modules.add(com.sytenex.masterchef.data.structures.JSONModule$$Parcelable.read(parcel, identityMap));
            }
        }
        identityMap.put(identity, recipeShop);
        return recipeShop;
    }

    public static final Creator<RecipeShop$$Parcelable> CREATOR = new Creator<RecipeShop$$Parcelable>() {
        @Override
        public RecipeShop$$Parcelable createFromParcel(Parcel parcel) {
            return new RecipeShop$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RecipeShop$$Parcelable[] newArray(int size) {
            return new RecipeShop$$Parcelable[size];
        }
    };
}

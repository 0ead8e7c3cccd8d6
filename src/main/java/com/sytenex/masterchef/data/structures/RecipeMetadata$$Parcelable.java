/*
 * Carries a RecipeMetadata through an Android Parcel as its identity number, the id string, voted
 * as an int, and then its recipe. The recipe is handed to Recipe$$Parcelable with the same
 * IdentityCollection. writeToParcel and CREATOR each start that collection empty, so numbering
 * covers the metadata and everything reached through its recipe.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RecipeMetadata, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class RecipeMetadata$$Parcelable implements Parcelable, ParcelWrapper<RecipeMetadata> {

    private final RecipeMetadata recipeMetadata$$0;

    public RecipeMetadata$$Parcelable(RecipeMetadata recipeMetadata) {
        recipeMetadata$$0 = recipeMetadata;
    }

    @Override
    public RecipeMetadata getParcel() {
        return recipeMetadata$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(recipeMetadata$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(RecipeMetadata recipeMetadata, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(recipeMetadata);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(recipeMetadata));
        parcel.writeString(recipeMetadata.id);
        parcel.writeInt(recipeMetadata.voted);
        // The recipe goes last and shares identityMap, so objects it reaches that were already
        // written here appear only as their numbers. read must call Recipe$$Parcelable.read at
        // this same point.
        com.sytenex.masterchef.data.structures.Recipe$$Parcelable.write(recipeMetadata.recipe, parcel, flags, identityMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads identity, id, voted and recipe in the order written. The metadata is registered under
     * its reservation before the recipe is read, and stored under the number from the parcel only
     * once the recipe has been read.
     */
    public static RecipeMetadata read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (RecipeMetadata) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        RecipeMetadata recipeMetadata = new RecipeMetadata();
        identityMap.put(reservation, recipeMetadata);
        recipeMetadata.id = parcel.readString();
        recipeMetadata.voted = parcel.readInt();
        recipeMetadata.recipe = com.sytenex.masterchef.data.structures.Recipe$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, recipeMetadata);
        return recipeMetadata;
    }

    public static final Creator<RecipeMetadata$$Parcelable> CREATOR = new Creator<RecipeMetadata$$Parcelable>() {
        @Override
        public RecipeMetadata$$Parcelable createFromParcel(Parcel parcel) {
            return new RecipeMetadata$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RecipeMetadata$$Parcelable[] newArray(int size) {
            return new RecipeMetadata$$Parcelable[size];
        }
    };
}

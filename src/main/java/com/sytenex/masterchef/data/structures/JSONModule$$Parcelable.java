/*
 * Moves a JSONModule across an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and call the static write or read. Other wrappers, such as
 * JSONShop$$Parcelable, call those static methods with a collection they share. After the identity
 * number, the parcel holds id as an int and perfil as a string.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for JSONModule, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class JSONModule$$Parcelable implements Parcelable, ParcelWrapper<JSONModule> {

    private final JSONModule jSONModule$$0;

    public JSONModule$$Parcelable(JSONModule jSONModule) {
        jSONModule$$0 = jSONModule;
    }

    @Override
    public JSONModule getParcel() {
        return jSONModule$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(jSONModule$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returning -1 means the module is not yet in this collection; otherwise the number
     * that put assigns is written first, then the two fields, in the order read expects.
     */
    public static void write(JSONModule jSONModule, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(jSONModule);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(jSONModule));
        parcel.writeInt(jSONModule.id);
        parcel.writeString(jSONModule.perfil);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A number already in the collection yields the earlier instance. A number still only reserved
     * means an object refers back to itself while being built, so reading stops with an exception.
     */
    public static JSONModule read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (JSONModule) identityMap.get(identity);
        }
        // The new instance is registered before its fields are read and stored under the parcel's
        // number afterwards, so later references to that number resolve to it.
        int reservation = identityMap.reserve();
        JSONModule jSONModule = new JSONModule();
        identityMap.put(reservation, jSONModule);
        jSONModule.id = parcel.readInt();
        jSONModule.perfil = parcel.readString();
        identityMap.put(identity, jSONModule);
        return jSONModule;
    }

    public static final Creator<JSONModule$$Parcelable> CREATOR = new Creator<JSONModule$$Parcelable>() {
        @Override
        public JSONModule$$Parcelable createFromParcel(Parcel parcel) {
            return new JSONModule$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public JSONModule$$Parcelable[] newArray(int size) {
            return new JSONModule$$Parcelable[size];
        }
    };
}

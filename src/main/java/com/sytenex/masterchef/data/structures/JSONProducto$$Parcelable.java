/*
 * Carries a JSONProducto through an Android Parcel as an identity number, then id as an int, then
 * nombre and imgUrl as strings. writeToParcel and CREATOR each begin with an empty
 * IdentityCollection. The static write and read take a collection from the caller;
 * JSONShop$$Parcelable passes one for every product in its list, so a repeated product shares one
 * number.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for JSONProducto, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class JSONProducto$$Parcelable implements Parcelable, ParcelWrapper<JSONProducto> {

    private final JSONProducto jSONProducto$$0;

    public JSONProducto$$Parcelable(JSONProducto jSONProducto) {
        jSONProducto$$0 = jSONProducto;
    }

    @Override
    public JSONProducto getParcel() {
        return jSONProducto$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(jSONProducto$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A product already in identityMap is written as its number alone. Otherwise put assigns the
     * next number, which comes before the three fields. A new field must be written and read at
     * the same position.
     */
    public static void write(JSONProducto jSONProducto, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(jSONProducto);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(jSONProducto));
        parcel.writeInt(jSONProducto.id);
        parcel.writeString(jSONProducto.nombre);
        parcel.writeString(jSONProducto.imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A known number returns the instance read earlier, and a known but reserved one throws
     * ParcelerRuntimeException. Otherwise a new product is reserved in the collection, filled in
     * write order, then stored under the number taken from the parcel.
     */
    public static JSONProducto read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (JSONProducto) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        JSONProducto jSONProducto = new JSONProducto();
        identityMap.put(reservation, jSONProducto);
        jSONProducto.id = parcel.readInt();
        jSONProducto.nombre = parcel.readString();
        jSONProducto.imgUrl = parcel.readString();
        identityMap.put(identity, jSONProducto);
        return jSONProducto;
    }

    public static final Creator<JSONProducto$$Parcelable> CREATOR = new Creator<JSONProducto$$Parcelable>() {
        @Override
        public JSONProducto$$Parcelable createFromParcel(Parcel parcel) {
            return new JSONProducto$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public JSONProducto$$Parcelable[] newArray(int size) {
            return new JSONProducto$$Parcelable[size];
        }
    };
}

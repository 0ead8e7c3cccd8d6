/*
 * Carries a JSONShop through an Android Parcel: after its identity number come the productos list
 * and then the modules list, each as a length followed by its items. Items go through
 * JSONProducto$$Parcelable and JSONModule$$Parcelable with the same IdentityCollection. A product
 * or module present twice is therefore written in full once, then as its number, and is read back
 * as the same instance.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for JSONShop, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class JSONShop$$Parcelable implements Parcelable, ParcelWrapper<JSONShop> {

    private final JSONShop jSONShop$$0;

    public JSONShop$$Parcelable(JSONShop jSONShop) {
        jSONShop$$0 = jSONShop;
    }

    @Override
    public JSONShop getParcel() {
        return jSONShop$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(jSONShop$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(JSONShop jSONShop, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(jSONShop);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(jSONShop));
        // A null list is written as length -1, which read turns back into null. An empty list
        // writes 0 and is read as an empty ArrayList, so null and empty stay distinct.
        if (jSONShop.productos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(jSONShop.productos.size());
            // Items are written in list order; for example, products a, b, a give the length 3,
            // a's full record, b's full record, then only the number a received.
            for (com.sytenex.masterchef.data.structures.JSONProducto item : jSONShop.productos) {
                com.sytenex.masterchef.data.structures.JSONProducto$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
        if (jSONShop.modules == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(jSONShop.modules.size());
            for (com.sytenex.masterchef.data.structures.JSONModule item : jSONShop.modules) {
                com.sytenex.masterchef.data.structures.JSONModule$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order write used: identity number, productos, then modules. The shop is
     * registered before the lists are read, so the nested reads, which share identityMap, resolve
     * numbers against the same collection.
     */
    public static JSONShop read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (JSONShop) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        JSONShop jSONShop = new JSONShop();
        identityMap.put(reservation, jSONShop);
        int productosSize = parcel.readInt();
        if (productosSize < 0) {
            jSONShop.productos = null;
        } else {
            // The capacity comes from the length just read; any negative length, not just -1,
            // yields null.
            jSONShop.productos = new java.util.ArrayList<>(productosSize);
            for (int i = 0; i < productosSize; i++) {
                jSONShop.productos.add(com.sytenex.masterchef.data.structures.JSONProducto$$Parcelable.read(parcel, identityMap));
            }
        }
        int modulesSize = parcel.readInt();
        if (modulesSize < 0) {
            jSONShop.modules = null;
        } else {
            jSONShop.modules = new java.util.ArrayList<>(modulesSize);
            for (int i = 0; i < modulesSize; i++) {
                jSONShop.modules.add(com.sytenex.masterchef.data.structures.JSONModule$$Parcelable.read(parcel, identityMap));
            }
        }
        identityMap.put(identity, jSONShop);
        return jSONShop;
    }

    public static final Creator<JSONShop$$Parcelable> CREATOR = new Creator<JSONShop$$Parcelable>() {
        @Override
        public JSONShop$$Parcelable createFromParcel(Parcel parcel) {
            return new JSONShop$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public JSONShop$$Parcelable[] newArray(int size) {
            return new JSONShop$$Parcelable[size];
        }
    };
}

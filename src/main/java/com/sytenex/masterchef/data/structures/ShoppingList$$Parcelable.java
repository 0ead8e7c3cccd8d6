/*
 * Carries a ShoppingList through an Android Parcel: its scalar fields, then its ListaProducto list
 * through ListaProducto$$Parcelable with the same IdentityCollection, so a product met twice
 * travels once. writeToParcel and CREATOR each open a new collection, while the static write and
 * read take one passed in from an outer wrapper. Booleans travel as the ints 1 and 0.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Parcelable wrapper for ShoppingList, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class ShoppingList$$Parcelable implements Parcelable, ParcelWrapper<ShoppingList> {

    private final ShoppingList shoppingList$$0;

    public ShoppingList$$Parcelable(ShoppingList shoppingList) {
        shoppingList$$0 = shoppingList;
    }

    @Override
    public ShoppingList getParcel() {
        return shoppingList$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(shoppingList$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ShoppingList shoppingList, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the list is new in this parcel; any other key is an earlier copy, and only that
        // int is written.
        int identity = identityMap.getKey(shoppingList);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(shoppingList));
        // id is a long, so it takes writeLong and readLong; an int call on either side would shift
        // every field after it.
        parcel.writeLong(shoppingList.id);
        parcel.writeString(shoppingList.nombre);
        parcel.writeInt(shoppingList.categoria);
        parcel.writeString(shoppingList.timestamp);
        // read turns only 1 back into true, matching the 1 or 0 written here.
        parcel.writeInt(shoppingList.isMCOriginal ? 1 : 0);
        parcel.writeInt(shoppingList.refReceta);
        parcel.writeInt(shoppingList.manual ? 1 : 0);
        parcel.writeInt(shoppingList.totalchecked);
        parcel.writeString(shoppingList.imageRef);
        // -1 stands for a null list and keeps it apart from an empty one, written as size 0.
        if (shoppingList.ingredientes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(shoppingList.ingredientes.size());
            for (ListaProducto producto : shoppingList.ingredientes) {
                ListaProducto$$Parcelable.write(producto, parcel, flags, identityMap);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ShoppingList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity is a list still being filled, so meeting it again means it
            // contains itself and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (ShoppingList) identityMap.get(identity);
        }
        // The placeholder is put before the products are read, so a loop back to this list is
        // caught above.
        int reservation = identityMap.reserve();
        ShoppingList shoppingList = new ShoppingList();
        identityMap.put(reservation, shoppingList);
        shoppingList.id = parcel.readLong();
        shoppingList.nombre = parcel.readString();
        shoppingList.categoria = parcel.readInt();
        shoppingList.timestamp = parcel.readString();
        shoppingList.isMCOriginal = parcel.readInt() == 1;
        shoppingList.refReceta = parcel.readInt();
        shoppingList.manual = parcel.readInt() == 1;
        shoppingList.totalchecked = parcel.readInt();
        shoppingList.imageRef = parcel.readString();
        int size = parcel.readInt();
        // With size -1 the list is null and the loop below runs zero times, since 0 < -1 is false.
        shoppingList.ingredientes = size < 0 ? null : new ArrayList<ListaProducto>(size);
        for (int i = 0; i < size; i++) {
            shoppingList.ingredientes.add(ListaProducto$$Parcelable.read(parcel, identityMap));
        }
        identityMap.put(identity, shoppingList);
        return shoppingList;
    }

    public static final Creator<ShoppingList$$Parcelable> CREATOR = new Creator<ShoppingList$$Parcelable>() {
        @Override
        public ShoppingList$$Parcelable createFromParcel(Parcel parcel) {
            return new ShoppingList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ShoppingList$$Parcelable[] newArray(int size) {
            return new ShoppingList$$Parcelable[size];
        }
    };
}

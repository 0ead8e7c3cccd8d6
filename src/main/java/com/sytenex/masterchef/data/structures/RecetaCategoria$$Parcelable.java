/*
 * Converts a RecetaCategoria to and from an Android Parcel through Parceler. write emits an
 * identity key and then name, idPropio, selected and idBack, and read consumes them in that same
 * order. Both static methods take an IdentityCollection, so a category already seen in the current
 * object graph travels as its key alone. Recipe$$Parcelable relies on this to keep shared
 * references shared.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RecetaCategoria$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.RecetaCategoria>
{

    /**
     * Category this wrapper carries; set by the constructor and returned by getParcel.
     */
    private com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria$$0;
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable> CREATOR = new Creator<com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable>() {


        public com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level unparceling starts from an empty IdentityCollection, so keys only
            // refer to objects within this one parcel.
            return new com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable[] newArray(int size) {
            return new com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable[size] ;
        }

    }
    ;

    public RecetaCategoria$$Parcelable(com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria$$2) {
        recetaCategoria$$0 = recetaCategoria$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(recetaCategoria$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria$$Parcelable$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0 .getKey(recetaCategoria$$Parcelable$$1);
        // A category already written with this map is emitted as its key alone; e.g. the same
        // instance listed twice in a recipe's categories costs a single int the second time.
        if (identity != -1) {
            parcel$$1 .writeInt(identity);
        } else {
            // put registers the object and returns its new key, which goes ahead of the fields so
            // read can map it.
            parcel$$1 .writeInt(identityMap$$0 .put(recetaCategoria$$Parcelable$$1));
            parcel$$1 .writeString(recetaCategoria$$Parcelable$$1 .name);
            parcel$$1 .writeLong(recetaCategoria$$Parcelable$$1 .idPropio);
            // The boolean travels as 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt(((recetaCategoria$$Parcelable$$1 .selected)? 1 : 0));
            parcel$$1 .writeLong(recetaCategoria$$Parcelable$$1 .idBack);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.sytenex.masterchef.data.structures.RecetaCategoria getParcel() {
        return recetaCategoria$$0;
    }

    public static com.sytenex.masterchef.data.structures.RecetaCategoria read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        // A known key means the object was already built earlier in this parcel, so the cached
        // instance is returned instead of reading fields.
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key belongs to an object still being read, so reaching it again is an
            // instance loop.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.sytenex.masterchef.data.structures.RecetaCategoria)identityMap$$1 .get(identity$$0));
        } else {
            // The new instance is reserved and registered before its fields are read, so it can be
            // found while it is being filled.
            int key$$0 = identityMap$$1 .reserve();
            com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria;
            recetaCategoria = new com.sytenex.masterchef.data.structures.RecetaCategoria();
            identityMap$$1 .put(key$$0, recetaCategoria);
            recetaCategoria .name = parcel$$2 .readString();
            recetaCategoria .idPropio = parcel$$2 .readLong();
            recetaCategoria .selected = (parcel$$2 .readInt() == 1);
            recetaCategoria .idBack = parcel$$2 .readLong();
            // Registered under the key read from the parcel, so later references to that key
            // resolve to this instance.
            identityMap$$1 .put(identity$$0, recetaCategoria);
            return recetaCategoria;
        }
    }

}

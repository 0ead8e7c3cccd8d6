/*
 * Wraps a Producto for an Android Parcel. The list of secondary images and the primary image are
 * written through TWFile$$Parcelable's static methods with the same IdentityCollection, so a
 * TWFile appearing in both places comes back as one instance. Each object is an int identity
 * followed by its fields, or only the identity if already written. read mirrors write's order
 * exactly, including the length prefix before the list.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Producto$$Parcelable
		implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.Producto>
{

	private com.sytenex.masterchef.data.structures.Producto producto$$0;

	public Producto$$Parcelable(com.sytenex.masterchef.data.structures.Producto producto$$2) {
		producto$$0 = producto$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(producto$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * A Producto already in the collection writes only its index. A new one writes a fresh
	 * identity and then all fields.
	 */
	public static void write(com.sytenex.masterchef.data.structures.Producto producto$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
		int index$$0 = identityMap$$0.getKey(producto$$1);
		if (index$$0 != -1) {
			parcel$$1.writeInt(index$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(producto$$1));
			parcel$$1.writeString(producto$$1.descripcion);
			parcel$$1.writeString(producto$$1.precio);
			parcel$$1.writeString(producto$$1.refReceta);
			parcel$$1.writeString(producto$$1.nombreLar);
			parcel$$1.writeInt(producto$$1.unidades);
			// A count of -1 marks a null list, and a count of 0 an empty list. read uses the sign
			// to restore each case.
			if (producto$$1.imagensSecund == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(producto$$1.imagensSecund.size());
				Iterator<com.zalsanor.core.models.TWFile> iterator$$0 = producto$$1.imagensSecund.iterator();
				while (iterator$$0.hasNext()) {
					com.zalsanor.core.models.TWFile tWFile$$0 = iterator$$0.next();
					// Each element goes through the nested write, so a TWFile repeated in the list
					// is written once and referenced by index after that.
					com.zalsanor.core.models.TWFile$$Parcelable.write(tWFile$$0, parcel$$1, flags, identityMap$$0);
				}
			}
			parcel$$1.writeInt(producto$$1.id);
			parcel$$1.writeString(producto$$1.storeId);
			parcel$$1.writeString(producto$$1.nombre);
			// The primary image is written after id, storeId and nombre, and read takes it at the
			// same point.
			com.zalsanor.core.models.TWFile$$Parcelable.write(producto$$1.imagenPrim, parcel$$1, flags, identityMap$$0);
			parcel$$1.writeString(producto$$1.referencia);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.Producto getParcel() {
		return producto$$0;
	}

	public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.Producto$$Parcelable> CREATOR = new Parcelable.Creator<com.sytenex.masterchef.data.structures.Producto$$Parcelable>() {
		@Override
		public com.sytenex.masterchef.data.structures.Producto$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new com.sytenex.masterchef.data.structures.Producto$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public com.sytenex.masterchef.data.structures.Producto$$Parcelable[] newArray(int size) {
			return new com.sytenex.masterchef.data.structures.Producto$$Parcelable[size];
		}
	};

	/**
	 * Known identities return the instance built earlier. A reserved one throws, since its object
	 * is still being filled.
	 */
	public static com.sytenex.masterchef.data.structures.Producto read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$3.readInt();
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.sytenex.masterchef.data.structures.Producto) identityMap$$1.get(identity$$0);
		} else {
			int reservation$$0 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.Producto producto$$3 = new com.sytenex.masterchef.data.structures.Producto();
			identityMap$$1.put(reservation$$0, producto$$3);
			producto$$3.descripcion = parcel$$3.readString();
			producto$$3.precio = parcel$$3.readString();
			producto$$3.refReceta = parcel$$3.readString();
			producto$$3.nombreLar = parcel$$3.readString();
			producto$$3.unidades = parcel$$3.readInt();
			// Any negative count gives a null list. For example, 2 reads two nested TWFile
			// records, and 0 gives an empty ArrayList.
			int int$$0 = parcel$$3.readInt();
			ArrayList<com.zalsanor.core.models.TWFile> list$$0;
			if (int$$0 < 0) {
				list$$0 = null;
			} else {
				// The list is sized to the count up front, and each element is read in the order
				// write iterated it.
				list$$0 = new ArrayList<com.zalsanor.core.models.TWFile>(int$$0);
				int i$$1 = 0;
				while (i$$1 < int$$0) {
					com.zalsanor.core.models.TWFile tWFile$$1 = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel$$3, identityMap$$1);
					list$$0.add(tWFile$$1);
					i$$1++;
				}
			}
			producto$$3.imagensSecund = list$$0;
			producto$$3.id = parcel$$3.readInt();
			producto$$3.storeId = parcel$$3.readString();
			producto$$3.nombre = parcel$$3.readString();
			com.zalsanor.core.models.TWFile tWFile$$2 = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel$$3, identityMap$$1);
			producto$$3.imagenPrim = tWFile$$2;
			producto$$3.referencia = parcel$$3.readString();
			// Swapping the reservation for the written identity lets later references in this
			// parcel find the finished instance.
			identityMap$$1.put(identity$$0, producto$$3);
			return producto$$3;
		}
	}

}

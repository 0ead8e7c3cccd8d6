/*
 * Wraps a ListaProducto so it can travel inside an Android Parcel. The static write and read keep
 * an IdentityCollection so one instance appears once per parcel, and they handle each field in the
 * same fixed order. CREATOR and writeToParcel start a fresh identity map for each parcel, then
 * hand off to read or write.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ListaProducto$$Parcelable implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.ListaProducto> {

	/**
	 * The wrapped product, passed to the constructor or built by read, and returned by getParcel.
	 */
	private com.sytenex.masterchef.data.structures.ListaProducto listaProducto$$0;

	public static final android.os.Parcelable.Creator<ListaProducto$$Parcelable> CREATOR = new Creator<ListaProducto$$Parcelable>() {
		@Override
		public ListaProducto$$Parcelable createFromParcel(android.os.Parcel p1) {
			return new ListaProducto$$Parcelable(read(p1, new IdentityCollection()));
		}

		@Override
		public ListaProducto$$Parcelable[] newArray(int size) {
			return new ListaProducto$$Parcelable[size];
		}
	};

	public ListaProducto$$Parcelable(com.sytenex.masterchef.data.structures.ListaProducto listaProducto$$2) {
		listaProducto$$0 = listaProducto$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(listaProducto$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.sytenex.masterchef.data.structures.ListaProducto listaProducto$$1, android.os.Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityMap$$0) {
		// A key other than -1 means this instance was already written in this parcel, so only its
		// key is written.
		int int$$0 = identityMap$$0.getKey(listaProducto$$1);
		if (int$$0 != -1) {
			parcel$$1.writeInt(int$$0);
		} 
		else {
			// The new key comes first, because read treats the first int as the instance key.
			parcel$$1.writeInt(identityMap$$0.put(listaProducto$$1));
			// Field order here must match read line for line. Strings may be null, while the ints
			// and longs are written as raw values.
			parcel$$1.writeString(listaProducto$$1.descripcion);
			parcel$$1.writeInt(listaProducto$$1.posicion);
			parcel$$1.writeString(listaProducto$$1.promo);
			parcel$$1.writeString(listaProducto$$1.imgUrl);
			parcel$$1.writeLong(listaProducto$$1.internalID);
			parcel$$1.writeLong(listaProducto$$1.listaCompraRef);
			parcel$$1.writeInt(listaProducto$$1.cantidad);
			parcel$$1.writeInt(listaProducto$$1.refId);
			parcel$$1.writeString(listaProducto$$1.nombre);
			// Booleans are written as 1 or 0, and read accepts only 1 as true.
			parcel$$1.writeInt(listaProducto$$1.destacado ? 1 : 0);
			parcel$$1.writeInt(listaProducto$$1.selected ? 1 : 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.ListaProducto getParcel() {
		return listaProducto$$0;
	}

	public static com.sytenex.masterchef.data.structures.ListaProducto read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
		com.sytenex.masterchef.data.structures.ListaProducto listaProducto$$4;
		int int$$1 = parcel$$2.readInt();
		if (identityMap$$1.containsKey(int$$1)) {
			// A reserved key means the instance is still being read, so reading it again would
			// recurse without end.
			if (identityMap$$1.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			listaProducto$$4 = (com.sytenex.masterchef.data.structures.ListaProducto) identityMap$$1.get(int$$1);
		} 
		else {
			// The empty instance is registered before its fields are read, so a reference back to
			// it can resolve.
			int int$$2 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.ListaProducto listaProducto$$3 = new com.sytenex.masterchef.data.structures.ListaProducto();
			identityMap$$1.put(int$$2, listaProducto$$3);
			listaProducto$$3.descripcion = parcel$$2.readString();
			listaProducto$$3.posicion = parcel$$2.readInt();
			listaProducto$$3.promo = parcel$$2.readString();
			listaProducto$$3.imgUrl = parcel$$2.readString();
			// internalID and listaCompraRef use longs to match writeLong; reading them as ints
			// would misalign every later field.
			listaProducto$$3.internalID = parcel$$2.readLong();
			listaProducto$$3.listaCompraRef = parcel$$2.readLong();
			listaProducto$$3.cantidad = parcel$$2.readInt();
			listaProducto$$3.refId = parcel$$2.readInt();
			listaProducto$$3.nombre = parcel$$2.readString();
			listaProducto$$3.destacado = parcel$$2.readInt() == 1;
			listaProducto$$3.selected = parcel$$2.readInt() == 1;
			listaProducto$$4 = listaProducto$$3;
			// Maps the parcel's key to the finished instance, so later occurrences of that key
			// return this same object.
			identityMap$$1.put(int$$1, listaProducto$$4);
		}

		return listaProducto$$4;
	}

}

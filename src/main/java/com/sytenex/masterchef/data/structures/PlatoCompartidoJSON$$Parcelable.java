/*
 * Wraps a PlatoCompartidoJSON for an Android Parcel. writeToParcel and CREATOR start a fresh
 * IdentityCollection, while PlatoCompartido$$Parcelable calls the static write and read directly
 * with its own collection. The stream holds an int identity and then the five fields, or just the
 * identity for an instance already written. read must take the fields in the order write puts
 * them.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlatoCompartidoJSON$$Parcelable
		implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.PlatoCompartidoJSON>
{

	private com.sytenex.masterchef.data.structures.PlatoCompartidoJSON platoCompartidoJSON$$0;

	public PlatoCompartidoJSON$$Parcelable(com.sytenex.masterchef.data.structures.PlatoCompartidoJSON platoCompartidoJSON$$2) {
		platoCompartidoJSON$$0 = platoCompartidoJSON$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(platoCompartidoJSON$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * getKey's -1 means the instance is new to this collection. Otherwise only its index is
	 * written, so a repeat costs four bytes.
	 */
	public static void write(com.sytenex.masterchef.data.structures.PlatoCompartidoJSON platoCompartidoJSON$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
		int index$$0 = identityMap$$0.getKey(platoCompartidoJSON$$1);
		if (index$$0 != -1) {
			parcel$$1.writeInt(index$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(platoCompartidoJSON$$1));
			// Wire order is motivation, description, title, satisfaction, username. motivation and
			// satisfaction are plain ints here, not enum names as in the Plato wrapper.
			parcel$$1.writeInt(platoCompartidoJSON$$1.motivation);
			parcel$$1.writeString(platoCompartidoJSON$$1.description);
			parcel$$1.writeString(platoCompartidoJSON$$1.title);
			parcel$$1.writeInt(platoCompartidoJSON$$1.satisfaction);
			parcel$$1.writeString(platoCompartidoJSON$$1.username);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.PlatoCompartidoJSON getParcel() {
		return platoCompartidoJSON$$0;
	}

	public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable> CREATOR = new Parcelable.Creator<com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable>() {
		@Override
		public com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable[] newArray(int size) {
			return new com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable[size];
		}
	};

	/**
	 * A known identity returns the existing instance. A reserved one throws, because the object it
	 * names has not finished reading.
	 */
	public static com.sytenex.masterchef.data.structures.PlatoCompartidoJSON read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$3.readInt();
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.sytenex.masterchef.data.structures.PlatoCompartidoJSON) identityMap$$1.get(identity$$0);
		} else {
			// The reservation is taken before the fields are read and replaced by the written
			// identity at the end.
			int reservation$$0 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.PlatoCompartidoJSON platoCompartidoJSON$$3 = new com.sytenex.masterchef.data.structures.PlatoCompartidoJSON();
			identityMap$$1.put(reservation$$0, platoCompartidoJSON$$3);
			platoCompartidoJSON$$3.motivation = parcel$$3.readInt();
			platoCompartidoJSON$$3.description = parcel$$3.readString();
			platoCompartidoJSON$$3.title = parcel$$3.readString();
			platoCompartidoJSON$$3.satisfaction = parcel$$3.readInt();
			platoCompartidoJSON$$3.username = parcel$$3.readString();
			// Registering under the written identity lets a later occurrence in the same parcel
			// resolve to this instance.
			identityMap$$1.put(identity$$0, platoCompartidoJSON$$3);
			return platoCompartidoJSON$$3;
		}
	}

}

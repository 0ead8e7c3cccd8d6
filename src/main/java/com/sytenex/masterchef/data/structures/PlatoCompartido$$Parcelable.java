/*
 * Wraps a PlatoCompartido for an Android Parcel, using the same identity-prefixed format as the
 * other wrappers. The nested json object is written and read inline through
 * PlatoCompartidoJSON$$Parcelable's static methods, passing the same IdentityCollection. A
 * PlatoCompartidoJSON shared by several objects in one parcel is therefore restored as a single
 * instance. Booleans travel as ints, and read must mirror write's field order exactly.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlatoCompartido$$Parcelable
		implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.PlatoCompartido>
{

	private com.sytenex.masterchef.data.structures.PlatoCompartido platoCompartido$$0;

	public PlatoCompartido$$Parcelable(com.sytenex.masterchef.data.structures.PlatoCompartido platoCompartido$$2) {
		platoCompartido$$0 = platoCompartido$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(platoCompartido$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * A known instance writes only its index. A new one is registered by put, which returns the
	 * identity written before its fields.
	 */
	public static void write(com.sytenex.masterchef.data.structures.PlatoCompartido platoCompartido$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
		int index$$0 = identityMap$$0.getKey(platoCompartido$$1);
		if (index$$0 != -1) {
			parcel$$1.writeInt(index$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(platoCompartido$$1));
			parcel$$1.writeString(platoCompartido$$1.date);
			parcel$$1.writeString(platoCompartido$$1.img);
			parcel$$1.writeInt(platoCompartido$$1.like);
			// true is written as 1 and false as 0. read treats only 1 as true, so any other int
			// would come back false.
			parcel$$1.writeInt(!platoCompartido$$1.voted ? 0 : 1);
			// The nested record's identity and fields sit between voted and id in the stream, so
			// read must call the nested read at the same point.
			com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable.write(platoCompartido$$1.json, parcel$$1, flags, identityMap$$0);
			parcel$$1.writeString(platoCompartido$$1.id);
			parcel$$1.writeString(platoCompartido$$1.type);
			parcel$$1.writeString(platoCompartido$$1.email);
			parcel$$1.writeInt(!platoCompartido$$1.changeLike ? 0 : 1);
			parcel$$1.writeString(platoCompartido$$1.who);
			parcel$$1.writeLong(platoCompartido$$1.timestamp);
			parcel$$1.writeInt(platoCompartido$$1.likes);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.PlatoCompartido getParcel() {
		return platoCompartido$$0;
	}

	public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable> CREATOR = new Parcelable.Creator<com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable>() {
		@Override
		public com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable[] newArray(int size) {
			return new com.sytenex.masterchef.data.structures.PlatoCompartido$$Parcelable[size];
		}
	};

	/**
	 * An identity seen before returns the earlier instance. A reserved identity means that
	 * instance is still under construction, and read throws instead of returning a half-built
	 * object.
	 */
	public static com.sytenex.masterchef.data.structures.PlatoCompartido read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$3.readInt();
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.sytenex.masterchef.data.structures.PlatoCompartido) identityMap$$1.get(identity$$0);
		} else {
			// Reserving before the nested json read means references met while reading the nested
			// object see this entry as reserved rather than unknown.
			int reservation$$0 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.PlatoCompartido platoCompartido$$3 = new com.sytenex.masterchef.data.structures.PlatoCompartido();
			identityMap$$1.put(reservation$$0, platoCompartido$$3);
			platoCompartido$$3.date = parcel$$3.readString();
			platoCompartido$$3.img = parcel$$3.readString();
			platoCompartido$$3.like = parcel$$3.readInt();
			platoCompartido$$3.voted = parcel$$3.readInt() == 1;
			com.sytenex.masterchef.data.structures.PlatoCompartidoJSON platoCompartidoJSON$$0 = com.sytenex.masterchef.data.structures.PlatoCompartidoJSON$$Parcelable.read(parcel$$3, identityMap$$1);
			platoCompartido$$3.json = platoCompartidoJSON$$0;
			platoCompartido$$3.id = parcel$$3.readString();
			platoCompartido$$3.type = parcel$$3.readString();
			platoCompartido$$3.email = parcel$$3.readString();
			platoCompartido$$3.changeLike = parcel$$3.readInt() == 1;
			platoCompartido$$3.who = parcel$$3.readString();
			platoCompartido$$3.timestamp = parcel$$3.readLong();
			platoCompartido$$3.likes = parcel$$3.readInt();
			// Storing under the written identity lets later references in the same stream resolve
			// to this instance.
			identityMap$$1.put(identity$$0, platoCompartido$$3);
			return platoCompartido$$3;
		}
	}

}

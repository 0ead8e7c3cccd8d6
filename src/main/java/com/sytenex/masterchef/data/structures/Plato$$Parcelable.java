/*
 * Wraps a Plato so it can be passed in an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read, which other wrappers can
 * also call with a shared collection. Each object goes into the stream as an int identity followed
 * by its fields, or as the bare identity if the same instance was already written in that pass.
 * read must therefore consume values in exactly the order write emits them.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Plato$$Parcelable
		implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.Plato>
{

	private com.sytenex.masterchef.data.structures.Plato plato$$0;

	public Plato$$Parcelable(com.sytenex.masterchef.data.structures.Plato plato$$2) {
		plato$$0 = plato$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(plato$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * getKey gives -1 for an instance not yet written in this pass, so only the first occurrence
	 * writes its fields. A repeat costs a single int, which read turns back into the same object.
	 */
	public static void write(com.sytenex.masterchef.data.structures.Plato plato$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
		int index$$0 = identityMap$$0.getKey(plato$$1);
		if (index$$0 != -1) {
			parcel$$1.writeInt(index$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(plato$$1));
			// The order date, imageId, motivation, description, id, title, satisfaction is the
			// wire format. Reordering or adding a field here without the same change in read
			// shifts every value after it.
			parcel$$1.writeLong(plato$$1.date);
			parcel$$1.writeString(plato$$1.imageId);
			com.sytenex.masterchef.data.enums.MotivationType motivationType$$0 = plato$$1.motivation;
			// Enums travel as their constant name, and null as a null string, so read can tell an
			// absent value from a set one.
			parcel$$1.writeString(motivationType$$0 == null ? null : motivationType$$0.name());
			parcel$$1.writeString(plato$$1.description);
			parcel$$1.writeLong(plato$$1.id);
			parcel$$1.writeString(plato$$1.title);
			com.sytenex.masterchef.data.enums.SatisfactionType satisfactionType$$0 = plato$$1.satisfaction;
			parcel$$1.writeString(satisfactionType$$0 == null ? null : satisfactionType$$0.name());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.Plato getParcel() {
		return plato$$0;
	}

	public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.Plato$$Parcelable> CREATOR = new Parcelable.Creator<com.sytenex.masterchef.data.structures.Plato$$Parcelable>() {
		@Override
		public com.sytenex.masterchef.data.structures.Plato$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new com.sytenex.masterchef.data.structures.Plato$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public com.sytenex.masterchef.data.structures.Plato$$Parcelable[] newArray(int size) {
			return new com.sytenex.masterchef.data.structures.Plato$$Parcelable[size];
		}
	};

	/**
	 * An identity already in the map returns the instance built earlier. If that identity is only
	 * reserved, the object is still being built, so the stream refers to itself before completion
	 * and read throws.
	 */
	public static com.sytenex.masterchef.data.structures.Plato read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$3.readInt();
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.sytenex.masterchef.data.structures.Plato) identityMap$$1.get(identity$$0);
		} else {
			// The fresh Plato is stored under a reservation before any field is read, and under
			// its written identity once all fields are filled.
			int reservation$$0 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.Plato plato$$3 = new com.sytenex.masterchef.data.structures.Plato();
			identityMap$$1.put(reservation$$0, plato$$3);
			plato$$3.date = (long)parcel$$3.readLong();
			plato$$3.imageId = parcel$$3.readString();
			String motivationType$$1 = parcel$$3.readString();
			// Enum.valueOf throws IllegalArgumentException if the stored name matches no
			// MotivationType constant, for example after a constant is renamed between write and
			// read.
			plato$$3.motivation = motivationType$$1 == null ? null : (com.sytenex.masterchef.data.enums.MotivationType)Enum.valueOf(com.sytenex.masterchef.data.enums.MotivationType.class, motivationType$$1);
			plato$$3.description = parcel$$3.readString();
			plato$$3.id = (long)parcel$$3.readLong();
			plato$$3.title = parcel$$3.readString();
			String satisfactionType$$1 = parcel$$3.readString();
			plato$$3.satisfaction = satisfactionType$$1 == null ? null : (com.sytenex.masterchef.data.enums.SatisfactionType)Enum.valueOf(com.sytenex.masterchef.data.enums.SatisfactionType.class, satisfactionType$$1);
			identityMap$$1.put(identity$$0, plato$$3);
			return plato$$3;
		}
	}

}

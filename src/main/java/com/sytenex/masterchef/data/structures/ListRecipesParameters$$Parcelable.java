/*
 * Wraps a ListRecipesParameters so it can travel inside an Android Parcel, writing its fields in
 * one fixed order and reading them back in that same order. The static write and read carry an
 * IdentityCollection that gives each instance an int key, so an object met twice in one parcel is
 * written once and read back as the same instance. CREATOR and writeToParcel are the Android entry
 * points, and each starts a fresh identity map. The categoriesFromBack entries go through
 * RecetaCategoria$$Parcelable with the same map. Any change to the field order in write must be
 * made in read as well.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ListRecipesParameters$$Parcelable implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.ListRecipesParameters> {

	/**
	 * The wrapped instance, given to the constructor or produced by read, and returned by
	 * getParcel.
	 */
	private com.sytenex.masterchef.data.structures.ListRecipesParameters listRecipesParameters$$0;

	public static final android.os.Parcelable.Creator<ListRecipesParameters$$Parcelable> CREATOR = new Creator<ListRecipesParameters$$Parcelable>() {
		@Override
		public ListRecipesParameters$$Parcelable createFromParcel(android.os.Parcel p1) {
			// A new IdentityCollection per unparcel means shared references are only matched
			// within this one parcel.
			return new ListRecipesParameters$$Parcelable(read(p1, new IdentityCollection()));
		}

		@Override
		public ListRecipesParameters$$Parcelable[] newArray(int size) {
			return new ListRecipesParameters$$Parcelable[size];
		}
	};

	public ListRecipesParameters$$Parcelable(com.sytenex.masterchef.data.structures.ListRecipesParameters listRecipesParameters$$2) {
		listRecipesParameters$$0 = listRecipesParameters$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(listRecipesParameters$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.sytenex.masterchef.data.structures.ListRecipesParameters listRecipesParameters$$1, android.os.Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityMap$$0) {
		// getKey returns -1 for an instance not yet written in this parcel; otherwise only its
		// existing key is written and the reader resolves it from its own map.
		int int$$0 = identityMap$$0.getKey(listRecipesParameters$$1);
		if (int$$0 != -1) {
			parcel$$1.writeInt(int$$0);
		} 
		else {
			// The new key is written before any field, because read takes the first int as the
			// instance key.
			parcel$$1.writeInt(identityMap$$0.put(listRecipesParameters$$1));
			// Enums travel by name(), with null as a null string; on read, Enum.valueOf throws for
			// a name the enum lacks.
			parcel$$1.writeString(listRecipesParameters$$1.collectionType == null ? null : listRecipesParameters$$1.collectionType.name());
			if (listRecipesParameters$$1.categoriesFromBack == null) {
				// A count of -1 marks a null list, so null and an empty list (count 0) read back
				// differently.
				parcel$$1.writeInt(-1);
			} 
			else {
				parcel$$1.writeInt(listRecipesParameters$$1.categoriesFromBack.size());
				for (com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria$$1 : listRecipesParameters$$1.categoriesFromBack) {
					RecetaCategoria$$Parcelable.write(recetaCategoria$$1, parcel$$1, parcelableFlags$$0, identityMap$$0);
				}
			}

			parcel$$1.writeString(listRecipesParameters$$1.sortType == null ? null : listRecipesParameters$$1.sortType.name());
			// Booleans are stored as 1 or 0, and read treats only 1 as true.
			parcel$$1.writeInt(listRecipesParameters$$1.hasChanged ? 1 : 0);
			if (listRecipesParameters$$1.itemsPerPage == null) {
				// Nullable Integers use a flag int, either -1 alone for null or 1 followed by the
				// value. For example, page 3 writes 1 then 3, and a null page writes only -1.
				parcel$$1.writeInt(-1);
			} 
			else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(listRecipesParameters$$1.itemsPerPage);
			}

			parcel$$1.writeInt(listRecipesParameters$$1.justFavorite ? 1 : 0);
			parcel$$1.writeString(listRecipesParameters$$1.id);
			if (listRecipesParameters$$1.page == null) {
				parcel$$1.writeInt(-1);
			} 
			else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(listRecipesParameters$$1.page);
			}

			parcel$$1.writeString(listRecipesParameters$$1.keyword);
			if (listRecipesParameters$$1.authorID == null) {
				parcel$$1.writeInt(-1);
			} 
			else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(listRecipesParameters$$1.authorID);
			}

		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.sytenex.masterchef.data.structures.ListRecipesParameters getParcel() {
		return listRecipesParameters$$0;
	}

	/**
	 * Consumes ints and strings in exactly the order write produced them; any mismatch shifts
	 * every later field.
	 */
	public static com.sytenex.masterchef.data.structures.ListRecipesParameters read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
		com.sytenex.masterchef.data.structures.ListRecipesParameters listRecipesParameters$$4;
		int int$$1 = parcel$$2.readInt();
		if (identityMap$$1.containsKey(int$$1)) {
			// A key that is reserved but not yet filled means the instance is still being built,
			// so reading it again would loop.
			if (identityMap$$1.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			listRecipesParameters$$4 = (com.sytenex.masterchef.data.structures.ListRecipesParameters) identityMap$$1.get(int$$1);
		} 
		else {
			// The new instance is registered before its fields are read, so nested reads through
			// the same map can resolve a reference back to it.
			int int$$2 = identityMap$$1.reserve();
			com.sytenex.masterchef.data.structures.ListRecipesParameters listRecipesParameters$$3 = new com.sytenex.masterchef.data.structures.ListRecipesParameters();
			identityMap$$1.put(int$$2, listRecipesParameters$$3);
			String string$$0 = parcel$$2.readString();
			listRecipesParameters$$3.collectionType = string$$0 == null ? null : (com.sytenex.masterchef.data.enums.CollectionRecipeType)Enum.valueOf(com.sytenex.masterchef.data.enums.CollectionRecipeType.class, string$$0);
			int int$$3 = parcel$$2.readInt();
			ArrayList<com.sytenex.masterchef.data.structures.RecetaCategoria> list$$0;
			// A negative count restores null, and 0 gives an empty list.
			if (int$$3 < 0) {
				list$$0 = null;
			} 
			else {
				list$$0 = new ArrayList<com.sytenex.masterchef.data.structures.RecetaCategoria>(int$$3);
				for (int int$$4 = 0;int$$4 < int$$3; int$$4++) {
					com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria$$0 = RecetaCategoria$$Parcelable.read(parcel$$2, identityMap$$1);
					list$$0.add(recetaCategoria$$0);
				}
			}

			listRecipesParameters$$3.categoriesFromBack = list$$0;
			String string$$1 = parcel$$2.readString();
			listRecipesParameters$$3.sortType = string$$1 == null ? null : (com.sytenex.masterchef.data.enums.SortRecipeTypes)Enum.valueOf(com.sytenex.masterchef.data.enums.SortRecipeTypes.class, string$$1);
			listRecipesParameters$$3.hasChanged = parcel$$2.readInt() == 1;
			int int$$5 = parcel$$2.readInt();
			Integer integer$$0;
			// Any negative flag means null; otherwise the next int is the value.
			if (int$$5 < 0) {
				integer$$0 = null;
			} 
			else {
				integer$$0 = parcel$$2.readInt();
			}

			listRecipesParameters$$3.itemsPerPage = integer$$0;
			listRecipesParameters$$3.justFavorite = parcel$$2.readInt() == 1;
			listRecipesParameters$$3.id = parcel$$2.readString();
			int int$$6 = parcel$$2.readInt();
			Integer integer$$1;
			if (int$$6 < 0) {
				integer$$1 = null;
			} 
			else {
				integer$$1 = parcel$$2.readInt();
			}

			listRecipesParameters$$3.page = integer$$1;
			listRecipesParameters$$3.keyword = parcel$$2.readString();
			int int$$7 = parcel$$2.readInt();
			Integer integer$$2;
			if (int$$7 < 0) {
				integer$$2 = null;
			} 
			else {
				integer$$2 = parcel$$2.readInt();
			}

			listRecipesParameters$$3.authorID = integer$$2;
			listRecipesParameters$$4 = listRecipesParameters$$3;
			// Stores the finished instance under the key read from the parcel, so later
			// occurrences of that key return it.
			identityMap$$1.put(int$$1, listRecipesParameters$$4);
		}

		return listRecipesParameters$$4;
	}

}

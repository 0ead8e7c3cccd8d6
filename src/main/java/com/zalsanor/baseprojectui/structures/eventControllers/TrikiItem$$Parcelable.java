/*
 * Puts a TrikiItem into a Parcel as its identity followed by image, question, answers and
 * correct-answer number, and reads it back in the same order. Writing an item that is already in
 * the IdentityCollection emits only its identity, and reading that identity again returns the same
 * instance. An identity that is still reserved during a read stops it with
 * ParcelerRuntimeException.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for TrikiItem, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class TrikiItem$$Parcelable implements Parcelable, ParcelWrapper<TrikiItem> {

    private final TrikiItem trikiItem$$0;

    public TrikiItem$$Parcelable(TrikiItem trikiItem) {
        trikiItem$$0 = trikiItem;
    }

    @Override
    public TrikiItem getParcel() {
        return trikiItem$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(trikiItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrikiItem trikiItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 the first time an item is seen in this parcel; after that only its
        // identity is written.
        int identity = identityMap.getKey(trikiItem);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(trikiItem));
        parcel.writeString(trikiItem.trikiImage);
        parcel.writeString(trikiItem.questionText);
        // writeStringList pairs with createStringArrayList in read. The answers come back as a new
        // ArrayList in the same order, so okAnswer still points to the same answer, and a null
        // list reads back as null.
        parcel.writeStringList(trikiItem.answerText);
        parcel.writeInt(trikiItem.okAnswer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TrikiItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A repeated identity returns the existing item, unless it is only reserved and the item
        // is still being filled, which is a cycle.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (TrikiItem) identityMap.get(identity);
        }
        // The item is registered under a reservation before its fields are read and under the
        // parcel's identity after they are all read.
        int reservation = identityMap.reserve();
        TrikiItem trikiItem = new TrikiItem();
        identityMap.put(reservation, trikiItem);
        trikiItem.trikiImage = parcel.readString();
        trikiItem.questionText = parcel.readString();
        // This must stay third to match writeStringList's place in write; reading the ints before
        // it would misread the parcel.
        trikiItem.answerText = parcel.createStringArrayList();
        trikiItem.okAnswer = parcel.readInt();
        identityMap.put(identity, trikiItem);
        return trikiItem;
    }

    /**
     * Android's entry point for rebuilding the wrapper. Its fresh IdentityCollection matches the
     * fresh one started by writeToParcel.
     */
    public static final Creator<TrikiItem$$Parcelable> CREATOR = new Creator<TrikiItem$$Parcelable>() {
        @Override
        public TrikiItem$$Parcelable createFromParcel(Parcel parcel) {
            return new TrikiItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TrikiItem$$Parcelable[] newArray(int size) {
            return new TrikiItem$$Parcelable[size];
        }
    };
}

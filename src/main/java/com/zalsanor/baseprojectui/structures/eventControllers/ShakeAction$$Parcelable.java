/*
 * Puts a ShakeAction into a Parcel as its identity followed by start, end, action and launched,
 * and reads them back in the same order into a new ShakeAction. An action written earlier to the
 * same IdentityCollection is sent as its identity only, and read then returns the instance already
 * built instead of a copy. A reference to an action that is still being read raises
 * ParcelerRuntimeException.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ShakeAction, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class ShakeAction$$Parcelable implements Parcelable, ParcelWrapper<ShakeAction> {

    private final ShakeAction shakeAction$$0;

    public ShakeAction$$Parcelable(ShakeAction shakeAction) {
        shakeAction$$0 = shakeAction;
    }

    @Override
    public ShakeAction getParcel() {
        return shakeAction$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(shakeAction$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ShakeAction shakeAction, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(shakeAction);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put returns the new identity, and it is written before the fields so that read can
        // register the object under it.
        parcel.writeInt(identityMap.put(shakeAction));
        parcel.writeInt(shakeAction.start);
        parcel.writeInt(shakeAction.end);
        parcel.writeString(shakeAction.action);
        // A Parcel here carries the boolean as an int: true writes 1 and false writes 0.
        parcel.writeInt(shakeAction.launched ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ShakeAction read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Seeing an identity again returns the earlier instance. If that identity is only
        // reserved, the object is unfinished and reading cannot continue.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (ShakeAction) identityMap.get(identity);
        }
        // The slot is reserved before the fields are read, and the object is stored under the
        // parcel's identity only once it is complete.
        int reservation = identityMap.reserve();
        ShakeAction shakeAction = new ShakeAction();
        identityMap.put(reservation, shakeAction);
        shakeAction.start = parcel.readInt();
        shakeAction.end = parcel.readInt();
        shakeAction.action = parcel.readString();
        // Only the exact value 1 reads as true, so the 1 or 0 written above gives back the
        // original flag.
        shakeAction.launched = parcel.readInt() == 1;
        identityMap.put(identity, shakeAction);
        return shakeAction;
    }

    public static final Creator<ShakeAction$$Parcelable> CREATOR = new Creator<ShakeAction$$Parcelable>() {
        @Override
        public ShakeAction$$Parcelable createFromParcel(Parcel parcel) {
            return new ShakeAction$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ShakeAction$$Parcelable[] newArray(int size) {
            return new ShakeAction$$Parcelable[size];
        }
    };
}

/*
 * Lets a ShakeConfig travel through an Android Parcel as an identity key, a list of ShakeAction
 * entries and the initial image string, rebuilding it from those values in the same order. CREATOR
 * and writeToParcel each create one IdentityCollection for the parcel. The static read and write
 * pass it to ShakeAction$$Parcelable, so the config and its actions are keyed by integers held in
 * one collection. The order of values in write must match read exactly.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShakeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig>
{

    public ShakeConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig shakeconfig)
    {
        shakeConfig = shakeconfig;
    }

    /**
     * Each unparcel starts a new IdentityCollection, so keys never carry over between parcels.
     */
    public static final android.os.Parcelable.Creator<ShakeConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ShakeConfig$$Parcelable>() {

        @Override
        public ShakeConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ShakeConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ShakeConfig$$Parcelable[] newArray(int i)
        {
            return new ShakeConfig$$Parcelable[i];
        }

    };
    private com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig shakeConfig;

    /**
     * The leading int is the identity key. A key seen earlier returns that instance, and an unseen
     * key builds a new one.
     */
    public static com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig shakeconfig;
        if (identitycollection.containsKey(identity))
        {
            // A reserved key means the object is requested again while it is still being read,
            // which cannot be resolved, so it throws.
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig)identitycollection.get(identity);
            }
        } else
        {
            // Stores the empty object under a reserved slot before reading the actions, so nested
            // reads sharing the collection find it while it is in progress.
            int reservation = identitycollection.reserve();
            shakeconfig = new com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig();
            identitycollection.put(reservation, shakeconfig);
            // The count precedes the actions. For example, 2 reads two ShakeAction entries, and -1
            // leaves actions null rather than empty.
            int size = parcel.readInt();
            List list;
            // a negative size marks a null list
            if (size < 0)
            {
                list = null;
            } else
            {
                list = new ArrayList(size);
                for (int l = 0; l < size; l++)
                {
                    list.add(com.zalsanor.baseprojectui.structures.eventControllers.ShakeAction$$Parcelable.read(parcel, identitycollection));
                }

            }
            shakeconfig.actions = list;
            shakeconfig.initialImage = parcel.readString();
            // Registers the finished object under its parcel key so later occurrences resolve to
            // it.
            identitycollection.put(identity, shakeconfig);
        }
        return shakeconfig;
    }

    /**
     * Writes the key, then the action count and actions, then initialImage, which is the order
     * read consumes them in.
     */
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig shakeconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(shakeconfig);
        // An object already in the collection is written as its key alone and reads back as the
        // same instance.
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identitycollection.put(shakeconfig));
        // -1 marks a null list, while an empty list writes 0 with no elements.
        if (shakeconfig.actions == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(shakeconfig.actions.size());
            // Each action is written with the same flags and collection, so nested keys stay in
            // step with read.
            for (Iterator iterator = shakeconfig.actions.iterator(); iterator.hasNext(); com.zalsanor.baseprojectui.structures.eventControllers.ShakeAction$$Parcelable.write((com.zalsanor.baseprojectui.structures.eventControllers.ShakeAction)iterator.next(), parcel, flags, identitycollection)) { }
        }
        parcel.writeString(shakeconfig.initialImage);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig getParcel()
    {
        return shakeConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh collection per call, paired with the one CREATOR creates for read.
        write(shakeConfig, parcel, flags, new IdentityCollection());
    }

}

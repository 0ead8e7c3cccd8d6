/*
 * Lets a TrikiConfig travel through an Android Parcel as an identity key, the win points, a list
 * of TrikiItem entries, the lose points, the module id and the initial image, rebuilding it from
 * those values in that order. CREATOR and writeToParcel each create one IdentityCollection for the
 * parcel. The static read and write share it with TrikiItem$$Parcelable, so the config and its
 * items are keyed by integers held in one collection. Since the parcel holds no field names, an
 * edit to write's order must be mirrored in read.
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

public class TrikiConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig>
{

    public TrikiConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig trikiconfig)
    {
        trikiConfig = trikiconfig;
    }

    /**
     * Each unparcel starts a new IdentityCollection, so keys are only meaningful within one
     * parcel.
     */
    public static final android.os.Parcelable.Creator<TrikiConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<TrikiConfig$$Parcelable>() {

        @Override
        public TrikiConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new TrikiConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TrikiConfig$$Parcelable[] newArray(int i)
        {
            return new TrikiConfig$$Parcelable[i];
        }

    };
    private com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig trikiConfig;

    /**
     * Reads the identity key first. A known key returns the earlier instance, and an unknown one
     * builds a new instance from the values that follow.
     */
    public static com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig trikiconfig;
        if (identitycollection.containsKey(identity))
        {
            // The key is present but only reserved, meaning this object is being read again inside
            // its own read, so building cannot finish and it throws.
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig)identitycollection.get(identity);
            }
        } else
        {
            // The empty object goes under a reserved slot before fields are read, so nested item
            // reads sharing the collection see it as in progress.
            int reservation = identitycollection.reserve();
            trikiconfig = new com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig();
            identitycollection.put(reservation, trikiconfig);
            trikiconfig.winPoints = parcel.readInt();
            // The item count sits between winPoints and losePoints. For example, winPoints, 3,
            // three items, losePoints, and a count of -1 means trikiItems stays null.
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
                    list.add(com.zalsanor.baseprojectui.structures.eventControllers.TrikiItem$$Parcelable.read(parcel, identitycollection));
                }

            }
            trikiconfig.trikiItems = list;
            trikiconfig.losePoints = parcel.readInt();
            trikiconfig.openModuleID = parcel.readInt();
            trikiconfig.initialImage = parcel.readString();
            // Registers the completed object under its parcel key so later occurrences return this
            // instance.
            identitycollection.put(identity, trikiconfig);
        }
        return trikiconfig;
    }

    /**
     * Emits the key, winPoints, the item count or -1, the items, losePoints, openModuleID and
     * initialImage, which is read's order.
     */
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig trikiconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(trikiconfig);
        // An object already recorded is written as its key alone and reads back as that same
        // instance.
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        // put records the object and returns a new key, which is written before any field.
        parcel.writeInt(identitycollection.put(trikiconfig));
        parcel.writeInt(trikiconfig.winPoints);
        // -1 keeps a null list apart from an empty one, which writes 0 and no items.
        if (trikiconfig.trikiItems == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(trikiconfig.trikiItems.size());
            // Items share the flags and collection, so nested keys stay aligned with read.
            for (Iterator iterator = trikiconfig.trikiItems.iterator(); iterator.hasNext(); com.zalsanor.baseprojectui.structures.eventControllers.TrikiItem$$Parcelable.write((com.zalsanor.baseprojectui.structures.eventControllers.TrikiItem)iterator.next(), parcel, flags, identitycollection)) { }
        }
        parcel.writeInt(trikiconfig.losePoints);
        parcel.writeInt(trikiconfig.openModuleID);
        parcel.writeString(trikiconfig.initialImage);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig getParcel()
    {
        return trikiConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh collection per call, matching the one CREATOR gives read.
        write(trikiConfig, parcel, flags, new IdentityCollection());
    }

}

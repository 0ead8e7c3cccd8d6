/*
 * Converts a FacetimeConfig to and from an Android Parcel. The wrapper holds one instance.
 * writeToParcel and the CREATOR start a fresh IdentityCollection and call the static write and
 * read, which must walk the ten values in the same order because the parcel carries no field
 * names. An instance met again within one collection is sent as its key alone and read back as the
 * same object.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FacetimeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<FacetimeConfig>
{

    private FacetimeConfig facetimeConfig;
    public static final android.os.Parcelable.Creator<FacetimeConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FacetimeConfig$$Parcelable>() {

        public FacetimeConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read gets its own IdentityCollection.
            return new FacetimeConfig$$Parcelable(FacetimeConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FacetimeConfig$$Parcelable[] newArray(int size)
        {
            return new FacetimeConfig$$Parcelable[size];
        }

    };

    public FacetimeConfig$$Parcelable(FacetimeConfig facetimeconfig)
    {
        facetimeConfig = facetimeconfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public FacetimeConfig getParcel()
    {
        return facetimeConfig;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(facetimeConfig, parcel, flags, new IdentityCollection());
    }


    /**
     * The first time an instance is seen, put assigns the key written ahead of the fields; a
     * repeat writes only its existing key.
     */
    public static void write(FacetimeConfig facetimeconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(facetimeconfig);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identitycollection.put(facetimeconfig));
            parcel.writeString(facetimeconfig.option2Answer);
            parcel.writeString(facetimeconfig.name);
            parcel.writeString(facetimeconfig.ask);
            // Booleans go out as 1 or 0.
            parcel.writeInt(facetimeconfig.userInteractionEnabled ? 1 : 0);
            parcel.writeInt(facetimeconfig.userIsCalling ? 1 : 0);
            parcel.writeString(facetimeconfig.videoFile);
            parcel.writeString(facetimeconfig.option1Answer);
            // Same 1-or-0 encoding, with the condition inverted.
            parcel.writeInt(!facetimeconfig.connectingPhase ? 0 : 1);
            parcel.writeString(facetimeconfig.hashtag);
            // initialImage belongs to EventBaseConfig and is written last; read also takes it
            // last.
            parcel.writeString(facetimeconfig.initialImage);
        }
    }

    public static FacetimeConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        FacetimeConfig facetimeconfig;
        // A key already present means the instance was read earlier and its fields are not in the
        // parcel again; a reserved key signals a loop and throws.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            facetimeconfig = (FacetimeConfig)identitycollection.get(identity);
        } else
        {
            int reservation = identitycollection.reserve();
            FacetimeConfig created = new FacetimeConfig();
            // Registered before its fields are read, so any back-reference during the read finds
            // this object.
            identitycollection.put(reservation, created);
            created.option2Answer = parcel.readString();
            created.name = parcel.readString();
            created.ask = parcel.readString();
            created.userInteractionEnabled = parcel.readInt() == 1;
            created.userIsCalling = parcel.readInt() == 1;
            created.videoFile = parcel.readString();
            created.option1Answer = parcel.readString();
            created.connectingPhase = parcel.readInt() == 1;
            created.hashtag = parcel.readString();
            created.initialImage = parcel.readString();
            // Stores the finished instance under the key read from the parcel, for reuse by later
            // references.
            identitycollection.put(identity, created);
            facetimeconfig = created;
        }
        return facetimeconfig;
    }

}

/*
 * Converts an EventBaseConfig to and from an Android Parcel, with initialImage as its only field.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection, so keys are shared only
 * within one top-level write or read. The static write and read take a collection from the caller,
 * so they can also embed this object in a larger parcel.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventBaseConfig$$Parcelable
    implements Parcelable, ParcelWrapper<EventBaseConfig>
{

    private EventBaseConfig eventBaseConfig;
    public static final android.os.Parcelable.Creator<EventBaseConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<EventBaseConfig$$Parcelable>() {

        public EventBaseConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new EventBaseConfig$$Parcelable(EventBaseConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public EventBaseConfig$$Parcelable[] newArray(int size)
        {
            return new EventBaseConfig$$Parcelable[size];
        }

    };

    public EventBaseConfig$$Parcelable(EventBaseConfig eventbaseconfig)
    {
        eventBaseConfig = eventbaseconfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public EventBaseConfig getParcel()
    {
        return eventBaseConfig;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(eventBaseConfig, parcel, flags, new IdentityCollection());
    }


    /**
     * Writes the identity key. The first time an instance is seen, initialImage follows the key;
     * later sightings write nothing more, and read must mirror this exactly.
     */
    public static void write(EventBaseConfig eventbaseconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(eventbaseconfig);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identitycollection.put(eventbaseconfig));
            parcel.writeString(eventbaseconfig.initialImage);
        }
    }

    public static EventBaseConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        EventBaseConfig eventbaseconfig;
        // A known key returns the instance already read; a key that is still reserved means a
        // reference loop and throws.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            eventbaseconfig = (EventBaseConfig)identitycollection.get(identity);
        } else
        {
            // Registering the empty instance under the reserved slot before reading lets
            // back-references inside its data resolve to it.
            int reservation = identitycollection.reserve();
            EventBaseConfig created = new EventBaseConfig();
            identitycollection.put(reservation, created);
            String initialImage = parcel.readString();
            // Goes through the helper's setter, which only assigns the field.
            EventBaseConfig$$PackageHelper.accessEventBaseConfig$FS$initialImage(created, initialImage);
            identitycollection.put(identity, created);
            eventbaseconfig = created;
        }
        return eventbaseconfig;
    }

}

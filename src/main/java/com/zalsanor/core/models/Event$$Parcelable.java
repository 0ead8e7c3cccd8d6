/*
 * Moves an Event through an Android Parcel: writeToParcel opens a fresh IdentityCollection and
 * calls write, and CREATOR opens another, calls read and wraps the result. The content and
 * thumbnail files go through TWFile$$Parcelable with the same map, so one TWFile used for both is
 * written once and read back as one instance. Each field must keep the same position in write and
 * read, or every later value comes from the wrong slot.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Event, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {

    private final Event event$$0;

    public Event$$Parcelable(Event event) {
        event$$0 = event;
    }

    @Override
    public Event getParcel() {
        return event$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(event$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Event event, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in the map; a known one is written as its key
        // alone.
        int identity = identityMap.getKey(event);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the event and returns the key, which read sees first.
        parcel.writeInt(identityMap.put(event));
        parcel.writeInt(event.id);
        parcel.writeString(event.name);
        parcel.writeString(event.subName);
        // The type goes by its constant name, and null stays null.
        parcel.writeString(event.eventType == null ? null : event.eventType.name());
        parcel.writeInt(event.campaignRef);
        parcel.writeInt(event.fatherId);
        parcel.writeInt(event.start);
        parcel.writeString(event.textTag);
        // Booleans travel as 1 or 0.
        parcel.writeInt(event.loadInStreamming ? 1 : 0);
        parcel.writeInt(event.canShare ? 1 : 0);
        parcel.writeInt(event.shareSelected ? 1 : 0);
        parcel.writeInt(event.likeButton ? 1 : 0);
        parcel.writeInt(event.shakeReaktor ? 1 : 0);
        parcel.writeInt(event.avoidSave ? 1 : 0);
        parcel.writeString(event.condition);
        // writeStringArray and createStringArray carry a null array as null.
        parcel.writeStringArray(event.savedTags);
        // The content file comes before the thumbnail, and read takes them in this order.
        com.zalsanor.core.models.TWFile$$Parcelable.write(event.eventContentFile, parcel, flags, identityMap);
        com.zalsanor.core.models.TWFile$$Parcelable.write(event.eventThumbnailFile, parcel, flags, identityMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Event read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved belongs to an object whose read has not finished,
            // so meeting it again is treated as a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (Event) identityMap.get(identity);
        }
        // The empty event is put under a reserved key before its fields and files are read.
        int reservation = identityMap.reserve();
        Event event = new Event();
        identityMap.put(reservation, event);
        event.id = parcel.readInt();
        event.name = parcel.readString();
        event.subName = parcel.readString();
        String eventTypeName = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException for a name with no EventType constant.
        event.eventType = eventTypeName == null ? null : Enum.valueOf(com.zalsanor.core.enums.EventType.class, eventTypeName);
        event.campaignRef = parcel.readInt();
        event.fatherId = parcel.readInt();
        event.start = parcel.readInt();
        event.textTag = parcel.readString();
        event.loadInStreamming = parcel.readInt() == 1;
        event.canShare = parcel.readInt() == 1;
        event.shareSelected = parcel.readInt() == 1;
        event.likeButton = parcel.readInt() == 1;
        event.shakeReaktor = parcel.readInt() == 1;
        event.avoidSave = parcel.readInt() == 1;
        event.condition = parcel.readString();
        event.savedTags = parcel.createStringArray();
        event.eventContentFile = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        event.eventThumbnailFile = com.zalsanor.core.models.TWFile$$Parcelable.read(parcel, identityMap);
        // Stores the event under the writer's key, so later references in this parcel resolve to
        // this instance.
        identityMap.put(identity, event);
        return event;
    }

    public static final Creator<Event$$Parcelable> CREATOR = new Creator<Event$$Parcelable>() {
        @Override
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh map per parcel, matching writeToParcel, so keys only mean something inside
            // one parcel.
            return new Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    };
}

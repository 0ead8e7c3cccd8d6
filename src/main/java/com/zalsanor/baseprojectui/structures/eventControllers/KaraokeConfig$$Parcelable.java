/*
 * Lets a KaraokeConfig travel through an Android Parcel by writing its strings, flags, delay and
 * lyric list as a fixed sequence of values and rebuilding an object from that same sequence. The
 * CREATOR and writeToParcel each create a fresh IdentityCollection and hand it to the static read
 * or write. Those methods pass the collection on to the KaraokeLyrics$$Parcelable reads and
 * writes, so the config and its lyrics are keyed by integers held in one collection. The parcel
 * carries no field names, so read must consume values in exactly the order write produces them.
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

public class KaraokeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig>
{

    public KaraokeConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig)
    {
        this.karaokeConfig = karaokeConfig;
    }

    /**
     * Android calls createFromParcel to unparcel. Each call starts a new IdentityCollection, so
     * identity keys are resolved only within that one parcel.
     */
    public static final android.os.Parcelable.Creator<KaraokeConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<KaraokeConfig$$Parcelable>() {

        @Override
        public KaraokeConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new KaraokeConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public KaraokeConfig$$Parcelable[] newArray(int i)
        {
            return new KaraokeConfig$$Parcelable[i];
        }

    };
    /**
     * The wrapped instance: the one given to the constructor when writing, or the one rebuilt by
     * read when unparceling.
     */
    private com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig;

    /**
     * The first int is the object's identity key. A key already in the collection returns the
     * instance built earlier. Any other key builds a new instance from the values that follow.
     */
    public static com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeconfig;
        if (identitycollection.containsKey(identity))
        {
            // A key that is present but only reserved means this object is being read again from
            // inside its own read, before it was completed, so reading cannot go on and it throws.
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig)identitycollection.get(identity);
            }
        } else
        {
            // The empty object is stored under a reserved slot before any field is read, so nested
            // lyric reads sharing this collection find it while it is still being filled.
            int reservation = identitycollection.reserve();
            karaokeconfig = new com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig();
            identitycollection.put(reservation, karaokeconfig);
            karaokeconfig.sendImageBtn = parcel.readString();
            karaokeconfig.promourl = parcel.readString();
            karaokeconfig.promoImage = parcel.readString();
            karaokeconfig.songImageTiled = parcel.readString();
            karaokeconfig.recordImagenBtn = parcel.readString();
            karaokeconfig.listenBtn = parcel.readString();
            boolean flag;
            int size;
            List list;
            // Booleans travel as ints, and only 1 reads as true, so 0 or any other value such as 2
            // becomes false.
            if (parcel.readInt() == 1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            karaokeconfig.autoplay = flag;
            karaokeconfig.recordingImage = parcel.readString();
            karaokeconfig.finalText = parcel.readString();
            if (parcel.readInt() == 1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            karaokeconfig.sendFile = flag;
            karaokeconfig.initialText = parcel.readString();
            karaokeconfig.delay = parcel.readInt();
            karaokeconfig.stopBtn = parcel.readString();
            // A count of 3, for example, reads three lyrics in a row through the shared
            // collection, and -1 leaves the field null rather than empty.
            size = parcel.readInt();
            // a negative size marks a null list
            if (size < 0)
            {
                list = null;
            } else
            {
                list = new ArrayList(size);
                for (int l = 0; l < size; l++)
                {
                    list.add(com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics$$Parcelable.read(parcel, identitycollection));
                }

            }
            karaokeconfig.karaokeLyrics = list;
            karaokeconfig.soundFile = parcel.readString();
            karaokeconfig.textSongColorRGB = parcel.readString();
            karaokeconfig.email = parcel.readString();
            karaokeconfig.initialImage = parcel.readString();
            // Registers the finished object under the key from the parcel, so a later occurrence
            // of that key returns this same instance.
            identitycollection.put(identity, karaokeconfig);
        }
        return karaokeconfig;
    }

    /**
     * Writes the config's key first, then its fields in the order read expects.
     */
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(karaokeconfig);
        // An object already in this collection is written as its key alone, so a second reference
        // costs one int and reads back as the same instance.
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        // put records the object and returns a new key, which is written ahead of the fields.
        parcel.writeInt(identitycollection.put(karaokeconfig));
        parcel.writeString(karaokeconfig.sendImageBtn);
        parcel.writeString(karaokeconfig.promourl);
        parcel.writeString(karaokeconfig.promoImage);
        parcel.writeString(karaokeconfig.songImageTiled);
        parcel.writeString(karaokeconfig.recordImagenBtn);
        parcel.writeString(karaokeconfig.listenBtn);
        int autoplayValue;
        Iterator iterator;
        // Written as 1 or 0 to match read's check for 1.
        if (karaokeconfig.autoplay)
        {
            autoplayValue = 1;
        } else
        {
            autoplayValue = 0;
        }
        parcel.writeInt(autoplayValue);
        parcel.writeString(karaokeconfig.recordingImage);
        parcel.writeString(karaokeconfig.finalText);
        int sendFileValue;
        if (karaokeconfig.sendFile)
        {
            sendFileValue = 1;
        } else
        {
            sendFileValue = 0;
        }
        parcel.writeInt(sendFileValue);
        parcel.writeString(karaokeconfig.initialText);
        parcel.writeInt(karaokeconfig.delay);
        parcel.writeString(karaokeconfig.stopBtn);
        // A null list writes -1, while an empty list writes 0 and no elements, so read can tell
        // the two apart.
        if (karaokeconfig.karaokeLyrics == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(karaokeconfig.karaokeLyrics.size());
            // Each lyric is written with the same flags and the same collection, keeping nested
            // keys in step with the reading side.
            for (iterator = karaokeconfig.karaokeLyrics.iterator(); iterator.hasNext(); com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics$$Parcelable.write((com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics)iterator.next(), parcel, flags, identitycollection)) { }
        }
        parcel.writeString(karaokeconfig.soundFile);
        parcel.writeString(karaokeconfig.textSongColorRGB);
        parcel.writeString(karaokeconfig.email);
        parcel.writeString(karaokeconfig.initialImage);
    }

    @Override
    public int describeContents()
    {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig getParcel()
    {
        return karaokeConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Uses a new collection per call, matching the fresh one CREATOR gives read.
        write(karaokeConfig, parcel, flags, new IdentityCollection());
    }

}

/*
 * Converts a ChatConfig to and from an Android Parcel. The wrapper holds one ChatConfig.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the static
 * write and read, which walk the same fields in the same order. Both nested lists go to
 * ChatMessage$$Parcelable and Event$$Parcelable with the same IdentityCollection, so an object
 * reached twice within one parcel is written once and read back as one shared instance.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.Event$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatConfig$$Parcelable
    implements Parcelable, ParcelWrapper<ChatConfig>
{

    /**
     * The wrapped instance, returned unchanged by getParcel.
     */
    private ChatConfig chatConfig;
    public static final android.os.Parcelable.Creator<ChatConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ChatConfig$$Parcelable>() {

        public ChatConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            // A new IdentityCollection for each top-level read keeps identity keys from one parcel
            // out of another.
            return new ChatConfig$$Parcelable(ChatConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChatConfig$$Parcelable[] newArray(int size)
        {
            return new ChatConfig$$Parcelable[size];
        }

    };

    public ChatConfig$$Parcelable(ChatConfig chatconfig)
    {
        chatConfig = chatconfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public ChatConfig getParcel()
    {
        return chatConfig;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(chatConfig, parcel, flags, new IdentityCollection());
    }


    /**
     * Writes an identity key first. A ChatConfig already seen in this collection gets only its
     * existing key; otherwise put assigns a new key and all seventeen values follow. The order
     * here is the wire format and must stay identical to read.
     */
    public static void write(ChatConfig chatconfig, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(chatconfig);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identitycollection.put(chatconfig));
            parcel.writeString(chatconfig.footerImage);
            // Booleans travel as ints, 1 for true and 0 for false, and read treats only 1 as true.
            parcel.writeInt(chatconfig.usebubbles ? 1 : 0);
            parcel.writeString(chatconfig.textinset);
            parcel.writeInt(chatconfig.defaultfontsize);
            parcel.writeString(chatconfig.interfaceInset);
            // A null list is written as count -1 so read can tell it apart from an empty list,
            // which writes 0 and no elements; two messages write 2 followed by two ChatMessage
            // records.
            if(chatconfig.initialMessages == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(chatconfig.initialMessages.size());
                for(ChatMessage chatmessage : chatconfig.initialMessages)
                    ChatMessage$$Parcelable.write(chatmessage, parcel, flags, identitycollection);

            }
            parcel.writeString(chatconfig.meRGBcolor);
            if(chatconfig.microevents == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(chatconfig.microevents.size());
                for(Event event : chatconfig.microevents)
                    Event$$Parcelable.write(event, parcel, flags, identitycollection);

            }
            parcel.writeInt(!chatconfig.textfielduserinteraction ? 0 : 1);
            parcel.writeString(chatconfig.sendImage);
            parcel.writeString(chatconfig.otherRGBColor);
            parcel.writeString(chatconfig.bocaMio);
            parcel.writeString(chatconfig.headerImage);
            parcel.writeString(chatconfig.textfieldrect);
            parcel.writeString(chatconfig.buttonrect);
            parcel.writeString(chatconfig.bocaOtro);
            // initialImage belongs to EventBaseConfig and is written last, after the ChatConfig
            // fields.
            parcel.writeString(chatconfig.initialImage);
        }
    }

    /**
     * Reads the identity key. A key already in the collection returns the earlier instance and
     * reads no fields, since write sent none for it.
     */
    public static ChatConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        ChatConfig chatconfig;
        if(identitycollection.containsKey(identity))
        {
            // A slot still marked reserved means the object is referenced while it cannot yet be
            // registered, so reading stops with an exception instead of returning a placeholder.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            chatconfig = (ChatConfig)identitycollection.get(identity);
        } else
        {
            int reservation = identitycollection.reserve();
            ChatConfig created = new ChatConfig();
            // The new instance is registered before its fields are read, so nested messages or
            // events that point back to it resolve to this same object.
            identitycollection.put(reservation, created);
            created.footerImage = parcel.readString();
            created.usebubbles = parcel.readInt() == 1;
            created.textinset = parcel.readString();
            created.defaultfontsize = parcel.readInt();
            created.interfaceInset = parcel.readString();
            int messageCount = parcel.readInt();
            ArrayList<ChatMessage> messages;
            // Any negative count, including the -1 written for null, restores a null list.
            if(messageCount < 0)
            {
                messages = null;
            } else
            {
                messages = new ArrayList<>(messageCount);
                for(int index = 0; index < messageCount; index++)
                {
                    ChatMessage chatmessage = ChatMessage$$Parcelable.read(parcel, identitycollection);
                    messages.add(chatmessage);
                }

            }
            created.initialMessages = messages;
            created.meRGBcolor = parcel.readString();
            int eventCount = parcel.readInt();
            ArrayList<Event> events;
            if(eventCount < 0)
            {
                events = null;
            } else
            {
                events = new ArrayList<>(eventCount);
                for(int index = 0; index < eventCount; index++)
                {
                    Event event = Event$$Parcelable.read(parcel, identitycollection);
                    events.add(event);
                }

            }
            created.microevents = events;
            created.textfielduserinteraction = parcel.readInt() == 1;
            created.sendImage = parcel.readString();
            created.otherRGBColor = parcel.readString();
            created.bocaMio = parcel.readString();
            created.headerImage = parcel.readString();
            created.textfieldrect = parcel.readString();
            created.buttonrect = parcel.readString();
            created.bocaOtro = parcel.readString();
            created.initialImage = parcel.readString();
            // Files the finished instance under the key from the parcel, so later references in
            // this read reuse it.
            identitycollection.put(identity, created);
            chatconfig = created;
        }
        return chatconfig;
    }

}

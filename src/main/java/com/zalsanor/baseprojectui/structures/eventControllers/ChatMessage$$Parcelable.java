/*
 * Puts a ChatMessage into a Parcel and takes it back out. ChatMessage has no fields, so a message
 * travels as one int, its identity in the IdentityCollection. writeToParcel and CREATOR each start
 * a fresh IdentityCollection. The static write and read take the caller's IdentityCollection, so a
 * message met twice in one parcel is written once and read back as one instance.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ChatMessage, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class ChatMessage$$Parcelable implements Parcelable, ParcelWrapper<ChatMessage> {

    private final ChatMessage chatMessage$$0;

    public ChatMessage$$Parcelable(ChatMessage chatMessage) {
        chatMessage$$0 = chatMessage;
    }

    @Override
    public ChatMessage getParcel() {
        return chatMessage$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatMessage$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ChatMessage chatMessage, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written in this parcel; an object already
        // written goes out as just its identity.
        int identity = identityMap.getKey(chatMessage);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the message and returns its new identity, which is written first so that
        // read can match later references to it.
        parcel.writeInt(identityMap.put(chatMessage));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ChatMessage read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity that is known but only reserved belongs to an object still being built,
            // so meeting it again means a reference cycle, and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (ChatMessage) identityMap.get(identity);
        }
        // The slot is reserved before the message is registered, and the message is then stored
        // under both the reservation and the identity read from the parcel.
        int reservation = identityMap.reserve();
        ChatMessage chatMessage = new ChatMessage();
        identityMap.put(reservation, chatMessage);
        identityMap.put(identity, chatMessage);
        return chatMessage;
    }

    /**
     * Android calls this to rebuild the wrapper. It uses a fresh IdentityCollection, as
     * writeToParcel does, so identities are only valid within one parcel.
     */
    public static final Creator<ChatMessage$$Parcelable> CREATOR = new Creator<ChatMessage$$Parcelable>() {
        @Override
        public ChatMessage$$Parcelable createFromParcel(Parcel parcel) {
            return new ChatMessage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatMessage$$Parcelable[] newArray(int size) {
            return new ChatMessage$$Parcelable[size];
        }
    };
}

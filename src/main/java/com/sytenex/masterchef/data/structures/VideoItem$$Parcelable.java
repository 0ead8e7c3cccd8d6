/*
 * Carries a VideoItem through an Android Parcel: its string fields and its long duration,
 * including programId and image as they stand, whether or not they were filled. writeToParcel and
 * CREATOR each start a new IdentityCollection, so a video met twice in one parcel travels once and
 * is read back as one object.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for VideoItem, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class VideoItem$$Parcelable implements Parcelable, ParcelWrapper<VideoItem> {

    private final VideoItem videoItem$$0;

    public VideoItem$$Parcelable(VideoItem videoItem) {
        videoItem$$0 = videoItem;
    }

    @Override
    public VideoItem getParcel() {
        return videoItem$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(videoItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(VideoItem videoItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey is -1 for a video not yet written in this parcel; any other value means only the
        // identity goes out.
        int identity = identityMap.getKey(videoItem);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The identity is written before the fields because read takes it first.
        parcel.writeInt(identityMap.put(videoItem));
        parcel.writeString(videoItem.id);
        parcel.writeString(videoItem.shortTitle);
        parcel.writeString(videoItem.longTitle);
        parcel.writeString(videoItem.description);
        parcel.writeString(videoItem.thumbnail);
        parcel.writeString(videoItem.dateOfEmission);
        // duration is the only non-string field; writeLong here must match readLong in read, or
        // every later string would be read from the wrong place.
        parcel.writeLong(videoItem.duration);
        parcel.writeString(videoItem.programRef);
        parcel.writeString(videoItem.programId);
        parcel.writeString(videoItem.image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static VideoItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                // A reserved identity is a video still being read, so meeting it again is treated
                // as a loop and reading stops.
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (VideoItem) identityMap.get(identity);
        }
        // The placeholder is set before the fields are read so the check above holds during this
        // read.
        int reservation = identityMap.reserve();
        VideoItem videoItem = new VideoItem();
        identityMap.put(reservation, videoItem);
        videoItem.id = parcel.readString();
        videoItem.shortTitle = parcel.readString();
        videoItem.longTitle = parcel.readString();
        videoItem.description = parcel.readString();
        videoItem.thumbnail = parcel.readString();
        videoItem.dateOfEmission = parcel.readString();
        videoItem.duration = parcel.readLong();
        videoItem.programRef = parcel.readString();
        videoItem.programId = parcel.readString();
        videoItem.image = parcel.readString();
        // The finished video is stored under the identity from the stream, where a later
        // back-reference finds it.
        identityMap.put(identity, videoItem);
        return videoItem;
    }

    public static final Creator<VideoItem$$Parcelable> CREATOR = new Creator<VideoItem$$Parcelable>() {
        @Override
        public VideoItem$$Parcelable createFromParcel(Parcel parcel) {
            return new VideoItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public VideoItem$$Parcelable[] newArray(int size) {
            return new VideoItem$$Parcelable[size];
        }
    };
}

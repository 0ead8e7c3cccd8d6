/*
 * Carries a GifItem through a Parcel. After the identity and id comes a flag saying whether an
 * images block follows; inside it, each of the two images has its own flag, then width, height and
 * url. writeImage and readImage mirror each other. The nested images aren't tracked by identity,
 * and each read builds them as new objects.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for GifItem, in the form Parceler generates (with its images inline): write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class GifItem$$Parcelable implements Parcelable, ParcelWrapper<GifItem> {

    private final GifItem gifItem$$0;

    public GifItem$$Parcelable(GifItem gifItem) {
        gifItem$$0 = gifItem;
    }

    @Override
    public GifItem getParcel() {
        return gifItem$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(gifItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GifItem gifItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an item not yet written into this parcel.
        int identity = identityMap.getKey(gifItem);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(gifItem));
        parcel.writeString(gifItem.id);
        // -1 marks missing images and 1 marks present ones. read treats any value other than -1 as
        // present.
        parcel.writeInt(gifItem.images == null ? -1 : 1);
        if (gifItem.images != null) {
            // The original image is written before the fixed one, and read fills them in the same
            // order.
            writeImage(gifItem.images.gifsOriginal, parcel);
            writeImage(gifItem.images.gifsFixed, parcel);
        }
    }

    private static void writeImage(GifsImages.Image image, Parcel parcel) {
        // A null image takes one int, while a present one takes a flag, two ints and a string.
        parcel.writeInt(image == null ? -1 : 1);
        if (image != null) {
            parcel.writeInt(image.width);
            parcel.writeInt(image.height);
            parcel.writeString(image.url);
        }
    }

    private static GifsImages.Image readImage(Parcel parcel) {
        // A -1 flag returns null with nothing more to consume, so the following values stay
        // aligned.
        if (parcel.readInt() == -1) {
            return null;
        }
        GifsImages.Image image = new GifsImages.Image();
        image.width = parcel.readInt();
        image.height = parcel.readInt();
        image.url = parcel.readString();
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static GifItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (GifItem) identityMap.get(identity);
        }
        // The item is reserved before its fields are read, so a reference looping back to it is
        // detected.
        int reservation = identityMap.reserve();
        GifItem gifItem = new GifItem();
        identityMap.put(reservation, gifItem);
        gifItem.id = parcel.readString();
        if (parcel.readInt() != -1) {
            gifItem.images = new GifsImages();
            gifItem.images.gifsOriginal = readImage(parcel);
            gifItem.images.gifsFixed = readImage(parcel);
        }
        // Once fully read, the item is stored under the parcel's identity, which later references
        // use.
        identityMap.put(identity, gifItem);
        return gifItem;
    }

    public static final Creator<GifItem$$Parcelable> CREATOR = new Creator<GifItem$$Parcelable>() {
        @Override
        public GifItem$$Parcelable createFromParcel(Parcel parcel) {
            // Every read from a parcel begins with a fresh identity map.
            return new GifItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public GifItem$$Parcelable[] newArray(int size) {
            return new GifItem$$Parcelable[size];
        }
    };
}

/*
 * Carries a NewsPage through an Android Parcel as its identity number followed by the noticias
 * list. The list is written as a length, then each Noticia through Noticia$$Parcelable.
 * writeToParcel and CREATOR start one empty IdentityCollection for the whole page, and every news
 * item shares it, so an item listed twice comes back as one instance referenced twice.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for NewsPage, in the form Parceler generates: write and read handle the same
 * fields in the same order, and an object already written is written again as its identity only.
 */
public class NewsPage$$Parcelable implements Parcelable, ParcelWrapper<NewsPage> {

    private final NewsPage newsPage$$0;

    public NewsPage$$Parcelable(NewsPage newsPage) {
        newsPage$$0 = newsPage;
    }

    @Override
    public NewsPage getParcel() {
        return newsPage$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(newsPage$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(NewsPage newsPage, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(newsPage);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(newsPage));
        // A null list is marked with length -1; an empty list writes 0 and no items.
        if (newsPage.noticias == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(newsPage.noticias.size());
            for (com.sytenex.masterchef.data.structures.Noticia item : newsPage.noticias) {
                com.sytenex.masterchef.data.structures.Noticia$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write: the number is checked against the collection first. A reserved number means
     * the page is referred to while still being built, so it throws. Otherwise the page is
     * registered, its list rebuilt, and the page stored under the number from the parcel.
     */
    public static NewsPage read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected while building Parcelable and deseralization cannot continue.");
            }
            return (NewsPage) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        NewsPage newsPage = new NewsPage();
        identityMap.put(reservation, newsPage);
        int noticiasSize = parcel.readInt();
        // A negative length restores null; for example, a length of 2 builds an ArrayList of
        // capacity 2 and reads two Noticia records, or their numbers if already seen.
        if (noticiasSize < 0) {
            newsPage.noticias = null;
        } else {
            newsPage.noticias = new java.util.ArrayList<>(noticiasSize);
            for (int i = 0; i < noticiasSize; i++) {
                newsPage.noticias.add(com.sytenex.masterchef.data.structures.Noticia$$Parcelable.read(parcel, identityMap));
            }
        }
        identityMap.put(identity, newsPage);
        return newsPage;
    }

    public static final Creator<NewsPage$$Parcelable> CREATOR = new Creator<NewsPage$$Parcelable>() {
        @Override
        public NewsPage$$Parcelable createFromParcel(Parcel parcel) {
            return new NewsPage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NewsPage$$Parcelable[] newArray(int size) {
            return new NewsPage$$Parcelable[size];
        }
    };
}

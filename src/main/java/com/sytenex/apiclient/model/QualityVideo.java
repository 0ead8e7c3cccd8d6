/*
 * Carries one video encoding's duration across Parcel boundaries: writeToParcel writes the single
 * long, and the Parcel constructor, reached through CREATOR, reads it back in the same order.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One encoding of a video; duration in milliseconds.
 */
public class QualityVideo implements Parcelable {

    /**
     * Only the Parcel constructor assigns it, so an instance made with the no-argument constructor
     * reports 0 from getDuration.
     */
    private long duration;

    public QualityVideo() {
    }

    protected QualityVideo(Parcel in) {
        duration = in.readLong();
    }

    public long getDuration() {
        return duration;
    }

    public static final Creator<QualityVideo> CREATOR = new Creator<QualityVideo>() {
        @Override
        public QualityVideo createFromParcel(Parcel in) {
            return new QualityVideo(in);
        }

        @Override
        public QualityVideo[] newArray(int size) {
            return new QualityVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
    }
}

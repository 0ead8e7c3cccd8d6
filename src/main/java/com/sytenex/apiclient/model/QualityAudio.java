/*
 * Carries one audio encoding's duration across Parcel boundaries: writeToParcel writes the single
 * long and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One encoding of an audio; duration in milliseconds.
 */
public class QualityAudio implements Parcelable {

    /**
     * Only the Parcel constructor assigns it here, so an instance made with the no-argument
     * constructor holds 0.
     */
    private long duration;

    public QualityAudio() {
    }

    protected QualityAudio(Parcel in) {
        duration = in.readLong();
    }

    public static final Creator<QualityAudio> CREATOR = new Creator<QualityAudio>() {
        @Override
        public QualityAudio createFromParcel(Parcel in) {
            return new QualityAudio(in);
        }

        @Override
        public QualityAudio[] newArray(int size) {
            return new QualityAudio[size];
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

/*
 * Parcelable API item. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, with the inherited request URL and time last. The items can therefore pass between
 * Android components with their request data intact.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio item of the API (fields named as its JSON keys); duration in milliseconds. quality is the
 * encoding chosen to play.
 */
public class Audio extends ApiObject implements Parcelable {

    private String id;
    private String title;
    private String thumbnail;
    private long duration;
    private List<QualityAudio> qualities = new ArrayList<QualityAudio>();
    private QualityAudio quality;

    public Audio() {
    }

    /**
     * The order must match writeToParcel field for field; changing one side without the other
     * shifts every later value.
     */
    protected Audio(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        duration = in.readLong();
        // Fills the list created at the field declaration instead of replacing it.
        in.readTypedList(qualities, QualityAudio.CREATOR);
        // quality may be null; writeParcelable and readParcelable carry a null through.
        quality = in.readParcelable(QualityAudio.class.getClassLoader());
        setUrlPetition(in.readString());
        setLastPetition(in.readLong());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public List<QualityAudio> getQualities() {
        return qualities;
    }

    public void setQuality(QualityAudio quality) {
        this.quality = quality;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeLong(duration);
        dest.writeTypedList(qualities);
        dest.writeParcelable(quality, flags);
        dest.writeString(getUrlPetition());
        dest.writeLong(getLastPetition());
    }
}

/*
 * Settings of a facetime event, parsed by Gson from the keys in each @SerializedName and parcelled
 * through FacetimeConfig$$Parcelable. The video name is package-private and exposed only as a
 * path.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import org.parceler.Parcel;

@Parcel
public class FacetimeConfig extends EventBaseConfig {

    @SerializedName("ask")
    public String ask;

    @SerializedName("conectingphase")
    public boolean connectingPhase;

    @SerializedName("hashtag")
    public String hashtag;

    @SerializedName("name")
    public String name;

    @SerializedName("option1answer")
    public String option1Answer;

    @SerializedName("option2answer")
    public String option2Answer;

    @SerializedName("userinteractionenabled")
    public boolean userInteractionEnabled;

    @SerializedName("isCallingEvent")
    public boolean userIsCalling;

    @SerializedName("videoFile")
    @Nullable
    String videoFile;

    /**
     * Returns null when videoFile is null or empty; otherwise returns the event's content folder
     * joined with the name.
     */
    public String getVideoPath(Event event, Config config) {
        return getPathForField(videoFile, event, config);
    }
}

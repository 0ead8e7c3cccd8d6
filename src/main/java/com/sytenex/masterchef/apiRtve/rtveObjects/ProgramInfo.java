/*
 * Nested program details that Gson reads into MediaRtve.programInfo: title, page link, channel
 * permalink and an age range given both as a uid and as a value. The fields are private and
 * reached only through plain getters and setters. It is Serializable because MediaRtve holds it.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramInfo implements Serializable {

    /**
     * This is the same number as in Quality. Java serialization checks it per class, so the two do
     * not clash.
     */
    private static final long serialVersionUID = 9174014794886717637L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("channelPermalink")
    @Expose
    private String channelPermalink;
    /**
     * ageRangeUid and ageRange are read from separate JSON keys, and neither is derived from the
     * other.
     */
    @SerializedName("ageRangeUid")
    @Expose
    private String ageRangeUid;
    @SerializedName("ageRange")
    @Expose
    private String ageRange;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getChannelPermalink() {
        return channelPermalink;
    }

    public void setChannelPermalink(String channelPermalink) {
        this.channelPermalink = channelPermalink;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public void setAgeRangeUid(String ageRangeUid) {
        this.ageRangeUid = ageRangeUid;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

}

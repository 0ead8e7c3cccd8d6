/*
 * Holds one video's texts, links and encodings, built empty, from an EpisodeDto, or from a Parcel.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order: seven
 * strings, the quality list, urlVideo, then the two request values inherited from ApiObject (a URL
 * string, then a long). CREATOR lets Android rebuild a Video, or a Video array, from a Parcel.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Video item of the API (fields named as its JSON keys). urlVideo holds the resolved stream URL.
 */
public class Video extends ApiObject implements Parcelable {

    private String id;
    private String title;
    private String thumbnail;
    private String uri;
    private String programRef;
    private String description;
    private String publicationDate;
    private List<QualityVideo> qualities = new ArrayList<QualityVideo>();
    private String urlVideo;

    public Video() {
    }

    /**
     * Copies the episode's seven text fields; qualities stays an empty list and urlVideo stays
     * null until setUrlVideo is called.
     */
    public Video(EpisodeDto episode) {
        id = episode.getId();
        title = episode.getTitle();
        thumbnail = episode.getThumbnail();
        uri = episode.getUri();
        programRef = episode.getProgramRef();
        description = episode.getDescription();
        publicationDate = episode.getPublicationDate();
    }

    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        uri = in.readString();
        programRef = in.readString();
        description = in.readString();
        publicationDate = in.readString();
        // readTypedList fills the existing list with items rebuilt by QualityVideo.CREATOR. The
        // field initializer has already created that list before this constructor body runs.
        in.readTypedList(qualities, QualityVideo.CREATOR);
        urlVideo = in.readString();
        // The inherited petition URL and time are read last, matching the last two writes in
        // writeToParcel; changing either order would shift every value read after it.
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

    public String getUri() {
        return uri;
    }

    public String getProgramRef() {
        return programRef;
    }

    public String getDescription() {
        return description;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public List<QualityVideo> getQualities() {
        return qualities;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(uri);
        dest.writeString(programRef);
        dest.writeString(description);
        dest.writeString(publicationDate);
        dest.writeTypedList(qualities);
        dest.writeString(urlVideo);
        dest.writeString(getUrlPetition());
        dest.writeLong(getLastPetition());
    }
}

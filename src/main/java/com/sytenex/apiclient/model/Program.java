/*
 * Holds one program's descriptive metadata as plain fields with getters and setters, plus two
 * episode lists and a background image path, and lets an instance be passed between Android
 * components in a Parcel. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, with outOfEmission packed into one byte that can also encode null. The CREATOR
 * field is how the platform rebuilds instances through that constructor. The two episode lists and
 * imgBackground are never written to the Parcel, so a rebuilt copy starts with empty lists and a
 * null imgBackground.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Any of the strings may be null, since Parcel.writeString accepts null and readString gives it
 * back. Getters return field values unchanged, so the two lists come back by reference and edits
 * made through them change this Program.
 */
public class Program implements Parcelable {
    /**
     * Field initializers run before every constructor body, including the Parcel constructor, so
     * this is an empty list after construction and stays non-null unless a setter is given null.
     */
    List<EpisodeDto> listaVideos = new ArrayList<>();
    /**
     * Kept apart from listaVideos; like it, it is neither written to nor read from the Parcel.
     */
    List<EpisodeDto> listaVideosNew = new ArrayList<>();
    /**
     * Public, yet also has accessors; it is not parceled, so it is null after unparceling.
     */
    public String imgBackground;
    private String uid;
    private String name;
    private String permalink;
    private String language;
    private String longTitle;
    protected String shortTitle;
    private String description;
    private String longDescription;
    private String showMan;
    private String director;
    private String contact;
    private String emission;
    private String thumbnail;
    private String logo;
    private String ageRange;
    private String ageRangeUid;
    private Boolean outOfEmission;
    private String fanBoxID;
    private String seccionesRef;
    private String temporadasRef;
    private String agrupadoresRef;
    private String uri;
    private String htmlUrl;
    private String htmlShortUrl;
    private String id;

    /**
     * Parcel values carry no names, so each read must match the position of the same field in
     * writeToParcel. Example: if the read of language were dropped, longTitle would receive the
     * language string and every later field would be shifted by one.
     */
    public Program(Parcel in) {
        uid = in.readString();
        name = in.readString();
        permalink = in.readString();
        language = in.readString();
        longTitle = in.readString();
        shortTitle = in.readString();
        description = in.readString();
        longDescription = in.readString();
        showMan = in.readString();
        director = in.readString();
        contact = in.readString();
        emission = in.readString();
        thumbnail = in.readString();
        logo = in.readString();
        ageRange = in.readString();
        ageRangeUid = in.readString();
        byte tmpOutOfEmission = in.readByte();
        // The byte is 2 for null, 1 for true and 0 for false; any other nonzero byte also reads
        // back as true.
        outOfEmission = tmpOutOfEmission == 2 ? null : tmpOutOfEmission != 0;
        fanBoxID = in.readString();
        seccionesRef = in.readString();
        temporadasRef = in.readString();
        agrupadoresRef = in.readString();
        uri = in.readString();
        htmlUrl = in.readString();
        htmlShortUrl = in.readString();
        id = in.readString();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }


    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShowMan() {
        return showMan;
    }

    public void setShowMan(String showMan) {
        this.showMan = showMan;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmission() {
        return emission;
    }

    public void setEmission(String emission) {
        this.emission = emission;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFanBoxID() {
        return fanBoxID;
    }

    public void setFanBoxID(String fanBoxID) {
        this.fanBoxID = fanBoxID;
    }

    public String getSeccionesRef() {
        return seccionesRef;
    }

    public void setSeccionesRef(String seccionesRef) {
        this.seccionesRef = seccionesRef;
    }

    public String getTemporadasRef() {
        return temporadasRef;
    }

    public void setTemporadasRef(String temporadasRef) {
        this.temporadasRef = temporadasRef;
    }

    public String getAgrupadoresRef() {
        return agrupadoresRef;
    }

    public void setAgrupadoresRef(String agrupadoresRef) {
        this.agrupadoresRef = agrupadoresRef;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public List<EpisodeDto> getListaVideos() {
        return listaVideos;
    }

    /**
     * Stores the given reference as is; passing null makes getListaVideos return null instead of
     * an empty list.
     */
    public void setListaVideos(List<EpisodeDto> listaVideos) {
        this.listaVideos = listaVideos;
    }

    /**
     * Returns a Boolean that is null when the parceled byte was 2 or nothing was set; unboxing
     * that null into a boolean throws NullPointerException.
     */
    public Boolean getOutOfEmission() {
        return outOfEmission;
    }

    public void setOutOfEmission(Boolean outOfEmission) {
        this.outOfEmission = outOfEmission;
    }

    public List<EpisodeDto> getListaVideosNew() {
        return listaVideosNew;
    }

    public void setListaVideosNew(List<EpisodeDto> listaVideosNew) {
        this.listaVideosNew = listaVideosNew;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public void setAgeRangeUid(String ageRangeUid) {
        this.ageRangeUid = ageRangeUid;
    }

    public String getImgBackground() {
        return imgBackground;
    }

    public void setImgBackground(String imgBackground) {
        this.imgBackground = imgBackground;
    }

    /**
     * Returns 0 because only strings and one byte are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. A field added here has to be read at the same position in the Parcel
     * constructor, or every field after it comes back misplaced.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(permalink);
        dest.writeString(language);
        dest.writeString(longTitle);
        dest.writeString(shortTitle);
        dest.writeString(description);
        dest.writeString(longDescription);
        dest.writeString(showMan);
        dest.writeString(director);
        dest.writeString(contact);
        dest.writeString(emission);
        dest.writeString(thumbnail);
        dest.writeString(logo);
        dest.writeString(ageRange);
        dest.writeString(ageRangeUid);
        // A null Boolean can't be written with writeByte directly, so 2 marks it; the constructor
        // maps 2 back to null.
        if (outOfEmission == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (outOfEmission ? 1 : 0));
        }
        dest.writeString(fanBoxID);
        dest.writeString(seccionesRef);
        dest.writeString(temporadasRef);
        dest.writeString(agrupadoresRef);
        dest.writeString(uri);
        dest.writeString(htmlUrl);
        dest.writeString(htmlShortUrl);
        dest.writeString(id);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, so it has to stay
     * public static final with that name; createFromParcel just hands the Parcel to the
     * constructor.
     */
    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for Parcel calls that read
            // arrays of Program.
            return new Program[size];
        }
    };
}

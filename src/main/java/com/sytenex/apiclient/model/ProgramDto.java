/*
 * Holds a program's data: descriptive strings, a new-episode counter and a paint flag, age
 * recommendations, programs related by language, and video identifiers. It can be sent through an
 * Android Parcel, but only a subset of fields travels. The constructor and writeToParcel agree on
 * a fixed order of strings, with outOfEmission packed as one byte. The counter, hasPaint, webRtve,
 * both nested lists, imgBackground, videos and totalEpisodes are dropped, so a rebuilt instance
 * has a zero counter, hasPaint false and those references null. containsRecommendAge searches the
 * age list by uid.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProgramDto implements Parcelable {

    /**
     * Starts at 0 and is changed only by incrementNewEpisodesNumber or setNewEpisodesNumber; it is
     * not parceled.
     */
    private int newEpisodesNumber = 0;
    /**
     * Not parceled, so it reads false after an instance is rebuilt from a Parcel.
     */
    private boolean hasPaint = false;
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
    private String relatedByLangRef;
    private String fanBoxID;
    private String seccionesRef;
    private String temporadasRef;
    private String agrupadoresRef;
    private String uri;
    private String htmlUrl;
    private String htmlShortUrl;
    private String id;
    private String webRtve;
    /**
     * Null until set; containsRecommendAge treats null the same as an empty list.
     */
    private ArrayList<RecommendedAge> recommendAgesForChilds;
    private ArrayList<RelatedProgram> relatedsByLang;
    public String imgBackground;
    public String imgPinta;
    /**
     * Has a getter but no setter, and no method here assigns it, so it stays null unless the field
     * is filled directly.
     */
    private ArrayList<String> videos;
    /**
     * Declared as Integer, so it can be null; unboxing a null total into an int throws
     * NullPointerException.
     */
    private Integer totalEpisodes;

    /**
     * Leaves every field at its declared default: the counter 0, hasPaint false and all references
     * null.
     */
    public ProgramDto() {

    }

    /**
     * The order differs from Program's: relatedByLangRef follows the outOfEmission byte, and
     * imgPinta sits between uri and htmlUrl. Reading a Program parcel here would misplace every
     * field from relatedByLangRef onward.
     */
    protected ProgramDto(Parcel in) {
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
        relatedByLangRef = in.readString();
        fanBoxID = in.readString();
        seccionesRef = in.readString();
        temporadasRef = in.readString();
        agrupadoresRef = in.readString();
        uri = in.readString();
        imgPinta = in.readString();
        htmlUrl = in.readString();
        htmlShortUrl = in.readString();
        id = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so its name and its public
     * static final modifiers have to stay.
     */
    public static final Creator<ProgramDto> CREATOR = new Creator<ProgramDto>() {
        @Override
        public ProgramDto createFromParcel(Parcel in) {
            return new ProgramDto(in);
        }

        @Override
        public ProgramDto[] newArray(int size) {
            return new ProgramDto[size];
        }
    };

    public int getNewEpisodesNumber() {
        return newEpisodesNumber;
    }

    /**
     * Adds one per call with no upper bound; past Integer.MAX_VALUE the int wraps to a negative
     * number.
     */
    public void incrementNewEpisodesNumber (){
        newEpisodesNumber++;
    }

    public void setNewEpisodesNumber(int newEpisodesNumber) {
        this.newEpisodesNumber = newEpisodesNumber;
    }

    public boolean isHasPaint() {
        return hasPaint;
    }

    public void setHasPaint(boolean hasPaint) {
        this.hasPaint = hasPaint;
    }

    /**
     * Returns the stored list itself, or null, since nothing in this class assigns it.
     */
    public ArrayList<String> getVideos() {
        return videos;
    }

    public String getWebRtve() {
        return webRtve;
    }

    public void setWebRtve(String webRtve) {
        this.webRtve = webRtve;
    }

    public ArrayList<RelatedProgram> getRelatedsByLang() {
        return relatedsByLang;
    }

    public void setRelatedsByLang(ArrayList<RelatedProgram> relatedsByLang) {
        this.relatedsByLang = relatedsByLang;
    }

    public ArrayList<RecommendedAge> getRecommendAgesForChilds() {
        return recommendAgesForChilds;
    }

    public void setRecommendAgesForChilds(ArrayList<RecommendedAge> recommendAgesForChilds) {
        this.recommendAgesForChilds = recommendAgesForChilds;
    }

    /**
     * Returns true when any recommended age has an ageRangeInfUid equal to the argument, and false
     * when the list is null or empty or nothing matches. The loop does not stop at the first
     * match, so every element is visited. Example: with uids "a" and "b" and argument "b", both
     * are checked and ret ends true. A null argument never matches because equals(null) is false,
     * while an element whose own uid is null throws NullPointerException.
     */
    public boolean containsRecommendAge(String ageRangeInfUid) {
        boolean ret = false;
        if (recommendAgesForChilds != null) {
            for (RecommendedAge recommendedAge : recommendAgesForChilds) {
                // The inner class's private field can be read here because Java lets an outer
                // class access private members of its inner classes.
                if (recommendedAge.ageRangeInfUid.equals(ageRangeInfUid)) {
                    ret = true;
                }
            }
        }
        return ret;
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

    public String getRelatedByLangRef() {
        return relatedByLangRef;
    }

    public void setRelatedByLangRef(String relatedByLangRef) {
        this.relatedByLangRef = relatedByLangRef;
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

    /**
     * Null when the parceled byte was 2 or the value was never set; callers unboxing it need a
     * null check.
     */
    public Boolean getOutOfEmission() {
        return outOfEmission;
    }

    public void setOutOfEmission(Boolean outOfEmission) {
        this.outOfEmission = outOfEmission;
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

    public String getImgPinta() {
        return imgPinta;
    }

    public void setImgPinta(String imgPinta) {
        this.imgPinta = imgPinta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. A field added here has to be read at the same position in the Parcel
     * constructor, or every field after it shifts.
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
        // A null Boolean can't go through writeByte, so 2 marks it and the constructor turns 2
        // back into null.
        if (outOfEmission == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (outOfEmission ? 1 : 0));
        }
        // Written straight after the flag byte, the same spot where the constructor reads it.
        dest.writeString(relatedByLangRef);
        dest.writeString(fanBoxID);
        dest.writeString(seccionesRef);
        dest.writeString(temporadasRef);
        dest.writeString(agrupadoresRef);
        dest.writeString(uri);
        // Sits between uri and htmlUrl on both the write and read sides; moving it on one side
        // only swaps values between these fields.
        dest.writeString(imgPinta);
        dest.writeString(htmlUrl);
        dest.writeString(htmlShortUrl);
        dest.writeString(id);
    }

    public Integer getTotalEpisodes() {
        return totalEpisodes;
    }

    public void setTotalEpisodes(Integer totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ProgramDto. It has getters but
     * no setters, and no method here assigns lang or id, so they stay null unless the fields are
     * filled directly.
     */
    public class RelatedProgram{

        private String lang;
        private Long id;

        public Long getId() {return id;}

        public String getLang() {
            return lang;
        }

    }

    /**
     * Non-static inner class holding one age range and its uid; ageRangeInfUid is the value
     * containsRecommendAge compares against.
     */
    public class RecommendedAge{
        private String ageRangeInf;
        private String ageRangeInfUid;

        public String getAgeRangeInf() {
            return ageRangeInf;
        }

        public void setAgeRangeInf(String ageRangeInf) {
            this.ageRangeInf = ageRangeInf;
        }

        public String getAgeRangeInfUid() {
            return ageRangeInfUid;
        }

        public void setAgeRangeInfUid(String ageRangeInfUid) {
            this.ageRangeInfUid = ageRangeInfUid;
        }
    }

}

/*
 * Extends Episode with the full set of API episode fields, all stored as strings, and makes them
 * transferable through an Android Parcel. getTitle is overridden to prefer shortTitle and fall
 * back to longTitle. hoursSincePublished is overridden to read publicationDate with a date-time
 * pattern. The Parcel constructor and writeToParcel must handle the same 28 fields in the same
 * order. Fields inherited from Episode (seriesTitle, pubDate, thumbnail URL and bitmap, title) are
 * not parcelled, so after a round trip they hold Episode's defaults.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase para la informacion de episodios
 */
public class EpisodeDto extends Episode implements Parcelable{

    /**
     * Every value is kept as the raw string received, including numeric and date-like ones such as
     * popularity, numVisits, duration and the dates. Any arithmetic on them needs parsing by the
     * caller.
     */
    private String episode ;
    private String subtitleRef ;
    private String dateOfEmission ;
    private String thumbnail ;
    private String cuePointsRef ;
    private String configPlayerRef ;
    private String transcriptionRef ;
    private String programRef ;
    private String shortDescription ;
    private String description ;
    private String otherTopicsRefs ;
    private String mainTopic ;
    private String language;
    private String languageItem;
    private String longTitle;
    /**
     * shortTitle is protected rather than private, so subclasses can read it directly; getTitle
     * depends on it.
     */
    protected String shortTitle;
    private String mainCategoryRef;
    private String popularity;
    private String numVisits;
    /**
     * This is the value hoursSincePublished parses, expected as dd-MM-yyyy HH:mm:ss.
     */
    private String publicationDate;
    private String expirationDate;
    private String uri;
    private String htmlUrl;
    private String htmlShortUrl;
    private String id;
    private String temporadasRef;
    private String duration;
    private String relatedByLangRef;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getSubtitleRef() {
        return subtitleRef;
    }

    public void setSubtitleRef(String subtitleRef) {
        this.subtitleRef = subtitleRef;
    }

    public String getDateOfEmission() {
        return dateOfEmission;
    }

    public void setDateOfEmission(String dateOfEmission) {
        this.dateOfEmission = dateOfEmission;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCuePointsRef() {
        return cuePointsRef;
    }

    public void setCuePointsRef(String cuePointsRef) {
        this.cuePointsRef = cuePointsRef;
    }

    public String getConfigPlayerRef() {
        return configPlayerRef;
    }

    public void setConfigPlayerRef(String configPlayerRef) {
        this.configPlayerRef = configPlayerRef;
    }

    public String getTranscriptionRef() {
        return transcriptionRef;
    }

    public void setTranscriptionRef(String transcriptionRef) {
        this.transcriptionRef = transcriptionRef;
    }

    public String getProgramRef() {
        return programRef;
    }

    public void setProgramRef(String programRef) {
        this.programRef = programRef;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOtherTopicsRefs() {
        return otherTopicsRefs;
    }

    public void setOtherTopicsRefs(String otherTopicsRefs) {
        this.otherTopicsRefs = otherTopicsRefs;
    }

    public String getMainTopic() {
        return mainTopic;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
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


    public String getRelatedByLangRef() {
        return relatedByLangRef;
    }

    public void setRelatedByLangRef(String relatedByLangRef) {
        this.relatedByLangRef = relatedByLangRef;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageItem(String languageItem) {
        this.languageItem = languageItem;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageItem() {
        return languageItem;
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
    public String getMainCategoryRef() {
        return mainCategoryRef;
    }

    public void setMainCategoryRef(String mainCategoryRef) {
        this.mainCategoryRef = mainCategoryRef;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getNumVisits() {
        return numVisits;
    }

    public void setNumVisits(String numVisits) {
        this.numVisits = numVisits;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Falls back to longTitle only when shortTitle is null; an empty shortTitle is still returned.
     * If both are null the result is null. The inherited title field, which Episode.setTitle
     * writes, is never read here.
     */
    @Override
    public String getTitle() {
        return shortTitle == null ? longTitle : shortTitle;
    }

    public void setTemporadasRef(String temporadasRef) {
        this.temporadasRef = temporadasRef;
    }

    public String getTemporadasRef() {
        return temporadasRef;
    }

    /**
     * Uses publicationDate instead of the inherited pubDate, with a time component. For example, a
     * date 3 h 59 min old yields 3 after truncation.
     */
    @Override
    public long hoursSincePublished() {
        try {
            // Because the pattern requires a time, a date-only string such as the dd/MM/yyyy form
            // Episode accepts fails to parse and yields -1.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date;
            // This check is needed because parse(null) throws NullPointerException, which the
            // ParseException handler would not catch.
            if (getPublicationDate() == null) {
                return -1;
            }
            date = formatter.parse(getPublicationDate());
            return (System.currentTimeMillis() - date.getTime()) / 1000 / 60 / 60;
        } catch (ParseException e) {
            return -1;
        }
    }
    /**
     * Reads the strings in exactly the order writeToParcel writes them. A Parcel is positional, so
     * a read out of order would shift every later value into the wrong field.
     */
    protected EpisodeDto(Parcel in) {
        episode = in.readString();
        subtitleRef = in.readString();
        dateOfEmission = in.readString();
        thumbnail = in.readString();
        cuePointsRef = in.readString();
        configPlayerRef = in.readString();
        transcriptionRef = in.readString();
        programRef = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        otherTopicsRefs = in.readString();
        mainTopic = in.readString();
        language = in.readString();
        languageItem = in.readString();
        longTitle = in.readString();
        shortTitle = in.readString();
        mainCategoryRef = in.readString();
        popularity = in.readString();
        numVisits = in.readString();
        publicationDate = in.readString();
        expirationDate = in.readString();
        uri = in.readString();
        htmlUrl = in.readString();
        htmlShortUrl = in.readString();
        id = in.readString();
        temporadasRef = in.readString();
        duration = in.readString();
        relatedByLangRef = in.readString();
    }

    /**
     * Leaves every field of this class null; the Episode fields get their declared defaults.
     */
    public EpisodeDto() {
        super();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; each one is built by the Parcel
     * constructor.
     */
    public static final Creator<EpisodeDto> CREATOR = new Creator<EpisodeDto>() {
        @Override
        public EpisodeDto createFromParcel(Parcel in) {
            return new EpisodeDto(in);
        }

        @Override
        public EpisodeDto[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new EpisodeDto[size];
        }
    };

    /**
     * Returns 0 because the parcelled content holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 28 own fields in the same order the Parcel constructor reads them, so adding a
     * field means inserting it at the same position in both. Null strings survive the round trip,
     * because readString returns null for a string written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(episode);
        dest.writeString(subtitleRef);
        dest.writeString(dateOfEmission);
        dest.writeString(thumbnail);
        dest.writeString(cuePointsRef);
        dest.writeString(configPlayerRef);
        dest.writeString(transcriptionRef);
        dest.writeString(programRef);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeString(otherTopicsRefs);
        dest.writeString(mainTopic);
        dest.writeString(language);
        dest.writeString(languageItem);
        dest.writeString(longTitle);
        dest.writeString(shortTitle);
        dest.writeString(mainCategoryRef);
        dest.writeString(popularity);
        dest.writeString(numVisits);
        dest.writeString(publicationDate);
        dest.writeString(expirationDate);
        dest.writeString(uri);
        dest.writeString(htmlUrl);
        dest.writeString(htmlShortUrl);
        dest.writeString(id);
        dest.writeString(temporadasRef);
        dest.writeString(duration);
        dest.writeString(relatedByLangRef);
    }
}

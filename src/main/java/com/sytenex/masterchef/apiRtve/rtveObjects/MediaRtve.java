/*
 * Gson maps one media item from the JSON responses into public and private fields, each tagged
 * with its JSON key, and the class implements IMediaItemBase so it can be handled like
 * NoticiaRtve. Most methods only get or set a field. Two methods derive values.
 * getUserTrackerHtmlShortUrl builds a short link from contentType and contentId. getImageUrl
 * chooses a preview image from the qualities list and falls back to thumbnail. Nested objects
 * (Sign, Quality, ProgramInfo, Genero, PubState) are filled by the same Gson pass. Because the
 * class is Serializable, every nested type must be serializable too.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.PubState;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MediaRtve implements Serializable, IMediaItemBase {

    @Retention(RetentionPolicy.SOURCE)
    @interface ItemViewType {
    }

    private static final long serialVersionUID = -5216351197403027777L;

    /**
     * getUserTrackerHtmlShortUrl matches these values exactly and case-sensitively against
     * contentType, so IMAGE must stay "imagen" to match what the JSON sends.
     */
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String IMAGE = "imagen";

    @SerializedName("publicationDate")
    @Expose
    public String publicationDate;

    public String getPublicationDate() {
        return this.publicationDate;
    }

    @SerializedName("dateOfEmission")
    @Expose
    public String dateOfEmission;

    public String getDateOfEmission() {
        return this.dateOfEmission;
    }

    /**
     * The JSON key is "id", not "contentId", so it is read and written under "id".
     */
    @SerializedName("id")
    @Expose
    public String contentId;

    public String getContentId() {
        return this.contentId;
    }

    @SerializedName("contentType")
    @Expose
    public String contentType;

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @SerializedName("htmlShortUrl")
    @Expose
    public String htmlShortUrl;

    public String getHtmlShortUrl() {
        return this.htmlShortUrl;
    }

    /**
     * The short link is chosen by a String switch on contentType. Each known type gets its own
     * short prefix followed by contentId. For example, contentType "video" with contentId "123"
     * gives the video prefix followed by "123". An unknown or null type falls back to
     * htmlShortUrl. A null contentId is not checked, so it is appended as the text "null".
     */
    public String getUserTrackerHtmlShortUrl() {
        // A switch on a null String throws NullPointerException, so the null case has to be
        // handled before the switch is reached.
        if (this.getContentType() != null) {
            switch (this.getContentType()) {
                case MediaRtve.VIDEO:
                    return "http://rtve.es/v/" + this.getContentId();
                case MediaRtve.AUDIO:
                    return "http://rtve.es/a/" + this.getContentId();
                case MediaRtve.IMAGE:
                    return "http://rtve.es/i/" + this.getContentId();
                case "programa":
                    return "http://rtve.es/pr/" + this.getContentId();
                case "multimedias":
                    return "http://rtve.es/m/" + this.getContentId();
                case "noticia":
                    return "http://rtve.es/n/" + this.getContentId();
                case "link":
                    return "http://rtve.es/l/" + this.getContentId();
                default:
                    return this.htmlShortUrl;
            }
        }

        return this.htmlShortUrl;
    }

    @SerializedName("anteTitle")
    @Expose
    public String anteTitle;

    public String getAnteTitle() {
        return this.anteTitle;
    }

    @SerializedName("longTitle")
    @Expose
    public String longTitle;

    public String getLongTitle() {
        return this.longTitle;
    }

    @SerializedName("shortTitle")
    @Expose
    public String shortTitle;

    public String getShortTitle() {
        return this.shortTitle;
    }

    @SerializedName("title")
    @Expose
    public String title;

    public String getTitle() {
        return this.title;
    }

    @SerializedName("sign")
    @Expose
    public Sign sign;

    public Sign getSign() {
        return this.sign;
    }

    @SerializedName("summary")
    @Expose
    public String summary;

    public String getSummary() {
        return this.summary;
    }

    /**
     * The detail text is taken from the "description" key. NoticiaRtve reads its detail text from
     * "text" instead.
     */
    @Override
    public String getDetailText() {
        return this.description;
    }

    @SerializedName("mainCategoryRef")
    @Expose
    public String mainCategoryRef;

    public String getMainCategoryRef() {
        return this.mainCategoryRef;
    }

    @SerializedName("mainTopic")
    @Expose
    public String mainTopic;

    @Override
    public String getMainTopic() {
        return this.mainTopic;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
    }

    @SerializedName("programRef")
    @Expose
    private String programRef;

    /**
     * If the JSON has no "generos" key, this stays null rather than becoming an empty list, so
     * callers must check for null.
     */
    @SerializedName("generos")
    @Expose
    private List<Genero> generos = null;

    @SerializedName("consumption")
    @Expose
    private String consumption;

    @SerializedName("topicsName")
    @Expose
    private List<String> topicsName = null;

    @SerializedName("pubState")
    @Expose
    private PubState pubState;

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public PubState getPubState() {
        return pubState;
    }

    public void setPubState(PubState pubState) {
        this.pubState = pubState;
    }


    /**
     * Starts as an empty list, so getImageUrl can loop even when the JSON has no "qualities" key.
     * setQualities(null) can still make it null.
     */
    @SerializedName("qualities")
    @Expose
    public List<Quality> qualities = new ArrayList<>();

    /**
     * Returns the field itself, so changes made by the caller change this object.
     */
    public List<Quality> getQualities() {
        return qualities;
    }

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;

    /**
     * Missing in the JSON leaves 0, because the field is a primitive int.
     */
    @SerializedName("duration")
    @Expose
    public int duration;

    /**
     * Walks qualities in list order and returns the previewPath of the first entry whose preset is
     * exactly "HIGH". For example, [LOW/a, HIGH/b, HIGH/c] gives "b". When no entry matches,
     * including an empty list, it returns thumbnail. When the list itself is null, it returns null
     * without looking at thumbnail.
     */
    @Override
    public String getImageUrl() {
        if (qualities != null) {
            for (Quality quality : qualities) {
                // Both null checks run before equals is called, so entries without a preset or
                // without a previewPath are skipped instead of throwing.
                if ((quality.previewPath != null) && (quality.preset != null) && quality.preset.equals("HIGH")) {
                    return quality.previewPath;
                }
            }
            return this.thumbnail;
        } else {
            return null;
        }
    }

    @SerializedName("src")
    @Expose
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public List<String> getTopicsName() {
        return topicsName;
    }

    public void setTopicsName(List<String> topicsName) {
        this.topicsName = topicsName;
    }

    public List<Genero> getGeneros() {
        return generos;
    }

    public void setGeneros(List<Genero> generos) {
        this.generos = generos;
    }

    public String getProgramRef() {
        return programRef;
    }

    public void setProgramRef(String programRef) {
        this.programRef = programRef;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQualities(List<Quality> qualities) {
        this.qualities = qualities;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setDateOfEmission(String dateOfEmission) {
        this.dateOfEmission = dateOfEmission;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    public void setAnteTitle(String anteTitle) {
        this.anteTitle = anteTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Nested object read from "programInfo"; it is null when the key is absent.
     */
    @SerializedName("programInfo")
    @Expose
    public ProgramInfo programInfo;

    @SerializedName("sgce")
    @Expose
    public String sgce;

    @SerializedName("type")
    @Expose
    public Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public String getSgce() {
        return sgce;
    }

    public void setSgce(String sgce) {
        this.sgce = sgce;
    }

    public void setMainCategoryRef(String mainCategoryRef) {
        this.mainCategoryRef = mainCategoryRef;
    }

    @SerializedName("subtitleRef")
    @Expose
    private String subtitleRef;

    public String getSubtitleRef() {
        return subtitleRef;
    }

    public void setSubtitleRef(String subtitleRef) {
        this.subtitleRef = subtitleRef;
    }

    @SerializedName("uri")
    @Expose
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Like duration, this is a primitive int and reads as 0 when the JSON omits it.
     */
    @SerializedName("episode")
    @Expose
    private int episode;


    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }
}

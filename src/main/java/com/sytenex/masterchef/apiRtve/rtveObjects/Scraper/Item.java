/*
 * Serializable model of one content entry that Gson parses from JSON. It carries titles, URLs, the
 * content type, publication details, a Sign, a PubState, Data and Statistics. Three transient
 * fields, sectionTitle, sectionIndex and isSection, are skipped by Gson and by Java serialization,
 * so they hold only what callers set through their setters. getRequestContentType derives, from
 * the item's singular contentType, the plural collection name to request.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.apiRtve.rtveObjects.Enums.ContentType;
import com.sytenex.masterchef.apiRtve.rtveObjects.Sign;

import java.io.Serializable;

public class Item implements Serializable {

    /**
     * Transient, so these start as null and 0 after deserialization and are never written out.
     */
    private transient String sectionTitle;
    private transient int sectionIndex;

    /**
     * A fixed serialVersionUID keeps Java-serialized items readable while the field layout stays
     * compatible.
     */
    private final static long serialVersionUID = 3469561161543871065L;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("anteTitle")
    @Expose
    private String anteTitle;
    @SerializedName("antetitleUrl")
    @Expose
    private String antetitleUrl;
    @SerializedName("longTitle")
    @Expose
    private String longTitle;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("titleUrl")
    @Expose
    private String titleUrl;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("publicationDate")
    @Expose
    private String publicationDate;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("sign")
    @Expose
    private Sign sign;
    @SerializedName("pubState")
    @Expose
    private PubState pubState;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("imageSEO")
    @Expose
    private String imageSEO;
    /**
     * Declared as Object, so Gson builds a generic value from whatever JSON appears here (a map,
     * list, number, string or boolean), and callers must inspect its type.
     */
    @SerializedName("noFollowSEO")
    @Expose
    private Object noFollowSEO;
    @SerializedName("socialButtons")
    @Expose
    private boolean socialButtons;
    @SerializedName("relatedRef")
    @Expose
    private Object relatedRef;
    @SerializedName("htmlShortUrl")
    @Expose
    private String htmlShortUrl;
    @SerializedName("isFake")
    @Expose
    private boolean isFake;
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;

    /**
     * Transient like the other section fields, so it reads false on every freshly parsed item.
     */
    private transient boolean isSection;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnteTitle() {
        return anteTitle;
    }

    public void setAnteTitle(String anteTitle) {
        this.anteTitle = anteTitle;
    }

    /**
     * Declared to return Object although the field is a String, so callers need a cast to use it
     * as text.
     */
    public Object getAntetitleUrl() {
        return antetitleUrl;
    }

    public void setAntetitleUrl(String antetitleUrl) {
        this.antetitleUrl = antetitleUrl;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Sign getSign() {
        return sign;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public PubState getPubState() {
        return pubState;
    }

    public void setPubState(PubState pubState) {
        this.pubState = pubState;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImageSEO() {
        return imageSEO;
    }

    public void setImageSEO(String imageSEO) {
        this.imageSEO = imageSEO;
    }

    public Object getNoFollowSEO() {
        return noFollowSEO;
    }

    public void setNoFollowSEO(Object noFollowSEO) {
        this.noFollowSEO = noFollowSEO;
    }

    public boolean getSocialButtons() {
        return socialButtons;
    }

    public void setSocialButtons(boolean socialButtons) {
        this.socialButtons = socialButtons;
    }

    public Object getRelatedRef() {
        return relatedRef;
    }

    public void setRelatedRef(Object relatedRef) {
        this.relatedRef = relatedRef;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    /**
     * Reads the boolean parsed from the isFake key; it is false when the key is absent.
     */
    public boolean getIsFake() {
        return isFake;
    }

    public void setIsFake(boolean isFake) {
        this.isFake = isFake;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    /**
     * Maps a singular content type to the plural name used in requests, for example video gives
     * videos, audio gives audios and noticia gives noticias. Every other value, including imagen,
     * programa, link, multimedias and the empty string, gives null.
     */
    public String getRequestContentType() {
        // A switch on a null String throws NullPointerException, so null has to be handled before
        // the switch.
        if (this.contentType == null) {
            return null;
        }
        String contentType;
        switch (this.contentType){
            case ContentType.Types.AUDIO:
                contentType = ContentType.ApiTypes.AUDIOS;
                break;
            case ContentType.Types.VIDEO:
                contentType = ContentType.ApiTypes.VIDEOS;
                break;
            case ContentType.Types.NOTICIA:
                // A literal that appears in neither ApiTypes nor Types, so the StringDef lists do
                // not cover this result.
                contentType = "noticias";
                break;
            default:
                contentType = null;
                break;
        }
        return contentType;
    }
}

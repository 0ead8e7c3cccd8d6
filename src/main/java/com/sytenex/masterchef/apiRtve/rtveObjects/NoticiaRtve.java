/*
 * Gson maps one news item from the JSON responses into public fields and exposes it through
 * IMediaItemBase, which lets lists mix it with MediaRtve. Every interface getter returns one field
 * directly. Detail text comes from "text" and the image from "image". There is no emission date
 * field, so getDateOfEmission returns publicationDate. mainCategory is an extra field outside the
 * interface.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticiaRtve implements Serializable, IMediaItemBase {

    private static final long serialVersionUID = -5768344077901344441L;

    @SerializedName("publicationDate")
    @Expose
    public String publicationDate;

    @Override
    public String getPublicationDate() {
        return this.publicationDate;
    }

    /**
     * The JSON key is "id", which fills contentId.
     */
    @SerializedName("id")
    @Expose
    public String contentId;

    @Override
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

    @Override
    public String getHtmlShortUrl() {
        return this.htmlShortUrl;
    }


    @SerializedName("anteTitle")
    @Expose
    public String anteTitle;

    @Override
    public String getAnteTitle() {
        return this.anteTitle;
    }

    @SerializedName("longTitle")
    @Expose
    public String longTitle;

    @Override
    public String getLongTitle() {
        return this.longTitle;
    }

    @SerializedName("shortTitle")
    @Expose
    public String shortTitle;

    @Override
    public String getShortTitle() {
        return this.shortTitle;
    }

    @SerializedName("title")
    @Expose
    public String title;

    @Override
    public String getTitle() {
        return this.title;
    }

    @SerializedName("sign")
    @Expose
    public Sign sign;

    @Override
    public Sign getSign() {
        return this.sign;
    }

    @SerializedName("summary")
    @Expose
    public String summary;

    @Override
    public String getSummary() {
        return this.summary;
    }

    @SerializedName("mainCategoryRef")
    @Expose
    public String mainCategoryRef;

    @Override
    public String getMainCategoryRef() {
        return this.mainCategoryRef;
    }

    /**
     * mainCategory is read from its own key "mainCategory" and is separate from mainCategoryRef.
     * Only mainCategoryRef is reachable through IMediaItemBase.
     */
    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    @SerializedName("mainCategory")
    @Expose
    public String mainCategory;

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

    /**
     * The body text is stored under the "text" key, and getDetailText returns it.
     */
    @SerializedName("text")
    @Expose
    public String text;

    @Override
    public String getDetailText() {
        return this.text;
    }

    /**
     * The image address is used as is. Unlike MediaRtve, there is no fallback when it is null.
     */
    @SerializedName("image")
    @Expose
    public String image;

    @Override
    public String getImageUrl() {
        return image;
    }

    /**
     * No setter exists for this value, so the only way to change it is setting publicationDate.
     */
    @Override
    public String getDateOfEmission() {
        //Las noticias usan la fecha de publicación como fecha de emisión
        return this.publicationDate;
    }

}

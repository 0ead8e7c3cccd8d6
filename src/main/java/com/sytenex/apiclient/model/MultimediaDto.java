/*
 * Data holder for one multimedia item, filled through its setters; it declares setters only, with
 * no getters.
 */
package com.sytenex.apiclient.model;

/**
 * A multimedia item as the repository hands it on; fields named as the JSON keys.
 */
public class MultimediaDto {

    private String contentType;
    private String firma;
    private String foot;
    private String id;
    private String title;
    private String shortTitle;
    private String longTitle;
    private String imageSEO;
    private long duration;

    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setFirma(String firma) { this.firma = firma; }
    public void setFoot(String foot) { this.foot = foot; }
    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
    public void setLongTitle(String longTitle) { this.longTitle = longTitle; }
    /**
     * The setter is named setImageSeo, but it writes the field imageSEO.
     */
    public void setImageSeo(String imageSEO) { this.imageSEO = imageSEO; }
    public void setDuration(long duration) { this.duration = duration; }
}

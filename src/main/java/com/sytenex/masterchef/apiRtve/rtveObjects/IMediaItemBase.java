/*
 * Common read-only view over the two deserialized item types, MediaRtve and NoticiaRtve, so
 * callers can show titles, dates, text and an image without knowing which one they hold.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

public interface IMediaItemBase {

    // HTML short url
    String getHtmlShortUrl();

    // Content ID
    String getContentId();

    // Content type
    String getContentType();

    String getAnteTitle();
    String getLongTitle();
    String getShortTitle();
    String getTitle();
    String getPublicationDate();

    /**
     * NoticiaRtve has no field of its own for this and answers with its publication date.
     */
    String getDateOfEmission();

    Sign getSign();

    /** summary */
    String getSummary();

    // detail text
    String getDetailText();


    String getMainCategoryRef();
    String getMainTopic();

    /**
     * MediaRtve derives this from its qualities list, while NoticiaRtve returns its image field as
     * is.
     */
    String getImageUrl();
}

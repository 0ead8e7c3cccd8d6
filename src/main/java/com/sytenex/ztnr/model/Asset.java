package com.sytenex.ztnr.model;

/**
 * A stream to resolve: the broadcaster's content id, its kind and the consumer that asks for it.
 * The resolved stream URL is kept in it once known.
 */
public class Asset {

    private final String id;
    private final ContentType contentType;
    private final Consumer consumer;
    private String url;

    public Asset(String id, ContentType contentType, Consumer consumer) {
        this.id = id;
        this.contentType = contentType;
        this.consumer = consumer;
    }

    public String getId() {
        return id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

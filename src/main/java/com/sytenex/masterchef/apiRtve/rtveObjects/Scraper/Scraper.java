package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a scraper page: its sections in order.
 */
public class Scraper implements Serializable {
    private final static long serialVersionUID = 1L;
    @SerializedName("sections")
    @Expose
    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }
}

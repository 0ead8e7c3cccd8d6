/*
 * Gson model of one scraper section. Gson fills its fields by reflection, and the app reads them
 * only through getters.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a scraper section: title, position index and items.
 */
public class Section implements Serializable {
    private final static long serialVersionUID = 1L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("index")
    @Expose
    private int index;
    @SerializedName("items")
    @Expose
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        // Stays 0 when the JSON has no index key.
        return index;
    }

    public List<Item> getItems() {
        // Null when the JSON has no items key; the list is returned without copying.
        return items;
    }
}

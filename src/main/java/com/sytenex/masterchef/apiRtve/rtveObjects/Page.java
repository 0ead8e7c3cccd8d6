/*
 * Paging wrapper that Gson fills from the "page" object of a response: element counts, page
 * number, size, offset and total pages, plus the raw items. hasNext compares number with
 * totalPages to tell whether another page follows.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Page {
    @SerializedName("numElements")
    @Expose
    public int numElements;

    @SerializedName("total")
    @Expose
    public int total;

    /**
     * The declared element type is Object, so Gson builds its generic maps, lists, strings and
     * numbers for each item. Callers must convert them into MediaRtve or NoticiaRtve themselves.
     */
    @SerializedName("items")
    @Expose
    public List<Object> items = new ArrayList<>();

    @SerializedName("size")
    @Expose
    public int size;

    @SerializedName("number")
    @Expose
    public int number;

    @SerializedName("offset")
    @Expose
    public int offset;

    @SerializedName("totalPages")
    @Expose
    public int totalPages;

    /**
     * Returns true only while number is less than totalPages. For example, number 2 of 3 gives
     * true, and number 3 of 3 gives false.
     */
    public boolean hasNext() {
        return number < totalPages;
    }
}

/*
 * Gson and Parceler model of one page of news, holding the Noticia items from "items".
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

/** A page of news items. */
@Parcel
public class NewsPage {
    @SerializedName("items")
    public List<Noticia> noticias;
}

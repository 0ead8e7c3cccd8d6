package com.sytenex.masterchef.data.structures;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/** A news item; its text is HTML. */
@Parcel
public class Noticia {
    @SerializedName("id")
    public String id;
    @SerializedName("shortTitle")
    public String shortTitle;
    @SerializedName("longTitle")
    public String longTitle;
    @SerializedName("image")
    public String image;
    @SerializedName("text")
    public String description;

    public Noticia() {
    }

    public Noticia(String title, String image, String body) {
        this.shortTitle = title;
        this.image = image;
        this.description = body;
    }

    /** The short title, else the long one, else "Sin título". */
    public String getShortTitle() {
        if (shortTitle != null && !shortTitle.isEmpty()) {
            return shortTitle;
        }
        return longTitle != null && !longTitle.isEmpty() ? longTitle : "Sin t\u00edtulo";
    }

    /** The text without markup or line breaks, cut to 200 characters and " ..." when longer. */
    public String getDescriptionParsed() {
        String text = description == null ? "" : Html.fromHtml(description).toString().replace("\n", "").replace("\r", "");
        return text.length() > 200 ? text.substring(0, 200) + " ..." : text;
    }
}

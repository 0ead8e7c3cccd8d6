/*
 * Wraps the news page that Gson reads from the "page" key, in a parcelable form.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class NewResponse {
    @SerializedName("page") public NewsPage newsPage;
}

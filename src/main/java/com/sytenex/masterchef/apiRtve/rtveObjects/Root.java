/*
 * Top-level object Gson reads a paged response into; it holds only the "page" object.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Root {
    @SerializedName("page")
    @Expose
    public Page page;
}

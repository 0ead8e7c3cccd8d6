/*
 * Gson maps the "urlScraper" and "titulo" keys into public fields and stores them as serializable
 * scraper settings.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScraperData implements Serializable {
    private static final long serialVersionUID = 951279538189679278L;
    /**
     * On reading, Gson also accepts the key "urlScraperSecciones" for this field. On writing, it
     * always uses "urlScraper".
     */
    @SerializedName(value = "urlScraper", alternate = {"urlScraperSecciones"})
    @Expose
    public String urlScraper;
    @SerializedName("titulo")
    @Expose
    public String titulo;

}

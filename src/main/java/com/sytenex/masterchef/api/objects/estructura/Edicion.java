/*
 * Gson model of one edition that is also written with Java serialization as part of Estructura.
 * Each field is filled from the JSON key of the same name and stays null when that key is missing.
 */
package com.sytenex.masterchef.api.objects.estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One edition of the programme: its colours (#RRGGBB), images, drawer menu, sections and cover
 * modules. idEdicion is numeric text.
 */
public class Edicion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("idEdicion")
    public String idEdicion;
    @Expose
    @SerializedName("titulo")
    public String titulo;
    @Expose
    @SerializedName("colorPrimario")
    public String colorPrimario;
    @Expose
    @SerializedName("colorSecundario")
    public String colorSecundario;
    @Expose
    @SerializedName("urlImgSplash")
    public String urlImgSplash;
    /**
     * Splash image for tablets, alongside urlImgSplash for phones.
     */
    @Expose
    @SerializedName("urlImgSplashTablet")
    public String urlImgSplashTablet;
    @Expose
    @SerializedName("urlLogo")
    public String urlLogo;
    /**
     * Smaller variant of urlLogo.
     */
    @Expose
    @SerializedName("urlLogoPeq")
    public String urlLogoPeq;
    @Expose
    @SerializedName("menu")
    public Menu menu;
    /**
     * Sections are found by their id, so their order in this list does not matter for lookups.
     */
    @Expose
    @SerializedName("seccion")
    public List<Seccion> seccion;
    /**
     * Each module carries its own orden, so list order need not be display order.
     */
    @Expose
    @SerializedName("portada")
    public List<Portada> portada;
}

/*
 * A competitor record that Gson fills from JSON and Parceler makes parcelable. Several values
 * arrive as strings and are converted on read: getState turns situacion into a CompetitorState by
 * ordinal, esJurado turns jur into a boolean, and getVideosId splits videos on commas. The
 * description is offered raw, with || turned into <br/>, or with its HTML reduced to plain text.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Build;
import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.data.enums.CompetitorState;

@org.parceler.Parcel
public class Competitor {

    @SerializedName("id") public int id;
    @SerializedName("descrip") public String descripcion;
    @SerializedName("twitter") public String twitter;
    @SerializedName("estado") public String estado;
    @SerializedName("situacion") public String situationString;
    @SerializedName("jur") public String isJuryman;
    @SerializedName("img") public String imagen;
    @SerializedName("videos") public String videosString;
    @SerializedName("nombre") public String nombre;
    @SerializedName("ciudad") public String ciudad;
    @SerializedName("edad") public String edad;

    /**
     * Uses Html.fromHtml with FROM_HTML_MODE_LEGACY on API 24 and later and the one-argument form
     * before that; toString keeps the text and drops the markup.
     */
    private String parseHTML(String descripcion){
        CharSequence sequence;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(descripcion,Html.FROM_HTML_MODE_LEGACY);
        }
        else{
            sequence = Html.fromHtml(descripcion);
        }
        return sequence.toString();
    }

    public String getDescripcionParsed() {
        return parseHTML(descripcion);
    }

    public int getId() {
        return id;
    }

    public String getImagen() {
        return imagen;
    }
    public String getNombre() {
        return nombre;
    }


    /**
     * "Chef||Madrid" becomes "Chef<br/>Madrid"; a null descripcion throws NullPointerException.
     */
    public String getDescripcion() {
        return replaceReturnCarriageSymbol(descripcion);
    }

    private String replaceReturnCarriageSymbol(String originalMessage) {
        return originalMessage.replaceAll("\\|\\|", "<br/>");
    }

    public String getTwitter() {
        return twitter;
    }

    /**
     * Parses jur to an int and then converts it to a boolean through ApplicationUtils.
     */
    public boolean esJurado(){
        return ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(isJuryman));
    }
    /**
     * Returns null rather than an empty array when videos is null or empty; "a,b" gives {"a",
     * "b"}.
     */
    public String[] getVideosId() {
        String[] headers = null;
        if(videosString != null && !videosString.isEmpty())
            headers = videosString.split(",");
        return headers;
    }

    public String getCiudad() {
        return ciudad;
    }

    /**
     * A null or empty situacion maps to 0, the first constant REMOVED, and "2" gives WINNER. A
     * number outside 0 to 2 throws ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    public CompetitorState getState() {
        int retorno = 0;
        if(situationString != null && !situationString.isEmpty()) {
            retorno =  Integer.valueOf(situationString);
        }
        return CompetitorState.values()[retorno];
    }

    /**
     * Returns edad unchanged.
     */
    public String getOptionalText() {
        return edad;
    }
}

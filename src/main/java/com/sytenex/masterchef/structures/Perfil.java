/*
 * Builds a contestant or judge profile from a JSON object, then exposes it read-only through
 * getters. Several numeric fields arrive as strings and are converted here. The HTML description
 * is also kept as a flattened, single-line copy.
 */
package com.sytenex.masterchef.structures;

import android.text.Html;
import android.text.Spanned;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;

import org.json.JSONObject;

public class Perfil {

	private int id;
	private String imagen;
	private String nombre;
	private String descripcion;
	private String descripcionParsed;
	private String twitter;
	private boolean esJurado;
	private String[] videosId;
	private String ciudad;
	private String estado;
	private String edad;
	private Constants.SituacionConcursante situacion;
	
	
	
	public Perfil(JSONObject perfilJson) {
		// The id arrives as a string and is converted with ApplicationUtils.stringToInt.
		this.id = ApplicationUtils.stringToInt(perfilJson.optString("id"));
		this.imagen = perfilJson.optString("img");
		this.nombre = perfilJson.optString("nombre");
		this.descripcion = perfilJson.optString("descrip");
		this.descripcionParsed = this.parseHTML(this.descripcion);
		this.twitter = perfilJson.optString("twitter");
		// "jur" is a numeric string that is converted to int and then to boolean.
		int esJuradoInt = ApplicationUtils.stringToInt(perfilJson.optString("jur"));
		this.esJurado = ApplicationUtils.intToBoolean(esJuradoInt);
		String videosString = perfilJson.optString("videos");
		// Comma-separated ids: "a,b" gives ["a","b"]. An empty or missing value gives null rather
		// than an empty array, so callers must check for null.
		this.videosId =  videosString.compareTo("") != 0 ? videosString.split(",") : null;
		this.ciudad = perfilJson.optString("ciudad");
		this.estado = perfilJson.optString("estado");
		String situacionString = perfilJson.optString("situacion");
		// An empty or missing value maps to 0. Any other value must be an integer string, or
		// Integer.valueOf throws NumberFormatException.
		int situacionInt = situacionString.compareTo("") == 0 ? 0 : Integer.valueOf(situacionString);
		this.situacion = Constants.SituacionConcursante.fromInteger(situacionInt);
		this.edad = perfilJson.optString("edad");
	}
	
	/**
	 * Strips tags and entities with Html.fromHtml, then removes \n and \r to leave one line of
	 * plain text.
	 */
	private String parseHTML (String description) {
		Spanned spanned = Html.fromHtml(description);
		String spanedString = spanned.toString();
		String parseString = spanedString.replace("\n", "");
		parseString = parseString.replace("\r", "");
		return parseString;
	}
	
	public String getDescripcionParsed() {
		return descripcionParsed;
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

	public String getDescripcion() {
		return descripcion;
	}

	public String getTwitter() {
		return twitter;
	}

	public boolean esJurado() {
		return esJurado;
	}

	public String[] getVideosId() {
		return videosId;
	}

	public String getCiudad() {
		return ciudad;
	}
	
	public Constants.SituacionConcursante getSituacion() {
		return situacion;
	}
	
	public String getEstado() {
		return estado;
	}
	
	public String getEdad() {
		return edad;
	}
	
}

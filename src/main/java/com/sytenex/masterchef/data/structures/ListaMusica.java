/*
 * Builds a music list entry from a JSON object and exposes it through getters only. The
 * "canciones" string is split into an int array of song ids.
 */
package com.sytenex.masterchef.data.structures;

import com.zalsanor.core.models.TWFile;

import org.json.JSONObject;

public class ListaMusica {

	//region VARIABLES
	private int id;
	private TWFile imagenPreview;
	private TWFile imagenLista;
	private String titulo;
	private String descipcion;
	private String playlistId;
	private int[] cancionesId;

	//endregion

	//region CONSTRUCTOR

	public ListaMusica(JSONObject objetoJson){
		// The opt methods do not throw on missing keys: optInt gives 0 and optString gives an
		// empty string.
		id = objetoJson.optInt("id");
		// optJSONObject yields null when the key is absent or not an object, and that value is
		// passed on to TWFile.getFileFromJson.
		imagenPreview = TWFile.getFileFromJson(objetoJson.optJSONObject("imgPre"));
		imagenLista = TWFile.getFileFromJson(objetoJson.optJSONObject("imgLista"));
		titulo = objetoJson.optString("title");
		descipcion = objetoJson.optString("descrip");
		playlistId = objetoJson.optString("playlistID");
		// A missing or empty "canciones" leaves cancionesId null rather than empty.
		String cancionesString = objetoJson.optString("canciones");
		if(cancionesString.isEmpty()){
			cancionesId = null;
		} else {
			// For example, "4,7,12" becomes {4, 7, 12}. A piece with spaces or non-digits, such as
			// "4, 7", makes Integer.valueOf throw NumberFormatException.
			String[] cancionIdsString = cancionesString.split(",");
			cancionesId = new int[cancionIdsString.length];
			for(int i=0; i<cancionIdsString.length; i++){
				cancionesId[i] = Integer.valueOf(cancionIdsString[i]);
			}
		}
	}

	//endregion

	//region GETTERS / SETTERS

	public int getId() {
		return id;
	}

	public TWFile getImagenPreview() {
		return imagenPreview;
	}

	public TWFile getImagenLista() {
		return imagenLista;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescipcion() {
		return descipcion;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public int[] getCancionesId() {
		return cancionesId;
	}

	//endregion
}

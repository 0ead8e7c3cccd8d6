package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.data.structures.Song;

import org.json.JSONObject;

/**
 * A song of the music module's configuration, read from its JSON.
 */
public class Cancion extends Song {

	/**
	 * The image is a file object whose Url is kept; without one the image is null.
	 */
	public Cancion(JSONObject jsonObject) {
		this.id = jsonObject.optInt("id");
		this.titulo = jsonObject.optString("title");
		this.artista = jsonObject.optString("artist");
		this.album = jsonObject.optString("album");
		this.duracion = jsonObject.optString("duration");
		JSONObject img = jsonObject.optJSONObject("img");
		this.imagen = img == null ? null : img.optString("Url", null);
	}
}

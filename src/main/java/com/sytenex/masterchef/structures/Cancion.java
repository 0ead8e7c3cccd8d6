package com.sytenex.masterchef.structures;

import org.json.JSONObject;

/**
 * A song of the music module's configuration.
 */
public class Cancion {

	private int id;
	private String titulo;
	private String artista;
	private String album;
	private String duracion;
	private String imagen;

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

	public int getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getArtista() {
		return artista;
	}

	public String getAlbum() {
		return album;
	}

	public String getDuracion() {
		return duracion;
	}

	public String getImagen() {
		return imagen;
	}
}

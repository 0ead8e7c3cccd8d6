/*
 * Read-only music playlist built once from a JSON object: an id, two image files, a title, a
 * description, a playlist id and a comma-separated list of song ids, exposed through getters.
 */
package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.models.TWFile;

import org.json.JSONObject;

public class ListaMusica {

	//Attributes
	private int id;
	private TWFile imagenPreview;
	private TWFile imagenLista;
	private String titulo;
	private String descipcion;
	private String playlistId;
	private int[] cancionesId;
	
	
	public ListaMusica(JSONObject jsonObject){
		
		// optInt yields 0 when "id" is absent.
		this.id = jsonObject.optInt("id");
		this.imagenPreview = TWFile.getFileFromJson(jsonObject.optJSONObject("imgPre"));
		this.imagenLista = TWFile.getFileFromJson(jsonObject.optJSONObject("imgLista"));
		this.titulo = jsonObject.optString("title");
		this.descipcion = jsonObject.optString("descrip");
		this.playlistId = jsonObject.optString("playlistID");
		String cancionesString = jsonObject.optString("canciones");
		
		// An absent or empty "canciones" value leaves cancionesId null, so callers of
		// getCancionesId must check for null; "3,12" becomes {3, 12}.
		if(cancionesString.compareTo("")==0){
			
			cancionesId = null;
		}
		else
		{
			String[] cancionesStringArray = cancionesString.split(",");
			cancionesId = new int[cancionesStringArray.length];
			 
			for (int i=0; i< cancionesStringArray.length; i++)
			{
				// Each entry must be a plain integer with no spaces, or valueOf throws.
				int cancionId = Integer.valueOf(cancionesStringArray[i]);
				cancionesId[i] = cancionId;
			}
		}
	}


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
	
}

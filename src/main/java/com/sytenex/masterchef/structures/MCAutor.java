package com.sytenex.masterchef.structures;

import org.json.JSONObject;

public class MCAutor 
{
	public long refId;
	public String nombre;
	
	public static MCAutor getCategoriaFromJson(JSONObject json)
	{
		MCAutor categoria = new MCAutor();
		// optInt yields 0 when "id" is missing; the value is widened to long.
		categoria.refId = json.optInt("id");
		categoria.nombre = json.optString("nombre");
		
		return categoria;
	}
	
	@Override
	public String toString() 
	{		
		return nombre;
	}
}

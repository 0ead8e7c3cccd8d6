/*
 * Author read from JSON by getAutorFromJson, with a missing id giving 0; toString returns just the
 * name.
 */
package com.sytenex.masterchef.structures;

import org.json.JSONObject;

public class MCAutor 
{
	public long refId;
	public String nombre;
	
	public static MCAutor getAutorFromJson(JSONObject json)
	{
		MCAutor autor = new MCAutor();
		autor.refId = json.optInt("id");
		autor.nombre = json.optString("nombre");
		
		return autor;
	}
	
	@Override
	public String toString() 
	{		
		return nombre;
	}
}

/*
 * Builds a category from a JSON element: a numeric id from its string form, a name, an attached
 * file, and a comma-separated list of product ids parsed into an int array.
 */
package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.models.TWFile;

import org.json.JSONObject;

public class Categoria {
	
	public int id;
	public String nombre;
	public TWFile file;
	public int[] productos = new int[0];

	public Categoria(JSONObject elemento)
	{
		id = ApplicationUtils.stringToInt(elemento.optString("id"));
		nombre = elemento.optString("nombre");
		file = TWFile.getFileFromJson(elemento.optJSONObject("file"));
	    String prodString =  elemento.optString("productos");
		// Empty text or the literal "null" keeps the empty default array; for example "4,7" gives
		// {4, 7}.
		if (prodString != null && prodString.length() > 0 && prodString.compareTo("null") != 0)
		{
			String[] prodStringArray = prodString.split(",");
			productos = new int[prodStringArray.length];
			 
			for (int i=0; i< prodStringArray.length; i++)
			{
				int productoId = Integer.valueOf(prodStringArray[i]);
				productos[i] = productoId;
			}
		}
	}
}

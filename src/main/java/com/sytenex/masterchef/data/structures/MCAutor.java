/*
 * Holds an author's id and name read from a JSON object, and its toString returns the name.
 */
package com.sytenex.masterchef.data.structures;

import org.json.JSONObject;

public class MCAutor {

    public long refId;
    public String nombre;

    public static MCAutor getAutorFromJson(JSONObject json){
        MCAutor autor = new MCAutor();
        // optInt gives 0 when "id" is missing, and the int widens into the long field.
        autor.refId = json.optInt("id");
        autor.nombre = json.optString("nombre");
        return autor;
    }

    @Override
    public String toString(){
        return nombre;
    }

}

package com.sytenex.masterchef.data.structures;

import org.json.JSONObject;

public class MCAutor {

    public long refId;
    public String nombre;

    public static MCAutor getCategoriaFromJson(JSONObject json){
        MCAutor categoria = new MCAutor();
        // optInt gives 0 when "id" is missing or is not a number.
        categoria.refId = json.optInt("id");
        categoria.nombre = json.optString("nombre");
        return categoria;
    }

    @Override
    public String toString(){
        return nombre;
    }

}

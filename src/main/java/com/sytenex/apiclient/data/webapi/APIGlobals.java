/*
 * Holds the API's base URLs, query parameter names and builders for relative JSON paths. The path
 * helpers only concatenate the id, so "42" becomes "api/multimedias/42.json", and callers join the
 * result to an endpoint.
 */
package com.sytenex.apiclient.data.webapi;

/**
 * Constantes y rutas de la api de rtve
 */
public abstract class APIGlobals {
    public static final String ENDPOINT = "http://api.rtve.es";
    public static final  String INITIAL_CONFIG_ENDPOINT = "http://www.rtve.es/";
    public static final String PAGE = "page";
    public static final String SIZE= "size";
    public static String getGetVideosPath(String idProgram){
        return "api/programas/" + idProgram + "/videos.json";
    }

    public static String getGetMultimediaPath(String idVideo){
        return "api/multimedias/" + idVideo + ".json";
    }

    public static String getGetMultimediaImagePath(String idVideo){
        return "api/imagenes/" + idVideo + ".json";
    }
    public static final String PLAYER_URL = "http://www.rtve.es/m/moviles/Player_RTVEclan.json";
}

/*
 * Turns a home-page module's generic data into the typed module object selected by its tipo
 * string. It does this by round-tripping through JSON with Gson: the data is serialized and then
 * read back into the chosen class.
 */
package com.sytenex.masterchef.helpers;

import com.google.gson.Gson;
import com.sytenex.masterchef.api.objects.estructura.Portada;
import com.sytenex.masterchef.api.objects.modulos.ContenidoDestacado;
import com.sytenex.masterchef.api.objects.modulos.ProximaVotacion;
import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;
import com.sytenex.masterchef.api.objects.modulos.UltimasNoticias;
import com.sytenex.masterchef.apiRtve.rtveObjects.ScraperData;

public class PortadaHelper {

    public static Object getObjetoCorrespondiente(Portada portada){
        Gson gson = new Gson();
        // Serializing data first lets whatever generic form it holds be mapped onto the target
        // class's fields.
        String json = gson.toJson(portada.data);

        // A switch on a null String throws NullPointerException, so tipo must be set.
        switch (portada.tipo) {
            case "ultimasNoticias":
                return gson.fromJson(json, UltimasNoticias.class);
            case "proximaVotacion":
                return gson.fromJson(json, ProximaVotacion.class);
            case "proximoDirecto":
                return gson.fromJson(json, ProximoDirecto.class);
            case "contenidoDestacado":
                return gson.fromJson(json, ContenidoDestacado.class);
            case "scraper":
            // Both scraper variants share the ScraperData shape.
            case "scraperSecciones":
                return gson.fromJson(json, ScraperData.class);
        }
        // An unrecognised tipo returns null, so callers have to check before casting.
        return null;
    }
}

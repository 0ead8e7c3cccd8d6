package com.sytenex.masterchef.chromecast.interfaces;

import com.google.android.gms.cast.framework.CastSession;

/******************** 
 * @Class que contiene una interfaz con el evento cast
 *******************/
public interface ICastSessionListener {

    /**
     * Evento a lanzar cuando se cree una sesion con chromecast
     * @param castSession CastSession: Sesion de chromecast creada.
     */
    void onApplicationConnected(CastSession castSession);
}

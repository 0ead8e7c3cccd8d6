package com.sytenex.masterchef.chromecast.interfaces;

import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;

/********************
 * @Class Listener para el evento de selección de un recurso
 *******************/
public interface ICastVideoClickListener {

    /**
     * Evento a lanzar cuando se seleccione o "clique" en un recurso
     * @param media MediaRtve Recurso a reproducir
     */
    void onVideoItemClick(MediaRtve media);
}

package com.sytenex.masterchef.helpers;

import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;

import org.joda.time.DateTime;

public class ProximoDirectoHelper {

    public static final int PROXIMO_DIRECTO = 0;
    public static final int VER_DIRECTO = 1;
    public static final int ERROR_DIRECTO = -1;

    /**
     * Shown only strictly inside the activation window; a missing or unparseable date, or a null
     * now, hides it.
     */
    public static boolean mostrarProximoDirecto(ProximoDirecto data, DateTime now){
        //Comprobamos si se debe mostrar o no
        DateTime fechaActivacion = DateHelper.parsearFechaDirecto(data.fechaActivacion);
        DateTime fechaDesactivacion = DateHelper.parsearFechaDirecto(data.fechaDesactivacion);

        return fechaActivacion != null && now!= null && fechaDesactivacion != null && fechaActivacion.isBefore(now) && now.isBefore(fechaDesactivacion);
    }

    public static int getTipoLayout(ProximoDirecto data, DateTime now){
        //Comprobamos si hay directo o proximo directo
        if (data != null && data.fechaDirecto != null) {
            //Si no se puede parsear la fecha del próximo directo, mostramos el layout verDirecto
            DateTime fechaDirecto = DateHelper.parsearFechaFFM(data.fechaDirecto);
            // Next-live layout only while now is strictly before the live date; at the exact start
            // time the watch layout already applies.
            return fechaDirecto == null? VER_DIRECTO : (now.isBefore(fechaDirecto) ? PROXIMO_DIRECTO : VER_DIRECTO);
        }else{
            return VER_DIRECTO;
        }
    }
}

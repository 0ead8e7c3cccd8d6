package com.sytenex.masterchef.comparator;

import com.sytenex.masterchef.api.objects.votacion.Participante;

import java.util.Comparator;

/**
 * @class: Clase desarrollada para comparar números flotantes, objeto Participante en este caso
 * por votaciones
 */
public class VotacionesComparator implements Comparator<Participante> {

    @Override
    public int compare(Participante o1, Participante o2) {
        int valueToReturn = 0;

        // Hacemos las comprobaciones pertinentes para evitar nullpointers
        if (o1 != null && o2 != null) {
            // Ascending by porcentaje; Float.compare orders NaN after every number and -0.0 before
            // 0.0.
            valueToReturn = Float.compare(o1.porcentaje, o2.porcentaje);

        }
        return valueToReturn;
    }
}

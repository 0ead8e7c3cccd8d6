package com.sytenex.masterchef.comparator;

import com.sytenex.masterchef.api.objects.estructura.OpcionSeccion;

import java.util.Comparator;

/**
 * @Class: Clase cuyo objetivo es comparar dos objetos OpcionSeccion para poder ser ordenados
 */
public class OpcionSeccionComparator implements Comparator<OpcionSeccion> {


    /**
     *
     * @param o1 The first object to be compared. OpcionSeccion
     * @param o2 The second object to be compared. OpcionSeccion
     * @return La diferencia entre el orden de o1 y el de o2, o 0 si alguno es nulo
     */
    @Override
    public int compare(OpcionSeccion o1, OpcionSeccion o2) {
        int valueToReturn = 0;
        // Hacemos las comprobaciones pertinentes para evitar nullpointers
        if (o1 != null && o2 != null) {

            // Ascending by orden: orden 2 and 5 give 2 - 5 = -3, so the first sorts ahead. A null
            // element compares equal to anything.
            valueToReturn = o1.orden - o2.orden;
        }
        return valueToReturn;
    }
}

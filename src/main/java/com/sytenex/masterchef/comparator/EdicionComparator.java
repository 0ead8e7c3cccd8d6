package com.sytenex.masterchef.comparator;

import com.sytenex.masterchef.api.objects.estructura.Edicion;

import java.util.Comparator;

/**
 * @Class: Clase cuyo objetivo es comparar dos objetos Edicion para poder ser ordenados
 */
public class EdicionComparator implements Comparator<Edicion> {


    /**
     * Compara dos objetos Edicion, muy similar en estructura al comparator usado para ordenar
     * enteros
     *
     * @param o1 The first object to be compared. Edicion
     * @param o2 The second object to be compared. Edicion
     * @return La diferencia entre los idEdicion de o1 y o2, o 0 si no se pueden comparar
     */
    @Override
    public int compare(Edicion o1, Edicion o2) {
        // A null element, a null idEdicion or an id that is not an integer leaves the pair equal
        // (0).
        int valueToReturn = 0;
        // Hacemos las comprobaciones pertinentes para evitar nullpointers
        if (o1 != null && o2 != null) {
            if (o1.idEdicion != null && o2.idEdicion != null) {
                int first = 0;
                int second = 0;
                try {
                    // Intentamos parsear los idEdicion, si saltara excepcion devolvemos 0
                    first = Integer.parseInt(o1.idEdicion);
                    second = Integer.parseInt(o2.idEdicion);

                } catch (Exception e) {
                    return valueToReturn;
                }
                // Numeric ascending order: ids "12" and "3" give 12 - 3 = 9, so "3" sorts before
                // "12", unlike string order.
                valueToReturn = first - second;
            }
        }
        return valueToReturn;
    }
}

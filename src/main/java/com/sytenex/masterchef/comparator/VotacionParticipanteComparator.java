package com.sytenex.masterchef.comparator;

import com.sytenex.masterchef.api.objects.votacion.Participante;

import java.util.Comparator;

/**
 * @class Clase usada para ordenar el orden del listado de participantes en base al orden
 */
public class VotacionParticipanteComparator implements Comparator<Participante> {

    @Override
    public int compare(Participante o1, Participante o2) {
        int valueToReturn = 0;
        // Hacemos las comprobaciones pertinentes para evitar nullpointers
        if (o1 != null && o2 != null) {
            // A null orden, or one that is not an integer, leaves the pair equal.
            if (o1.orden != null && o2.orden != null) {
                int first = 0;
                int second = 0;
                try {
                    // Intentamos parsear los orden, si saltara excepcion devolvemos 0
                    first = Integer.parseInt(o2.orden);
                    second = Integer.parseInt(o1.orden);

                } catch (Exception e) {
                    return valueToReturn;
                }
                // The operands are swapped (o2 minus o1), so the order is descending: orden "1"
                // against "4" gives 4 - 1 = 3, putting orden 4 first.
                valueToReturn = first - second;
            }
        }
        return valueToReturn;
    }
}

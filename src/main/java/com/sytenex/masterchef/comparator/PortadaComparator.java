/*
 * Orders Portada objects ascending by their orden value, treating the pair as equal when either
 * object is null.
 */
package com.sytenex.masterchef.comparator;

import com.sytenex.masterchef.api.objects.estructura.Portada;

import java.util.Comparator;

public class PortadaComparator implements Comparator<Portada>{

    @Override
    public int compare(Portada o1, Portada o2) {
        int result = 0;
        if(o1 != null && o2 != null){
        result = o1.orden - o2.orden;}

        return result;
    }
}

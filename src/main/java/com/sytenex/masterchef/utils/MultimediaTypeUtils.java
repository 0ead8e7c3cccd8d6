/*
 * Pairs numeric multimedia type codes with their Spanish display titles. Two annotation types act
 * only as holders for the constants, and getTitle maps a code to its title.
 */
package com.sytenex.masterchef.utils;

import java.util.ArrayList;
import java.util.List;

public class MultimediaTypeUtils {

    public @interface MultimediaTypeTitle {
        String COMPLETE = "Completo";
        String FRAGMENT = "Fragmentos";
        String INTERVIEW = "Entrevista";
        String PREVIEW = "Avance";

        /**
         * Mutable anonymous ArrayList. Its order is complete, fragment, preview, interview, which
         * differs from the declaration order above.
         */
        List<String> ALL_TYPES = new ArrayList<String>(){{
            add(COMPLETE);
            add(FRAGMENT);
            add(PREVIEW);
            add(INTERVIEW);
        }};
    }

    public @interface MultimediaType {
        String COMPLETE = "39816";
        String FRAGMENT = "39978";
        String INTERVIEW = "39981";
        String PREVIEW = "39980";

        /**
         * Same ordering as the title list, so index i in one list corresponds to index i in the
         * other.
         */
        List<String> ALL_TYPES = new ArrayList<String>(){{
            add(COMPLETE);
            add(FRAGMENT);
            add(PREVIEW);
            add(INTERVIEW);
        }};
    }

    public static String getTitle(String type){
        // The default label falls through into the "39816" case, so any unknown code returns
        // "Completo". A null type throws NullPointerException, as any String switch does.
        switch (type) {
            default:
            case "39816":
                return "Completo";
            case "39978":
                return "Fragmentos";
            case "39980":
                return "Avance";
            case "39981":
                return "Entrevista";
        }
    }
}

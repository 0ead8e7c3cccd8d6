package com.sytenex.masterchef.utils;

import java.text.Normalizer;

public class StringUtils {

    /**
     * Spaces become underscores, letters lower case, and accents are dropped: "Día Uno" gives
     * "dia_uno". Null stays null.
     */
    public static String normalize(String in) {
        if (in == null) {
            return null;
        }
        String out = Normalizer.normalize(in.replace(" ", "_").toLowerCase(), Normalizer.Form.NFD);
        return out.replaceAll("[^\\p{ASCII}]", "");
    }
}

package com.sytenex.masterchef.utils;

public class StringUtils {

    /**
     * The statistics normalization of MarkCollectorUtils: "Día Uno" gives "dia_uno".
     */
    public static String normalize(String in) {
        return MarkCollectorUtils.normalize(in);
    }
}

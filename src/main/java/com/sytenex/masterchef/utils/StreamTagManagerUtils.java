/*
 * Holds one public, mutable static map that starts as null and that any code may read or replace.
 */
package com.sytenex.masterchef.utils;

import java.util.HashMap;

public class StreamTagManagerUtils {
    public static HashMap<String, String> VOD_METADATA = null;
}

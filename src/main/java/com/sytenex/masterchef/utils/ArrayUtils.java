/*
 * Null-tolerant checks: a list counts as empty when it is null or has size zero, and an array
 * search returns false when either the array or the sought value is null.
 */
package com.sytenex.masterchef.utils;

import java.util.List;

public class ArrayUtils {
	public static boolean isNullOrEmpty(List<?> list){
		return list == null || list.size() <= 0;
	}

	public static boolean containsValue(String[] values, String value){
    	if(values != null && value != null) {
            for (String aux : values) {
                if (aux.equals(value)) return true;
            }
        }
		return false;
	}
}

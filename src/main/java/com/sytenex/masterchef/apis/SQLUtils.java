package com.sytenex.masterchef.apis;

import com.sytenex.masterchef.ApplicationUtils;

/**
 * Value conversions for the SQL stores; the same forms as ApplicationUtils.
 */
public class SQLUtils {

	public static int booleanToInt(boolean value) {
		return ApplicationUtils.booleanToInt(value);
	}

	public static String arrayToString(String[] array) {
		return ApplicationUtils.arrayToString(array);
	}

	public static String[] stringToArray(String string) {
		return ApplicationUtils.stringToArray(string);
	}
}

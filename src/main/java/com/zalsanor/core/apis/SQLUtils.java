package com.zalsanor.core.apis;

/** Lists kept in one text column, each item followed by a comma: "a,b," for {"a", "b"}. */
public class SQLUtils {

    /** An empty array for null or empty text; empty items are kept, so "a,,b," gives three. */
    public static String[] stringToArray(String value) {
        if (value == null || value.isEmpty()) {
            return new String[0];
        }
        return (value.endsWith(",") ? value.substring(0, value.length() - 1) : value).split(",", -1);
    }

    public static String arrayToString(String[] values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                builder.append(value).append(',');
            }
        }
        return builder.toString();
    }
}

package com.zalsanor.core.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/** Type of an interactive event; the numbers are the back office codes. */
public enum EventType {
    IMAGE(1),
    VIDEO(2),
    URL(4),
    ZIP(5),
    LIVE_MESSAGE(6),
    KARAOKE(9),
    SHAKE(12),
    MICRO_EVENT(13),
    TRIKI(14),
    JSON(16),
    VIDEO_STREAMING(17),
    IMAGE_360(18),
    VIDEO_360(20),
    RECIPE(30);

    private final int typeNumber;

    EventType(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public int toInt() {
        return typeNumber;
    }

    /** Null for a code without a type. */
    public static EventType fromInt(int typeNumber) {
        for (EventType type : values()) {
            if (type.typeNumber == typeNumber) {
                return type;
            }
        }
        return null;
    }

    /** Code to name of every type, in declaration order. */
    public static Map<Integer, String> getAllNames() {
        Map<Integer, String> names = new LinkedHashMap<>();
        for (EventType type : values()) {
            names.put(type.typeNumber, type.name());
        }
        return names;
    }
}

/*
 * Names the five places a cover can appear, each with a fixed int code that stands for it outside
 * the enum.
 */
package com.app.messages;

/**
 * Where a cover is shown. The int value is what travels in extras and arguments.
 */
public enum CoverType {
    HOME(0),
    APP_START(1),
    APP_EXIT(2),
    FLOAT(3),
    APP_USING(4);

    private final int value;

    /**
     * Each code is set by its constant, not taken from the ordinal, so reordering the constants
     * keeps the codes.
     */
    CoverType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a value no type has.
     */
    public static CoverType fromValue(int value) {
        // A linear scan of the five constants: fromValue(3) gives FLOAT and fromValue(5) gives
        // null.
        for (CoverType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

/*
 * Maps the three text styles to the ints 1 to 3 and back. from returns null for any other number,
 * so callers must handle an unknown value.
 */
package com.miritix.camera.android.edit.text.core;

public enum TextStyle {
    NORMAL(1),
    ITALIC(2),
    BOLD(3);

    private int mValue;

    private TextStyle(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }

    public static TextStyle from(int value) {
        for (TextStyle type : values()) {
            if (type.toInt() == value) {
                return type;
            }
        }
        return null;
    }
}

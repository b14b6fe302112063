/*
 * Mosaic kinds, each tied to a fixed int that differs from its ordinal: the values skip 6 and
 * include 106 and 107.
 */
package com.miritix.camera.android.edit.mosaic.bean;

public enum MosaicType {
    ERASER(0),
    SQUARE(1),
    CIRCLE(2),
    HEXAGON(3),
    TRIANGLE(4),
    FIGURE(5),
    DIAGONAL(7),
    RHOMBUS(8),
    SMALL_BRUSH(106),
    BIG_BRUSH(107);

    private int mType;

    MosaicType(int type) {
        this.mType = type;
    }

    public int toInt() {
        return this.mType;
    }

    /**
     * Linear scan over all values; returns null for an int with no match, such as 6.
     */
    public static MosaicType from(int type) {
        for (MosaicType value : MosaicType.values()) {
            if (value.toInt() == type) {
                return value;
            }
        }
        return null;
    }
}

/*
 * Five anchor positions: the center and the middle of each edge.
 */
package com.miritix.camera.android.edit.body.utils;

public enum MODEL {
    CENTER,
    TOP_CENTER,
    LEFT_CENTER,
    RIGHT_CENTER,
    BOTTOM_CENTER,
}

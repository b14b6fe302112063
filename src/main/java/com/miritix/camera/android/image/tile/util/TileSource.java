/*
 * Contract for drawing content onto a Canvas, either transformed by a Matrix or mapped from a Rect
 * into a RectF, with a recycle method.
 */
package com.miritix.camera.android.image.tile.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public interface TileSource {
    public void draw(Canvas canvas, Matrix matrix);

    public void draw(Canvas canvas, Rect rect, RectF rectF);

    public void recycle();
}

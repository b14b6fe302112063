/*
 * Draws a batch of line segments from a flat float array onto a supplied canvas. Canvas.drawLines
 * reads the array four values per segment. A null or empty array, or a null paint, draws nothing.
 */
package com.miritix.camera.android.edit.sticker.operation;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MultiLinesDrawOperation implements IDrawOperation{

    private float[] mPoints;
    private Paint mPaint;

    public MultiLinesDrawOperation(float[] mPoints, Paint mPaint) {
        this.mPoints = mPoints;
        this.mPaint = mPaint;
    }

    @Override
    public void operation(Canvas canvas) {
        if(mPoints != null && mPoints.length != 0 && mPaint != null){
            canvas.drawLines(mPoints, mPaint);
        }
    }
}

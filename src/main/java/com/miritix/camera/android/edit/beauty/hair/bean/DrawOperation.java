/*
 * Holds one path and the paint to draw it with, and replays that pair onto whatever canvas
 * operation is given.
 */
package com.miritix.camera.android.edit.beauty.hair.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.miritix.camera.android.edit.sticker.operation.IDrawOperation;

public class DrawOperation implements IDrawOperation {

    private Path mPath;
    private Paint mPaint;

    public DrawOperation(Path path, Paint paint) {
        this.mPath = path;
        this.mPaint = paint;
    }

    @Override
    public void operation(Canvas canvas) {
        // If either the path or the paint is null, the replay draws nothing.
        if(mPath != null && mPaint != null)
            canvas.drawPath(mPath, mPaint);
    }
}

/*
 * Replays one stored path onto whatever canvas it is given, using the paint captured at
 * construction. A null path or null paint turns the draw into a no-op.
 */
package com.miritix.camera.android.edit.sticker.operation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawPathOperation implements IDrawOperation{

    private Path mPath;
    private Paint mPaint;

    public DrawPathOperation(Path path, Paint paint) {
        mPath = path;
        mPaint = paint;
    }

    @Override
    public void operation(Canvas canvas) {
        if(mPath != null && mPaint != null){
            canvas.drawPath(mPath, mPaint);
        }
    }
}

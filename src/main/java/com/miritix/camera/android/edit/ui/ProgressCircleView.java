/*
 * Custom view that keeps a progress value clamped to 0..100 and draws it as two stroked arcs in
 * the largest centred square of its bounds. setProgress stores the value and calls invalidate,
 * which schedules onDraw. onDraw recomputes the geometry every time, so size changes need no extra
 * handling.
 */
package com.miritix.camera.android.edit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a ring: a faint full circle and an arc of progress/100 of it.
 */
public class ProgressCircleView extends View {

    private int mProgress;
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private RectF mRect = new RectF();

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 2 dp in pixels. The progress paint copies the background paint, so both
        // rings share width, style and anti-aliasing and differ only in colour.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(0x66FFFFFF);
        mProgressPaint = new Paint(mBgPaint);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is inset by half the stroke on every side, because the stroke is centred on
        // the path and would otherwise be clipped; for example, a 100x60 view with a 2 px stroke
        // gives 21,1 to 79,59.
        mRect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // A start angle of -90 puts zero at the top, and the sweep grows clockwise; progress 25
        // draws 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}

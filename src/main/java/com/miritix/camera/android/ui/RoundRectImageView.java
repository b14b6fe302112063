/*
 * An image view that clips its drawing to a rounded rectangle covering the whole view. The clip
 * path is rebuilt whenever the radius or the view size changes, and onDraw applies it around the
 * normal image drawing. The radius comes from attribute index 0 and defaults to 5 dp. A view built
 * in code without attributes keeps radius 0, which is a plain rectangle, until setRadius is
 * called.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.miritix.camera.android.R;
import com.miritix.camera.android.util.DimensUtil;

public class RoundRectImageView extends AppCompatImageView {

    private RectF mRectF;
    private Path clipPath;
    private int mRadius;
    private PaintFlagsDrawFilter mPDF;
    protected Paint mPaint;

    public RoundRectImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // This makes sure onDraw runs, so the clip is applied.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        clipPath = new Path();
        mRectF = new RectF();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
            int radius = typedArray.getDimensionPixelSize(0, DimensUtil.dip2px(getContext(),5));
            setRadius(radius);
            typedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save and restore limit the clip to the image drawing only.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        clipPath.reset();
        // Before the first layout mRectF is empty, so the path built here stays empty until
        // onSizeChanged rebuilds it with the real size.
        clipPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Guards against a call that arrives before init has created mRectF.
        if (mRectF != null) {
            mRectF.left = 0;
            mRectF.top = 0;
            mRectF.right = w;
            mRectF.bottom = h;

            clipPath.reset();
            clipPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);

        }
    }
}

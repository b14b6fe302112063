/*
 * Draws white grid lines on top of a GLSurfaceView. Line counts come from the GridAutoTextureView
 * XML attributes, and switchGridlines later replaces them with either none or two in each
 * direction. onMeasure stores the view size, which onDraw divides evenly to place the lines.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.miritix.camera.android.R;

/**
 * 用于网格线的添加控件
 */

public class CustomGLSurfaceView extends GLSurfaceView {
    /**
     * Number of vertical lines; lineY counts horizontal ones. Both default to 0, so nothing is
     * drawn unless XML or switchGridlines sets them.
     */
    private int lineX = 0;//直线的个数
    private int lineY = 0;
    private int width;
    private int height;
    private int specifiedWeight;
    private int specifiedHeight;
    private Paint mPaint = null;
    /**
     * Starts false even when XML sets line counts, so the first toggle always shows a 2x2-line
     * grid.
     */
    boolean isShowGridlines = false;
    public CustomGLSurfaceView(Context context) {
        this(context, null);
    }

    public CustomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLines(context, attrs);
    }

    /**
     * 初始化直线个数
     */
    private void initLines(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridAutoTextureView);
        lineX = typedArray.getInteger(R.styleable.GridAutoTextureView_lineX, lineX);
        lineY = typedArray.getInteger(R.styleable.GridAutoTextureView_lineY, lineY);
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
        // Required so that onDraw is called for this view at all.
        setWillNotDraw(false);
    }


    /**
     * Flips between no grid and two lines each way (three by three cells), redraws, and returns
     * the new state.
     */
    public boolean switchGridlines() {
        if (isShowGridlines) {
            lineY = 0;
            lineX = 0;
        } else {
            lineX = 2;
            lineY = 2;
        }
        isShowGridlines = !isShowGridlines;
        invalidate();
        return isShowGridlines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Divides each size into lines + 1 parts. A width of 1080 with 2 lines gives 360, so lines
        // are drawn at 360 and 720. With 0 lines the loops draw nothing.
        int xDistance = specifiedWeight / (lineX + 1);
        int yDistance = specifiedHeight / (lineY + 1);
        for (int i = 1; i <= lineX; i++) {
            canvas.drawLine(xDistance * i, 0, xDistance * i, height, mPaint);
        }
        for (int i = 1; i <= lineY; i++) {
            canvas.drawLine(0, yDistance * i, width, yDistance * i, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's spec sizes regardless of spec mode and keeps them for onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        specifiedWeight = width;
        specifiedHeight = height;
    }
}

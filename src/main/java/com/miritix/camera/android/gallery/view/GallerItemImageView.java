/*
 * Image view for a gallery item that clips whatever it draws to a rectangle with rounded corners.
 * The corner radius is converted from 3 dip once, at construction. onLayout stores the current
 * size, and onDraw builds the clip path from that stored size before the image is drawn. Clipping
 * therefore only takes effect after a layout pass has recorded a usable size.
 */
package com.miritix.camera.android.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;

/**
 * 本地相册单项图片View
 *
 */
public class GallerItemImageView extends AppCompatImageView {
    /**
     * 圆角弧度半径
     */
    private int mRoundRadio;
    /**
     * 画图形状的path
     */
    private Path path;
    /**
     * 相册项宽度
     */
    private int width;
    /**
     * 相册项高度
     */
    private int height;

    /**
     * @param context ctx
     * @param attrs   attrs
     */
    public GallerItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * 初始化数据
     */
    private void initialize() {
        // Converted through the application context rather than the view's own context, and
        // computed only once per view.
        mRoundRadio = DimensUtil.dip2px(CameraApp.getApplication(), 3);
        path = new Path();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout both sizes are 0, so this guard skips clipping and the image
        // draws unclipped. It also skips clipping on a view no larger than the radius.
        if (width >= mRoundRadio && height > mRoundRadio) {

            // The same Path object is reused on every draw, so it must be cleared first or the
            // outlines of earlier frames would pile up in it.
            path.reset();
            path.moveTo(mRoundRadio, 0);
            path.lineTo(width - mRoundRadio, 0);
            // Each corner is a quadratic curve whose control point is the true corner, joining two
            // straight edges that stop mRoundRadio short of it.
            path.quadTo(width, 0, width, mRoundRadio);// 画右上角
            path.lineTo(width, height - mRoundRadio);
            path.quadTo(width, height, width - mRoundRadio, height);// 画右下角
            path.lineTo(mRoundRadio, height);
            path.quadTo(0, height, 0, height - mRoundRadio);// 画左下角
            path.lineTo(0, mRoundRadio);
            path.quadTo(0, 0, mRoundRadio, 0);// 画左上角
            // Clipping comes before super.onDraw so the image drawn by the superclass is cut to
            // the rounded shape.
            canvas.clipPath(path);

        }
        super.onDraw(canvas);
    }
}

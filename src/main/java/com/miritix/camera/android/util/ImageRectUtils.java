/*
 * Computes, in window coordinates, the rectangle a view occupies, and for an ImageView the
 * rectangle its drawable occupies on screen.
 */
package com.miritix.camera.android.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * imageView显示图片的矩形
 */
public class ImageRectUtils {

    /**
     * view相对当前窗口的区域
     */
    public static RectF getViewRect(View view){
        int[] location = new int[2] ;
        view.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标，含有statusBar (y座标包括了状态栏)

        int vLeft = location[0];
        int vTop = location[1];
        RectF mViewRect = new RectF(vLeft,vTop,vLeft+view.getWidth(),vTop+view.getHeight());
        return mViewRect;
    }

    /**
     * imageView的drawable显示区域
     */
    public static RectF getDrawableRect(ImageView imageView) {
        // The drawable is assumed to be centered in the view: only the matrix scale is used, not
        // its translation. For example, a view 1000 px wide showing a 500 px drawable at scale 0.8
        // has a 400 px image with 300 px of margin on each side, so left is the view's left plus
        // 300.
        float[] currentSize = getCurrentSize(imageView);
        float viewWidth = imageView.getWidth();
        float Viewheight= imageView.getHeight();
        //获取imageView在当前窗口中的位置坐标
        int[] location = new int[2] ;
        imageView.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标，含有statusBar (y座标包括了状态栏)

        int vLeft = location[0];
        int vTop = location[1];
        float widthDistance = (viewWidth - currentSize[0])/2;
        float heightDistance = (Viewheight- currentSize[1])/2;
        // bRight and bBottom are built from the already rounded bLeft and bTop, so rounding can
        // move the far edge by one pixel.
        int bLeft = (int)(vLeft + widthDistance + 0.5);
        int bTop = (int)(vTop + heightDistance + 0.5);
        int bRight = (int)(bLeft + currentSize[0]+ 0.5f);//将结果四舍五入后再转成int型,(int)(x +0.5)
        int bBottom = (int)(bTop + currentSize[1] + 0.5f);
        RectF DrawableRect = new RectF(bLeft,bTop,bRight,bBottom);
        return DrawableRect;
    }

    /**
     * 获取实时drawable的尺寸
     * @param imageView
     * @return
     */
    private static float[] getCurrentSize(ImageView imageView) {

        float[] size = new float[]{0,0};
        Drawable mDrawable = imageView.getDrawable();
        // Without a drawable the size is 0×0, which gives an empty rectangle at the view's center.
        if (mDrawable == null) {
            return size;
        }
        Rect r = mDrawable.getBounds();
        int w = r.width();
        int h = r.height();
        Matrix matrix = imageView.getImageMatrix();
        // Matrix.getValues fills nine entries, so the array has one spare slot.
        float[] values = new float[10];
        matrix.getValues(values);
        size[0] = w * values[Matrix.MSCALE_X];
        size[1] = h * values[Matrix.MSCALE_Y];
        return size ;
    }
}

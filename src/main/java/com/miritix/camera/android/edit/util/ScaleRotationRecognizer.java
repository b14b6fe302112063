/*
 * Turns two-finger touch moves into incremental scale and rotation callbacks. Each move compares
 * the current finger pair with the pair saved from the previous event. It reports the midpoint,
 * the distance ratio and the angle change to the listener, then saves the current pair as the new
 * baseline. Lifting, cancelling or adding a finger clears the baseline.
 */
package com.miritix.camera.android.edit.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.miritix.camera.android.util.Line;
import com.miritix.camera.android.util.MathUtil;

public class ScaleRotationRecognizer {

    /**
     * False until the first move after a reset; that move copies the current points in, so it
     * reports scale 1 and rotation 0.
     */
    private boolean mHasInitDownPoint;  //是否初始化按下的点
    private float mDownX0;
    private float mDownX1;
    private float mDownY0;
    private float mDownY1;
    private IScaleRotateListener mListener;

    public ScaleRotationRecognizer(Context context, @NonNull IScaleRotateListener listener) {
        mListener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // A change in finger count also resets, so the next move starts from the new pair instead
        // of jumping.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN) {
            //抬起、取消，结束手势
            mHasInitDownPoint = false;
        } else {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);

            if (!mHasInitDownPoint) {
                mDownX0 = x0;
                mDownY0 = y0;
                mDownX1 = x1;
                mDownY1 = y1;
                mHasInitDownPoint = true;
            }

            int locationOld = MathUtil.getLocation(mDownX1 - mDownX0, mDownY1 - mDownY0);
            //将y坐标值取反，将屏幕坐标系转为标准直角坐标系
            Line lineOld = new Line(mDownX0, -mDownY0, mDownX1, -mDownY1);
            float degreeOld = (float) MathUtil.getDegreeFromX(lineOld, locationOld);

            //计算当前两指连线与x轴的夹角
            int location = MathUtil.getLocation(x1 - x0, y1 - y0);
            Line line = new Line(x0, -y0, x1, -y1);
            float degree = (float) MathUtil.getDegreeFromX(line, location);
            float focusX = (x1 + x0) / 2;
            float focusY = (y1 + y0) / 2;
            // Ratio to the previous event, not to the gesture start: fingers 100 px apart, then
            // 120 px apart, give 1.2.
            float scale = MathUtil.getTwoPointLength(x0, y0, x1, y1) / MathUtil.getTwoPointLength(mDownX0, mDownY0, mDownX1, mDownY1);
            mListener.onScaleChanged(focusX, focusY, scale);
            float deltaDegreee = degree - degreeOld;
            mListener.onRotateChanged(-deltaDegreee);
            mDownX0 = x0;
            mDownY0 = y0;
            mDownX1 = x1;
            mDownY1 = y1;
        }
    }

    public interface IScaleRotateListener {

        boolean onScaleChanged(float focusX, float focusY, float scaleFactor);

        void onRotateChanged(float deltaRotate);
    }

}

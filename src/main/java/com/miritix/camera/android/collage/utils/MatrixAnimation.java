/*
 * View Animation that moves a Matrix from a start value to an end value by linear interpolation of
 * each of its nine entries. Both matrices are copied into fields, either in the constructor or
 * through the setters. For each frame, applyTransformation writes the blended values into the
 * Transformation's matrix.
 */
package com.miritix.camera.android.collage.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 * 用于计算图片变换的动画类
 *
 */
public class MatrixAnimation extends Animation {

    private Matrix mFromMatrix = new Matrix();
    private Matrix mToMatrix = new Matrix();

    private float[] mFromValues = new float[9];
    private float[] mToValues = new float[9];
    private float[] mTempValues = new float[9];

    public MatrixAnimation(Matrix from, Matrix to) {
        if (from == null) {
            throw new IllegalArgumentException("Argument 'from' can not be null!");
        }

        if (to == null) {
            throw new IllegalArgumentException("Argument 'to' can not be null!");
        }

        mFromMatrix.set(from);
        mFromMatrix.getValues(mFromValues);

        // mTempValues starts as the from values because applyTransformation rewrites only the
        // entries that differ, so unchanged entries keep their start value.
        mFromMatrix.getValues(mTempValues);

        mToMatrix.set(to);
        mToMatrix.getValues(mToValues);
    }

    public void setFromMatrix(Matrix matrix) {

        mFromMatrix.set(matrix);
        mFromMatrix.getValues(mFromValues);

        mFromMatrix.getValues(mTempValues);

    }

    public void setToMatrix(Matrix matrix) {
        mToMatrix.set(matrix);
        mToMatrix.getValues(mToValues);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if (t == null) {
            return;
        }

        final float[] mv = mTempValues;

        for (int i = 0; i < 9; ++i) {
            float fv = mFromValues[i];
            float ev = mToValues[i];

            if (fv != ev) {
                // Linear blend: a from value of 0 and a to value of 100 at interpolatedTime 0.25
                // give 25.
                mv[i] = (ev - fv) * interpolatedTime + fv;
            }
        }

        t.getMatrix().setValues(mv);

    }

    /**
     * Returning true tells the framework that this animation changes the transformation matrix and
     * the view's bounds.
     */
    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

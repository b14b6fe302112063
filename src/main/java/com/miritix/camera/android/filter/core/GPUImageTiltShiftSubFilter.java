/*
 * Second pass of a tilt-shift effect. The fragment shader is built by fragmentShader around
 * blurAmount, which rotates each pixel's offset from the focus point and eases from sharp to
 * blurred across the band edge. Focus point, width, fall-off and rotation are kept in fields.
 * Uniform locations are looked up in onInit, the fields are uploaded in onInitialized, and the
 * aspect ratio is resent whenever the output size changes. Every setter updates both the field and
 * the uniform, so values set before initialization are not lost.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 移轴的第二步: 过焦点、按 angle 倾斜的一条带内清晰, 带外按 fallOffRate 逐渐模糊.
 * 焦点以视图大小的比例 (0..1) 保存, focusWidth 为带的半宽 (视图宽度的比例).
 */
public class GPUImageTiltShiftSubFilter extends FocusBlurFilter {
    /**
     * The offset's y is scaled by aspectRatio so both axes use width-fraction units, and then it
     * is rotated; only the rotated y decides the blur. The result is 0 when |dy| ≤ focusWidth and
     * 1 when |dy| ≥ focusWidth + fallOff. For example, with width 0.1 and fall-off 0.2, dy = 0.2
     * gives smoothstep(0.1, 0.3, 0.2) = 0.5.
     */
    public static final String TILT_SHIFT_FUNCTION = "" +
            "uniform lowp vec2 focusPoint;\n" +
            "uniform lowp float focusWidth;\n" +
            "uniform lowp float focusFallOffRate;\n" +
            "uniform highp mat2 rotateMatrix;\n" +
            "uniform highp float aspectRatio;\n" +
            "lowp float blurAmount(highp vec2 point)\n" +
            "{\n" +
            "    highp vec2 delta = rotateMatrix * ((point - focusPoint) * vec2(1.0, aspectRatio));\n" +
            "    return smoothstep(focusWidth, focusWidth + focusFallOffRate, abs(delta.y));\n" +
            "}\n";

    /**
     * These bounds are applied only by scaleFocusWidth; setFocusWidth accepts any value.
     */
    private static final float MIN_WIDTH = 0.02f;
    private static final float MAX_WIDTH = 0.5f;

    protected float mFocusPointX = 0.5f;
    protected float mFocusPointY = 0.5f;
    protected float mFocusWidth = 0.1f;
    protected float mAngle;
    private float mFallOffRate = 0.2f;
    /**
     * Starts as the identity matrix, so the band is horizontal until an angle is set. It is
     * uploaded with transpose false, that is, in column-major order.
     */
    private float[] mRotateMatrix = {1, 0, 0, 1};
    private int mFocusPointLocation;
    private int mFocusWidthLocation;
    private int mFallOffRateLocation;
    private int mRotateMatrixLocation;
    private int mAspectRatioLocation;

    public GPUImageTiltShiftSubFilter() {
        super(fragmentShader(TILT_SHIFT_FUNCTION));
    }

    @Override
    public void onInit() {
        super.onInit();
        mFocusPointLocation = GLES20.glGetUniformLocation(getProgram(), "focusPoint");
        mFocusWidthLocation = GLES20.glGetUniformLocation(getProgram(), "focusWidth");
        mFallOffRateLocation = GLES20.glGetUniformLocation(getProgram(), "focusFallOffRate");
        mRotateMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "rotateMatrix");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(mFocusPointLocation, new float[]{mFocusPointX, mFocusPointY});
        setFocusWidth(mFocusWidth);
        setFoucsFallOffRate(mFallOffRate);
        setRotateMatrix(mRotateMatrix);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width > 0) {
            // The ratio is height / width; for example, 1080 × 1920 gives about 1.778. When the
            // width is 0 the uniform keeps its previous value.
            setFloat(mAspectRatioLocation, (float) height / width);
        }
    }

    public float[] getRotateMatrix() {
        // Returns a copy, so callers cannot change the stored matrix.
        return mRotateMatrix.clone();
    }

    /**
     * @param x, y  touch point in view pixels
     */
    public void setFocusPoint(float x, float y) {
        // The pixel position is turned into 0..1 fractions by the inherited normalizeX and
        // normalizeY before it is stored and uploaded.
        mFocusPointX = normalizeX(x);
        mFocusPointY = normalizeY(y);
        setFloatVec2(mFocusPointLocation, new float[]{mFocusPointX, mFocusPointY});
    }

    public void setFocusWidth(float width) {
        mFocusWidth = width;
        setFloat(mFocusWidthLocation, width);
    }

    /**
     * Scales the band; false when the result leaves the allowed range (the width then stops at
     * the limit).
     */
    public boolean scaleFocusWidth(float scale) {
        // For example, width 0.4 with scale 1.5 gives 0.6, which is out of range. The width is set
        // to 0.5 and the method returns false, which lets a gesture know it has hit the limit.
        float width = mFocusWidth * scale;
        boolean inRange = width >= MIN_WIDTH && width <= MAX_WIDTH;
        setFocusWidth(Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, width)));
        return inRange;
    }

    public void setFoucsFallOffRate(float rate) {
        mFallOffRate = rate;
        setFloat(mFallOffRateLocation, rate);
    }

    /**
     * Turns the band by angle degrees (a rotation gesture's step) about the focus point.
     */
    public void setAngle(float angle, float ox, float oy) {
        // The angle accumulates across gesture steps. Java's % keeps the sign, so the value stays
        // within (-360, 360); for example, 350 + 20 gives 10.
        mAngle = (mAngle + angle) % 360;
        double radians = Math.toRadians(mAngle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        setRotateMatrix(new float[]{cos, sin, -sin, cos});
    }

    private void setRotateMatrix(final float[] matrix) {
        mRotateMatrix = matrix;
        // The GL call is queued with runOnDraw so it runs where the program is current. The queued
        // task captures this same array, which is also stored in mRotateMatrix.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix2fv(mRotateMatrixLocation, 1, false, matrix, 0);
            }
        });
    }

    /**
     * Restores a saved state. If the param has no matrix, setAngle(0, ...) rebuilds one from the
     * restored mAngle, since adding 0 leaves the angle as it is.
     */
    public void setFilterParam(TiltShiftFilterParam param) {
        mFocusPointX = param.getFocusPointX();
        mFocusPointY = param.getFocusPointY();
        setFloatVec2(mFocusPointLocation, new float[]{mFocusPointX, mFocusPointY});
        setFocusWidth(param.getFocusWidth());
        mAngle = param.getAngle();
        if (param.getRotateMatrix() != null) {
            setRotateMatrix(param.getRotateMatrix());
        } else {
            setAngle(0, 0, 0);
        }
    }
}

/*
 * Works out how much blur each point gets: none inside a circle, full outside it, with a smooth
 * band at its rim. The radius, centre, band width and aspect ratio are kept in fields and sent as
 * uniforms. onInitialized sends them all again because the setters may run before the program
 * exists. The radius and band are fractions of the width; the centre is a fraction of the view.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 背景虚化的第二步: 圆内清晰, 圆外模糊, 圆边在 excludeBlurSize 宽度内过渡.
 * 半径和圆心以视图宽度/大小的比例 (0..1) 保存.
 */
public class GPUImageSelectiveBlurFilter extends FocusBlurFilter {
    /**
     * The y difference is scaled by height / width so that the circle is round on screen. Example:
     * radius 0.25 with band 0.1 gives 0 up to a distance of 0.15 and 1 from 0.25 on.
     */
    public static final String SELECTIVE_BLUR_FUNCTION = "" +
            "uniform lowp float excludeCircleRadius;\n" +
            "uniform lowp vec2 excludeCirclePoint;\n" +
            "uniform lowp float excludeBlurSize;\n" +
            "uniform highp float aspectRatio;\n" +
            "lowp float blurAmount(highp vec2 point)\n" +
            "{\n" +
            "    highp vec2 delta = (point - excludeCirclePoint) * vec2(1.0, aspectRatio);\n" +
            "    return smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, length(delta));\n" +
            "}\n";

    private static final float MIN_RADIUS = 0.05f;
    private static final float MAX_RADIUS = 0.8f;

    protected float mExcludeCircleRadius = 0.25f;
    protected float mExcludeCirclePointX = 0.5f;
    protected float mExcludeCirclePointY = 0.5f;
    protected float mExcludeBlurSize = 0.1f;
    private float mAspectRatio;
    private int mRadiusLocation;
    private int mPointLocation;
    private int mBlurSizeLocation;
    private int mAspectRatioLocation;

    public GPUImageSelectiveBlurFilter() {
        super(fragmentShader(SELECTIVE_BLUR_FUNCTION));
    }

    @Override
    public void onInit() {
        super.onInit();
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        mPointLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");
        mBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setExcludeCircleRadius(mExcludeCircleRadius);
        setFloatVec2(mPointLocation, new float[]{mExcludeCirclePointX, mExcludeCirclePointY});
        setExcludeBlurSize(mExcludeBlurSize);
        setFloat(mAspectRatioLocation, mAspectRatio);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // An explicit ratio always wins. Otherwise a 1080 by 1920 output gives 1.778, which is not
        // stored in mAspectRatio, so each size change works it out again.
        if (mAspectRatio == 0 && width > 0) {
            setFloat(mAspectRatioLocation, (float) height / width);
        }
    }

    public void setExcludeCircleRadius(float radius) {
        mExcludeCircleRadius = radius;
        setFloat(mRadiusLocation, radius);
    }

    /**
     * Scales the radius; false when the result leaves the allowed range (the radius then stops
     * at the limit).
     */
    public boolean scaleExcludeCircle(float scale) {
        float radius = mExcludeCircleRadius * scale;
        // Example: radius 0.5 scaled by 2 gives 1.0, so 0.8 is stored and false is returned;
        // scaled by 0.5 it gives 0.25 and returns true.
        boolean inRange = radius >= MIN_RADIUS && radius <= MAX_RADIUS;
        setExcludeCircleRadius(Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, radius)));
        return inRange;
    }

    /**
     * @param x, y  touch point in view pixels
     */
    public void setExcludeCirclePoint(float x, float y) {
        mExcludeCirclePointX = normalizeX(x);
        mExcludeCirclePointY = normalizeY(y);
        setFloatVec2(mPointLocation, new float[]{mExcludeCirclePointX, mExcludeCirclePointY});
    }

    public void setExcludeBlurSize(float size) {
        mExcludeBlurSize = size;
        setFloat(mBlurSizeLocation, size);
    }

    /**
     * height / width of the picture; 0 takes it from the output size
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLocation, aspectRatio);
    }

    public void setFilterParam(SelectiveBlurFilterParam param) {
        setExcludeCircleRadius(param.getExcludeCircleRadius());
        // The point is taken as fractions just as they are, without normalizeX or normalizeY; the
        // aspect ratio is left unchanged.
        mExcludeCirclePointX = param.getExcludeCirclePointX();
        mExcludeCirclePointY = param.getExcludeCirclePointY();
        setFloatVec2(mPointLocation, new float[]{mExcludeCirclePointX, mExcludeCirclePointY});
        setExcludeBlurSize(param.getExcludeBlurSize());
    }
}

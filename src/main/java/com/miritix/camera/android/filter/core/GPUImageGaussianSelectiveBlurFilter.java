/*
 * Groups a Gaussian blur stage, created with blur size 2.0, and a selective blur stage. Circle
 * position, radius, edge size, aspect ratio and pressed state go to the selective stage, and blur
 * size goes to the Gaussian stage. getFilterParam and setFilterParam take and restore a snapshot
 * of both stages, including the Gaussian stage's output size, and copyFrom builds a new filter
 * from such a snapshot.
 */
package com.miritix.camera.android.filter.core;

/**
 * Blur the entire image along a gradient, with the center of the gradient
 * having maximum focus.
 *
 */

public class GPUImageGaussianSelectiveBlurFilter extends GPUImageFilterGroup {


    private GPUImageGaussianBlurFilter mBlurFilter = new GPUImageGaussianBlurFilter(2.0f);
    private GPUImageSelectiveBlurFilter mSelectiveFilter = new GPUImageSelectiveBlurFilter();

    public GPUImageGaussianSelectiveBlurFilter() {
        super(null);
        addFilter(mBlurFilter);
        addFilter(mSelectiveFilter);
    }

    /**
     * With null the new filter keeps its constructor defaults; otherwise it takes the source's
     * parameters and is set unpressed whatever the source's state.
     */
    public static GPUImageGaussianSelectiveBlurFilter copyFrom(GPUImageGaussianSelectiveBlurFilter newFilter) {
        GPUImageGaussianSelectiveBlurFilter gaussianSelectiveBlurFilter
                = new GPUImageGaussianSelectiveBlurFilter();
        if (newFilter != null) {
            gaussianSelectiveBlurFilter.setFilterParam(newFilter.getFilterParam());
            gaussianSelectiveBlurFilter.setPressed(false);
        }
        return gaussianSelectiveBlurFilter;
    }

    public void setExcludeCircleRadius(float radius) {
        mSelectiveFilter.setExcludeCircleRadius(radius);
    }

    public boolean scaleExcludeCircle(float scale) {
        return mSelectiveFilter.scaleExcludeCircle(scale);
    }

    public void setExcludeCirclePoint(float x, float y) {
        mSelectiveFilter.setExcludeCirclePoint(x, y);
    }

    /**
     * 设置中间聚焦区域与周围模糊区域的边界到焦点的距离变化
     */
    public void setExcludeBlurSize(float size) {
        mSelectiveFilter.setExcludeBlurSize(size);
    }

    public void setAspectRatio(float aspectRatio) {
        mSelectiveFilter.setAspectRatio(aspectRatio);

    }

    /**
     * Sets the blur size of the Gaussian blur stage.
     */
    public void setBlurSize(float blurRadius) {
        mBlurFilter.setBlurSize(blurRadius);
    }

    public void setPressed(boolean pressed) {
        mSelectiveFilter.setPressed(pressed);
    }

    public boolean isPressed() {
        return mSelectiveFilter.isPressed();
    }

    /**
     * Builds a new snapshot on each call from the stages' fields; the argument order (radius, x,
     * y, edge size, blur size, width, height) must match SelectiveBlurFilterParam's constructor.
     */
    public SelectiveBlurFilterParam getFilterParam() {
        return new SelectiveBlurFilterParam(
                mSelectiveFilter.mExcludeCircleRadius,
                mSelectiveFilter.mExcludeCirclePointX,
                mSelectiveFilter.mExcludeCirclePointY,
                mSelectiveFilter.mExcludeBlurSize,
                mBlurFilter.mBlurSize,
                mBlurFilter.getOutputWidth(),
                mBlurFilter.getOutputHeight());
    }

    /**
     * The blur size is restored together with the output size stored in the snapshot, so the blur
     * matches the size the snapshot was taken at; param is dereferenced and must not be null.
     */
    public void setFilterParam(SelectiveBlurFilterParam param) {
        mSelectiveFilter.setFilterParam(param);
        mBlurFilter.setBlurSizeWithOutputSize(param.getBlurSize(), param.getOutputWidth(), param.getOutputHeight());
    }
}

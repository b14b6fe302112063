/*
 * Wraps a GLSurfaceView in a FrameLayout and forwards every picture, filter, scale and blur call
 * to an ImageGLController bound to that view. Touches go to the controller only while selective
 * blur or tilt shift is on. Otherwise the layout handles them as usual.
 */
package com.miritix.camera.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageGaussianSelectiveBlurFilter;
import com.miritix.camera.android.filter.core.GPUImageTiltShiftFilter;

/**
 * 显示图片滤镜效果的视图: GLSurfaceView 加 ImageGLController
 */
public class GPUImageView extends FrameLayout {
    protected GLSurfaceView mGLSurfaceView;
    protected ImageGLController mImageGlController;

    public GPUImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // The layout attributes go to the inner GLSurfaceView, and the controller is bound to that
        // view. Every other method uses mImageGlController, which is why both constructors call
        // init().
        mGLSurfaceView = new GPUImageGLSurfaceView(context, attrs);
        addView(mGLSurfaceView);
        mImageGlController = new ImageGLController(context);
        mImageGlController.setGLSurfaceView(mGLSurfaceView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches move the blur or tilt shift focus
        if (mImageGlController.isSelectiveBlurEnable() || mImageGlController.isTiltShiftEnable()) {
            return mImageGlController.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Exposes the controller for operations this view does not forward.
     */
    public ImageGLController getGPUImage() {
        return mImageGlController;
    }

    public void setFilter(GPUImageFilter filter) {
        mImageGlController.setFilter(filter, false);
        // A render is requested here, right after the filter is set.
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        // The controller requests a render after storing the picture, unlike setImageNotRenderer.
        mImageGlController.setImage(bitmap);
    }

    public void setImageNotRenderer(final Bitmap bitmap) {
        // Only stores the picture; it shows on the next render, for example after requestRender().
        mImageGlController.setImageNotRenderer(bitmap);
    }

    public void setScaleType(BaseGLController.ScaleType scaleType) {
        mImageGlController.setScaleType(scaleType);
    }

    public void requestRender() {
        mImageGlController.requestRender();
    }

    public void setSelectiveBlurEnable(boolean enable) {
        mImageGlController.setSelectiveBlurEnable(enable);
    }

    public boolean isSelectiveBlurEnable() {
        return mImageGlController.isSelectiveBlurEnable();
    }

    public void setSelectiveBlurSize(float size) {
        mImageGlController.setSelectiveBlurSize(size);
    }

    public GPUImageGaussianSelectiveBlurFilter getSelectiveBlurFilter() {
        return mImageGlController.getSelectiveBlurFilter();
    }

    public void setTiltShiftEnable(boolean enable) {
        mImageGlController.setTiltShiftEnable(enable);
    }

    public boolean isTiltShiftEnable() {
        return mImageGlController.isTiltShiftEnable();
    }

    public void setTiltShiftBlurSize(float size) {
        mImageGlController.setTiltShiftBlurSize(size);
    }

    public GPUImageTiltShiftFilter getTiltShiftFilter() {
        return mImageGlController.getTiltShiftFilter();
    }

    /**
     * Frees the picture and the filter on the GL thread.
     */
    public void destroy() {
        // The picture is released before the controller's surface teardown.
        mImageGlController.deleteImage();
        mImageGlController.onSurfaceDestroy();
    }

    public static class GPUImageGLSurfaceView extends GLSurfaceView {
        /**
         * Adds nothing to GLSurfaceView; attrs is passed on so layout attributes reach it.
         */
        public GPUImageGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}

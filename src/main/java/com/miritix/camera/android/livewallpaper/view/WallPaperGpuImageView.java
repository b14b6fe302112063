/*
 * A GPUImageView whose init builds its own GPUImageGLSurfaceView and adds it as a child. It
 * attaches that view to a new ImageGLController, passing the flag true. setFilter simply hands off
 * to the parent.
 */
package com.miritix.camera.android.livewallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.GPUImageView;
import com.miritix.camera.android.filter.image.ImageGLController;

/**
 * Widen GPUImageView
 */
public class WallPaperGpuImageView extends GPUImageView {
    public WallPaperGpuImageView(Context context) {
        super(context);
    }

    public WallPaperGpuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the inherited mGLSurfaceView and mImageGlController fields with new instances instead
     * of the parent's own setup.
     */
    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        mGLSurfaceView = new GPUImageView.GPUImageGLSurfaceView(context, attrs);
        addView(mGLSurfaceView);

        mImageGlController = new ImageGLController(context);
        mImageGlController.setGLSurfaceView(mGLSurfaceView, true);
    }

    @Override
    public void setFilter(final GPUImageFilter filter) {
        super.setFilter(filter);
    }


}

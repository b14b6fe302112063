package com.miritix.camera.android.edit.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.GPUImageView;

/**
 * GPUImageView that returns filtered bitmaps from its GPUImage and holds one extra destination
 * bitmap.
 */
public class AdjustGPUImageView extends GPUImageView {

    /**
     * Only stored and returned here; nothing in this class renders into it.
     */
    private Bitmap mDstBitmap;

    /**
     * Instantiates a new AdjustGPUImageView with the given Context.
     *
     * @param context the context
     */
    public AdjustGPUImageView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new AdjustGPUImageView with the given Context and AttributeSet.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the image and filter the view currently holds.
     */
    public Bitmap getCurrentBitmap() {
        return getGPUImage().getBitmapWithFilterApplied();
    }

    /**
     * Renders src through the given filter. A null filter returns null without rendering.
     */
    public Bitmap getCurrentBitmap(Bitmap src, GPUImageFilter filter) {
        if (filter != null) {
            return getGPUImage().getExternalBitmapWithFilterApplied(src, filter);
        }

        return null;
    }

    public Bitmap getCurrentBitmap(Bitmap src) {
        return getGPUImage().getBitmapWithFilterApplied(src);
    }

    public Bitmap getDstBitmap() {
        return mDstBitmap;
    }

    public void setDstBitmap(Bitmap bitmap) {
        mDstBitmap = bitmap;
    }

    public void setFilterFrameListener(FiltFrameListener listener) {
        getGPUImage().setFiltFrameListener(listener);
    }
}

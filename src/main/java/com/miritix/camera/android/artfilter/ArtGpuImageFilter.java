/*
 * Base GPU filter for art effects that forwards saturation and contrast changes, and requests for
 * their default values, to an optional IArtFilterParamsListener set through setIdentifyListener.
 * Without a listener, changes are dropped and both defaults are 1.0f. Both isSupport checks report
 * false and setLastOutputFramBufferId does nothing, so subclasses override what they actually
 * support.
 */
package com.miritix.camera.android.artfilter;

import com.miritix.camera.android.artfilter.utils.IArtFilterParamsListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;

/**
 * 艺术滤镜的基类
 */

public class ArtGpuImageFilter extends GPUImageFilter implements IArtFilterParamsListener {
    /**
     * Receives forwarded changes; it is null until setIdentifyListener is called, and each
     * forwarding method checks for null first.
     */
    private IArtFilterParamsListener mIdentifyStateChangeListener;

    public ArtGpuImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public boolean isSupportSaturation() {
        return false;
    }

    @Override
    public boolean isSupportContrast() {
        return false;
    }

    @Override
    public void saturationChange(int progree) {
        if (mIdentifyStateChangeListener != null) {
            mIdentifyStateChangeListener.saturationChange(progree);
        }
    }

    @Override
    public void contrastChange(int progree) {
        if (mIdentifyStateChangeListener != null) {
            mIdentifyStateChangeListener.contrastChange(progree);
        }
    }

    /**
     * Maps a 0..100 percentage linearly onto start..end, e.g. range(25, 0f, 2f) = (2 - 0) * 25 /
     * 100 + 0 = 0.5f; values outside 0..100 extrapolate past the ends.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    @Override
    public float getDefaultContrastValue() {
        if (mIdentifyStateChangeListener != null) {
            return mIdentifyStateChangeListener.getDefaultContrastValue();
        }

        return 1.0f;
    }

    @Override
    public void setIdentifyListener(IArtFilterParamsListener l) {
        mIdentifyStateChangeListener = l;
    }

    @Override
    public void setLastOutputFramBufferId(int framBufferId) {
    }

    @Override
    public float getDefaultSaturationValue() {
        if (mIdentifyStateChangeListener != null) {
            return mIdentifyStateChangeListener.getDefaultSaturationValue();
        }

        return 1.0f;
    }

}

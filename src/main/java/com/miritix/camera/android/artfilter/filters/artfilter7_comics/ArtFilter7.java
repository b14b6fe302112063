/*
 * Wraps a three-filter group and a compositing filter into one art filter that reports both
 * saturation and contrast as supported and seeds them with 50 and 49 when built.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

/**
 * 漫画 饱和度50对比度49
 */
public class ArtFilter7 extends ArtFilterGPUImageFilterGroup {

    private final FilterGroup123 mFilterGroup123;
    private final CompoFilter mCompoFilter;

    public ArtFilter7(Context context) {
        super();
        mFilterGroup123 = new FilterGroup123(context);
        addFilter(mFilterGroup123);
        mCompoFilter = new CompoFilter(context);
        addFilter(mCompoFilter);
        setIdentifyListener(mFilterGroup123);
        saturationChange(50);
        contrastChange(49);
    }

    @Override
    public boolean isSupportSaturation() {
        return true;
    }

    @Override
    public boolean isSupportContrast() {
        return true;
    }

    @Override
    public void setLastOutputFramBufferId(int lastOutputFramBufferId) {
        if (mCompoFilter != null) {
            mCompoFilter.setLastOutputFramBufferId(lastOutputFramBufferId);
        }
    }
}

/*
 * Wraps a lookup-based three-filter group and CompoFilter1 into the grain art filter, reports
 * contrast as supported and seeds saturation 50 and contrast 49 before the compositing filter is
 * added.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

/**
 * 颗粒 饱和度50对比度49
 */
public class ArtFilter8 extends ArtFilterGPUImageFilterGroup {

    private final FilterGroup123 mFilterGroup123;
    private final CompoFilter1 mCompoFilter;

    public ArtFilter8(Context context) {
        super();
        mFilterGroup123 = new FilterGroup123(context);
        addFilter(mFilterGroup123);
        mCompoFilter = new CompoFilter1(context);
        setIdentifyListener(mCompoFilter);
        saturationChange(50);
        contrastChange(49);
        addFilter(mCompoFilter);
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

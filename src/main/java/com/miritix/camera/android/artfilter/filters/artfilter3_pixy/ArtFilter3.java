/*
 * Builds a two-stage art filter: FilterGroup123 runs first, then CompoFilter1 takes its output and
 * draws the final result into whichever framebuffer the caller names through
 * setLastOutputFramBufferId.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

public class ArtFilter3 extends ArtFilterGPUImageFilterGroup {
    private final FilterGroup123 mFilterGroup123;
    private final CompoFilter1 mCompoFilter;

    public ArtFilter3(Context context) {
        mFilterGroup123 = new FilterGroup123(context);
        addFilter(mFilterGroup123);
        setIdentifyListener(mFilterGroup123);
        // Saturation and contrast start at these values, and the isSupport overrides below report
        // both as adjustable.
        saturationChange(49);
        contrastChange(50);

        mCompoFilter = new CompoFilter1(context);
        addFilter(mCompoFilter);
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
        mCompoFilter.setLastOutputFramBufferId(lastOutputFramBufferId);
    }
}

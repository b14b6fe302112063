/*
 * Builds one art filter as a group of two stages: a four-filter pre-processing group, then a
 * compositing filter that draws the final image. Saturation and contrast controls are switched on
 * and given fixed starting values.
 */
package com.miritix.camera.android.artfilter.filters.artfilter1_oil;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

public class ArtFilter1 extends ArtFilterGPUImageFilterGroup {

    private final FilterGroup1234 mFilterGroup1234;
    private final CompoFilter mCompoFilter;

    public ArtFilter1(Context context) {
        mFilterGroup1234 = new FilterGroup1234(context);
        addFilter(mFilterGroup1234);

        setIdentifyListener(mFilterGroup1234);
        saturationChange(50);
        contrastChange(49);

        mCompoFilter = new CompoFilter(context);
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

    /**
     * Only the compositing stage writes the final image, so the output framebuffer id goes
     * straight to it instead of being kept here.
     */
    @Override
    public void setLastOutputFramBufferId(int framBufferId) {
        mCompoFilter.setLastOutputFramBufferId(framBufferId);
    }

}

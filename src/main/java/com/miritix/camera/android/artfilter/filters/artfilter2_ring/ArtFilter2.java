/*
 * Builds a second art filter as a group of a three-filter pre-processing group followed by a
 * compositing filter. Unlike ArtFilter1, it registers the compositing filter as identify listener.
 * Saturation and contrast start at the same fixed values.
 */
package com.miritix.camera.android.artfilter.filters.artfilter2_ring;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

public class ArtFilter2 extends ArtFilterGPUImageFilterGroup {

    private final FilterGroup123 mFilterGroup1234;
    private final CompoFilter mCompoFilter;

    public ArtFilter2(Context context) {
        mFilterGroup1234 = new FilterGroup123(context);
        addFilter(mFilterGroup1234);

        mCompoFilter = new CompoFilter(context);
        addFilter(mCompoFilter);
        setIdentifyListener(mCompoFilter);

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
    public void setLastOutputFramBufferId(int framBufferId) {
        // The compositing stage is the only one that writes the final image, so the target
        // framebuffer is handed straight to it.
        mCompoFilter.setLastOutputFramBufferId(framBufferId);
    }

}

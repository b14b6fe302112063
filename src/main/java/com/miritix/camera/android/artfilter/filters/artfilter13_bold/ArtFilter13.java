/*
 * Chains a FilterGroup1234 preprocessing group with a CompoFilter that produces the final output.
 * Saturation and contrast are preset and reported as adjustable. The output framebuffer id is
 * forwarded to the CompoFilter, which is added last.
 */
package com.miritix.camera.android.artfilter.filters.artfilter13_bold;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

public class ArtFilter13 extends ArtFilterGPUImageFilterGroup {

    private FilterGroup1234 mFilterGroup1234;
    private CompoFilter mCompoFilter;
    public ArtFilter13(Context context) {

        mFilterGroup1234 = new FilterGroup1234(context);
        addFilter(mFilterGroup1234);
        // The group itself is registered as the identify listener, rather than one of its inner
        // filters.
        setIdentifyListener(mFilterGroup1234);
        saturationChange(52);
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

    @Override
    public void setLastOutputFramBufferId(int id) {
        // The guard keeps the forwarding call from failing if mCompoFilter is not yet assigned.
        if (mCompoFilter != null) {
            mCompoFilter.setLastOutputFramBufferId(id);
        }
    }

}

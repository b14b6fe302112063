/*
 * Builds a two-stage grain effect: an unsharp-mask pass, then a CompoFilter2 from this package
 * that is also registered as the group's identify listener.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

/**
 * 纹理滤镜
 * */
public class FilterGroup4_11 extends ArtFilterGPUImageFilterGroup {
    private final CompoFilter2 mCompoFilter;

    public FilterGroup4_11(Context context) {
        super();

        UnsharpMaskFilter filter1 = new UnsharpMaskFilter(context,1.0f,0.05f,2);
        addFilter(filter1);

        mCompoFilter = new CompoFilter2(context);
        setIdentifyListener(mCompoFilter);
        addFilter(mCompoFilter);

    }

    /**
     * Hands the output framebuffer-id array to the composite stage. mCompoFilter is final and set
     * in the constructor, so the null check never fails after construction.
     */
    public void setTargetFrameId(int[] outputFrameBufferId) {
        if (mCompoFilter != null){
            mCompoFilter.setTargetFrameId(outputFrameBufferId);
        }
    }
}

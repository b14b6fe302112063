/*
 * Runs an unsharp mask on the input, then hands the result to CompoFilter2 as the group's second
 * and final stage.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;

/**
 * UnsharpMaskFilter followed by CompoFilter2
 */
public class FilterGroup4_11 extends GPUImageFilterGroup {
    private final CompoFilter2 mCompoFilter;
    private int mFrameBufferId;

    public FilterGroup4_11(Context context) {
        super(null);
        addFilter(new UnsharpMaskFilter(context, 1.0f, 0.05f, 2));

        mCompoFilter = new CompoFilter2(context);
        addFilter(mCompoFilter);
    }

    /**
     * Forwards the array reference unchanged to CompoFilter2, which draws its last pass into the
     * framebuffer whose id is in frameId[0].
     */
    public void setTargetFrameId(int[] frameId) {
        if (mCompoFilter != null) {
            mCompoFilter.setTargetFrameId(frameId);
        }
    }
}

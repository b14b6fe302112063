/*
 * Groups an UnsharpMaskFilter followed by a CompoFilter, in that order, and lets the owner choose
 * where the CompoFilter's last pass draws.
 */
package com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class CompoFilter2 extends ArtFilterGPUImageFilterGroup {

    private final UnsharpMaskFilter waterLookupFilter;
    private final CompoFilter compoFilter;

    public CompoFilter2(Context context) {

        waterLookupFilter = new UnsharpMaskFilter(context, 2.0f, 0.01f, 1);
        addFilter(waterLookupFilter);
        compoFilter = new CompoFilter(context);
        addFilter(compoFilter);
    }

    /**
     * Forwards the array itself, so the CompoFilter reads its index 0 at draw time.
     */
    public void setTargetFrameId(int[] id) {
        if (compoFilter != null) {
            compoFilter.setTargetFrameId(id);
        }
    }
}

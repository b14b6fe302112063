/*
 * Groups three pre-processing filters for ArtFilter2: an unsharp mask built with 6f, 0.05f and 1,
 * then Filter2, then Filter3, added in that order.
 */
package com.miritix.camera.android.artfilter.filters.artfilter2_ring;

import android.content.Context;

import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;

/**
 * 123层
 */
public class FilterGroup123 extends GPUImageFilterGroup {


    public FilterGroup123(Context context) {
        super(null);

        UnsharpMaskFilter unsharpMaskFilter = new UnsharpMaskFilter(context, 6f, 0.05f, 1);

        Filter2 filter2 = new Filter2(context);

        Filter3 filter3 = new Filter3(context);

        addFilter(unsharpMaskFilter);

        addFilter(filter2);

        addFilter(filter3);
    }
}

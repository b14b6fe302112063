/*
 * Groups the four pre-processing filters that run ahead of the compositing stage. They are
 * Filter1, a lookup filter on the lookup_park drawable, an unsharp mask and Filter4, added in that
 * order.
 */
package com.miritix.camera.android.artfilter.filters.artfilter1_oil;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

/**
 * 1234层
 */
public class FilterGroup1234 extends ArtFilterGPUImageFilterGroup {

    private final Filter1 mFilter1;
    private final ArtLookupFilter mFilter2;
    private final UnsharpMaskFilter mFilter3;
    private final Filter4 mFilter4;

    public FilterGroup1234(Context context) {
        mFilter1 = new Filter1(context);
        mFilter2 = new ArtLookupFilter(context, R.drawable.lookup_park);
        mFilter3 = new UnsharpMaskFilter(context, 2f, 0.0f, 1);
        mFilter4 = new Filter4(context);

        // The lookup stage becomes this group's identify listener, and ArtFilter1 in turn
        // registers this group as its own listener.
        setIdentifyListener(mFilter2);

        addFilter(mFilter1);
        addFilter(mFilter2);
        addFilter(mFilter3);
        addFilter(mFilter4);
    }
}

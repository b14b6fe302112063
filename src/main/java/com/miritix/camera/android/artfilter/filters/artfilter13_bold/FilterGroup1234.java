/*
 * Groups four filters that run in insertion order: Filter8 with the same -4, 1 arguments the
 * CompoFilters use, a colour lookup from the vamvaki table, an unsharp mask, and Filter4. The
 * lookup filter is registered as the identify listener even though it is second in the chain.
 */
package com.miritix.camera.android.artfilter.filters.artfilter13_bold;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class FilterGroup1234 extends ArtFilterGPUImageFilterGroup {

    private Filter8 mFilter1;
    private ArtLookupFilter mFilter2;
    private UnsharpMaskFilter mFilter3;
    private Filter4 mFilter4;

    public FilterGroup1234(Context context) {
        mFilter1 = new Filter8(context, -4.0F, 1.0F);

        mFilter2 = new ArtLookupFilter(context, R.drawable.artfilter_vamvaki);
        mFilter3 = new UnsharpMaskFilter(context, 2.0F, 0.0F, 1);
        mFilter4 = new Filter4(context);
        // The lookup filter is registered here, not mFilter1, even though mFilter1 runs first.
        setIdentifyListener(mFilter2);

        addFilter(mFilter1);
        addFilter(mFilter2);
        addFilter(mFilter3);
        addFilter(mFilter4);
    }
}

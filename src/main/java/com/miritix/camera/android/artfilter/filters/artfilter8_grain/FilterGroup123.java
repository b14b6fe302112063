/*
 * Groups a lookup filter built from a drawable table with Filter2 and Filter3, added in that
 * order, and keeps each as a final field.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;

public class FilterGroup123 extends ArtFilterGPUImageFilterGroup {
    private final ArtLookupFilter mFilter1;
    private final Filter2 mFilter2;
    private final Filter3 mFilter3;

    public FilterGroup123(Context context) {
        super();


        // The drawable and the three numbers are passed straight to the common lookup filter,
        // which decides how they are used.
        mFilter1 = new ArtLookupFilter(context, R.drawable.artfilter_vamvaki, 0.0f, 0.8f, 0.15f);
        mFilter2 = new Filter2(context);
        mFilter3 = new Filter3(context);
        addFilter(mFilter1);
        addFilter(mFilter2);
        addFilter(mFilter3);
    }
}

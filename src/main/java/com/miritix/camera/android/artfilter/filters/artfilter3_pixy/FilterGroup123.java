/*
 * Chains a lookup-table filter built from a drawable resource, then Filter2, then Filter3, in the
 * order they are added.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;

/**
 * Filter1, Filter2, Filter3
 */
public class FilterGroup123 extends ArtFilterGPUImageFilterGroup {
    private final ArtLookupFilter mFilter1;
    private final Filter2 mFilter2;
    private final Filter3 mFilter3;

    public FilterGroup123(Context context) {
        mFilter1 = new ArtLookupFilter(context, R.drawable.artfilter_vamvaki);
        mFilter2 = new Filter2(context);
        mFilter3 = new Filter3(context);

        // mFilter1 is registered as this group's identify listener, and ArtFilter3 in turn
        // registers this group as its own.
        setIdentifyListener(mFilter1);

        addFilter(mFilter1);
        addFilter(mFilter2);
        addFilter(mFilter3);
    }
}

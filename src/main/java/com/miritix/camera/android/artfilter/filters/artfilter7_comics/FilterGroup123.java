/*
 * Groups Filter1, Filter2 and Filter3, added in that order, and registers Filter1, the member that
 * handles saturation and contrast changes, as the identify listener.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

public class FilterGroup123 extends ArtFilterGPUImageFilterGroup {

    public FilterGroup123(Context context) {
        super();
        Filter1 mFilter1 = new Filter1(context);
        Filter2 mFilter2 = new Filter2(context);
        Filter3 mFilter3 = new Filter3(context);
        setIdentifyListener(mFilter1);
        addFilter(mFilter1);
        addFilter(mFilter2);
        addFilter(mFilter3);
    }
}

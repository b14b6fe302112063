/*
 * Chains four filters in a fixed order: InsteadExtensionsFilter, a lookup filter that uses the
 * artfilter_lut_malako drawable, an unsharp mask, and Filter4 with the artfilter_paint drawable.
 */
package com.miritix.camera.android.artfilter.filters.artfilter5_paint;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.artfilter.filters.common.InsteadExtensionsFilter;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class FilterGroup1234 extends ArtFilterGPUImageFilterGroup {
	private final InsteadExtensionsFilter mFilter1;
	private final ArtLookupFilter mFilter2;
	private final UnsharpMaskFilter mFilter3;
	private final Filter4 mFilter4;

	public FilterGroup1234(Context context) {
		mFilter1 = new InsteadExtensionsFilter(context, 2.0f, 3.0f);
		mFilter2 = new ArtLookupFilter(context,
				R.drawable.artfilter_lut_malako);
		mFilter3 = new UnsharpMaskFilter(context, 2.0f, 0.03f, 1);
		mFilter4 = new Filter4(context, R.drawable.artfilter_paint);

		// The lookup filter, not the group itself, is registered as the identify listener; the
		// filters are then added in the order listed.
		setIdentifyListener(mFilter2);

		this.addFilter(mFilter1);
		this.addFilter(mFilter2);
		this.addFilter(mFilter3);
		this.addFilter(mFilter4);
	}
}

/*
 * Fallback variant of the sixth effect that chains an unsharp mask, Filter622 and Filter7.
 * Filter7, added last, is both the identify listener and the only child given the final output
 * framebuffer.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

/**
 * 艺术滤镜的第六个滤镜（不支持GL扩展时使用）
 */
public class ArtFilter62 extends ArtFilterGPUImageFilterGroup {
	private UnsharpMaskFilter mFilter1;
	private Filter622 mFilter2;
	private Filter7 mFilter3;

	public ArtFilter62(Context context, int posision) {
		// The unsharp mask's first argument is 0.5 here against 1.5 in ArtFilter61; the other two
		// arguments are the same.
		mFilter1 = new UnsharpMaskFilter(context, 0.5f, 0.03f, 2);
		mFilter2 = new Filter622(context);
		mFilter3 = new Filter7(context, posision);

		setIdentifyListener(mFilter3);

		addFilter(mFilter1);
		addFilter(mFilter2);
		addFilter(mFilter3);
	}

	@Override
	public boolean isSupportSaturation() {
		return true;
	}

	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		if (mFilter3 != null) {
			mFilter3.setLastOutputFramBufferId(lastFramBufferId);
		}
	}
}

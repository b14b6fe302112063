/*
 * Extension-capable variant of the sixth effect: an unsharp mask pass followed by the artfilter6
 * CompoFilter, which is the identify listener and the only child given the final output
 * framebuffer.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

/**
 * 艺术滤镜的第六个滤镜（支持GL扩展时使用）
 */
public class ArtFilter61 extends ArtFilterGPUImageFilterGroup {
	private UnsharpMaskFilter mFilter1;
	private final CompoFilter mCompoFilter;

	public ArtFilter61(Context context, int posion) {
		mFilter1 = new UnsharpMaskFilter(context, 1.5f, 0.03f, 2);
		addFilter(mFilter1);

		mCompoFilter = new CompoFilter(context, posion);
		addFilter(mCompoFilter);

		setIdentifyListener(mCompoFilter);
	}

	@Override
	public boolean isSupportSaturation() {
		return true;
	}

	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		if (mCompoFilter != null) {
			mCompoFilter.setLastOutputFramBufferId(lastFramBufferId);
		}
	}
}

/*
 * Builds the paint-style effect as a two-stage group, FilterGroup1234 followed by the artfilter5
 * CompoFilter, and applies default saturation 60 and contrast 49 between adding the two stages.
 */
package com.miritix.camera.android.artfilter.filters.artfilter5_paint;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;

/**
 * 名画特效
 */
public class ArtFilter5 extends ArtFilterGPUImageFilterGroup {
	private final FilterGroup1234 mFilterGroup1234;
	private final CompoFilter mCompoFilter;
	
	public ArtFilter5(Context context) {
		mFilterGroup1234 = new FilterGroup1234(context);
		addFilter(mFilterGroup1234);
		setIdentifyListener(mFilterGroup1234);
		
		// 设置默认饱和度
		saturationChange(60);

		// 设置默认对比度
		contrastChange(49);

		mCompoFilter = new CompoFilter(context);
		addFilter(mCompoFilter);
	}

	@Override
	public boolean isSupportSaturation() {
		return true;
	}

	@Override
	public boolean isSupportContrast() {
		return true;
	}

	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		// Only the CompoFilter, the last stage added, receives the final output framebuffer id,
		// because it alone draws to the final target.
		mCompoFilter.setLastOutputFramBufferId(lastFramBufferId);
	}
}

/*
 * Picks one of two implementations of the 567 filter group from the global
 * GPUImageFilter.isSupportGLExtensions flag.
 */
package com.miritix.camera.android.artfilter.utils;

import android.content.Context;

import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.FilterGroup567_Extensions;
import com.miritix.camera.android.artfilter.filters.common.FilterGroup567_UNExtensions;
import com.miritix.camera.android.filter.core.GPUImageFilter;

public class Filter567Factory {
	/**
	 * 根据是否支持GL扩展创建567滤镜组
	 * @param context
	 * @param size
	 */
	public static BaseFilterGroup567 getFilter567(Context context, float size) {
		BaseFilterGroup567 baseFilterGroup = null;
		/**如果支持扩展，则调用此方法**/
		if(GPUImageFilter.isSupportGLExtensions) {
			// Only the extension-based group receives size; the fallback in the else branch is
			// built from the context alone.
			baseFilterGroup = new FilterGroup567_Extensions(context, size);
		} else {
			/**如果不支持扩展，则调用此方法**/
			baseFilterGroup = new FilterGroup567_UNExtensions(context);
		}
		return baseFilterGroup;
	}

}

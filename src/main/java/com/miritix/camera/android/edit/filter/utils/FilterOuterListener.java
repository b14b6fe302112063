/*
 * Callback through which a filter list adapter reports the filter picked at a list position and
 * whether the picked item changed.
 */
package com.miritix.camera.android.edit.filter.utils;

import com.miritix.camera.android.filter.core.GPUImageFilter;

public interface FilterOuterListener {


	public void setFilter(GPUImageFilter filter, int position, boolean
            isChangeFilterPosition);
}

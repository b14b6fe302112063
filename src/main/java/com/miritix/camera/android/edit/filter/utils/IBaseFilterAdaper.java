/*
 * Contract shared by the local and store filter list adapters, so the hosting view can treat every
 * tab's list the same way: query the applied filter, reset it, compare, clear the selection or
 * select by package name.
 */
package com.miritix.camera.android.edit.filter.utils;

import com.miritix.camera.android.filter.core.GPUImageFilter;

public interface IBaseFilterAdaper<T> {

	public GPUImageFilter getApplyCurrentFilter();

	public String getApplyCurrentFilterPkg();

	public void reset(boolean clearTemp);

	public void onDestroy(boolean shutDownThreadPoor);

	public void onTouchCompare(boolean cancel);

	public void updateDatas();

	public void selectFilterByPackageName(String packageName);

	public int getSelectPosition();

	public void reSetSelectPositon();
}

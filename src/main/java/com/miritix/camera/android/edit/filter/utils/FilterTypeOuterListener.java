/*
 * Callback carrying the index of the tapped category tab; FilterOperationView uses it to switch
 * which filter list is visible.
 */
package com.miritix.camera.android.edit.filter.utils;

/**
 * 频道选中切换
 **/
public interface FilterTypeOuterListener {


    public void onItemOnclik(int  position);
}

/*
 * Callback that reports a stroke-size change with both the previous and the new size.
 */
package com.miritix.camera.android.edit.beauty.hair.utils;

public interface IStrokenChangeListener {

    public void onStrokenSizeChanged(int oldSize, int currentSize);
}

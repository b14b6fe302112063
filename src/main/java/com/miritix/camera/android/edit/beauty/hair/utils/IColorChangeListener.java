/*
 * Callback that delivers the hair colour entry a listener should now apply.
 */
package com.miritix.camera.android.edit.beauty.hair.utils;

import com.miritix.camera.android.edit.beauty.hair.bean.HairColorBean;

public interface IColorChangeListener {

    public void onColorChange(HairColorBean hairColorBean);
}

/*
 * Holds one touch offset: 3 dp converted to pixels once, when the class loads.
 */
package com.miritix.camera.android.edit.util;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;

public class TouchUtil {
    public static final int OFFSET = DimensUtil.dip2px(CameraApp.getApplication(), 3);
}

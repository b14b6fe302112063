/*
 * Adds no behavior of its own; the two constructors let it be created in code or inflated from
 * XML.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 相机"更多设置"面板：延时、闪光灯、轻触拍照、网格线，各项在布局里，由 ControlFragment 处理点击
 */
public class CameraSettingView extends LinearLayout {

    public CameraSettingView(Context context) {
        super(context);
    }

    public CameraSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

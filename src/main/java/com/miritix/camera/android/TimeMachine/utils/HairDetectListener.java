/*
 * A single callback carrying the mask bitmap; when detection fails, TimeMachintUtil passes a fully
 * transparent mask.
 */
package com.miritix.camera.android.TimeMachine.utils;

import android.graphics.Bitmap;

/**
 * 头发检测完成的回调，mask的红色通道为头发区域
 */
public interface HairDetectListener {
    void hairCallBack(Bitmap mask);
}

/*
 * Callback interface through which a filter reports a boolean face-tracking status.
 */
package com.miritix.camera.android.edit.beauty.Utils;

/**
 * 无法识别脸型控制接口
 */
public interface IFaceCheckListener {
    public void onTrackingStatusChange(boolean status);
}

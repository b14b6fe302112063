/*
 * Callbacks from the camera screen to its host: recording progress and completion in milliseconds,
 * taps, pause and resume, and the art-filter switch.
 */
package com.miritix.camera.android.filter.camera;

/**
 * 相机页的录制与状态回调
 */
public interface CameraListener {

    /**
     * 当前段已录制的时长 (毫秒)
     */
    void recordTime(Long time);

    /**
     * 一段录制结束
     *
     * @param path 视频文件
     * @param time 时长 (毫秒)
     */
    void recordComplete(String path, Long time);

    boolean cameraOnClick();

    void onPause();

    void onResume();

    /**
     * 选择艺术滤镜时禁用 (true) 或恢复 (false) 美型和 AR 贴纸
     */
    void resetFilterOrArStickerState(boolean isArtFilter);
}

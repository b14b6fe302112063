package com.miritix.camera.android.filter.camera;

import android.graphics.SurfaceTexture;

/**
 * 相机渲染回调
 */
public interface IRenderCallback {

    /**
     * 相机预览用的 SurfaceTexture 已在 GL 线程建好
     */
    void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    /**
     * 相机送来新的一帧 (时间戳, 纳秒)
     */
    void onFrameAvaliable(long timestamp);

    /**
     * 本帧的 NV21 数据, 在 GL 线程绘制前交出
     */
    void cameraData(byte[] cameraNV21Byte);
}

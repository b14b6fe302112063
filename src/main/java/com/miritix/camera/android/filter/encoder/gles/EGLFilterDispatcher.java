/*
 * Adds no behaviour of its own and draws exactly as PassThroughFilter does.
 */
package com.miritix.camera.android.filter.encoder.gles;

import android.content.Context;

/**
 * 视频编码线程 (RenderHandler) 的绘制器: 在编码器的 EGL 表面上画出录制帧缓冲的纹理
 */
public class EGLFilterDispatcher extends PassThroughFilter {

    public EGLFilterDispatcher(Context context) {
        super(context);
    }
}

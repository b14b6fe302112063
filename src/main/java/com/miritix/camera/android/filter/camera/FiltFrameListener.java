/*
 * Receives rendered frames, read back on the GL thread, while needCallback returns true.
 */
package com.miritix.camera.android.filter.camera;

import android.graphics.Bitmap;

/**
 * 取滤镜后的画面: 每画一帧后询问 needCallback, 为 true 时在 GL 线程交出该帧
 */
public interface FiltFrameListener {

    boolean needCallback();

    void onFiltFrameDraw(Bitmap bitmap);
}

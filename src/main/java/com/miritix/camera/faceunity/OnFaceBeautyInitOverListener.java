/*
 * Callback fired when beauty filter initialization finishes.
 */
package com.miritix.camera.faceunity;

/**
 * 美颜初始化完成的回调
 */
public interface OnFaceBeautyInitOverListener {
    void onInited();
}

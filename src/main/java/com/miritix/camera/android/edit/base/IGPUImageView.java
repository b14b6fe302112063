/*
 * Getter and setter contract for an object that holds an AdjustGPUImageView instance.
 */
package com.miritix.camera.android.edit.base;

import com.miritix.camera.android.edit.adjust.AdjustGPUImageView;

public interface IGPUImageView {
    /**
     * @return 获取GPUImageView
     */
    public AdjustGPUImageView getGPUImageView();

    /**
     * 设置GPUImageView
     */
    public void setGPUImageView(final AdjustGPUImageView view);
}

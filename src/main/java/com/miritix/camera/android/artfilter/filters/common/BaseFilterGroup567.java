/*
 * A filter group base that holds an extension flag for its subclasses and lets callers set the
 * inherited frameBufferBaseId.
 */
package com.miritix.camera.android.artfilter.filters.common;

import com.miritix.camera.android.filter.core.GPUImageFilterGroup;

/**
 * 5/6/7层滤镜组的基类, 由Filter567Factory按是否支持GL扩展创建
 */
public class BaseFilterGroup567 extends GPUImageFilterGroup {
    /**
     * true: Filter5-6-7; false: Filter8 - InsteadExtensionsFilter - Filter8
     */
    protected boolean isExtension;

    /**
     * The group's last layer draws into this frame buffer.
     */
    public void setTargetFrameId(int frameBufferId) {
        frameBufferBaseId = frameBufferId;
    }
}

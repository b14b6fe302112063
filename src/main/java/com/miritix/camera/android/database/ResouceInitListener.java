package com.miritix.camera.android.database;

import com.miritix.camera.android.edit.base.ResourceType;

/**
 * 资源初始化监听器
 */

public interface ResouceInitListener {

    /**
     * 资源初始化结束后回调该接口
     *
     * @param status       true：成功，false：失败
     * @param resourceType 资源类型
     */
    void initResourceCallBack(ResourceType resourceType, final boolean status);
}

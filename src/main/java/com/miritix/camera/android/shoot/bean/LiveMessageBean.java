/*
 * Pairs a path with a filter name for a live-page message. Both fields are package-private, are
 * set only by the constructor and have no accessors.
 */
package com.miritix.camera.android.shoot.bean;

/**
 * 直播页-消息实体
 */

public class LiveMessageBean
{
    String path;

    String artFilterName; //滤镜名称

    public LiveMessageBean(String path, String artFilterName)
    {
        this.path = path;
        this.artFilterName = artFilterName;
    }

}

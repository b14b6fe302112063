/*
 * Filter whose animation speed is an int that can be read and set.
 */
package com.miritix.camera.android.filter.utils;

/**
 * 动态壁纸滤镜, 可调节动画速度
 */
public interface ILiveFilter {

    int getLiveSpeed();

    void setLiveSpeed(int speed);
}

/*
 * enableScroll carries the Fragment concerned while unEnableScroll carries none, so only the
 * enabling call tells which page asked.
 */
package com.miritix.camera.android.main.base;

import android.support.v4.app.Fragment;

/**
 * 控制首页ViewPager能否左右滑动
 */
public interface IPageControllerDelegate {
    void enableScroll(Fragment fragment);

    void unEnableScroll();
}

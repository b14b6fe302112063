/*
 * ViewPager calls transformPage for every attached page, passing its offset from the centered
 * page.
 */
package com.miritix.camera.android.main.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner切换效果：两侧的页面缩小并变淡
 */
public class ScaleAndAlphaTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Clamping keeps pages one or more positions away at the minimums; for example, position
        // -0.5 gives height scale 0.95 and alpha 0.8, and the width is never scaled.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}

/*
 * Static helpers for the camera screen that share no state.
 */
package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import java.util.Locale;

/**
 * 相机界面的图标着色、尺寸换算与录制时间显示
 */
public class UIUtils {

    /**
     * 给图标着色后设置到 ImageView 上
     */
    public static void updateIconColor(int drawableId, int colorId, ImageView imageView, Context context) {
        // mutate gives this drawable its own state, so the tint does not recolor other users of
        // the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        imageView.setImageDrawable(drawable);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5 dp at density
        // 2.75 is 13.75, which becomes 14.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 毫秒转成 "分:秒"，如 65000 为 "01:05"
     */
    public static String getTimeFormLong(Long time) {
        // Sub-second parts are dropped and minutes are not capped at 59, so 3,725,000 ms gives
        // "62:05"; a null time throws on unboxing.
        long second = time / 1000;
        return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
    }
}

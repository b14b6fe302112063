/*
 * Static helpers for bitmaps. One wraps a bitmap in an anti-aliased rounded drawable with its
 * radius given in dp. The other trims a Rect in place to a centered region of a given aspect
 * ratio.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class BitmapUtil {

    /**
     * @param radius 圆角半径(dp)
     */
    public static RoundedBitmapDrawable getRoundedDrawable(Context context, Bitmap bitmap, float radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // The dp radius is scaled by screen density; 8 dp at density 2.0 gives a 16 px radius.
        drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * 把rect裁成宽高比为ratio(宽/高)的居中区域
     */
    public static void cropSetSquare(Rect rect, float ratio) {
        int width = rect.width();
        int height = rect.height();
        if (width <= 0 || height <= 0 || ratio <= 0) {
            return;
        }
        // A wider rect keeps its height and loses width on both sides. Example: 0,0,400,300 with
        // ratio 1 gives newWidth 300, so left becomes 50 and right 350. Otherwise the width is
        // kept and the height shrinks, centered. Zero or negative sizes or ratio leave the rect as
        // it is.
        if (width * 1.0f / height > ratio) {
            int newWidth = (int) (height * ratio);
            rect.left += (width - newWidth) / 2;
            rect.right = rect.left + newWidth;
        } else {
            int newHeight = (int) (width / ratio);
            rect.top += (height - newHeight) / 2;
            rect.bottom = rect.top + newHeight;
        }
    }
}

package com.miritix.camera.android.edit.body.sexy;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 可在画布上绘制的bean
 */
public interface IBreatBean {


    /**
     * @param canvas 画布
     * @param base 所画view的区域
     * @param clipRect 裁剪范围
     */
    void draw(Canvas canvas, RectF base, RectF clipRect);
}

package com.miritix.camera.android.collage.entity.attr;

import android.graphics.PointF;

/**
 * 
 * 画布属性接口类
 *
 */
public interface IAttr {
    /**
     * 旋转度数
     */
    int getRotate();

    /**
     * 偏移
     */
    PointF getTranslate();

    /**
     * 水平翻转
     */
    boolean flipHorizontal();

    /**
     * 垂直翻转
     */
    boolean flipVertical();
}

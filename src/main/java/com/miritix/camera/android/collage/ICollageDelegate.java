/*
 * Callbacks for showing, moving and closing a cover over a SingleBlockView for image swapping or
 * moving, and for showing and closing a block's pop-up.
 */
package com.miritix.camera.android.collage;

import com.miritix.camera.android.collage.view.SingleBlockView;

/**
 * 回调接口类
 */
public interface ICollageDelegate {
    /** 显示交换图片选项**/
    void showCollageCover(SingleBlockView blockView, float x, float y);

    void closeCollageCover();

    /**显示交换或移动布局**/
    void moveCollageCover(float lastX, float lastY);

    /**交换图片**/
    void closeCollageCoverAndChangBitmap();

    void showPopView(SingleBlockView blockView);
    /**关闭弹出框**/
    void closePopView();

    void showMoveCover(SingleBlockView singleBlockView, float startSingleX, float startSingleY, float lastX, float lastY);
}

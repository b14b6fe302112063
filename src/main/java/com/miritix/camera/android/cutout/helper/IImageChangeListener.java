/*
 * Callbacks through which a cutout image view reports loading, cutout progress, failure, changes
 * to its edit state and the final cutout bitmap to its host.
 */
package com.miritix.camera.android.cutout.helper;

import android.graphics.Bitmap;

public interface IImageChangeListener {
    /**
     * 图片加载，渲染成功，隐藏之前loading
     */
    void onLoadSuccess();

    void startCutout();

    void endCutout();

    void cutoutFail();

    /**
     * @param isChanged 内容是否改变
     */
    void onImageChange(boolean isChanged);

    /**
     * 保存抠图后的图片
     */
    void saveCutoutImage(Bitmap bitmap);
}

/*
 * Callback that receives the Drawable and PhotoSourceBean of a photo selected in a collage.
 */
package com.miritix.camera.android.collage.utils;

import android.graphics.drawable.Drawable;

import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * 选中拼图中Photo的回调接口
 */
public interface ICollagePhotoDelegate {

    public void onCollagePhotoSelected(Drawable drawable, PhotoSourceBean source);
}

/*
 * Host-side contract that edit controllers call into. It switches functions by id and sets the
 * bottom bar's title and height. It enables the confirm, cancel, undo, redo, compare, save and
 * exit controls. It swaps the source bitmap, toggles the GPU and base image views, and sets GPU
 * filters and frame listeners. It requests renders, shows or dismisses loading, and filters
 * external bitmaps. EditBaseController implements it by forwarding each method to the delegate it
 * holds.
 */
package com.miritix.camera.android.edit.base;

import android.app.Activity;
import android.graphics.Bitmap;

import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;

public interface PhotoEditDelegate {

    /**
     * 切换功能
     *
     * @param functionId    要切换的功能id
     * @param showAnimation 是否显示动画
     */
    public void navigationToFunction(int functionId, boolean showAnimation);


    public void setBottomBarName(int resId);

    public void setConfirmEnable(boolean enable);

    public void setCancelEnable(boolean enable);

    public void setUndoEnable(boolean enable);

    public void setRedoEnable(boolean enable);

    public void setCompareEnable(boolean enable);

    public void setSaveEnable(boolean enable);

    public void setExitEnable(boolean enable);

    public void updateSrcBitmap(Bitmap bitmap);

    public void setGPUImageViewVisible(boolean visible);

    public void setBaseImageViewVisible(boolean visible);

    public void setFilter(GPUImageFilter filter);

    public void setFiltFrameListener(FiltFrameListener listener);

    public void setShowBaseImage(boolean visible);


    public void requestRender();

    /**
     * EditBaseController gets its Resources from this activity and casts it to PhotoEditActivity
     * when hiding its views.
     */
    public Activity getContext();

    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter);

    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap);

    public void showLoading();

    public void dismissLoading();

    public void setBottomBarHeight(float height);
}

/*
 * Defines one page of stickers for a paged picker: subclasses map a page-relative index to a
 * sticker's name, package and Resources, and report page position, count, install and lock state.
 * The base holds the backing bean and a watch-video time string that subclasses fill from their
 * bean.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

public abstract class BasePageWrapper<T> {
    T mStickerBean;

    protected String mWatchVideoTime;
    /*
     * 封装当前贴纸的index
     */
    public abstract int getStickerIndex();

    /*
     * 封装当前贴纸的Resources
     */
    public abstract Resources getResources(int index);

    /*
     * 封装pkgName
     */
    public abstract String getPackageName(int index);

    /*
     * 封装当前贴纸在本地的名字
     */
    public abstract String getStickerName(int index);

    public abstract int getStickerNumber();

    /*
     * 封装当前贴纸是否已下载
     */
    public abstract boolean isInstall();

    /**
     * 封装当前贴纸是否被锁
     * */
    public abstract boolean isLock();
    
    public abstract int getPageIndex();

    public String getWatchVideoTime() {
        return mWatchVideoTime;
    }

    public void setWatchVideoTime(String time) {
        this.mWatchVideoTime = time;
    }
    
    public T getStickerBean() {
        return mStickerBean;
    }
}

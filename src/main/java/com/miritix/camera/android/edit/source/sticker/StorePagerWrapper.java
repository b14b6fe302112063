/*
 * Presents a page of a store entry's stickers. Names and Resources come from the local sticker
 * bean linked to the store bean, so they can be read only once the package is on the device.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;

public class StorePagerWrapper  extends BasePageWrapper<DbStoreBean> {
    private int mStickerIndex;
    private int mStartIndex;
    private int mStickerNumber;
    private boolean mIsDownload;
    private boolean mIslock;
    private int mEndIndex;
    private int mPageIndex;

    public StorePagerWrapper(DbStoreBean bean, int stickerIndex, int pageIndex, int startIndex, int stickerNumber) {
        mStickerBean = bean;
        mStickerIndex = stickerIndex;
        mStartIndex = startIndex;
        mStickerNumber = stickerNumber;
        mEndIndex = mStartIndex + mStickerNumber - 1;
        // Installed means both the store flag and a linked local bean, so a true isInstall ensures
        // the lookups below had a bean when the page was built.
        mIsDownload = bean.isInstall() && bean.getLocalStickerBean() != null;
        mIslock = bean.isLock();
        mPageIndex = pageIndex;
        mWatchVideoTime = bean.getWatchVideoTime();
    }

    @Override
    public int getStickerIndex() {
        return mStickerIndex;
    }

    @Override
    public Resources getResources(int index) {
        // The local bean and its source are used directly, so call this only when isInstall is
        // true; the index does not select anything, since the package has one Resources.
        DbStickerBean bean = mStickerBean.getLocalStickerBean();
        return bean.getStickerSource().getResources();
    }

    @Override
    public String getPackageName(int index) {
        return mStickerBean.getPackageName();
    }

    @Override
    public String getStickerName(int index) {
        // As with downloaded packages, the page-relative index is shifted by the start offset
        // before reading the name list.
        final int curIndex = mStartIndex + index;
        DbStickerBean bean = mStickerBean.getLocalStickerBean();
        return bean.getStickerSource().getStickerList()[curIndex];
    }

    @Override
    public int getStickerNumber() {
        return mStickerNumber;
    }

    @Override
    public boolean isInstall() {
        return mIsDownload;
    }

    @Override
    public boolean isLock() {
        return mIslock;
    }
    
    @Override
    public int getPageIndex() {
        return mPageIndex;
    }
}

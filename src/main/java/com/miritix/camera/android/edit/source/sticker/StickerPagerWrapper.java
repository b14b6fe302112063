/*
 * Presents a slice of one downloaded sticker package as a page, starting at an offset into the
 * package's sticker name list and spanning a fixed count. Download and lock state are copied from
 * the bean when the page is built, and afterwards only the lock state can change, through setLock.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

import com.miritix.camera.android.database.sticker.DbStickerBean;

public class StickerPagerWrapper extends BasePageWrapper<DbStickerBean> {
    private int mStickerIndex;
    private int mStartIndex;
    private int mStickerNumber;
    private boolean mIsDownload;
    private boolean mIsLock;
    private int mEndIndex;
    private int mPageIndex;

    public StickerPagerWrapper(DbStickerBean bean, int stickerIndex, int PageIndex, int startIndex, int stickerNumber) {
        mStickerBean = bean;
        mStickerIndex = stickerIndex;
        mStartIndex = startIndex;
        mStickerNumber = stickerNumber;
        // Last absolute index in the slice: a start of 16 with 8 stickers gives 23.
        mEndIndex = mStartIndex + mStickerNumber - 1;
        mIsDownload = bean.isDownload();
        mIsLock = bean.isLockStatus();
        mPageIndex = PageIndex;
        mWatchVideoTime = bean.getWatchVideoTime();
    }

    @Override
    public int getStickerIndex() {
        return mStickerIndex;
    }

    @Override
    public Resources getResources(int index) {
        // Every sticker of the package shares one Resources, so the index does not select anything
        // here.
        return mStickerBean.getStickerSource().getResources();
    }

    @Override
    public String getPackageName(int index) {
        return mStickerBean.getPackageName();
    }

    @Override
    public String getStickerName(int index) {
        // The page-relative index becomes an index into the whole name list, so a start of 16 and
        // an index of 3 read element 19.
        final int curIndex = mStartIndex + index;
        return mStickerBean.getStickerSource().getStickerList()[curIndex];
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
        return mIsLock;
    }

    public void setLock(boolean isLock) {
        mIsLock = isLock;
    }
    
    @Override
    public int getPageIndex() {
        return mPageIndex;
    }

}

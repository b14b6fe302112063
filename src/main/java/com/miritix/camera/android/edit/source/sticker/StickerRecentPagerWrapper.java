/*
 * Pages through a list of recently used stickers, which may come from different packages, so each
 * lookup reads the list entry at the start offset plus the page-relative index. Recent stickers
 * are always reported as installed and unlocked.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

import java.util.List;

public class StickerRecentPagerWrapper extends BasePageWrapper<List<StickerRecentWrapper>> {
    private int mStickerIndex;
    private int mStartIndex;
    private int mStickerMaxNumber;
    private int mPageIndex;

    public StickerRecentPagerWrapper(List<StickerRecentWrapper> bean, int stickerIndex, int PageIndex, int startIndex,
            int stickerNumber) {
        mStickerBean = bean;
        mStickerIndex = stickerIndex;
        mStartIndex = startIndex;
        mStickerMaxNumber = stickerNumber;
        mPageIndex = PageIndex;
    }

    @Override
    public int getStickerIndex() {
        return mStickerIndex;
    }

    @Override
    public Resources getResources(int index) {
        return mStickerBean.get(mStartIndex + index).getResources();
    }

    @Override
    public String getPackageName(int index) {
        return mStickerBean.get(mStartIndex + index).getPackageName();
    }

    @Override
    public String getStickerName(int index) {
        return mStickerBean.get(mStartIndex + index).getName();
    }

    @Override
    public int getStickerNumber() {
        // 如果表格里出现最后一页不满的情况
        return Math.min(Math.max(mStickerBean.size() - mStartIndex, 0), mStickerMaxNumber);
    }

    @Override
    public boolean isInstall() {
        return true;
    }

    @Override
    public boolean isLock() {
        return false;
    }
    @Override
    public int getPageIndex() {
        return mPageIndex;
    }
}

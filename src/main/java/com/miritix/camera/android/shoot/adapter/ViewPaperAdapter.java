/*
 * Pager adapter over prebuilt sticker list views. Nothing is inflated here: the same view object
 * is added to the pager when its page is shown, removed when the page is dropped, and serves as
 * that page's key.
 */
package com.miritix.camera.android.shoot.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.shoot.widget.ArStickerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * AR 贴纸面板的分页，每页一个 ArStickerListView
 */
public class ViewPaperAdapter extends PagerAdapter {
    private List<ArStickerListView> mViewList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list need
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public void setViewList(List<ArStickerListView> viewList) {
        mViewList = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so destroyItem must remove it before the page is shown
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Shows a fixed list of RecyclerViews as pager pages, attaching each view when its page is created
 * and detaching it when the page is destroyed.
 */
package com.miritix.camera.android.cutout.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 抠图合成页的模板分页：每页一个 RecyclerView，标题即分类名
 */
public class ViewPaperAdapter extends PagerAdapter {
    private List<RecyclerView> mViewList;
    private String[] mTitles;

    public ViewPaperAdapter(List<RecyclerView> viewList, String[] titles) {
        mViewList = viewList;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The same view objects are reused, so a page view must be detached before it is added
        // again; addView rejects a child that already has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed like the view list, so titles must be at least as long.
        return mTitles[position];
    }
}

package com.miritix.camera.android.store.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.ArrayList;

/**
 * Store pages: one view per store type, titled by the type's name.
 */
public class StoreViewAdapter extends PagerAdapter {
    private ArrayList<View> mViews;
    private ArrayList<StoreTypeBean> mTitles;

    public StoreViewAdapter(ArrayList<View> views, ArrayList<StoreTypeBean> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitles.size() ? mTitles.get(position).getName() : "";
    }
}

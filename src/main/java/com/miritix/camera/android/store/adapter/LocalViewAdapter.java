/*
 * Pager adapter over prebuilt views with tab titles. Titles are kept as a list of any type and
 * turned into text by titleOf, which subclasses override for their own title objects.
 */
package com.miritix.camera.android.store.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Local resource pages: one view per kind, with its title.
 */
public class LocalViewAdapter extends PagerAdapter {
    private ArrayList<View> mViews;
    private ArrayList<?> mTitles;

    public LocalViewAdapter(ArrayList<View> views, ArrayList<?> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages instead of throwing.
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
        // Positions past the end of the titles get an empty title, while a null titles list throws
        // here.
        return position < mTitles.size() ? titleOf(mTitles.get(position)) : "";
    }

    protected CharSequence titleOf(Object title) {
        // The default expects CharSequence items; any other type throws ClassCastException.
        return (CharSequence) title;
    }
}

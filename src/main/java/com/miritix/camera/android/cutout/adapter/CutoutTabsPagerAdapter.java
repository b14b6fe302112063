/*
 * Supplies a ViewPager with a fixed list of Fragments, one per page, and their tab titles from a
 * parallel array.
 */
package com.miritix.camera.android.cutout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 抠图模板分类页：每页一个Fragment，标题即分类名
 */
public class CutoutTabsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] mTitles;

    public CutoutTabsPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed like the fragment list, so titles must have at least as many entries as there
        // are fragments.
        return mTitles[position];
    }
}

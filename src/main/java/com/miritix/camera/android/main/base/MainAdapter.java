/*
 * Serves pager pages straight from the list it is given, one list index per page position.
 */
package com.miritix.camera.android.main.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miritix.camera.android.shoot.fragment.BaseFragment;

import java.util.List;

/**
 * 首页ViewPager的适配器：0为首页，1为拍照页
 */
public class MainAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy. Changing that list changes getCount, and the
     * pager must then be told through notifyDataSetChanged.
     */
    private final List<BaseFragment> mFragments;

    public MainAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

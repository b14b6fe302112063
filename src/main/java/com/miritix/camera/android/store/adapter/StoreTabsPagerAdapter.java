/*
 * Supplies a ViewPager with the given fragments and four fixed tab titles read from string
 * resources, in the order hot, AR stickers, stickers, filter. Titles are paired with fragments by
 * index, so the fragment list must follow the same order.
 */
package com.miritix.camera.android.store.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;

import java.util.ArrayList;
import java.util.List;

public class StoreTabsPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> mDatas;
    private List<String> mTiltes = new ArrayList<>();

    public StoreTabsPagerAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        mDatas = datas;
        mTiltes.add(CameraApp.getApplication().getString(R.string.hot));
        mTiltes.add(CameraApp.getApplication().getString(R.string.arstickers));
        mTiltes.add(CameraApp.getApplication().getString(R.string.edit_stickers));
        mTiltes.add(CameraApp.getApplication().getString(R.string.edit_filter));
    }

    @Override
    public Fragment getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the four built-in titles throw IndexOutOfBoundsException.
        return mTiltes.get(position);
    }
}

/*
 * Shows the locally installed resources of one category, or of all three, as pages of a ViewPager
 * with optional tabs. onCreate finds the views first, then reads the entrance code from the
 * launching intent, and only then builds the page list, because the choice of pages depends on
 * that code. Each page is a MyBaseLocalView subclass. The activity keeps the pages in mViews,
 * tells each one to refresh its data on pause, and tells each one to release itself on destroy.
 */
package com.miritix.camera.android.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.store.adapter.LocalViewAdapter;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.store.view.MyArStickerView;
import com.miritix.camera.android.store.view.MyBaseLocalView;
import com.miritix.camera.android.store.view.MyFilterView;
import com.miritix.camera.android.store.view.MyStickerView;

import java.util.ArrayList;

public class LocalResourceActivity extends ResourceInistallBaseActivity implements View.OnClickListener {
    private TabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * These are parallel lists: the title at index i labels the page view at index i, so both are
     * always appended together.
     */
    protected ArrayList<String> mTitles = new ArrayList<>();
    protected ArrayList<View> mViews = new ArrayList<>();
    
    private LocalViewAdapter mLocalViewAdapter;
    private MyArStickerView mMyArStickerView;

    private MyStickerView mMyStickerView;

    private MyFilterView mMyFilterView;

    /**
     * Entrance code chosen by the caller; it stays 0 when the launching intent does not carry the
     * extra.
     */
    private int mStoreEntrance = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_resource_activity);
        initView();
        initIntent();
        initDatas();
    }

    private void initDatas() {
        // The three single-category checks are tried in order and the first match wins; any other
        // code shows all three pages in the order AR stickers, stickers, filters.
        if (StoreConstant.storeEntrance.isJustShowArstickerEntrance(mStoreEntrance)) {
        	mMyArStickerView= new MyArStickerView(this);
        	mTitles.add(getResources().getString(R.string.arstickers));
        	mViews.add(mMyArStickerView);
        } else if (StoreConstant.storeEntrance.isJustShowStickerEntrance(mStoreEntrance)) {
            mMyStickerView = new MyStickerView(this);
            mTitles.add(getResources().getString(R.string.edit_stickers));
            mViews.add(mMyStickerView);
        } else if (StoreConstant.storeEntrance.isJustShowFilterEntrance(mStoreEntrance)) {
        	mMyFilterView = new MyFilterView(this);
            mTitles.add(getResources().getString(R.string.edit_filter));
            mViews.add(mMyFilterView);
        } else {
            mMyArStickerView = new MyArStickerView(this);
            mTitles.add(getResources().getString(R.string.arstickers));
            mViews.add(mMyArStickerView);
            
            mMyStickerView = new MyStickerView(this);
            mTitles.add(getResources().getString(R.string.edit_stickers));
            mViews.add(mMyStickerView);
            
            mMyFilterView = new MyFilterView(this);
            mTitles.add(getResources().getString(R.string.edit_filter));
            mViews.add(mMyFilterView);
            
            // Tabs are made visible only in the multi-page case; with a single page their
            // visibility stays as the layout sets it.
            mTabs.setVisibility(View.VISIBLE);
        }
        // The adapter receives the filled lists, so every page must be added before this point.
        mLocalViewAdapter = new LocalViewAdapter(mViews, mTitles);
        mViewPager.setAdapter(mLocalViewAdapter);

    }

    private void initView() {
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        findViewById(R.id.back).setOnClickListener(this);


        // Links the tabs and the pager; the extra listener below also scrolls the pager smoothly
        // to the tapped tab's position.
        mTabs.setupWithViewPager(mViewPager);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Reads the same key that StoreActvity uses for its entrance extra, and defaults to 0
            // when it is absent.
            mStoreEntrance = mIntent.getIntExtra("extra_entrance", 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every entry of mViews must be a MyBaseLocalView, or this cast throws; all pages added in
        // initDatas are such views. Each page reloads its data whenever the activity leaves the
        // foreground.
        for (View view : mViews) {
            MyBaseLocalView temp = (MyBaseLocalView) view;
            temp.onRefleshDatas();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets each page release its own resources once the activity is destroyed.
        for (View view : mViews) {
            MyBaseLocalView temp = (MyBaseLocalView) view;
            temp.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {// 返回
            finish();
        }
    }

    public int getStoreEntrance() {
        return mStoreEntrance;
    }

    public void setStoreEntrance(int mStoreEntrance) {
        this.mStoreEntrance = mStoreEntrance;
    }

    /**
     * Takes the entrance code before the request code, which is the reverse of
     * StoreActvity.startActivityForResult.
     */
    public static void startActivityForResult(Activity activity, int StoreEnter, int requestCode) {
        Intent i = new Intent(activity, LocalResourceActivity.class);
        i.putExtra("extra_entrance", StoreEnter);
        activity.startActivityForResult(i, requestCode);
    }
}

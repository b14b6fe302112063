/*
 * Hosts the online resource store as a ViewPager of fragments for hot items, AR stickers, stickers
 * and filters, or for just one category when the launching entrance code asks for it. onCreate
 * looks up the views, reads and logs the entrance code, and wires the page and tab listeners. It
 * then builds the fragment list, which needs both the code and the views. Install, delete and
 * video-watch callbacks from the base activity are routed through refleshDatas to the fragment for
 * the matching category. The local button opens LocalResourceActivity with the same entrance code,
 * and a successful result from it is passed on through StoreConstant.finishWidthResult.
 */
package com.miritix.camera.android.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.store.adapter.StoreTabsPagerAdapter;
import com.miritix.camera.android.store.fragment.ArStickerFragment;
import com.miritix.camera.android.store.fragment.FilterFragment;
import com.miritix.camera.android.store.fragment.HotFragment;
import com.miritix.camera.android.store.fragment.StickerFragment;
import com.miritix.camera.android.store.util.StoreConstant;

import java.util.ArrayList;
import java.util.List;

public class StoreActvity extends ResourceInistallBaseActivity implements View.OnClickListener {

    /**
     * Page indexes of the four-page layout, used to pick the analytics event in onPageSelected; in
     * single-category mode the only page is at index 0.
     */
    public static final int HOT_POSITION = 0;
    public static final int ARSTICKER_POSITION = 1;
    public static final int STICKER_POSITION = 2;
    public static final int FILTER_POSITION = 3;
    /**
     * Request code used when opening LocalResourceActivity.
     */
    public static final int LOCAL_REQUESTCODE = 0x01;
    public static final int DETAIL_REQUESTCODE = 0x02;
    /**
     * Intent extra that holds the entrance code; LocalResourceActivity reads the same key.
     */
    public static final String EXTRA_ENTRANCE = "extra_entrance";

    private ViewPager mStoreViewPager;

    private TabLayout mTabs;

    private HotFragment mHotFragment;

    private ArStickerFragment mArStickerFragment;

    private StickerFragment mStickerFragment;

    private FilterFragment mFilterFragment;

    private StoreTabsPagerAdapter mStoreTabAdapter;
    /**
     * Pages in display order, rebuilt on each bindDatas call.
     */
    private ArrayList<Fragment> mFragments;
    private View mBottomLineView;
    private int mStoreEntrance = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_store);
        initView();
        initIntent();
        bindListener();
        bindDatas();
    }

    private void bindDatas() {
        // After the activity is recreated, the fragment manager already holds restored fragments.
        // Reusing them here, and handing each one this new activity, keeps the pager from adding a
        // second copy of each fragment. The list may be null or contain null entries, which is why
        // both checks are made.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {// 为有可能回收导致的数据重复添加作判断
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof ArStickerFragment) {
                        mArStickerFragment = (ArStickerFragment) fragment;
                        mArStickerFragment.setActivity(this);
                    } else if (fragment instanceof StickerFragment) {
                        mStickerFragment = (StickerFragment) fragment;
                        mStickerFragment.setActivity(this);
                    } else if (fragment instanceof FilterFragment) {
                        mFilterFragment = (FilterFragment) fragment;
                        mFilterFragment.setActivity(this);
                    } else if (fragment instanceof HotFragment) {
                        mHotFragment = (HotFragment) fragment;
                        mHotFragment.setActivity(this);
                    }
                }
            }
        }
        // Any fragment not found among the restored ones is created fresh, so all four fields are
        // non-null after this block even when only one fragment is shown.
        if (mHotFragment == null) {
            mHotFragment = new HotFragment();
            mHotFragment.setActivity(this);
        }
        if (mArStickerFragment == null) {
            mArStickerFragment = new ArStickerFragment();
            mArStickerFragment.setActivity(this);
        }
        if (mStickerFragment == null) {
            mStickerFragment = new StickerFragment();
            mStickerFragment.setActivity(this);
        }
        if (mFilterFragment == null) {
            mFilterFragment = new FilterFragment();
            mFilterFragment.setActivity(this);
        }
        mFragments = new ArrayList<>();
        // The first matching single-category check wins; any other entrance code shows all four
        // pages in the order hot, AR stickers, stickers, filters, which matches the position
        // constants.
        if (StoreConstant.storeEntrance.isJustShowArstickerEntrance(mStoreEntrance)) {
            mFragments.add(mArStickerFragment);
        } else if (StoreConstant.storeEntrance.isJustShowStickerEntrance(mStoreEntrance)) {
            mFragments.add(mStickerFragment);
        } else if (StoreConstant.storeEntrance.isJustShowFilterEntrance(mStoreEntrance)) {
            mFragments.add(mFilterFragment);
        } else {
            mFragments.add(mHotFragment);
            mFragments.add(mArStickerFragment);
            mFragments.add(mStickerFragment);
            mFragments.add(mFilterFragment);
            // The tabs and the line under them are shown only in the four-page case.
            mTabs.setVisibility(View.VISIBLE);
            mBottomLineView.setVisibility(View.VISIBLE);
        }
        mStoreTabAdapter = new StoreTabsPagerAdapter(getSupportFragmentManager(), mFragments);
        // Keeps every page alive: with four pages the limit is 3, so no fragment is torn down
        // while swiping; with one page the value 0 is raised by ViewPager to its minimum of 1.
        mStoreViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mStoreViewPager.setAdapter(mStoreTabAdapter);
    }

    private void bindListener() {
        findViewById(R.id.store_back).setOnClickListener(this);
        findViewById(R.id.store_local).setOnClickListener(this);
        mStoreViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page logs one analytics event, chosen by comparing its index with
                // the four-page constants.
                if (position == HOT_POSITION) {
                    TcAgents.setEvent(StoreActvity.this, "hotShow");
                } else if (position == ARSTICKER_POSITION) {
                    TcAgents.setEvent(StoreActvity.this, "ARStickerShow");
                } else if (position == STICKER_POSITION) {
                    TcAgents.setEvent(StoreActvity.this, "StickerShow");
                } else if (position == FILTER_POSITION) {
                    TcAgents.setEvent(StoreActvity.this, "FilterListShow");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabs.setupWithViewPager(mStoreViewPager);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Smoothly scrolls the pager to the tapped tab, in addition to the link set up by
                // setupWithViewPager.
                mStoreViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        mStoreViewPager = (ViewPager) findViewById(R.id.store_viewpager);
        mBottomLineView = findViewById(R.id.bottom_line_view);
        mTabs = (TabLayout) findViewById(R.id.tabs);
    }

    private void initIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mStoreEntrance = mIntent.getIntExtra(EXTRA_ENTRANCE, 0);
            // Logs the entrance code as a string; for example, code 2 is sent as "2".
            TcAgents.setEvent(this, "StoreEntrance", "" + mStoreEntrance);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.store_back) {
            finish();
        } else if (id == R.id.store_local) {
            // Passes this screen's entrance code on, so the local list shows the same subset of
            // categories.
            LocalResourceActivity.startActivityForResult(this, mStoreEntrance,
                    StoreActvity.LOCAL_REQUESTCODE);
            TcAgents.setEvent(this, "DownloadManageCli");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with non-null data; requestCode is not checked, so any child
        // activity that returns both reaches this path.
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Reads the resource type and package name chosen in the child screen; either value is
            // null if its extra is absent.
            StoreTypeBean mTypeBean = (StoreTypeBean) data
                    .getSerializableExtra("extra_res_store_type_bean");
            String mPackageName = data.getStringExtra("res_package_name");
            StoreConstant.finishWidthResult(this, mPackageName, mTypeBean);
        }

    }

    @Override
    public void onFilterInstalled(String packageName) {

        // In these callbacks, the second flag of refleshDatas is true only for deletions and the
        // third only for video watches; installs pass both as false. The null checks guard against
        // a call arriving before bindDatas has assigned the fragments.
        if (mFilterFragment != null) {
            mFilterFragment.refleshDatas(packageName, false, false);
        }
    }

    @Override
    public void onFilterDelete(String packagaName) {
        if (mFilterFragment != null) {
            mFilterFragment.refleshDatas(packagaName, true, false);
        }
    }

    @Override
    public void onArStickerInstalled(String packageName) {
        if(mArStickerFragment!=null){
            mArStickerFragment.refleshDatas(packageName, false, false);
        }
    }

    @Override
    public void onArStickerDelete(String packagaName) {
        if(mArStickerFragment!=null){
            mArStickerFragment.refleshDatas(packagaName, true, false);
        }
    }

    @Override
    public void onStickerInstalled(String packageName) {
        if (mStickerFragment != null) {
            mStickerFragment.refleshDatas(packageName, false, false);
        }
    }

    @Override
    public void onStickerDelete(String packagaName) {
        if (mStickerFragment != null) {
            mStickerFragment.refleshDatas(packagaName, true, false);
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void stickerVideoWatch(String packageName) {
        // A watched video refreshes both the category page and the hot page, whereas install and
        // delete refresh only the category page.
        if (mStickerFragment != null) {
            mStickerFragment.refleshDatas(packageName, false, true);
        }
        if (mHotFragment != null) {
            mHotFragment.refleshDatas(packageName, false, true);
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void filterVideoWatch(String packageName) {
        if (mFilterFragment != null) {
            mFilterFragment.refleshDatas(packageName, false, true);
        }
        if (mHotFragment != null) {
            mHotFragment.refleshDatas(packageName, false, true);
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void arStickerVideoWatch(String packageName) {
        if (mArStickerFragment != null) {
            mArStickerFragment.refleshDatas(packageName, false, true);
        }
        if (mHotFragment != null) {
            mHotFragment.refleshDatas(packageName, false, true);
        }
    }

    public int getStoreEntrance() {
        return mStoreEntrance;
    }

    public void setStoreEntrance(int mStoreEntrance) {
        this.mStoreEntrance = mStoreEntrance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the DownloadManager singleton's listeners after the base
        // teardown.
        DownloadManager.getInstance().removeDownloadListener(this);
    }

    /**
     * The request code comes before the entrance code here, which is the reverse of
     * LocalResourceActivity.startActivityForResult.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int StoreEnter) {
        Intent i = new Intent(activity, StoreActvity.class);
        i.putExtra(StoreActvity.EXTRA_ENTRANCE, StoreEnter);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startActivity(Activity activity, int StoreEnter) {
        Intent i = new Intent(activity, StoreActvity.class);
        i.putExtra(StoreActvity.EXTRA_ENTRANCE, StoreEnter);
        activity.startActivity(i);
    }

}

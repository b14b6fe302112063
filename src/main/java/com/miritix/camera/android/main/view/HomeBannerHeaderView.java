/*
 * Sizes a ViewPager of banners to the screen width and a fixed 480:972 height ratio, and keeps a
 * row of indicator dots below it in step with the selected page. setData builds one dot per
 * banner, creates or refreshes the adapter and sets it on the pager. The page listener set up in
 * initView then moves the highlighted dot as pages change. StateChange updates the install flag on
 * the banner whose package matches and pushes the list back to the adapter. destroy removes the
 * page listener.
 */
package com.miritix.camera.android.main.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.main.adapter.BannerHomePageAdapter;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * banner view
 */

public class HomeBannerHeaderView extends FrameLayout implements IDataChangeListner {
    private ViewPager.OnPageChangeListener mPageListener;
    private ViewPager mViewPager;
    private BannerHomePageAdapter mPageAdapter;
    private LinearLayout mIndicatorLayout;
    /**
     * Holds the list given to setData itself, not a copy, and is shared by the page listener and
     * StateChange; it starts as an empty list until setData is called.
     */
    private List<DbStoreBean> mBannerInfo;
    /**
     * Stays null until setBannerClickListener is called, and the click handler checks for that
     * before using it.
     */
    private IBannerClick mBannerClickListener;
    private View.OnClickListener mOnClickListener;
    /**
     * Passed to the adapter only when the adapter is first created in setData.
     */
    private IOuterStoreListner mClickListner;

    public HomeBannerHeaderView(Context context, IOuterStoreListner clickListner) {
        this(context, null, clickListner);
    }

    public HomeBannerHeaderView(Context context, AttributeSet attrs, IOuterStoreListner clickListner) {
        this(context, attrs, 0, clickListner);
    }

    public HomeBannerHeaderView(Context context, AttributeSet attrs, int defStyleAttr, IOuterStoreListner clickListner) {
        super(context, attrs, defStyleAttr);
        mClickListner = clickListner;
        initView();
    }

    private void initView() {
        // Attaches the layout to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.main_banner_layout, this, true);
        this.setBackgroundColor(Color.WHITE);
        mViewPager = (ViewPager) findViewById(R.id.store_banner_pager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        // The pager is 28dp narrower than the real screen width. For example, 1080px at 3x density
        // gives 1080 - 84 = 996 wide, and 996 * 480 / 972 = 491 high after integer division.
        int realW = ScreenUtil.SCREEN_REAL_WIDTH - DimensUtil.dip2px(CameraApp.getApplication(), 28);
        int realH = realW * 480 / (972);
        layoutParams.width = realW;
        layoutParams.height = realH;
        mViewPager.setLayoutParams(layoutParams);
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the page index modulo the banner count to get a dot index; for example,
                // page 5 with 3 banners highlights dot 2.
                select(position % mBannerInfo.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPager.addOnPageChangeListener(mPageListener);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        mBannerInfo = new ArrayList<>();
        mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mBannerClickListener) {
                    // Reads the banner stored under R.id.tag on the clicked view and hands it to
                    // the click listener.
                    DbStoreBean info = (DbStoreBean) v.getTag(R.id.tag);
                    mBannerClickListener.onBannerClick(info);
                }
            }
        };

    }

    /**
     * Rebuilds the indicator dots for the new list, then hands the list to the adapter, so the dot
     * count always equals the banner count.
     */
    public void setData(@NonNull ArrayList<DbStoreBean> bannerInfo) {
        mBannerInfo = bannerInfo;
        int right = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
        int count = mBannerInfo.size();
        // 清除上一次的指示点
        mIndicatorLayout.removeAllViews();
        // A single banner or an empty list hides the indicator row entirely.
        if (count > 1) {
            mIndicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.width = DimensUtil.dip2px(CameraApp.getApplication(), 4);
                lp.height = DimensUtil.dip2px(CameraApp.getApplication(), 4);
                ImageView iv = new ImageView(getContext());
                //添加默认背景
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // The first dot starts selected, matching page 0 after the adapter is set.
                if (i == 0) {

                    iv.setImageResource(R.drawable.home_select_index_circle_bg);
                } else {

                    iv.setImageResource(R.drawable.home_unselect_index_circle_bg);
                }

                // The last dot gets no right margin, so the row stays centred on its dots only.
                if (i != count - 1) {
                    lp.rightMargin = right;
                }

                mIndicatorLayout.addView(iv, lp);
            }
        } else {
            mIndicatorLayout.setVisibility(View.GONE);
        }

        // The adapter is built once and fed new data on later calls.
        if (mPageAdapter == null) {
            mPageAdapter = new BannerHomePageAdapter(getContext(), mBannerInfo,mClickListner);
        } else {
            mPageAdapter.setData(mBannerInfo);
        }
        // Setting the adapter again on each call makes the pager reload its pages from the new
        // list.
        mViewPager.setAdapter(mPageAdapter);
    }

    /**
     * Highlights only the dot at the given index; an index past the last dot leaves every dot
     * unselected.
     */
    private void select(int position) {
        int childCount = mIndicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView child = (ImageView) mIndicatorLayout.getChildAt(i);
            if (i == position) {
                child.setImageResource(R.drawable.home_select_index_circle_bg);
            } else {
                child.setImageResource(R.drawable.home_unselect_index_circle_bg);
            }
        }
    }

    public void setBannerClickListener(IBannerClick mBannerClickListener) {
        this.mBannerClickListener = mBannerClickListener;
    }

    /**
     * Call when the view is discarded, so the pager no longer calls back into this view.
     */
    public void destroy() {
        mViewPager.removeOnPageChangeListener(mPageListener);
    }

    @Override
    public void StateChange(String pkgName, boolean isDelete, boolean isWatchVideo) {
        if (mBannerInfo != null) {
            for (int j = 0; j < mBannerInfo.size(); j++) {
                DbStoreBean bean = mBannerInfo.get(j);
                if (pkgName.equals(bean.getPackageName())) {
                    bean.setInstall(!isDelete);
                    break;
                }
            }
            if (mPageAdapter != null) {
                mPageAdapter.setData(mBannerInfo);
            }
        }
    }

    public interface IBannerClick {
        void onBannerClick(DbStoreBean banner);
    }

    /**
     * Moves the pager forward one page with a smooth scroll. It holds the pager through a weak
     * reference, so a queued runnable does not keep the pager alive.
     */
    static class MyRunnable implements Runnable {
        WeakReference<ViewPager> viewPagerWeakReference = null;

        public MyRunnable(ViewPager viewPager) {

            viewPagerWeakReference = new WeakReference<>(viewPager);
        }

        @Override
        public void run() {
            if (null != viewPagerWeakReference) {
                ViewPager viewPager = viewPagerWeakReference.get();
                if (null != viewPager) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }

        }
    }

}

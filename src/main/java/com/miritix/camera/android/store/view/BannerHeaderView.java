/*
 * Shows a white banner strip: a ViewPager of store items with one dot per item below it, advancing
 * by itself every five seconds. setData swaps in a list, rebuilds the dots, installs or refreshes
 * the adapter and jumps to a page near the middle of the int range. That page's index is a
 * multiple of the item count, so page index modulo count gives the dot to light. Each page
 * selection recolors the dots and re-arms a single delayed MyRunnable that moves one page on,
 * which selects a page again and keeps the cycle going. destroy detaches the listener and drops
 * the pending step.
 */
package com.miritix.camera.android.store.view;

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
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.store.adapter.BannerPageAdapter;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerHeaderView extends FrameLayout {
	/**
	 * Delay in milliseconds between automatic page advances, and also the wait after any manual
	 * page change.
	 */
	private static final int ANIMATION_TIME = 5000;
	private LinearLayout mIndicatorLayout;
	private ViewPager mViewPager;
	private List<DbStoreBean> mBannerInfo;
	private BannerPageAdapter mPageAdapter;
	private ViewPager.OnPageChangeListener mPageListener;
	private IOuterStoreListner mClickListner;
	private Runnable mAutoScrollRunnable = null;
	private View.OnClickListener mOnClickListener;

	private IBannerClick mBannerClickListener;

	public BannerHeaderView(Context context, AttributeSet attrs, int defStyleAttr, IOuterStoreListner clickListner) {
		super(context, attrs, defStyleAttr);
		mClickListner = clickListner;
		initView();
	}

	public BannerHeaderView(Context context, IOuterStoreListner clickListner) {
		this(context, null, clickListner);
	}

	public BannerHeaderView(Context context, AttributeSet attrs, IOuterStoreListner clickListner) {
		this(context, attrs, 0, clickListner);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_banner_layout, this, true);
		setBackgroundColor(Color.WHITE);
		mViewPager = (ViewPager) findViewById(R.id.store_banner_pager);

		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		lp.width = ScreenUtil.SCREEN_WIDTH;
		// Keeps an 815:450 aspect plus a fixed bottom strip; multiplying before dividing keeps
		// integer precision, e.g. a 1080-pixel screen gives 1080*450/815 = 596 plus
		// BOTTOM_DISTANCE.
		lp.height = lp.width * 450 / 815 + BannerPageAdapter.BOTTOM_DISTANCE;

		// Built once and reused, so removeCallbacks can find and cancel the exact pending
		// instance.
		mAutoScrollRunnable = new MyRunnable(mViewPager);

		mPageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Maps the large pager index back to a dot index in 0..size-1.
				select(position % mBannerInfo.size());
				// Removing before posting leaves at most one pending advance, so a manual swipe
				// restarts the five-second wait instead of stacking extra steps that would speed
				// the rotation up.
				mViewPager.removeCallbacks(mAutoScrollRunnable);
				mViewPager.postDelayed(mAutoScrollRunnable, ANIMATION_TIME);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		mViewPager.addOnPageChangeListener(mPageListener);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);

		mBannerInfo = new ArrayList<>();
		// Reads the bean stored under R.id.tag on the clicked view and passes it to the
		// IBannerClick listener; with no listener set the click is ignored.
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBannerClickListener != null) {
					DbStoreBean info = (DbStoreBean) v.getTag(R.id.tag);
					mBannerClickListener.onBannerClick(info);
				}
			}
		};
	}

	public void setData(@NonNull List<DbStoreBean> bannerInfo) {
		mBannerInfo = bannerInfo;

		int right = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
		int count = mBannerInfo.size();
		mIndicatorLayout.removeAllViews();
		// A single item or an empty list shows no dots at all.
		if (count > 1) {
			mIndicatorLayout.setVisibility(VISIBLE);
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;

				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER);
				// The first dot starts selected because the pager is placed below on a page whose
				// index is a multiple of count, which maps to item 0.
				if (i == 0) {
					iv.setImageResource(R.drawable.home_select_index_circle_bg);
				} else {
					iv.setImageResource(R.drawable.home_unselect_index_circle_bg);
				}

				// Only the gaps between dots get a margin, so the row has no trailing space.
				if (i != count - 1) {
					lp.rightMargin = right;
				}
				mIndicatorLayout.addView(iv, lp);
			}
		} else {
			mIndicatorLayout.setVisibility(GONE);
		}

		if (mPageAdapter == null) {
			mPageAdapter = new BannerPageAdapter(getContext(), mBannerInfo, mClickListner);
		} else {
			mPageAdapter.setData(mBannerInfo);
		}
		// Setting the adapter again makes the pager rebuild its pages for the new list.
		mViewPager.setAdapter(mPageAdapter);

		// 把当前页面设置到数组集中间，以便滑动, centerMax为集中间的
		int centerMax = Integer.MAX_VALUE / 2;
		// Example with Integer.MAX_VALUE / 2 = 1073741823: for 4 items mod is 3 and dMod 1, so it
		// moves up to 1073741824; for 10 items mod is 3 and dMod 7, so it moves down to
		// 1073741820. The count > 0 test avoids a modulo by zero for an empty list.
		int mod = count > 0 ? centerMax % count : 0;
		int dMod = count - mod;
		if (mod != 0) {
			if (dMod > mod) {
				centerMax -= mod;
			} else {
				centerMax += dMod;
			}
		}
		mViewPager.setCurrentItem(centerMax, false);
		// No auto-advance for one item or none, since there is nothing to rotate to.
		if (count > 1) {
			mViewPager.postDelayed(mAutoScrollRunnable, ANIMATION_TIME);
		}
	}

	/**
	 * position is a dot index; with no dots (one item or none) nothing changes.
	 */
	private void select(int position) {
		int childCount = mIndicatorLayout.getChildCount();
		for (int i = 0; i < childCount; i ++) {
			ImageView child = (ImageView) mIndicatorLayout.getChildAt(i);
			if (i == position) {
				child.setImageResource(R.drawable.home_select_index_circle_bg);
			} else {
				child.setImageResource(R.drawable.home_unselect_index_circle_bg);
			}
		}
	}

	static class MyRunnable implements Runnable {
		/**
		 * Held weakly so a still-queued step does not keep the pager alive after the view is gone;
		 * a cleared reference makes run do nothing.
		 */
		WeakReference<ViewPager> viewPagerWeakReference = null;

		public MyRunnable(ViewPager viewPager) {
			viewPagerWeakReference = new WeakReference<>(viewPager);
		}

		@Override
		public void run() {
			if (viewPagerWeakReference != null) {
				ViewPager viewPager = viewPagerWeakReference.get();
				if (viewPager != null) {
					// Smooth-scrolls one page forward; the resulting onPageSelected posts the next
					// step.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				}
			}
		}
	}

	public void setBannerClickListener(IBannerClick bannerClickListener) {
		mBannerClickListener = bannerClickListener;
	}

	/**
	 * Stops the rotation; without it the queued step keeps firing for as long as the pager is
	 * alive.
	 */
	public void destroy() {
		mViewPager.removeOnPageChangeListener(mPageListener);
		mViewPager.removeCallbacks(mAutoScrollRunnable);
	}

	public interface IBannerClick {
		void onBannerClick(DbStoreBean bannerInfo);
	}
}

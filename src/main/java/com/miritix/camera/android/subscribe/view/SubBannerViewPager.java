/*
 * Builds the banner from a listener-filled item layout, reports clicks and visible pages back to
 * that listener, and advances pages on a self-reposting Runnable. setImages installs the adapter
 * and the page listener. startRoll begins the timer, and stopRoll must be called to end it,
 * because the Runnable keeps posting itself while it runs.
 */
package com.miritix.camera.android.subscribe.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.util.DimensUtil;

import java.util.ArrayList;

/**
 * 订阅页顶部轮播图：one page per image, built from the item layout by the caller's listener, and
 * rolled on a timer back to the first page after the last.
 */
public class SubBannerViewPager extends ViewPager {

    /**
     * The callbacks the banner needs: fill a freshly inflated page, handle a tap on it, and learn
     * which page is showing.
     */
    public interface OnItemInitLisenter {
        void initItemView(View itemView, int position);

        void onItemClick(int position);

        void onItemVisible(int position);
    }

    private int mRollInterval;
    /**
     * Each run posts the next run, so one startRoll gives a steady loop at mRollInterval until
     * removeCallbacks cancels it.
     */
    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps from the last page to the first. With 3 pages and current page
                // 2, (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // The Runnable reposts even when there are 0 or 1 pages, so the loop is still alive if
            // pages are added later.
            postDelayed(this, mRollInterval);
        }
    };

    public SubBannerViewPager(@NonNull Context context) {
        super(context);
    }

    public SubBannerViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param pageMarginDp gap between two pages, in dp
     */
    public void setImages(final Activity activity, final ArrayList<Integer> images, final int itemLayout,
                          final OnItemInitLisenter lisenter, int pageMarginDp) {
        // The margin is converted from dp before use. For example, 8 dp at density 3.0 gives 24
        // px.
        setPageMargin(DimensUtil.dip2px(activity, pageMarginDp));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Passing the container with attachToRoot false applies the layout params of the
                // item layout without attaching it. The view is added below, once the listener has
                // filled it.
                View itemView = LayoutInflater.from(activity).inflate(itemLayout, container, false);
                lisenter.initItemView(itemView, position);
                // position is final and captured here, so each page always reports its own index
                // on a tap.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lisenter.onItemClick(position);
                    }
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Selections made by the timer and by swiping both reach onItemVisible through this
        // listener.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lisenter.onItemVisible(position);
            }
        });
        // The first page is reported once right away, without waiting for a selection change. An
        // empty list reports nothing.
        if (!images.isEmpty()) {
            lisenter.onItemVisible(0);
        }
    }

    public void startRoll(int intervalMs) {
        // Any earlier pending roll is removed first, so repeated calls never stack several loops
        // running at once.
        stopRoll();
        mRollInterval = intervalMs;
        postDelayed(mRollRunnable, intervalMs);
    }

    public void stopRoll() {
        removeCallbacks(mRollRunnable);
    }
}

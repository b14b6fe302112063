/*
 * An image ViewPager that builds one FoxImageView per url, serves those views through its own
 * adapter, and can step to the next page on a timer. loadRemoteImage replaces the pages and
 * adapter; startAutoRotation and stopAutoRotation schedule and remove one self-reposting runnable
 * on the view's message queue. Only the first image's load result reaches the caller's callback.
 */
package com.bravavik.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.interfaces.FoxImageLoaderCalback;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of ad images that turns to the next one at a fixed interval.
 */
public class FoxCycleViewPager extends ViewPager {
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    private final List<FoxImageView> pages = new ArrayList<>();
    private OnClickListener itemClickListener;
    private long interval;
    /**
     * Reposts itself after every turn, so one post keeps the carousel moving until it is removed.
     * The modulo wraps the last page to the first: page 2 of 3 goes to (2+1)%3 = 0. With one page
     * it only keeps ticking.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, interval);
        }
    };

    public FoxCycleViewPager(Context context) {
        super(context);
    }

    public FoxCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The callback hears once: success when the first image shows, failure if it cannot load.
     */
    public void loadRemoteImage(Context context, List<String> urls, final LoadCallback callback) {
        // Old pages are dropped and the adapter replaced below, so each call starts the carousel
        // over.
        pages.clear();
        for (int i = 0; urls != null && i < urls.size(); i++) {
            FoxImageView page = new FoxImageView(context);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            // itemClickListener is read on each tap, so a listener set after loading still
            // applies.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            // Only the first page gets a load callback, so the caller hears success as soon as
            // that image loads, whatever the others do.
            if (i == 0) {
                page.setLoadCallback(new FoxImageLoaderCalback() {
                    @Override
                    public void finish() {
                        callback.onLoadSuccess();
                    }

                    @Override
                    public void failed() {
                        callback.onLoadFailed();
                    }
                });
            }
            page.loadImage(urls.get(i), R.drawable.default_image_background);
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages stay in the list and are only added to or removed from the container, so
                // swiping back never reloads an image.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // With no urls no page carries the callback, so failure is reported here; a null list
        // counts as empty.
        if (pages.isEmpty()) {
            callback.onLoadFailed();
        }
    }

    public void startAutoRotation(long intervalMillis) {
        stopAutoRotation();
        // Zero or negative intervals only stop rotation; the first turn comes one interval after
        // the call, not at once.
        if (intervalMillis > 0) {
            interval = intervalMillis;
            postDelayed(turn, interval);
        }
    }

    public void stopAutoRotation() {
        // The runnable reposts itself only when it runs, so removing the pending post ends the
        // cycle.
        removeCallbacks(turn);
    }
}

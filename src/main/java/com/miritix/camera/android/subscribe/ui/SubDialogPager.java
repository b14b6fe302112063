/*
 * Turns a list of drawable resource ids into pager pages. Each page is a new center-cropped
 * ImageView that is added to the container when the pager asks for it and removed when the pager
 * drops it.
 */
package com.miritix.camera.android.subscribe.ui;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner pages of the subscribe dialog, one image each.
 */
public class SubDialogPager extends PagerAdapter {
    /**
     * The caller's list is kept as passed, not copied, so getCount follows later changes to it.
     * The pager must still be told through notifyDataSetChanged.
     */
    private final List<Integer> mImages;

    public SubDialogPager(List<Integer> images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // No views are reused: every call inflates nothing and builds a fresh ImageView for that
        // position.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Builds the header as a plain TextView sized in dp, so it looks the same at every screen density.
 */
package com.miritix.camera.android.store.view;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.util.DimensUtil;

/**
 * Title row over the store's hot grid.
 */
public class StoreHotHeaderView extends TextView {

    public StoreHotHeaderView(StoreActvity activity) {
        super(activity);
        // RecyclerView.LayoutParams because the view is a RecyclerView item: full width, 40dp
        // tall, with the text inset 13dp on the left.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensUtil.dip2px(activity, 40)));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimensUtil.dip2px(activity, 13), 0, 0, 0);
        setText(R.string.hot);
    }
}

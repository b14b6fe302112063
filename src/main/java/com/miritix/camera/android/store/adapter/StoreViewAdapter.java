/*
 * Reuses the base adapter's paging and changes only how titles are read.
 */
package com.miritix.camera.android.store.adapter;

import android.view.View;

import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.ArrayList;

/**
 * Store pages: one view per store type, titled by the type's name.
 */
public class StoreViewAdapter extends LocalViewAdapter {

    public StoreViewAdapter(ArrayList<View> views, ArrayList<StoreTypeBean> titles) {
        super(views, titles);
    }

    @Override
    protected CharSequence titleOf(Object title) {
        // The constructor accepts only StoreTypeBean titles, so this cast holds for every title
        // passed in.
        return ((StoreTypeBean) title).getName();
    }
}

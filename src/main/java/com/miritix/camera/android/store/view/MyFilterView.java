/*
 * Lists downloaded filters, in DAO order, on the shared local-resource page.
 */
package com.miritix.camera.android.store.view;

import android.content.Context;

import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.store.adapter.BaseLocalResourceAdapter;
import com.miritix.camera.android.store.adapter.LocalFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFilterView extends MyBaseLocalView {


    public MyFilterView(Context context) {
        super(context);
    }

    /**
     * Called from the base constructor with mContext already set; the cast throws unless the
     * filter DAO returns an ArrayList.
     */
    @Override
    protected BaseLocalResourceAdapter getPageAdapter() {
        List<DbFilterBean> datas = ResourceDatabase.getDatabase(mContext).getFilterDao().getAllDownloadedListByOrder();
        return new LocalFilterAdapter(mContext, (ArrayList<DbFilterBean>) datas);
    }
}

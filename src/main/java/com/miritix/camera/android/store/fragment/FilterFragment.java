/*
 * Supplies the filter page of the store. getLayoutID marks it PAGE_FILTER, so StoreBaseFragment
 * hands the full type-to-items map to bindFilterAdpter and not to the grid bind methods. The
 * vertical list adapter built there receives both that map and mTitles, and refleshDatas forwards
 * state changes straight to it.
 */
package com.miritix.camera.android.store.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.adapter.StoreFilterSpecailAdapter;

import java.util.List;
import java.util.Map;

/**
 * 滤镜Item页面处理入口。
 */
public class FilterFragment extends StoreBaseFragment {
    private static final int SPRCAIL_LAYOUT_COUNT = 0;
    private Map<StoreTypeBean, List<DbStoreBean>> mDatas;
    private StoreFilterSpecailAdapter mStoreFilterSpecailAdapter;
    public static final String FILTER_URL = "/v1/filters";

    @Override
    protected int getSpecailLayoutCount() {
        return SPRCAIL_LAYOUT_COUNT;
    }

    @Override
    protected int getLayoutID() {
        // Set as a side effect of getLayoutID, which the base class calls from onCreateView before
        // the data is built.
        mPage = PAGE_FILTER;
        return R.layout.store_fragment_layout;
    }

    @Override
    protected void bindFilterAdpter(RecyclerView recyclerView, Map<StoreTypeBean, List<DbStoreBean>> itemDatas) {
        mDatas = itemDatas;
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // mTitles already holds the map's keys here, because refleshStoreDatas fills it before it
        // builds the page view.
        mStoreFilterSpecailAdapter = new StoreFilterSpecailAdapter(mActivity, mDatas, mTitles);
        Loger.d("FilterFragment", "itemDatas : " + itemDatas.size());
        recyclerView.setAdapter(mStoreFilterSpecailAdapter);
    }

    /**
     * The base class routes PAGE_FILTER to bindFilterAdpter, so neither grid binding runs for this
     * page.
     */
    @Override
    protected void bindSpecailAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
    }

    @Override
    protected void bindNormalAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.FILTER;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
        // Stays null until the data has arrived and bindFilterAdpter has run; changes sent before
        // then are dropped.
        if (mStoreFilterSpecailAdapter != null) {
            mStoreFilterSpecailAdapter.refleshDatas(pkgName, isDelete, isWatchVideo);
        }
    }
}

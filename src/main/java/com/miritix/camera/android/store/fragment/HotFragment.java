/*
 * Supplies the hot page of the store using its own layout. getLayoutID marks it PAGE_HOT, so
 * StoreBaseFragment takes only the first type's items, passes that type's banners separately and
 * turns off nested scrolling on the page's RecyclerView before it calls bindNormalAdpter. That
 * method builds a two-column grid, adds StoreHotHeaderView as a header when banners exist and
 * registers the adapter in mListners. refleshDatas pushes state changes both to the filter-style
 * adapter, if one was built, and to every registered listener.
 */
package com.miritix.camera.android.store.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.adapter.StoreFilterSpecailAdapter;
import com.miritix.camera.android.store.adapter.StoreNormalAdapter;
import com.miritix.camera.android.store.util.GrideRecycleeHeaderLookUp;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.RecyclerViewSpacesItemDecoration;
import com.miritix.camera.android.store.view.StoreHotHeaderView;

import java.util.List;
import java.util.Map;

public class HotFragment extends StoreBaseFragment {
    private static final int SPRCAIL_LAYOUT_COUNT = 0;
    private Map<StoreTypeBean, List<DbStoreBean>> mDatas;
    public static final String FLOW_URL = "/v1/flows";
    private StoreFilterSpecailAdapter mStoreFilterSpecailAdapter;
    /**
     * Built only when bindNormalAdpter sees at least one banner; whether it is null decides if the
     * header span lookup is installed.
     */
    private StoreHotHeaderView mStoreHotHeaderView;

    @Override
    protected int getSpecailLayoutCount() {
        return SPRCAIL_LAYOUT_COUNT;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutID() {
        mPage = PAGE_HOT;
        // The other pages share store_fragment_layout; initView still looks up the same view ids
        // in this one.
        return R.layout.store_hot_fragment_layout;
    }

    @Override
    protected void bindFilterAdpter(RecyclerView recyclerView, Map<StoreTypeBean, List<DbStoreBean>> itemDatas) {
        // Mirrors FilterFragment: a vertical list whose adapter receives the whole map together
        // with mTitles.
        mDatas = itemDatas;
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mStoreFilterSpecailAdapter = new StoreFilterSpecailAdapter(mActivity, mDatas, mTitles);
        Loger.d("FilterFragment", "itemDatas : " + itemDatas.size());
        recyclerView.setAdapter(mStoreFilterSpecailAdapter);
    }

    @Override
    protected void bindSpecailAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {

    }

    @Override
    protected void bindNormalAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
        StoreNormalAdapter storeFilterNormalAdapter = new StoreNormalAdapter(mActivity, itemDatas, this);
        // The header is not given the banner list; the banners only decide whether the header
        // appears at all.
        if (bannerDatas.size() > 0) {
            mStoreHotHeaderView = new StoreHotHeaderView(mActivity);
            storeFilterNormalAdapter.setHeaderView(mStoreHotHeaderView);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        if (mStoreHotHeaderView != null) {
            // Installed only together with the header, so without banners every cell keeps the
            // default span.
            layoutManager.setSpanSizeLookup(new GrideRecycleeHeaderLookUp(layoutManager));
        }
        recyclerView.setLayoutManager(layoutManager);
        // The spacing flag is true here whether or not a header was added.
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(true));
        // Registered so that the loop in refleshDatas reaches this adapter.
        mListners.add(storeFilterNormalAdapter);
        recyclerView.setAdapter(storeFilterNormalAdapter);
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.STORE_HOT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
        // Null unless bindFilterAdpter has run in this fragment. The hot grid's adapter is reached
        // through mListners, where bindNormalAdpter registered it.
        if (mStoreFilterSpecailAdapter != null) {
            mStoreFilterSpecailAdapter.refleshDatas(pkgName, isDelete, isWatchVideo);
        }
        for (IDataChangeListner iDataChangeListner : mListners) {
            iDataChangeListner.StateChange(pkgName, isDelete, isWatchVideo);
        }
    }
}

/*
 * Supplies the sticker page of the store. getLayoutID marks it PAGE_STICKER, so StoreBaseFragment
 * takes the first type's items, appends that type's banners to them and passes both lists to
 * bindNormalAdpter. That method lays everything out as a plain two-column grid with no header and
 * registers the adapter in mListners for refleshDatas. bindSpecailAdpter instead builds a
 * three-column grid topped by a BannerHeaderView when banners exist, and onDestroy releases that
 * header.
 */
package com.miritix.camera.android.store.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.adapter.StoreNormalAdapter;
import com.miritix.camera.android.store.adapter.StoreSpecailAdapter;
import com.miritix.camera.android.store.util.GrideRecycleeHeaderLookUp;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.RecyclerViewSpacesItemDecoration;
import com.miritix.camera.android.store.view.BannerHeaderView;

import java.util.List;

/**
 * 贴纸Item页面处理入口。
 */
public class StickerFragment extends StoreBaseFragment {
    private static final int SPRCAIL_LAYOUT_COUNT = 0;
    private BannerHeaderView mBannerHeaderView;//banner头部
    public static final String SITKER_URL = "/v1/stickers";

    @Override
    protected int getSpecailLayoutCount() {
        return SPRCAIL_LAYOUT_COUNT;
    }

    @Override
    protected int getLayoutID() {
        // Set here because the base class reads mPage when it builds the page after this call.
        mPage = PAGE_STICKER;
        return R.layout.store_fragment_layout;
    }

    @Override
    protected void bindSpecailAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
        StoreSpecailAdapter stickerSpecailAdapter = new StoreSpecailAdapter(mActivity, itemDatas, this);
        Loger.d("StickerFragment", "itemDatas : " + itemDatas.size());
        Loger.d("StickerFragment", "bannerDatas : " + bannerDatas.size());
        // With an empty banner list no header is built, so the span lookup below is skipped as
        // well.
        if (bannerDatas.size() > 0) {
            mBannerHeaderView = new BannerHeaderView(mActivity, this);
            mBannerHeaderView.setData(bannerDatas);
            stickerSpecailAdapter.setHeaderView(mBannerHeaderView);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        if (mBannerHeaderView != null) {
            layoutManager.setSpanSizeLookup(new GrideRecycleeHeaderLookUp(layoutManager));
        }
        recyclerView.setLayoutManager(layoutManager);
        // The spacing flag is true only when the banner header is present.
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(bannerDatas.size() > 0));
        // Registered so that refleshDatas can reach this adapter.
        mListners.add(stickerSpecailAdapter);
        recyclerView.setAdapter(stickerSpecailAdapter);
    }

    @Override
    protected void bindNormalAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
        StoreNormalAdapter storeFilterNormalAdapter = new StoreNormalAdapter(mActivity, itemDatas, this);
        Loger.d("StickerFragment", "itemDatas : " + itemDatas.size());
        Loger.d("StickerFragment", "bannerDatas : " + bannerDatas.size());
        // The banners arrive already appended to itemDatas, so here they show as ordinary grid
        // cells; the banner list itself is only logged.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // No header is added in this grid, so the spacing flag is false.
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(false));
        mListners.add(storeFilterNormalAdapter);
        recyclerView.setAdapter(storeFilterNormalAdapter);
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.NORMAL_STICKER;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already cleared mListners; the header is released only if
        // bindSpecailAdpter built one.
        if (mBannerHeaderView != null) {
            mBannerHeaderView.destroy();
        }
    }

    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
        // Sends the change to every adapter registered by a bind method; the loop does nothing
        // before binding or after onDestroy.
        for (IDataChangeListner iDataChangeListner : mListners) {
            iDataChangeListner.StateChange(pkgName, isDelete, isWatchVideo);
        }
    }
}

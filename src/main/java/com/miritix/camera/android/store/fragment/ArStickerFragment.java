/*
 * Supplies the AR sticker page of the store to StoreBaseFragment. getLayoutID marks the page as
 * PAGE_ARSTICKER, so the base class merges every type's items and banners into one list and passes
 * it to one of the bind methods here. Each bind method builds a grid adapter and registers it in
 * mListners, which lets refleshDatas push install, delete or video-watch changes to it. onDestroy
 * releases the banner header if one was built.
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
 * 素材Item页面处理入口。
 */
public class ArStickerFragment extends StoreBaseFragment {
    /**
     * Returned by getSpecailLayoutCount; the sticker, filter and hot pages return 0, while this
     * page reports 1.
     */
    private static final int SPRCAIL_LAYOUT_COUNT = 1;
    /**
     * Created only when bindSpecailAdpter receives at least one banner and null otherwise; both
     * the span lookup check and onDestroy rely on that.
     */
    private BannerHeaderView mBannerHeaderView;
    public static final String ARSITKER_URL = "/v1/dynamics";

    @Override
    protected int getSpecailLayoutCount() {
        return SPRCAIL_LAYOUT_COUNT;
    }

    @Override
    protected int getLayoutID() {
        // Set here because the base class calls getLayoutID from onCreateView, before any data
        // arrives, and refleshStoreDatas later branches on mPage.
        mPage = PAGE_ARSTICKER;
        return R.layout.store_fragment_layout;
    }

    @Override
    protected void bindSpecailAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
        StoreSpecailAdapter arStickerSpecailAdapter = new StoreSpecailAdapter(mActivity, itemDatas, this);
        Loger.d("ArStickerFragment", "itemDatas : " + itemDatas.size());
        Loger.d("ArStickerFragment", "bannerDatas : " + bannerDatas.size());
        // The header is built only when there is banner data, so an empty banner list gives a
        // plain three-column grid with the default span lookup.
        if (bannerDatas.size() > 0) {
            mBannerHeaderView = new BannerHeaderView(mActivity, this);
            mBannerHeaderView.setData(bannerDatas);
            arStickerSpecailAdapter.setHeaderView(mBannerHeaderView);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        if (mBannerHeaderView != null) {
            Loger.d("ArStickerFragment", "bannerDatas : " + bannerDatas.size());
            layoutManager.setSpanSizeLookup(new GrideRecycleeHeaderLookUp(layoutManager));
        }
        recyclerView.setLayoutManager(layoutManager);
        // The spacing flag follows the banner list and is true only when the header is present.
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(bannerDatas.size() > 0));
        // Registering the adapter is what lets refleshDatas reach it; the base onDestroy clears
        // this list again.
        mListners.add(arStickerSpecailAdapter);
        recyclerView.setAdapter(arStickerSpecailAdapter);
    }

    /**
     * Two-column grid with no header of its own, so every cell keeps the default span of one.
     */
    @Override
    protected void bindNormalAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas) {
        StoreNormalAdapter storeFilterNormalAdapter = new StoreNormalAdapter(mActivity, itemDatas, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(false));
        // Registered so that refleshDatas can notify this adapter as well.
        mListners.add(storeFilterNormalAdapter);
        recyclerView.setAdapter(storeFilterNormalAdapter);
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.AR_STICKER;
    }

    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
        // Broadcasts to every registered adapter; if no bind method has run yet, the list is empty
        // and nothing happens.
        for (IDataChangeListner iDataChangeListner : mListners) {
            iDataChangeListner.StateChange(pkgName, isDelete, isWatchVideo);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy clears mListners first, and the header is destroyed only if it was
        // created.
        super.onDestroy();
        if (mBannerHeaderView != null) {
            mBannerHeaderView.destroy();
        }
    }
}

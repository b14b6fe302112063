/*
 * Drives one store page. onCreateView inflates the subclass layout, and calling getLayoutID there
 * also sets mPage; onActivityCreated then looks up the views and asks StoreDataProvider for the
 * page's resource type. When the data listener fires, loading is hidden and refleshStoreDatas
 * builds the page once, choosing by mPage how the type-to-items map is flattened. It then hands a
 * RecyclerView to a subclass bind method and shows the result in a ViewPager. Subclass adapters
 * join mListners so refleshDatas can notify them, while the click callbacks apply an item or open
 * its detail screen.
 */
package com.miritix.camera.android.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.adapter.StoreViewAdapter;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.store.util.StoreConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StoreBaseFragment extends Fragment implements IOuterStoreListner {
    /**
     * Page ids compared against mPage in refleshStoreDatas and getPageView; subclasses set mPage
     * inside getLayoutID.
     */
    public static final int PAGE_HOT = 0;//首页最热
    public static final int PAGE_ARSTICKER = 1;//ar贴纸
    public static final int PAGE_STICKER = 2;//贴纸
    public static final int PAGE_FILTER = 3;//滤镜
    protected TabLayout mTabs;
    protected ViewPager mStoreViewPager;//素材切换
    protected View mSuccessLayout;//成功显示布局
    /**
     * Only a default; each subclass overwrites it in getLayoutID before any data is built.
     */
    protected int mPage = PAGE_ARSTICKER;
    protected boolean isFirstIn = true;
    protected ArrayList<View> mViews = new ArrayList<>();
    /**
     * Filled with the data map's keys on the first successful load; a non-empty list marks the
     * page as already built.
     */
    protected ArrayList<StoreTypeBean> mTitles = new ArrayList<>();
    /**
     * Adapters that subclasses register while binding; cleared in onDestroy.
     */
    protected ArrayList<IDataChangeListner> mListners = new ArrayList<>();
    protected StoreActvity mActivity;
    private StoreViewAdapter viewAdapter;
    private ProgressBar mProgress;
    protected String mStoreUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // getLayoutID must run here, before the data loads, because subclasses set mPage as a side
        // effect of it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutID(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView must find mProgress and mSuccessLayout before the data listener
        // can call hideLoading.
        initView();
        loadDatas();
    }

    private void loadDatas() {
        StoreDataProvider.impl().requestStoreData(getResourceType(), true, iRequestStoreDataListner);
    }

    protected void initView() {
        // getView is the root returned by onCreateView; each id must exist in every subclass
        // layout, or the field stays null.
        mTabs = (TabLayout) getView().findViewById(R.id.tabs);
        mProgress = (ProgressBar) getView().findViewById(R.id.store_loading_progress);//加载
        mStoreViewPager = (ViewPager) getView().findViewById(R.id.store_viewpager);
        mSuccessLayout = getView().findViewById(R.id.data_root_view);
    }

    /**
     * Must be called before data arrives, because page building, the adapters and both click
     * handlers use mActivity.
     */
    public void setActivity(StoreActvity storeActvity) {
        mActivity = storeActvity;
    }

    protected abstract int getSpecailLayoutCount();

    protected abstract int getLayoutID();

    protected abstract void bindSpecailAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas);

    protected abstract void bindNormalAdpter(RecyclerView recyclerView, List<DbStoreBean> itemDatas, List<DbStoreBean> bannerDatas);

    protected abstract ResourceType getResourceType();

    private StoreDataProvider.IStoreDataListener iRequestStoreDataListner = new StoreDataProvider.IStoreDataListener() {

        @Override
        public void onStoreDataChanged(ResourceType type, StoreBeanWrapper storeBeanList) {
            // Loading is hidden even when the result is missing or unavailable, so a failed load
            // shows the empty data layout and not the spinner.
            hideLoading();
            if (storeBeanList == null || !storeBeanList.isAvailable()) {
                return;
            }
            refleshStoreDatas(storeBeanList);
        }
    };

    /**
     * 创建界面显示。
     *
     * @param storeBeanWrapper
     */
    protected synchronized void refleshStoreDatas(StoreBeanWrapper storeBeanWrapper) {
        // With synchronized, this check lets only the first successful delivery build the page;
        // later data, even if different, is ignored.
        if (mTitles.size() > 0) {
            //说明刷新过数据
            return;
        }
        Map<StoreTypeBean, List<DbStoreBean>> datas = storeBeanWrapper.getStoreTypeBeanListMap();
        Map<StoreTypeBean, List<DbStoreBean>> bannerBeanListMap = storeBeanWrapper.getStoreBannerBeanListMap();
        Set<StoreTypeBean> storeTypes = datas.keySet();
        Iterator<StoreTypeBean> types = storeTypes.iterator();
        // Titles follow the iteration order of the map's key set.
        while (types.hasNext()) {
            mTitles.add(types.next());
        }
        View storeView = null;
        int positon = 0;
        Iterator<StoreTypeBean> iterator = datas.keySet().iterator();
        // Filter: the whole map goes to bindFilterAdpter untouched.
        if (mPage == PAGE_FILTER) {
            storeView = getFilterPageView(datas);
            mViews.add(storeView);
        } else if (mPage == PAGE_STICKER) {
            // Sticker: only the first key in iteration order is used, and its banners are appended
            // after its items. For example, 6 items and 2 banners give an 8-entry item list and a
            // 2-entry banner list.
            ArrayList<DbStoreBean> banners = new ArrayList<>();
            Set<StoreTypeBean> storeTypeBeans = datas.keySet();
            ArrayList<DbStoreBean> realdatas = new ArrayList<>();
            if (storeTypeBeans.size() != 0) {
                StoreTypeBean storeTypeBean = storeTypeBeans.iterator().next();
                List<DbStoreBean> dbStoreBeanList = bannerBeanListMap.get(storeTypeBean);
                // A type with no entry in the banner map is treated as having no banners.
                if (dbStoreBeanList != null) {
                    banners.addAll(dbStoreBeanList);
                }
                List<DbStoreBean> dbStoreBeanList1 = datas.get(storeTypeBean);
                if (dbStoreBeanList1 != null) {
                    realdatas.addAll(dbStoreBeanList1);
                }
            }
            realdatas.addAll(banners);
            storeView = getPageView(realdatas, banners, false);
            mViews.add(storeView);
        } else if(mPage == PAGE_HOT){
            // Hot: the same first-key selection, but banners are not appended, so 6 items and 2
            // banners stay 6 and 2.
            ArrayList<DbStoreBean> banners = new ArrayList<>();
            Set<StoreTypeBean> storeTypeBeans = datas.keySet();
            ArrayList<DbStoreBean> realdatas = new ArrayList<>();
            if (storeTypeBeans.size() != 0) {
                StoreTypeBean storeTypeBean = storeTypeBeans.iterator().next();
                List<DbStoreBean> dbStoreBeanList = bannerBeanListMap.get(storeTypeBean);
                if (dbStoreBeanList != null) {
                    banners.addAll(dbStoreBeanList);
                }
                List<DbStoreBean> dbStoreBeanList1 = datas.get(storeTypeBean);
                if (dbStoreBeanList1 != null) {
                    realdatas.addAll(dbStoreBeanList1);
                }
            }
            storeView = getPageView(realdatas, banners, false);
            mViews.add(storeView);
        }else {
            // Any other page, in practice PAGE_ARSTICKER: every key is visited, and items and
            // banners are gathered across all types, with all banners after all items. For
            // example, type A (3 items, 1 banner) and type B (2 items, 0 banners) give 3 + 2 + 1 =
            // 6 items and 1 banner.
            ArrayList<DbStoreBean> values = new ArrayList<>();
            ArrayList<DbStoreBean> banners = new ArrayList<>();
            while (iterator.hasNext()) {
                StoreTypeBean storeTypeBean = iterator.next();
                List<DbStoreBean> dbStoreBeanList = bannerBeanListMap.get(storeTypeBean);
                if (dbStoreBeanList != null) {
                    banners.addAll(dbStoreBeanList);
                }
                List<DbStoreBean> dbStoreBeanList1 = datas.get(storeTypeBean);
                if (dbStoreBeanList1 != null) {
                    values.addAll(dbStoreBeanList1);
                }
                positon++;
            }
            values.addAll(banners);
            storeView = getPageView(values, banners, false);
            mViews.add(storeView);
        }
        // Every branch above adds exactly one view, and the tab strip is hidden.
        mTabs.setVisibility(View.GONE);
        viewAdapter = new StoreViewAdapter(mViews, mTitles);
        mStoreViewPager.setAdapter(viewAdapter);
    }

    /**
     * 获取包括广告Id布局
     *
     * @return
     */
    private View getPageView(List<DbStoreBean> itemDatas, ArrayList<DbStoreBean> bannerDatas, boolean isSpecailView) {
        // Each call inflates a fresh page layout with no parent.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.store_page_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.store_recylerview);
        // The hot page disables nested scrolling on its list, while the other pages keep the
        // default.
        if(mPage == PAGE_HOT){
            recyclerView.setNestedScrollingEnabled(false);
        }
        // The flag chooses which subclass binding fills the list.
        if (isSpecailView) {
            bindSpecailAdpter(recyclerView, itemDatas, bannerDatas);
        } else {
            bindNormalAdpter(recyclerView, itemDatas, bannerDatas);
        }
        return view;
    }

    /**
     * 获取滤镜布局
     *
     * @return
     */
    private View getFilterPageView(Map<StoreTypeBean, List<DbStoreBean>> datas) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.store_page_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.store_recylerview);
        bindFilterAdpter(recyclerView, datas);
        return view;
    }

    /**
     * Does nothing by default; only pages built through getFilterPageView override it.
     */
    protected void bindFilterAdpter(RecyclerView recyclerView, Map<StoreTypeBean, List<DbStoreBean>> datas) {

    }

    protected void initOtherView() {
    }

    @Override
    public void clickApply(DbStoreBean bean) {
        if (bean != null) {
            // The server id comes from the bean's first type, so the bean needs at least one entry
            // in getStoreTypeBeans.
            StoreConstant.apply(mActivity, mActivity.getStoreEntrance(), bean.getPackageName(), (bean.getStoreTypeBeans().get(0)).getServerId());
        }
    }

    @Override
    public void clickEnter(DbStoreBean bean) {
        if (bean != null) {
            // The type is derived from the package name, not from this page; only normal stickers
            // open the detail screen, with request code 2.
            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
            if (resourceType == ResourceType.NORMAL_STICKER) {
                StickerDetailActivity.startActivityForResult(mActivity, bean, mActivity.getStoreEntrance(), 2);
            } else if (resourceType == ResourceType.AR_STICKER) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every registered adapter, so refleshDatas reaches none after this; subclasses call
        // super first and then release their headers.
        mListners.clear();
    }

    /**
     * Does nothing here; each page overrides it to forward changes to its adapters.
     */
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
    }

    public void showLoading() {
        // Needs initView to have run; showLoading and hideLoading always set the progress bar and
        // the data layout to opposite visibility.
        mProgress.setVisibility(View.VISIBLE);
        mSuccessLayout.setVisibility(View.GONE);
    }

    public void hideLoading() {
        mProgress.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
    }
}

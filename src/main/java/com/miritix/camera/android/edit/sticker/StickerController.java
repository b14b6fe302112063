/*
 * Drives the sticker editing screen: a full-screen canvas where stickers are placed over the
 * current photo, and a collapsible panel with a horizontal tab strip, a paged sticker grid and
 * page-indicator dots. Sticker packs come from two independent loads. Installed packs are read
 * from the database on a background executor, and store listings arrive through a store-data
 * callback. The page list is rebuilt when the database load completes and again on each store
 * update that arrives after it; inner packs come first, then store entries, both in mStickerBeans.
 * Pages always start with the recent-sticker pages, so tab 0 is the recent tab and tab n maps to
 * mStickerBeans[n-1]. A requested selection is held in mNeedSelectedPackageName until loading
 * finishes.
 */
package com.miritix.camera.android.edit.sticker;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.sticker.StickerDao;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.base.SecondTabItemDecoration;
import com.miritix.camera.android.edit.source.sticker.BasePageWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerPagerWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerRecentPagerWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.miritix.camera.android.edit.source.sticker.StorePagerWrapper;
import com.miritix.camera.android.edit.sticker.adapter.StickerPagerAdapter;
import com.miritix.camera.android.edit.sticker.adapter.StickerTabAdapter;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.sticker.function.RecentHelper;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;
import com.miritix.camera.android.edit.sticker.view.StickerEditView;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 贴纸美化的控制器
 */

public class StickerController extends EditBaseController<StickerEditView, View, View> {

    /**
     * Number of stickers per pager page. It also sets how many pages the recent tab gets: the
     * recent list is capped at 20, so 20 / 10 gives 2 recent pages at pager positions 0 and 1.
     */
    private static final int PAGE_STICKER_SIZE = 10;
    /**
     * Distance the operation view slides down when the panel collapses, read once from resources
     * on first activation.
     */
    private int mStickerPannelHeight;
    private RecyclerView mStickerTabList;
    private LinearLayout mIndicatorLayout;
    private ViewPager mStickerPager;
    private ImageView mSwitch;
    /**
     * Tracks whether the panel is shown. onActivate fakes this state so the panel always animates
     * open on entry.
     */
    private boolean mStickerPannelOpen = true;
    private StickerTabAdapter mTabAdapter;
    /**
     * Tab clicks: the recent tab carries a null tag, and every other tab carries its DbStickerBean
     * or DbStoreBean. Setting mNeedOpenPannel first lets showRecent/showStickers reopen a
     * collapsed panel for this explicit click.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNeedOpenPannel = true;
            if (v.getTag() == null) {
                showRecent(true);
                TcAgents.setEvent(getContext(), "EffectsRecent");
            } else {
                Object object = v.getTag();
                showStickers(object, true);
                if (object instanceof DbStickerBean) {
                    TcAgents.setEvent(getContext(), "EffectsTabCli",((DbStickerBean)object).getName());
                } else if (object instanceof DbStoreBean) {
                    TcAgents.setEvent(getContext(), "EffectsTabCli", ((DbStoreBean)object).getName());
                }

            }

        }
    };
    /**
     * Pager adapter created once on first activation; it receives a fresh cache manager on each
     * activation.
     */
    private StickerPagerAdapter mPagerAdapter;
    /**
     * Merged tab data: inner DbStickerBeans followed by store DbStoreBeans. Index i here is tab i
     * + 1.
     */
    private List<Object> mStickerBeans;
    /**
     * Downloaded inner packs only, as filtered by findInnerStickers.
     */
    private List<DbStickerBean> mDbStickerBeans;
    /**
     * Every downloaded database row after ensureDataCorrect. Store beans are matched against it by
     * package name.
     */
    private List<DbStickerBean> mAllDownloadStickers;
    private StoreBeanWrapper mStoreBeanWrapper;
    /**
     * Package to select once data is ready. The marker "sticker_recent_packagename" means the
     * recent tab, and null means the first pack.
     */
    private String mNeedSelectedPackageName;
    /**
     * Bean of the tab currently shown; null on the recent tab. The item click's pay check looks at
     * this bean rather than at the clicked item.
     */
    private Object mStickerBean;
    private List<StickerRecentWrapper> mRecentStickers;
    /**
     * Item clicks: the sticker is added only for super VIP users or when the current tab's bean
     * needs no payment; otherwise the subscribe screen opens. Only StickerRecentWrapper tags are
     * handled. A null bitmap from the cache adds nothing and leaves the recent list unchanged.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VipHelper.isSVip()||!StickerConstant.isNeedPay(mStickerBean)){
                Object tag = v.getTag();
                if (tag instanceof StickerRecentWrapper) {
                    StickerRecentWrapper wrapper = (StickerRecentWrapper) tag;
                    Bitmap bitmap = mCacheManager.getBitmap(wrapper.getName(), wrapper.getPackageName(), wrapper.getResources());
                    if (bitmap != null) {
                        mContentView.addNormalSticker(wrapper.getName(), wrapper.getPackageName(), bitmap, true);
                        // Records the use so the sticker moves into the recent list, keeping its
                        // resources for later decoding.
                        dealRecentData(wrapper.getName(), wrapper.getPackageName(),wrapper.getResources());
                        TcAgents.setEvent(getContext(), "StickersUsed", wrapper.getPackageName() + ":" + wrapper.getName());
                    }
                }
            }else {
                SubscribeActivity.startActivity(getContext(),7);
            }
        }
    };
    /**
     * Flat list of pager pages; the pager position is the index into this list, and each page
     * knows its tab index and its page index within that tab.
     */
    private List<BasePageWrapper> mStickerPagerWrappers;
    /**
     * Replaced on every activation and destroyed in onDeactivate, so bitmaps are not kept between
     * visits.
     */
    private StickerCacheManager mCacheManager;
    /**
     * 如果值非0，则表明数据库中的贴纸数据尚未加载完成
     */
    private AtomicInteger mLoadingData = new AtomicInteger(0);
    /**
     * True from initStoreData until the first available store result arrives. While set, deep-link
     * selection stays deferred.
     */
    private boolean mLoadingNetworkData;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Store results for other resource types, or ones not yet available, are ignored, and
     * mLoadingNetworkData stays true in those cases.
     */
    private StoreDataProvider.IStoreDataListener mGlobalStoreDataListener = new StoreDataProvider.IStoreDataListener() {
        @Override
        public void onStoreDataChanged(ResourceType type, StoreBeanWrapper storeBeanList) {
            if (type == ResourceType.NORMAL_STICKER) {
                if (storeBeanList.isAvailable()) {
                    mLoadingNetworkData = false;
                    dealStoreDataCallback(storeBeanList);
                }
            }
        }
    };
    /**
     * 选中贴纸或最近使用后，面板收起时是否需要自动展开
     */
    private boolean mNeedOpenPannel = true;
    /**
     * Set when an intent asks for a specific package. Loading stays visible and initData skips its
     * own selection until the store data has been merged.
     */
    private boolean mWaitNetworkData = false;
    /**
     * Created lazily and registered only while the sticker resources are not yet initialised; it
     * triggers initData on success and is unregistered in onDeactivate.
     */
    private ResouceInitListener mInitListener;

    /**
     * Canvas that holds the photo and the placed stickers, filling its container.
     */
    @Override
    public StickerEditView onCreateContentView() {
        StickerEditView view = new StickerEditView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
            ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Inflated without a parent, so the layout params are set by hand: full width, height from the
     * layout's content.
     */
    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker_layout, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
            ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * This controller uses no third view.
     */
    @Override
    public View onCreateOtherView() {
        return null;
    }

    /**
     * On the first entry, wires the panel views, adapters and listeners and starts the store
     * request. Every entry then opens the panel, shows the current source bitmap, creates a new
     * cache and starts the database load. If sticker resources are not initialised yet, the load
     * waits for the init callback.
     */
    @Override
    protected void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {

        if (isFirstIn) {
            //XXX 初始化操作
            RecentHelper.getInstance();
            mStickerPannelHeight = getResources().getDimensionPixelSize(R.dimen.edit_sticker_pannel_height);
            mStickerTabList = (RecyclerView) mOperationView.findViewById(R.id.sticker_tab_list);
            mIndicatorLayout = (LinearLayout) mOperationView.findViewById(R.id.indicator_layout);
            mOperationView.findViewById(R.id.sticker_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreActvity.startActivityForResult(getContext(),1,3);
                }
            });
            mStickerTabList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            // Spacing between tab items, converted from dp: 10, 10 and 7.5.
            mStickerTabList.addItemDecoration(new SecondTabItemDecoration(DimensUtil.dip2px(getContext(),10),
                DimensUtil.dip2px(getContext(),10),DimensUtil.dip2px(getContext(),7.5f)));
            // No item animator, so selection updates redraw without item animations.
            mStickerTabList.setItemAnimator(null);
            mStickerPager = (ViewPager)mOperationView.findViewById(R.id.sticker_view_pager);
            mPageChangeListener = createPageChangeListener();
            mStickerPager.addOnPageChangeListener(mPageChangeListener);
            mSwitch = (ImageView) mOperationView.findViewById(R.id.sticker_switch);
            // Collapsing slides the whole operation view down by the panel height and rotates the
            // arrow 180°; opening reverses both. The content view is told whether the panel covers
            // it.
            mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStickerPannelOpen) {
                        mStickerPannelOpen = false;
                        mOperationView.animate().translationY(mStickerPannelHeight).setDuration(350).start();
                        mSwitch.animate().rotation(180).setDuration(450).start();
                    } else {
                        mStickerPannelOpen = true;
                        mOperationView.animate().translationY(0).setDuration(350).start();
                        mSwitch.animate().rotation(0).setDuration(450).start();
                    }
                    mContentView.setHasPopView(mStickerPannelOpen);

                }
            });
            initStickerView();
            mTabAdapter = new StickerTabAdapter(getContext(),mTabClickListener);
            mStickerTabList.setAdapter(mTabAdapter);
            mPagerAdapter = new StickerPagerAdapter(getContext(),mItemClickListener);
            // The store request is sent only on the first activation; later store updates reach
            // mGlobalStoreDataListener directly.
            initStoreData();
        }
        // Either branch leaves the panel animating open. When the flag already says open, the view
        // is first moved to the collapsed spot with the arrow turned and the flag cleared, so the
        // click animates it up. When the flag says closed, the click simply opens it.
        if (mStickerPannelOpen) {
            mOperationView.setTranslationY(mStickerPannelHeight);
            mSwitch.setRotation(180);
            mStickerPannelOpen = false;
            mSwitch.performClick();
        } else {
            mSwitch.performClick();
        }
        mContentView.setImageBitmap(mSource.getCurrentSource());
        // A new cache is needed because onDeactivate destroyed the previous one.
        mCacheManager = new StickerCacheManager();
        mPagerAdapter.setCacheManager(mCacheManager);
        // Confirm stays disabled until the canvas reports a change through needSaveChanged.
        setConfirmEnable(false);
        setCompareEnable(true);
        setBottomBarName(R.string.edit_stickers);
        // Loading is shown on both paths; initData's UI step hides it unless a deep link is still
        // waiting for store data. If resource init fails, initData is never called on this path.
        if (!ResourceInitManager.getInstance().getResourceInitState(ResourceType.NORMAL_STICKER)){
            showLoading();
            if (mInitListener==null){
                mInitListener= new ResouceInitListener() {
                    @Override
                    public void initResourceCallBack(ResourceType resourceType, boolean isSuccess) {
                        if (isSuccess){
                            initData();
                        }
                    }
                };
            }
            ResourceInitManager.getInstance().addListener(ResourceType.NORMAL_STICKER,mInitListener);
        }else {
            showLoading();
            initData();
        }
        TcAgents.setEvent(getContext(), "StickersEditCli");
    }

    /**
     * Keeps the tab strip, the indicator dots and the remembered selection in step with swipes.
     * Page position maps through mStickerPagerWrappers to a tab index, where 0 is recent and n is
     * mStickerBeans[n-1]. The selected package is recorded so that a later rebuild restores the
     * same tab.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                BasePageWrapper pageWrapper = mStickerPagerWrappers.get(position);
                int stickerIndex = pageWrapper.getStickerIndex();
                mTabAdapter.setSelectedIndex(stickerIndex);
                mStickerTabList.scrollToPosition(mTabAdapter.getSelectedIndex());
                refreshIndicatorLayout(stickerIndex, pageWrapper.getPageIndex(), PAGE_STICKER_SIZE);
                if (stickerIndex == 0) {
                    mNeedSelectedPackageName = "sticker_recent_packagename";
                    mStickerBean = null;
                } else {
                    Object stickerBean = mStickerBeans.get(stickerIndex - 1);
                    mNeedSelectedPackageName = StickerConstant.getPackageName(stickerBean);
                    mStickerBean = stickerBean;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Shows one dot per page of the given tab and highlights pageIndex; a tab with a single page
     * shows no dots. The third argument is the page size. Page counts for packs come from
     * wrapperStickerPager: a pack of 23 stickers gets 3 pages and so 3 dots, and the recent tab
     * gets 20 / 10 = 2.
     */
    private void refreshIndicatorLayout(int stickerIndex, int pageIndex, int maxPageNumber) {
        int pageNumber;
        if (stickerIndex == 0) {
            pageNumber = 20 / maxPageNumber;
            int i = 20 % maxPageNumber;
            if (i != 0) {
                pageNumber += 1;
            }
        } else {
            Object stickerBean = mStickerBeans.get(stickerIndex - 1);
            if (stickerBean instanceof DbStoreBean) {
                pageNumber = ((DbStoreBean) stickerBean).getPageNumber();
            } else if (stickerBean instanceof DbStickerBean) {
                pageNumber = ((DbStickerBean) stickerBean).getPageNumber();
            } else {
                pageNumber = 1;
            }
        }
        if (pageNumber != 1) {
            int currentCount;
            // Adds or removes dot views one at a time until the count matches, reusing the dots
            // already there.
            while ((currentCount = mIndicatorLayout.getChildCount()) != pageNumber) {
                if (currentCount > pageNumber) {
                    mIndicatorLayout.removeViewAt(0);
                } else {
                    View view = new View(getContext());
                    view.setBackgroundResource(R.drawable.circle_indicator);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensUtil.dip2px(getContext(),9),DimensUtil.dip2px(getContext(),9));
                    layoutParams.rightMargin = DimensUtil.dip2px(getContext(),7);
                    mIndicatorLayout.addView(view, layoutParams);
                }
            }
            int childCount = mIndicatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mIndicatorLayout.getChildAt(i);
                if (i == pageIndex) {
                    childAt.setBackgroundResource(R.drawable.circle_indicator_selected);
                } else {
                    childAt.setBackgroundResource(R.drawable.circle_indicator);
                }
            }
        } else {
            mIndicatorLayout.removeAllViews();
        }
    }

    /**
     * Links canvas events back to the controller: edits enable confirm, and a touch on the canvas
     * collapses an open panel.
     */
    private void initStickerView() {
        mContentView.setListener(new IStickerOperationListener() {
            @Override
            public void needSaveChanged(boolean save) {
                setConfirmEnable(save);
            }

            @Override
            public void onTouchDown(float alpha) {
                if (mStickerPannelOpen) {
                    mSwitch.performClick();
                }
            }
        });
    }

    /**
     * Marks network data as pending before the request, so deep-link selection defers until the
     * listener clears the flag.
     */
    private void initStoreData() {
        mLoadingNetworkData = true;
        StoreDataProvider.impl().requestStoreData(ResourceType.NORMAL_STICKER, true, mGlobalStoreDataListener);
    }

    /**
     * Keeps the newest store listing. It rebuilds tabs and pages only once the database load has
     * finished; otherwise initData's UI step merges mStickerBeans with mStoreBeanWrapper later.
     * The pager adapter set in initData is refreshed with notifyDataSetChanged rather than set
     * again. It then restores the remembered package, or else the first pack, and ends a deep-link
     * wait.
     */
    private void dealStoreDataCallback(StoreBeanWrapper allStore) {
        mStoreBeanWrapper = allStore;
        if (mLoadingData.get() == 0 && mDbStickerBeans != null) {
            mStickerBeans = new ArrayList<>();
            mStickerBeans.addAll(mDbStickerBeans);
            // Links each store entry to its downloaded row first, so wrapperStickerPager can give
            // installed store packs their real sticker pages.
            ensureStoreBean(mStoreBeanWrapper.getStoreBeanList(), mAllDownloadStickers);
            mStickerBeans.addAll(mStoreBeanWrapper.getStoreBeanList());
            mStickerPagerWrappers = wrapperStickerPager(mRecentStickers, mStickerBeans, PAGE_STICKER_SIZE);
            mTabAdapter.setCacheManager(mCacheManager);
            mTabAdapter.setDatas(mStickerBeans);
            mTabAdapter.notifyDataSetChanged();
            mPagerAdapter.setData(mStickerPagerWrappers);
            mPagerAdapter.notifyDataSetChanged();
            if (mStickerBeans==null||mStickerBeans.size()==0){
                showRecent(false);
            }else if (mNeedSelectedPackageName != null) {
                showSticker(mNeedSelectedPackageName);
            }else {
                showStickers(mStickerBeans.get(0),false);
            }

            if (mWaitNetworkData) {
                dismissLoading();
                mWaitNetworkData = false;
            }
        }

    }

    /**
     * Loads installed packs and reconciles the recent list on the database executor, then
     * publishes the results on the UI thread. The counter is raised before the work starts and
     * lowered on both exits, so showSticker and the store callback wait for it. If the controller
     * is no longer active when the query ends, nothing is published.
     */
    private void initData() {
        mLoadingData.incrementAndGet();
        mRecentStickers = RecentHelper.getInstance().getRecentStickers();
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                StickerDao stickerDao = ResourceDatabase.getDatabase(getContext()).getStickerDao();
                final List<DbStickerBean> allDownloadSticker = stickerDao.getStickersByType(ResourceType.NORMAL_STICKER, true);
                // Must run before fillInRecentData: it drops unusable rows and recent entries
                // whose pack is unavailable.
                ensureDataCorrect(mRecentStickers, allDownloadSticker);
                fillInRecentData(mRecentStickers, allDownloadSticker);
                final List<DbStickerBean> innerStickers = findInnerStickers(allDownloadSticker);
                if (!isActive()) {
                    mLoadingData.decrementAndGet();
                    return;
                }
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingData.decrementAndGet();
                        mDbStickerBeans = innerStickers;
                        mAllDownloadStickers = allDownloadSticker;
                        mStickerBeans = new ArrayList<>();
                        mStickerBeans.addAll(mDbStickerBeans);
                        // If the store listing arrived first, it is merged here. A deep-link wait
                        // ends only if the network load has already completed.
                        if (mStoreBeanWrapper != null) {
                            ensureStoreBean(mStoreBeanWrapper.getStoreBeanList(), allDownloadSticker);
                            mStickerBeans.addAll(mStoreBeanWrapper.getStoreBeanList());
                            if (mWaitNetworkData && !mLoadingNetworkData) {
                                mWaitNetworkData = false;
                            }
                        }
                        mStickerPagerWrappers = wrapperStickerPager(mRecentStickers,mStickerBeans,PAGE_STICKER_SIZE);
                        mTabAdapter.setCacheManager(mCacheManager);
                        mTabAdapter.setDatas(mStickerBeans);
                        mTabAdapter.notifyDataSetChanged();
                        mPagerAdapter.setData(mStickerPagerWrappers);
                        // Setting the adapter (instead of notifying it) is needed here because
                        // onDeactivate detached it from the pager.
                        mStickerPager.setAdapter(mPagerAdapter);
                        // During a deep-link wait, selection and hiding the loading view are left
                        // to dealStoreDataCallback. Otherwise the priority is: empty list →
                        // recent, recent marker → recent, remembered package → that pack, else the
                        // first pack.
                        if (!mWaitNetworkData){
                            if (mStickerBeans==null||mStickerBeans.size()==0){
                                showRecent(false);
                            }else if ("sticker_recent_packagename".equals(mNeedSelectedPackageName)){
                                showRecent(false);
                            }else if (mNeedSelectedPackageName!=null){
                                showSticker(mNeedSelectedPackageName);
                            }else {
                                showStickers(mStickerBeans.get(0),false);
                            }
                            dismissLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves the sticker into the helper's recent list, attaches the resources needed to decode it
     * later, and refreshes the controller's copy of the list.
     */
    private void dealRecentData(String name, String packageName,Resources resources) {
        StickerRecentWrapper wrapper = RecentHelper.getInstance().insertSticker(name, packageName);
        wrapper.setResources(resources);
        mRecentStickers = RecentHelper.getInstance().getRecentStickers();
    }

    /**
     * Selects the recent tab. The pager move is posted so that it runs after UI work already
     * queued, such as an adapter set in the same pass. The panel reopens only when it is collapsed
     * and a pending request asked for it. The flag is then cleared, so later automatic selections
     * leave a collapsed panel alone.
     */
    private void showRecent(final boolean animate) {
        mStickerBean = null;
        mTabAdapter.setSelectedIndex(0);
        mNeedSelectedPackageName = "sticker_recent_packagename";
        mStickerPager.post(new Runnable() {
            @Override
            public void run() {
                mStickerPager.setCurrentItem(0,animate);
            }
        });
        if (!mStickerPannelOpen&&mNeedOpenPannel) {
            mSwitch.performClick();
        }
        mNeedOpenPannel = false;
    }

    /**
     * Selects a pack's tab and jumps to its first page. That index is stored on the bean by
     * wrapperStickerPager, so the pages must already be built. The fallback 2 equals the recent
     * page count at 10 stickers per page, which is the first page after the recent pages.
     */
    private void showStickers(Object stickerBean, final boolean animate) {
        mStickerBean = stickerBean;
        int pageIndex = 2;
        if (stickerBean instanceof DbStoreBean) {
            mNeedSelectedPackageName = ((DbStoreBean) stickerBean).getPackageName();
            pageIndex = ((DbStoreBean) stickerBean).getFirstPageIndex();
        } else if (stickerBean instanceof DbStickerBean) {
            mNeedSelectedPackageName = ((DbStickerBean) stickerBean).getPackageName();
            pageIndex = ((DbStickerBean) stickerBean).getFirstPageIndex();
        }
        mTabAdapter.setSelectedBean(stickerBean);
        mStickerTabList.scrollToPosition(mTabAdapter.getSelectedIndex());
        final int finalPageIndex = pageIndex;
        mStickerPager.post(new Runnable() {
            @Override
            public void run() {
                mStickerPager.setCurrentItem(finalPageIndex,animate);
            }
        });

        if (!mStickerPannelOpen&&mNeedOpenPannel) {
            mSwitch.performClick();
        }
        mNeedOpenPannel = false;
    }

    /**
     * Runs on the database thread. A downloaded row with no sticker source is handled by its type.
     * A DOWNLOAD row is marked not downloaded and kept. Any other row is restored from the asset
     * zip; it is kept when a path comes back and the source is then non-null, and removed
     * otherwise. Rows with a source are kept as available. Recent entries whose package is not
     * available are then dropped from the list and from the helper at the same index.
     */
    private void ensureDataCorrect(List<StickerRecentWrapper> stickers, List<DbStickerBean> result) {
        int dbSize = result.size();
        List<String> avaiblePackageName = new ArrayList<>();
        for (int index = 0; index < dbSize; index++) {
            DbStickerBean stickerBean =  result.get(index);
            if (stickerBean.isDownload()) {
                if (stickerBean.getStickerSource() == null) {
                    if (stickerBean.getType() == Constant.DOWNLOAD) {
                        stickerBean.setDownload(false);
                    } else {
                        String path = InnerResourceUtils.
                            copyInnerZipFromAssets(getContext(), ResourceType.NORMAL_STICKER, stickerBean.getPackageName());
                        if (!TextUtils.isEmpty(path)&&stickerBean.getStickerSource()!=null) {
                            avaiblePackageName.add(stickerBean.getPackageName());
                        } else {
                            // Stepping the index and size back keeps the next row from being
                            // skipped after removal.
                            result.remove(index);
                            index--;
                            dbSize--;
                        }
                    }
                } else {
                    avaiblePackageName.add(stickerBean.getPackageName());
                }
            }
        }
        // Example: recent [a, b, c] with b unavailable. At i = 1, b is removed and i steps back to
        // 0, so the next pass checks c at i = 1.
        int recentSize = stickers.size();
        for (int i = 0; i < recentSize; i++) {
            StickerRecentWrapper recentWrapper = stickers.get(i);
            if (!avaiblePackageName.contains(recentWrapper.getPackageName())) {
                stickers.remove(i);
                RecentHelper.getInstance().removeSticker(i);
                i--;
                recentSize--;
            }
        }
    }

    /**
     * Gives each recent entry that lacks resources those of the first row with its package.
     * ensureDataCorrect runs first, so the remaining entries belong to packages that had a row
     * with a source.
     */
    private void fillInRecentData(List<StickerRecentWrapper> stickers, List<DbStickerBean> result) {
        for (StickerRecentWrapper wrapper : stickers) {
            if (wrapper.getResources() == null) {
                String packageName = wrapper.getPackageName();
                for (DbStickerBean stickerBean: result) {
                    if (packageName.equals(stickerBean.getPackageName())) {
                        wrapper.setResources(stickerBean.getStickerSource().getResources());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps downloaded INNER rows in database order. These become the leading tabs, and store
     * entries follow them.
     */
    private List<DbStickerBean> findInnerStickers(List<DbStickerBean> result) {
        List<DbStickerBean> innerSticker = new ArrayList<>();
        int allStickerSize = result.size();
        for (int i = 0; i < allStickerSize; i++) {
            DbStickerBean stickerBean = result.get(i);
            if (stickerBean.getType() == Constant.INNER && stickerBean.isDownload()) {
                innerSticker.add(stickerBean);
            }
        }
        return innerSticker;
    }

    /**
     * Mutates the store beans in place, so the same objects already in mStickerBeans reflect
     * install state. With duplicate package names, the last row in the list wins the map slot.
     * Beans without a matching row are marked not installed.
     */
    private void ensureStoreBean(List<DbStoreBean> storeBeans, List<DbStickerBean> allStickerResult) {
        int downloadSize = allStickerResult.size();
        Map<String, DbStickerBean> mappedStickers = new HashMap<>();
        for (int i = 0; i < downloadSize; i++) {
            DbStickerBean dbArStickerBean = allStickerResult
                .get(i);
            mappedStickers.put(dbArStickerBean.getPackageName(), dbArStickerBean);
        }
        int storeBeanSize = storeBeans.size();
        for (int i = 0; i < storeBeanSize; i++) {
            DbStoreBean storeBean = storeBeans.get(i);
            DbStickerBean stickerBean = mappedStickers.get(storeBean.getPackageName());
            if (stickerBean != null) {
                storeBean.setLocalStickerBean(stickerBean);
                storeBean.setInstall(stickerBean.isAvailable());
                storeBean.setZipPath(stickerBean.getZipPath());
            } else {
                storeBean.setInstall(false);
            }
        }
    }

    /**
     * Builds the pager's flat page list. The recent tab always gets 20 / pageMaxSize pages,
     * rounded up, however many recents exist. Each pack's tab index is its list position + 1, and
     * its page count and first page index are written onto the bean. Example with size 10: after
     * the 2 recent pages, a downloaded pack of 23 stickers gets firstPageIndex 2 and pages of 10,
     * 10 and 3.
     */
    private List<BasePageWrapper> wrapperStickerPager(List<StickerRecentWrapper> stickerRecentList, List<Object> dbStickerBeans, int pageMaxSize) {
        List<BasePageWrapper> result = new ArrayList<>();
        // 最近使用的贴纸最多20个
        int recentPageSize = 20 / pageMaxSize;
        int i = 20 % pageMaxSize;
        if (i != 0) {
            recentPageSize++;
        }
        for (int index = 0; index < recentPageSize; index++) {
            int startIndex = pageMaxSize * index;
            StickerRecentPagerWrapper recentPagerWrapper = new StickerRecentPagerWrapper(stickerRecentList, 0, index, startIndex, pageMaxSize);
            result.add(recentPagerWrapper);
        }

        int stickerBeanSize = dbStickerBeans.size();
        for (int position = 0; position < stickerBeanSize; position++) {
            Object object = dbStickerBeans.get(position);
            if (object instanceof DbStickerBean) {
                DbStickerBean stickerBean = (DbStickerBean) object;
                // A downloaded pack with zero stickers gets pageNumber 0 and no pages; its
                // firstPageIndex then equals the next pack's first page.
                if (stickerBean.isDownload()) {
                    int stickerSize = stickerBean.getStickerSource().getStickerList().length;
                    int pageNumber = stickerSize / pageMaxSize;
                    int j = stickerSize % pageMaxSize;
                    int lastPageSize = pageMaxSize;
                    if (j != 0) {
                        pageNumber++;
                        lastPageSize = j;
                    }
                    stickerBean.setPageNumber(pageNumber);
                    stickerBean.setFirstPageIndex(result.size());
                    for (int pageIndex = 0; pageIndex < pageNumber; pageIndex++) {
                        int startIndex = pageMaxSize * pageIndex;
                        if (pageIndex == pageNumber - 1) {
                            StickerPagerWrapper wrapper = new StickerPagerWrapper(stickerBean, position+1, pageIndex, startIndex, lastPageSize);
                            result.add(wrapper);
                        } else {
                            StickerPagerWrapper wrapper = new StickerPagerWrapper(stickerBean, position+1, pageIndex, startIndex, pageMaxSize);
                            result.add(wrapper);
                        }
                    }

                } else {
                    stickerBean.setPageNumber(1);
                    stickerBean.setFirstPageIndex(result.size());
                    StickerPagerWrapper wrapper = new StickerPagerWrapper(stickerBean, position+1,0,0,pageMaxSize);
                    result.add(wrapper);
                }
            } else if (object instanceof DbStoreBean) {
                DbStoreBean storeBean = (DbStoreBean) object;
                DbStickerBean localStickerBean = storeBean.getLocalStickerBean();
                // A store entry that is not installed, or has no linked row, gets one store page.
                // An installed one is paged from its linked row's stickers, just like a downloaded
                // pack.
                if (!storeBean.isInstall() || localStickerBean == null) {
                    storeBean.setPageNumber(1);
                    storeBean.setFirstPageIndex(result.size());
                    StorePagerWrapper wrapper = new StorePagerWrapper(storeBean, position+1,0,0,pageMaxSize);
                    result.add(wrapper);
                }else {
                    int stickerSize = localStickerBean.getStickerSource().getStickerList().length;
                    int pageNumber = stickerSize / pageMaxSize;
                    int j = stickerSize % pageMaxSize;
                    int lastPageSize = pageMaxSize;
                    if (j != 0) {
                        pageNumber++;
                        lastPageSize = j;
                    }
                    storeBean.setPageNumber(pageNumber);
                    storeBean.setFirstPageIndex(result.size());
                    for (int pageIndex = 0; pageIndex < pageNumber; pageIndex++) {
                        int startIndex = pageMaxSize * pageIndex;
                        if (pageIndex == pageNumber - 1) {
                            StickerPagerWrapper wrapper = new StickerPagerWrapper(localStickerBean, position+1, pageIndex, startIndex, lastPageSize);
                            result.add(wrapper);
                        } else {
                            StickerPagerWrapper wrapper = new StickerPagerWrapper(localStickerBean, position+1, pageIndex, startIndex, pageMaxSize);
                            result.add(wrapper);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Selects the tab for a package once database data is present; while the load runs, it only
     * records the request and asks for the panel to open when applied. It uses a linear search by
     * package name over mStickerBeans and falls back to the first pack when none matches.
     */
    private void showSticker(String packageName) {
        if (mLoadingData.get() != 0) {
            mNeedSelectedPackageName = packageName;
            mNeedOpenPannel = true;
            return;
        }
        if (mStickerBeans==null||mStickerBeans.size()==0){
            showRecent(false);
            return;
        }
        int count = mStickerBeans.size();
        for (int i = 0; i < count; i++) {
            String beanPkgName = null;
            Object object = mStickerBeans.get(i);
            if (object instanceof DbStoreBean) {
                DbStoreBean storeBean = (DbStoreBean) object;
                beanPkgName = storeBean.getPackageName();
            } else if (object instanceof DbStickerBean) {
                DbStickerBean stickerBean = (DbStickerBean) object;
                beanPkgName = stickerBean.getPackageName();
            }
            if (packageName.equals(beanPkgName)) {
                showStickers(object, false);
                return;
            }
        }
        showStickers(mStickerBeans.get(0),false);
    }

    /**
     * Same as showSticker, but it also waits for pending store data and marks a deep-link wait.
     * That mark keeps initData from choosing a tab and keeps loading visible until
     * dealStoreDataCallback applies the package.
     */
    private void showStickerWaitingNetWorkData(String packageName) {
        mWaitNetworkData = true;
        if (mLoadingData.get() != 0 || mLoadingNetworkData) {
            mNeedSelectedPackageName = packageName;
            mNeedOpenPannel = true;
            return;
        }
        if (mStickerBeans==null||mStickerBeans.size()==0){
            showRecent(false);
            return;
        }
        int count = mStickerBeans.size();
        for (int i = 0; i < count; i++) {
            String beanPkgName = null;
            Object object = mStickerBeans.get(i);
            if (object instanceof DbStoreBean) {
                DbStoreBean storeBean = (DbStoreBean) object;
                beanPkgName = storeBean.getPackageName();
            } else if (object instanceof DbStickerBean) {
                DbStickerBean stickerBean = (DbStickerBean) object;
                beanPkgName = stickerBean.getPackageName();
            }
            if (packageName.equals(beanPkgName)) {
                showStickers(object, false);
                return;
            }
        }
        showStickers(mStickerBeans.get(0),false);
    }

    /**
     * Unregisters the init listener, frees cached bitmaps, clears the canvas and detaches the
     * adapter; the next activation rebuilds each of these.
     */
    @Override
    protected void onDeactivate(PhotoEditDelegate delegate) {
        if (mInitListener!=null){
            ResourceInitManager.getInstance().removeListener(ResourceType.NORMAL_STICKER,mInitListener);
            mInitListener=null;
        }
        mCacheManager.destory();
        mContentView.reset();
        mStickerPager.setAdapter(null);
    }

    /**
     * Bakes the placed stickers into the source bitmap, shows the new source and returns to the
     * parent screen; USE_STICKER is set afterwards.
     */
    @Override
    public boolean onConfirm() {
        updateSrcBitmap(mContentView.getFinalBitmap());
        // Cleared while the view is still set up: the new bitmap unsets init, and reset() in
        // onDeactivate then does nothing, so the baked stickers would be offered again.
        mContentView.reset();
        mContentView.setImageBitmap(mSource.getCurrentSource());
        navigationToParent();
        Constant.USE_STICKER = true;
        return true;
    }

    /**
     * Leaves without applying; placed stickers are cleared by reset in onDeactivate.
     */
    @Override
    public boolean onCancel() {
        navigationToParent();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return onCancel();
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_sticker_tab_height);
    }

    /**
     * Releases the recent-sticker helper singleton when the controller is destroyed.
     */
    @Override
    public void destroy() {
        RecentHelper.destoryRecentHelper();
    }

    /**
     * An intent naming a resource package selects that pack once both the database and store data
     * are ready; returns false when no package is present.
     */
    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        String packageName = ResIntentUtil.parseResourcePackageName(dataIntent);
        if (!TextUtils.isEmpty(packageName)) {
            showStickerWaitingNetWorkData(packageName);
            return true;
        }
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public boolean showCompareButton() {
        return true;
    }

    /**
     * While the compare button is held, the canvas shows the original bitmap; on release it shows
     * the effect again.
     */
    @Override
    public void onTouchCompare(boolean press) {
        if (press) {
            mContentView.showOriginalBitmap();
        } else {
            mContentView.showEffect();
        }
    }

    /**
     * Reloads the installed packs from the database. The last store listing, if any, is merged
     * again in initData's UI step.
     */
    @Override
    public void refleshResourceDatas() {
        showLoading();
        initData();
    }
}

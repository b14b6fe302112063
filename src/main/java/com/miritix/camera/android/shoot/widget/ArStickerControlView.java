/*
 * Shows AR sticker categories as a scrollable tab strip over a ViewPager of sticker list pages,
 * applies the tapped sticker as an effect through OnFUControlListener, and keeps the applied
 * selection across tab switches and reloads. Data comes either from the local database on a
 * background executor or from StoreDataProvider, and setPasterDatas builds the pages once, putting
 * a recent tab at index 0 and a downloaded tab at index 1 ahead of the server categories. The
 * fields SELECT_VIEWPAGER, SELECT_POSITION, PASTER_NAME and mCurrentSelectBean record the applied
 * sticker: item clicks write them, clear actions reset them, and setNormalSelect and
 * applyArSticker read them to reselect tabs and items. setActivity must be called before data
 * loads, because page creation, the UI-thread hand-off and list reloads depend on mActivity.
 * setApplyData works before or after loading, since a pending request is replayed once pages
 * exist.
 */
package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.shoot.adapter.ViewPaperAdapter;
import com.miritix.camera.android.shoot.common.ARRecentHelper;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.vip.util.VipHelper;
import com.miritix.camera.faceunity.OnFUControlListener;
import com.miritix.camera.faceunity.entity.Effect;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 贴纸控制UI:
 * 
 */
public class ArStickerControlView extends FrameLayout {

    /**
     * Pages are ArStickerListView instances from mViewList, and each page's index matches its tab
     * index and its entry in storeTypes.
     */
    ViewPager pasterViewpager;

    TabLayout mTabLayout;

    ImageView clearPasterIv;

    private ViewPaperAdapter mAdapter;

    private OnFUControlListener mOnFUControlListener;

    private ControlFragment.IFuFilterAddBackListener mFuFilterAddBackListener;

    private OnItemClick onItemClick;

    private MyOnTabSelectedListener myOnTabSelectedListener;

    private Context mContext;

    Activity mActivity;

    /**
     * Filled only by setPasterDatas and emptied only by updateResource; an empty list means the
     * pages are not built yet.
     */
    private List<ArStickerListView> mViewList = new ArrayList<>(); //界面内容

    /**
     * Index of the tab currently shown, written by onTabSelected; it is compared with TITLE_LATELY
     * as a tab index because the recent tab is always at index 0.
     */
    private int selectPosition = 1;//默认跳转到规定位置

    private int unSelectPosition;

    /**
     * Parallel to mViewList: storeTypes.get(i) is the category of page i, so applyArSticker can
     * map a server id to a tab index.
     */
    private List<StoreTypeBean> storeTypes = new ArrayList<>();  //标题集合

    /**
     * Tab index that holds the applied sticker; 1 (the downloaded tab) is the default used after
     * every clear.
     */
    public int SELECT_VIEWPAGER = 1;  // default select
    /**
     * Item index of the applied sticker inside tab SELECT_VIEWPAGER, or -1 when nothing is
     * applied.
     */
    public int SELECT_POSITION = -1;
    public String PASTER_NAME = "";
    /**
     * Server id of the category and package name of the sticker to apply or last applied;
     * setApplyData stores them for a deferred apply and updateResource re-applies them after a
     * reload.
     */
    private int applyStoreType;
    private String applyPageName;
    /**
     * Set true once setPasterDatas has built the pages, so setApplyData can apply at once instead
     * of waiting.
     */
    boolean isLoadSuccess = false;
    /**
     * Chooses the source in initARDatas: true reads the local database, false asks
     * StoreDataProvider.
     */
    boolean isLocal = false;

    private ProgressBar loadingProgress;

    /**
     * Server id of the recent category; it also equals the recent tab's index, since that tab is
     * inserted first.
     */
    public static final int TITLE_LATELY = 0; //最近
    /**
     * Server id of the downloaded category, whose tab always sits at index 1.
     */
    public static final int TITLE_DOWNLOAD = -10; //已下载
    /**
     * Item type that opens the store screen instead of applying a sticker.
     */
    public static final int STORE_MORE_TYPE = -1001; //逛商店

    /**
     * Zero-saturation filter applied to remote category logos on unselected tabs so they draw in
     * grey.
     */
    private ColorMatrixColorFilter filter;

    public void setOnFUControlListener(@NonNull OnFUControlListener onFUControlListener) {
        mOnFUControlListener = onFUControlListener;
    }

    public ArStickerControlView(@NonNull Context context) {
        this(context, null);
    }

    public ArStickerControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only wires views and listeners here; tabs and pages are created later in setPasterDatas,
     * once sticker data is available.
     */
    public ArStickerControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.paster_control_layout, this);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        pasterViewpager = (ViewPager) findViewById(R.id.paster_viewpager);
        clearPasterIv = (ImageView) findViewById(R.id.clear_paster_iv);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        // The adapter starts with no views; initView gives it mViewList after the data has loaded.
        mAdapter = new ViewPaperAdapter();
        pasterViewpager.setAdapter(mAdapter);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        myOnTabSelectedListener = new MyOnTabSelectedListener();


        onItemClick = new OnItemClick();

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); //0~1，0会产生灰度图像，颜色失去饱和度
        filter = new ColorMatrixColorFilter(matrix);
    }


    /**
     * Needs storeTypes and mViewList already filled, because setupWithViewPager creates one tab
     * per adapter page and the loop then gives tab i a grey icon for storeTypes.get(i).
     */
    private void initView() {

        mAdapter.setViewList(mViewList);
        mTabLayout.setupWithViewPager(pasterViewpager);
        for (int i = 0; i < storeTypes.size(); ++i) {
            ImageView image = new ImageView(mContext);
            StoreTypeBean storeTypeBean = storeTypes.get(i);
            updateTitleIcon(storeTypeBean, false, image);
            if (mTabLayout != null && mTabLayout.getTabAt(i) != null) {
                mTabLayout.getTabAt(i).setCustomView(image);
            }
        }

        // Registered after the custom icons are set so the icon swap in onTabSelected finds an
        // ImageView on each tab.
        mTabLayout.addOnTabSelectedListener(myOnTabSelectedListener);

        /**
         * 清空选中的AR
         */
        clearPasterIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every selection field to the same defaults as clearPaster, clears the
                // highlight on every page, and sends an effect named "none" so the camera drops
                // the current sticker.
                SELECT_POSITION = -1;
                SELECT_VIEWPAGER = 1;
                PASTER_NAME = "";
                applyStoreType = -1;
                applyPageName = "";
                mCurrentSelectBean = null;
                for (ArStickerListView listView : mViewList) {
                    listView.clearPaster();
                }
                Effect effect = new Effect("none", 0, "none", 6, 0, 0);
                mOnFUControlListener.onEffectSelected(effect);
                if (mFuFilterAddBackListener != null) {
                    mFuFilterAddBackListener.fuFilterAddBack();
                }
            }
        });
    }


    /**
     * On delete, each page updates its items for pkgName and gets PASTER_NAME so it can decide
     * whether the applied sticker is affected.
     */
    public void refleshDatas(String pkgName, boolean isDelete, boolean isShowDel) {
        if (isDelete && mViewList != null && mViewList.size() > 0) {
            for (ArStickerListView listView : mViewList) {
                listView.updatePaster(pkgName, isDelete, PASTER_NAME, isShowDel);
            }
        } else if (!isDelete && mViewList != null) {
            mViewList.size();
        }
    }


    /**
     * Receives item events from every ArStickerListView; a page passes its own index as
     * tabPosition, so cross-page selection is tracked here rather than in the pages.
     */
    class OnItemClick implements OnPositionItemClickListener {
        @Override
        public void onItemClick(DbStoreBean stickerBean, int position, int tabPosition) {
            // The store item only launches the store and changes no selection state; mContext must
            // be an Activity for the cast to work.
            if (stickerBean.getType() == STORE_MORE_TYPE) {
                StoreActvity.startActivityForResult((Activity) mContext, 10005, 4);
                return;
            }
            /** 
             * 必须跨页面保存选中状态
             */
            if (mViewList != null && tabPosition != SELECT_VIEWPAGER) {
                // Only one item may stay highlighted across pages, so the page that held the
                // previous selection is cleared before the new one is recorded.
                ArStickerListView pasterListView = mViewList.get(SELECT_VIEWPAGER);
                pasterListView.getAdapter().setSelectPosition(-1);
            }
            SELECT_VIEWPAGER = tabPosition;
            SELECT_POSITION = position;
            PASTER_NAME = stickerBean.getName();
            mCurrentSelectBean = stickerBean;
            // Records the category server id and package name so a later updateResource can
            // re-apply this sticker after the pages are rebuilt.
            applyStoreType = storeTypes.get(tabPosition).getServerId();
            applyPageName = stickerBean.getPackageName();
            DbArStickerBean OnlineStickerBean = stickerBean.getLocalArStickerBean();
            // Selection state is already updated above, but no effect is sent when the item has no
            // local sticker data.
            if (OnlineStickerBean == null) {
                return;
            }
            // The effect is built from the local name and bundle path, in contrast to the "none"
            // effect used by the clear paths.
            Effect effect = new Effect(OnlineStickerBean.getName(), 0, OnlineStickerBean.getBundlePath(), 4, 1, 0);
            mOnFUControlListener.onEffectSelected(effect);
            if (mFuFilterAddBackListener != null) {
                mFuFilterAddBackListener.fuFilterAddBack();
            }
            // Checks the tab being viewed, not tabPosition, so taps made while the recent tab is
            // shown are not inserted into the recent list again.
            if (selectPosition != TITLE_LATELY) {
                ARRecentHelper.getInstance().insertSticker(OnlineStickerBean.getPackageName(),
                        OnlineStickerBean.getPackageName());
            }
        }

        @Override
        public void onDownLoadComplept(DbStoreBean stickerBean) {
            // For example with pages 0, 1 and 2: page 1 reloads its downloaded list, then pages 1
            // and 2 mark the package as downloaded, and page 0 (recent) is left alone.
            if (stickerBean != null && stickerBean.getPackageName() != null) {
                int length = mViewList.size();
                boolean isShowDel = false;
                for (int i = 0; i < length; i++) {
                    if (i == 1) { //查看已下载
                        mViewList.get(i).initData(mActivity, TITLE_DOWNLOAD);
                    }
                    if (i != 0) {
                        mViewList.get(i).updatePaster(stickerBean.getPackageName(), false, PASTER_NAME, isShowDel);
                    }
                }

            }

        }
        
        @Override
        public void changeSelectItem(int position) {
            SELECT_POSITION = position;
        }
        
    }


    /**
     * Swaps tab icons between the coloured and grey variants and refreshes the pages whose content
     * depends on the current selection.
     */
    class MyOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // mViewList.get below assumes every tab has a page at the same index, which holds
            // while tabs come from setupWithViewPager over mViewList.
            selectPosition = tab.getPosition();
            ImageView image = (ImageView) tab.getCustomView();

            if (image != null) {
                ArStickerListView pasterListView = mViewList.get(selectPosition);
                StoreTypeBean storeTypeBean = pasterListView.getStoreTypeBean();
                updateTitleIcon(storeTypeBean, true, image);
                if (mActivity != null) {
                    pasterListView.setViewList(mViewList);
                    // The recent page reloads each time it is shown, so stickers applied from
                    // other tabs appear; it re-highlights by name when it also holds the applied
                    // sticker.
                    if (selectPosition == TITLE_LATELY) {
                        pasterListView.initData(mActivity, TITLE_LATELY);
                        if (selectPosition == SELECT_VIEWPAGER) {
                            pasterListView.setSelectPaster(PASTER_NAME);
                        }

                    }
                    // Tab 1 restores its highlight by name through the adapter when it holds the
                    // applied sticker.
                    if (selectPosition == 1) {
                        if (selectPosition == SELECT_VIEWPAGER) {
                            pasterListView.getAdapter().setSelectPasterName(PASTER_NAME);
                        }
                    }
                }

            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            unSelectPosition = tab.getPosition();
            ImageView image = (ImageView) tab.getCustomView();
            // Unlike onTabSelected, this checks the index against the list size, because
            // removeAllTabs in updateResource can fire it after mViewList is already empty.
            if (image != null && mViewList.size() > unSelectPosition) {
                ArStickerListView pasterListView = mViewList.get(unSelectPosition);
                StoreTypeBean storeTypeBean = pasterListView.getStoreTypeBean();
                updateTitleIcon(storeTypeBean, false, image);
            }

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }


    /**
     * Built-in tabs have no logo URL and use bundled light or gray icons picked by server id;
     * categories with a URL load the logo through Glide and mark the unselected state with the
     * grayscale filter.
     */
    private void updateTitleIcon(StoreTypeBean storeTypeBean, boolean isSelect, ImageView imageView) {
        if (storeTypeBean != null) {
            // A category without a logo whose id is neither TITLE_LATELY nor TITLE_DOWNLOAD gets
            // no icon change here.
            if (storeTypeBean.getLogoUrl() == null) {
                if (storeTypeBean.getServerId() == TITLE_LATELY) {
                    if (isSelect) {
                        imageView.setImageResource(R.mipmap.lately_light_icon);
                    } else {
                        imageView.setImageResource(R.mipmap.lately_gray_icon);
                    }

                } else if (storeTypeBean.getServerId() == TITLE_DOWNLOAD) {
                    if (isSelect) {
                        imageView.setImageResource(R.mipmap.title_download_laight_icon);
                    } else {
                        imageView.setImageResource(R.mipmap.title_download_gray_icon);
                    }
                }

            } else {
                Glide.with(CameraApp.getApplication()).load(storeTypeBean.getLogoUrl()).into(imageView);
                if (isSelect) {
                    imageView.setColorFilter(new ColorFilter());
                } else {
                    imageView.setColorFilter(filter);
                }
            }
        }

    }

    /**
     * Only starts a load when no pages exist, so repeated calls after a successful load are
     * ignored apart from storing isLocal.
     */
    public void checkInitDatasState(boolean isLocal) {
        this.isLocal = isLocal;
        if (mViewList.size() == 0) {
            isLoadSuccess = false;
            // If AR sticker resources are not initialised yet, loading waits for
            // mResouceInitListener instead of reading incomplete data.
            if (ResourceInitManager.getInstance().getResourceInitState(ResourceType.AR_STICKER)) {
                initARDatas();
            } else {
                ResourceInitManager.getInstance().addListener(ResourceType.AR_STICKER, mResouceInitListener);
            }
        }
    }

    /**
     * Loads data as soon as initialisation reports back, whether isSuccess is true or false.
     */
    private ResouceInitListener mResouceInitListener = new ResouceInitListener() {
        @Override
        public void initResourceCallBack(ResourceType reourceType, boolean isSuccess) {
            initARDatas();
        }
    };

    /**
     * Synchronized because it can be reached from checkInitDatasState and from the resource init
     * callback.
     */
    private synchronized void initARDatas() {
        if (isLocal) { // 离线
            loadDbArDatas();
        } else {
            StoreDataProvider.impl().requestStoreData(ResourceType.AR_STICKER, true,
                    iRequestStoreDataListner);
        }
    }

    private void loadDbArDatas() {
        // The database query runs on the shared database executor, and only the result is passed
        // to the UI thread.
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<DbStoreBean> localBeanList = ResourceDatabase.getDatabase(getContext()).getStoreDao()
                        .getStoreListByResourceType(ResourceType.AR_STICKER);
                    StoreBeanWrapper storeBeanWrapper = StoreDataProvider.impl().wrapperStoreData(
                            ResourceType.AR_STICKER, localBeanList);

                    // Without an Activity the loaded data is dropped and the pages stay empty
                    // until a later load.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPasterDatas(storeBeanWrapper);
                            }
                        });
                    }
            }
        });

    }

    /**
     * A LinkedHashMap keeps insertion order, so the recent and downloaded entries put first stay
     * at tab indexes 0 and 1 ahead of the server categories.
     */
    Map<StoreTypeBean, List<DbStoreBean>> storeTypeBeanListMap = new LinkedHashMap<>();
    private StoreDataProvider.IStoreDataListener iRequestStoreDataListner =
            new StoreDataProvider.IStoreDataListener() {

                @Override
                public void onStoreDataChanged(ResourceType resourceType, StoreBeanWrapper storeBeanList) {
                    setPasterDatas(storeBeanList);
                }
            };

    /**
     * Builds the tabs and pages only while mViewList is empty, so a second data delivery after
     * success does nothing.
     */
    private void setPasterDatas(StoreBeanWrapper storeBeanWrapper) {
        if (mViewList.size() == 0) {
            Map<StoreTypeBean, List<DbStoreBean>> storeBeanListMap = storeBeanWrapper.getStoreTypeBeanListMap();
            /**
             * 默认最近和已下载位置
             */
            StoreTypeBean latelyTypeBean = new StoreTypeBean(ResourceType.AR_STICKER, TITLE_LATELY, "lately", null, 0);
            StoreTypeBean downloadTypeBean = new StoreTypeBean(ResourceType.AR_STICKER, TITLE_DOWNLOAD, "sownload", null, 0);
            storeTypeBeanListMap.put(latelyTypeBean, new ArrayList<>());
            storeTypeBeanListMap.put(downloadTypeBean, new ArrayList<>());
            // putAll stores the wrapper's own list objects, so the blank beans added below go into
            // those lists as well.
            storeTypeBeanListMap.putAll(storeBeanListMap);

            Set<StoreTypeBean> storeTypeBeans = storeTypeBeanListMap.keySet();
            // For example with two server categories this yields four pages: 0 recent, 1
            // downloaded, 2 and 3 the server categories in map order.
            for (StoreTypeBean storeTypeBean : storeTypeBeans) {
                if (storeTypeBean != null) {
                    List<DbStoreBean> data = storeTypeBeanListMap.get(storeTypeBean);
                    // Five blank DbStoreBean objects are appended to every category list before it
                    // is handed to its page.
                    data.add(new DbStoreBean());
                    data.add(new DbStoreBean());
                    data.add(new DbStoreBean());
                    data.add(new DbStoreBean());
                    data.add(new DbStoreBean());
                    // mViewList.size() before the add is the new page's index, which it later
                    // reports as tabPosition in item clicks.
                    mViewList.add(new ArStickerListView(mActivity, mViewList.size(), storeTypeBean, data, onItemClick));
                    storeTypes.add(storeTypeBean);
                }
            }
            initView();
            loadingProgress.setVisibility(GONE);
            isLoadSuccess = true;
            // Replays a setNormalSelect that ran before any tab existed, so the default tab gets
            // selected once tabs appear.
            if (tabLayoutIsNull) {
                setNormalSelect();
            }
            /**
             * 预加载以后立马应用贴纸
             */
            if (isApply) {
                // Runs a setApplyData request made before the data loaded; applyArSticker clears
                // isApply so it runs only once.
                Loger.i("TAG", "--------------setPasterDatas:" + applyPageName);
                applyArSticker(applyStoreType, applyPageName);
            }
        }

    }

    /**
     * Clears only the page at selectPosition, unlike the clear button, which clears every page;
     * exceptions thrown here, such as from a missing listener, are caught and printed.
     */
    public void clearPaster() {
        try {
            if (mViewList != null && mViewList.size() > selectPosition) {
                Effect effect = new Effect("none", 0, "none", 6, 0, 0);
                mOnFUControlListener.onEffectSelected(effect);
                ArStickerListView pasterListView = mViewList.get(selectPosition);
                pasterListView.clearPaster();
            }
            // After the reset, the delayed setNormalSelect moves the tab strip back to the default
            // tab 1 with no item highlighted.
            selectPosition = 1;
            SELECT_POSITION = -1;
            SELECT_VIEWPAGER = 1;
            PASTER_NAME = "";
            applyStoreType = -1;
            applyPageName = "";
            mCurrentSelectBean = null;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNormalSelect();
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOuterArStickerItemClickListener(ControlFragment.IFuFilterAddBackListener listener) {
        mFuFilterAddBackListener = listener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Stores the request and applies it at once if pages exist; otherwise setPasterDatas applies
     * it after loading.
     */
    public void setApplyData(int pasterType, String applyPageName) {
        applyStoreType = pasterType;
        this.applyPageName = applyPageName;
        isApply = true;
        if (isLoadSuccess) {
            applyArSticker(applyStoreType, this.applyPageName);
        }
    }

    /**
     * The pasterType argument is not used: downloaded stickers are always looked up on the
     * downloaded tab at index 1.
     */
    public void setApplyDownLoadPaster(int pasterType, String applyPageName) {
        applyStoreType = TITLE_DOWNLOAD;
        this.applyPageName = applyPageName;
        // The downloaded page is reset and reloaded first so a sticker that was just downloaded is
        // in its list before it is selected by name.
        if (mViewList != null && mViewList.size() > 1) {
            ArStickerListView pasterListView = mViewList.get(1);
            pasterListView.reSetMarks();
            pasterListView.initData(mActivity, TITLE_DOWNLOAD);
            pasterListView.setSelectPaster(applyPageName);
        }
    }

    Handler mHandler = new Handler();

    /**
     * Selects tab SELECT_VIEWPAGER and highlights item SELECT_POSITION in it, and records in
     * tabLayoutIsNull whether any tabs existed so setPasterDatas can retry after loading.
     */
    public void setNormalSelect() {
        if (mTabLayout != null) {
            if (mTabLayout.getTabCount() > 0) {
                tabLayoutIsNull = false;
            } else {
                tabLayoutIsNull = true;
            }
            if (mTabLayout.getTabAt(SELECT_VIEWPAGER) != null) {
                mTabLayout.addOnTabSelectedListener(myOnTabSelectedListener);
                // select() triggers onTabSelected, which refreshes the page content; the icon is
                // also set directly here, since that callback does not run when the tab is already
                // selected.
                mTabLayout.getTabAt(SELECT_VIEWPAGER).select();
                ImageView selectView = (ImageView) mTabLayout.getTabAt(SELECT_VIEWPAGER).getCustomView();
                if (storeTypes.size() > SELECT_VIEWPAGER) {
                    StoreTypeBean storeTypeBean = storeTypes.get(SELECT_VIEWPAGER);
                    updateTitleIcon(storeTypeBean, true, selectView);
                }
                final ArStickerListView pasterListView = mViewList.get(SELECT_VIEWPAGER);
                pasterListView.getAdapter().setSelectPosition(SELECT_POSITION);
                // For tab 1 the highlight is set again after 300 ms, after the reload started by
                // onTabSelected for that tab.
                if (SELECT_VIEWPAGER == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pasterListView.getAdapter().setSelectPosition(SELECT_POSITION);
                        }
                    }, 300);

                }


            }
        } else {
            tabLayoutIsNull = true;
        }

    }

    /**
     * Marks a setApplyData request that still has to run once the pages are built.
     */
    boolean isApply = false;
    /**
     * True until setNormalSelect finds at least one tab; setPasterDatas reads it to decide whether
     * to call setNormalSelect again.
     */
    boolean tabLayoutIsNull = true;

    /**
     * Selects every tab whose category server id equals applyType and asks its page to select the
     * sticker with package name applyPageName.
     */
    private void applyArSticker(int applyType, String applyPageName) {
        // Cleared first so a deferred request is consumed even if no tab matches.
        isApply = false;
        if (storeTypes != null && storeTypes.size() > 0) {
            for (int i = 0; i < storeTypes.size(); i++) {
                // The loop does not stop at the first match, so if several categories share the id
                // each one is selected in turn and the last stays selected.
                if (storeTypes.get(i).getServerId() == applyType) {
                    if (mTabLayout.getTabAt(i) != null) {
                        mTabLayout.getTabAt(i).select();
                        ImageView selectView = (ImageView) mTabLayout.getTabAt(i).getCustomView();
                        StoreTypeBean storeTypeBean = storeTypes.get(i);
                        updateTitleIcon(storeTypeBean, true, selectView);
                    }
                    if (mViewList != null && mViewList.size() > i) {
                        ArStickerListView pasterListView = mViewList.get(i);
                        if (pasterListView != null) {
                            pasterListView.setSelectPaster(applyPageName);
                        }
                    }
                }
            }
        }

    }


    private DbStoreBean mCurrentSelectBean;

    /**
     * True only when a sticker is selected, the user is not SVip, and that sticker needs payment
     * or is locked; with nothing selected it returns false.
     */
    public boolean isUseVipResource() {
        if (mCurrentSelectBean != null && !VipHelper.isSVip()) {
            if (mCurrentSelectBean.isNeedPay() || mCurrentSelectBean.isLock()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by OnItemClick: pages report item taps with their tab index, finished downloads,
     * and moves of the highlighted item within a page.
     */
    public interface OnPositionItemClickListener {
        void onItemClick(DbStoreBean stickerBean, int position, int tabPosition);
        void onDownLoadComplept(DbStoreBean stickerBean);
        void changeSelectItem(int position);

    }

    /**
     * The work is posted to the UI thread because it changes views; it tears down all tabs and
     * pages and rebuilds them from the local database.
     */
    public synchronized void updateResource() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    storeTypes.clear();
                    mViewList.clear();
                    storeTypeBeanListMap.clear();
                    mAdapter.notifyDataSetChanged();
                    pasterViewpager.removeAllViews();
                    mTabLayout.removeAllTabs();
                    loadingProgress.setVisibility(View.VISIBLE);
                    // With mViewList now empty this starts a fresh local load, which resets
                    // isLoadSuccess so the next call is deferred.
                    checkInitDatasState(true);
                    // Re-queues the last applied sticker so it is selected again when
                    // setPasterDatas finishes the rebuild.
                    setApplyData(applyStoreType, applyPageName);
                }
            });
        }
    }

    /**
     * Cancels pending delayed selection tasks and unregisters the init listener so neither can
     * reach this view after teardown.
     */
    public void destory() {
        mHandler.removeCallbacksAndMessages(null);
        ResourceInitManager.getInstance().removeListener(ResourceType.AR_STICKER, mResouceInitListener);
    }
}

/*
 * Drives the app's home screen. It binds the entry buttons that start camera, gallery, store,
 * cutout, wallpaper and settings flows, and runs a top banner pager that auto-advances every four
 * seconds. That pager shows locally cached banners first and then swaps in fetched ones. It
 * requests a store "flow" over the network, falls back to cached or built-in JSON, and splits the
 * result into grid items and banner-header items for a two-column list. Store state changes reach
 * every registered list component through one listener list. It also decides, from stored
 * counters, whether to show a subscription dialog. initData uses views that initUI binds, so
 * initUI has to run first.
 */
package com.miritix.camera.android.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.ui.CutoutTemplateActivity;
import com.miritix.camera.android.database.filter.FilterInnerUtil;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataJsonUtil;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.livewallpaper.view.ChooseImgForWallPaperDialog;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.adapter.HomeDataTypeAdapter;
import com.miritix.camera.android.main.adapter.MainBannerAdapter;
import com.miritix.camera.android.main.base.IBannersDataListener;
import com.miritix.camera.android.main.data.Bannerbean;
import com.miritix.camera.android.main.utils.ScaleAndAlphaTransformer;
import com.miritix.camera.android.main.view.HomeBannerHeaderView;
import com.miritix.camera.android.main.view.RecyclerViewHomeSpacesItemDecoration;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.setting.AboutActivity;
import com.miritix.camera.android.shoot.fragment.BaseFragment;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.miritix.camera.android.store.util.GrideRecycleeHeaderLookUp;
import com.miritix.camera.android.store.util.HttpUtils;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.store.util.IRequestStoreDataListner;
import com.miritix.camera.android.store.util.StoreApplyPopDialog;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.SubsDialog;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.PreferenceHelper;
import com.miritix.camera.android.vip.util.VipHelper;
import com.miritix.camera.faceunity.utils.MiscUtil;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as click handler for every home button, as the store callback target for grid and header
 * apply/enter actions, and as the receiver of fetched banner data.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, IOuterStoreListner, IBannersDataListener {

    public static final String TAG = "MainFragment";
    /**
     * Delay in milliseconds before the banner pager advances one page. Each page selection
     * restarts this wait.
     */
    private static final int ANIMATION_TIME = 4000;
    private NestedScrollView mNestScrollView;
    /**
     * Backing list handed to the grid adapter in initRvl. The flow callback fills it before that
     * adapter is built, so the adapter sees the items without a separate notify.
     */
    private ArrayList<DbStoreBean> itemDatas = new ArrayList<>();
    private ViewPager mTopBannerViewpager;
    private TextView mHomeEffect;
    private View mHomeEdit;
    private View mHomeCollage;
    private View mHomeBeauty;
    private TextView mFlow;
    private TextView mHomeGallery;
    /**
     * Banner items for the grid header. It stays null until the flow callback allocates it, so
     * setBannersDatas must not run before that callback.
     */
    private ArrayList<DbStoreBean> banners1;
    /**
     * Components told about store state changes through refleshDatas. initRvl adds the banner
     * header, when there is one, and then the grid adapter.
     */
    protected ArrayList<IDataChangeListner> mListners = new
            ArrayList<IDataChangeListner>();
    private ImageView mHomeArtFilter;
    /**
     * Starts at 0. isShowSubDialog only passes its first check when this has been set to -1
     * through setCameraType.
     */
    private int mCameraType;
    /**
     * Created on the first call to isShowSubDialog that reaches the show step, then reused. The
     * dismiss listener passed on that first call is the only one it gets.
     */
    private SubsDialog subsDialog;

    @Override
    public void initData() {
        // The store flow is requested only when external storage write permission is already
        // granted. Without it, the grid is never built in this call.
        if (ContextCompat.checkSelfPermission(getNonNullActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadDatas();
        }
        // The banner pager is set up whatever the permission state.
        initTopBannerViewPager();
        boolean isTry = PreferenceConfig.getNoThanksStatus();
        String nowDate = PreferenceConfig.getUseAppTime();
        // Bumps the stored use count once when the "no thanks" status is on and the stored use
        // date is present and differs from today's. For example, a count of 2 becomes 3. This
        // method does not write the date, so the bump repeats on each call until something else
        // updates it.
        if (isTry && nowDate != null && !nowDate.equals(MiscUtil.getDate())) {
            int isTryNum = PreferenceConfig.getUseAppCount();
            PreferenceConfig.setUseAppCount(isTryNum + 1);
        }
    }

    @Override
    protected void initUI() {
        // Looks up every home view in the inflated root layout. Most of them route their taps to
        // this fragment's onClick.
        mTopBannerViewpager = (ViewPager) mRootView.findViewById(R.id.banner_viewpager);
        mNestScrollView = (NestedScrollView) mRootView.findViewById(R.id.nestedscrollview);
        mCamerbtn = mRootView.findViewById(R.id.iv_home_camera);
        mHomeEffect = (TextView) mRootView.findViewById(R.id.home_effect);
        mHomeEdit = mRootView.findViewById(R.id.home_edit);
        mRootView.findViewById(R.id.iv_crown).setOnClickListener(this);
        mHomeCollage = mRootView.findViewById(R.id.home_collage);
        mHomeBeauty = mRootView.findViewById(R.id.home_beauty);
        mHomeFaceSwap = mRootView.findViewById(R.id.home_faceSwap);
        mFlow = (TextView) mRootView.findViewById(R.id.home_flow);
        mRootView.findViewById(R.id.iv_main_setting).setOnClickListener(this);
        mHomeGallery = (TextView) mRootView.findViewById(R.id.home_gallery);
        mHomeTimeMachine = mRootView.findViewById(R.id.home_timemachine);
        mHomeCutOut = mRootView.findViewById(R.id.home_cutout);
        mHomeArtFilter = (ImageView) mRootView.findViewById(R.id.home_artfilter);
        mHotRlv = (RecyclerView) mRootView.findViewById(R.id.rlv_hot);

        mCamerbtn.setOnClickListener(this);
        mHomeEffect.setOnClickListener(this);
        mHomeEdit.setOnClickListener(this);
        mHomeCollage.setOnClickListener(this);
        mHomeBeauty.setOnClickListener(this);
        mHomeFaceSwap.setOnClickListener(this);
        mFlow.setOnClickListener(this);
        mHomeGallery.setOnClickListener(this);
        mHomeCutOut.setOnClickListener(this);
        mHomeTimeMachine.setOnClickListener(this);
        mRootView.findViewById(R.id.home_artfilter_layout).setOnClickListener(this);

        // Keeps the grid from taking focus when it fills, so the surrounding scroll view is not
        // moved to it.
        mHotRlv.setFocusable(false);


        // The art-filter icon is loaded from a raw resource with Glide rather than set as a plain
        // drawable.
        Glide.with(getNonNullActivity()).load(R.raw.home_artfilter_icon).into(mHomeArtFilter);
    }

    /**
     * Returns true only when the subscription dialog was actually shown. The decision uses
     * preference counters: show count, interval count, required interval and total cap. It passes
     * the dismiss listener to the dialog on first creation.
     */
    public boolean isShowSubDialog(DialogInterface.OnDismissListener dismissListener) {
        int currentCount = PreferenceHelper.getInt(getNonNullActivity(), "sub_count", 0);
        int interval_count = PreferenceHelper.getInt(getNonNullActivity(), "sub_inv_count", 0);
        boolean hasShowed = PreferenceHelper.getBoolean(getNonNullActivity(), "frist_subs_show", false);
        int interval_count1 = PreferenceHelper.getInt(getNonNullActivity(), "getInterval_count", 0);
        int total_count = PreferenceHelper.getInt(getNonNullActivity(), "getTotal_count", 0);
        Loger.i("TAG", "---------isShowSubDialog:" + currentCount + "-------subInvCount:" + interval_count + "------interval_count:" + interval_count1 + "------total_count:" + total_count);
        // Bails out for super-VIP users, for any camera type other than -1, and once the
        // first-show flag is set. Each path that gets past this point sets that flag.
        if (VipHelper.isSVip() || mCameraType != -1 || hasShowed) {
            return false;
        }
        // Skip case for a dialog already shown at least once. It applies when the count exceeds
        // the cap or the interval has not yet reached the required value. For example, count 2,
        // cap 3, interval 0 and required 2 skip, and the interval becomes 1.
        if (((currentCount > total_count) || VipHelper.isSVip() || (interval_count < interval_count1)) && currentCount != 0) {
            PreferenceHelper.setBoolean(getNonNullActivity(), "frist_subs_show", true);
            PreferenceHelper.setInt(getNonNullActivity(), "sub_inv_count", interval_count + 1);
            return false;
        }
        // Show path: resets the interval, records one more show and sets the first-show flag
        // before the dialog is created.
        PreferenceHelper.setInt(getNonNullActivity(), "sub_inv_count", 0);
        PreferenceHelper.setInt(getNonNullActivity(), "sub_count", currentCount + 1);
        PreferenceHelper.setBoolean(getNonNullActivity(), "frist_subs_show", true);
        if (subsDialog == null) {
            subsDialog = new SubsDialog(getNonNullActivity());
            subsDialog.setOnDismissListener(dismissListener);
        }
        // A finishing activity gets no dialog and the method returns false, even though the
        // counters above were already advanced.
        if (!getNonNullActivity().isFinishing()) {
            subsDialog.show();
            return true;
        }
        return false;
    }

    public SubsDialog getSubsDialog() {
        return subsDialog;
    }


    /**
     * Returns 0 for both a null and an empty list, so callers need not null-check first.
     */
    public static int getSize(List list) {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    private MainBannerAdapter mTopBannerAdapter;

    /**
     * Builds the pager from locally cached banner data so it has pages at once. It then asks for
     * fresh banners, which arrive in bannersCallback.
     */
    private void initTopBannerViewPager() {
        mTopBannerAdapter = new MainBannerAdapter(getNonNullActivity(), Bannerbean.getLocalCacheData());
        mTopBannerViewpager.setPageTransformer(true, new ScaleAndAlphaTransformer());
        mTopBannerViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Removing before posting keeps at most one auto-scroll pending. A swipe or an
                // auto step therefore restarts the four-second wait instead of stacking another
                // advance.
                mTopBannerViewpager.removeCallbacks(mAutoScrollRunnable);
                mTopBannerViewpager.postDelayed(mAutoScrollRunnable, ANIMATION_TIME);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mTopBannerViewpager.setAdapter(mTopBannerAdapter);
        // First auto-scroll post. Later ones are scheduled from onPageSelected and onStart.
        mTopBannerViewpager.postDelayed(mAutoScrollRunnable, ANIMATION_TIME);

        // The request holds this fragment only weakly, so a slow banner fetch does not keep the
        // fragment alive.
        WeakReference<IBannersDataListener> bannerListener = new WeakReference<>(this);
        Bannerbean.loadUrl(bannerListener);
    }

    /**
     * Builds the grid once flow data is ready. It returns silently if initUI has not bound the
     * list yet. A header is added only when there are banner items.
     */
    private void initRvl(ArrayList<DbStoreBean> banners) {
        if (mHotRlv == null) return;
        HomeDataTypeAdapter homeDataTypeAdapter = new HomeDataTypeAdapter(getNonNullActivity(), itemDatas, this);
        // With banners, a header view gets the banner list and registers for store state changes
        // ahead of the adapter.
        if (banners.size() > 0) {
            mBannerHeaderView = new HomeBannerHeaderView(getNonNullActivity(), this);
            mBannerHeaderView.setData(banners);
            homeDataTypeAdapter.setHeaderView(mBannerHeaderView);
            mListners.add(mBannerHeaderView);
        }

        // Two columns, vertical, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getNonNullActivity(), 2, LinearLayoutManager.VERTICAL, false);
        // The span lookup is installed only when a header view exists. The lookup class takes the
        // layout manager so it can size the header position differently from grid cells.
        if (mBannerHeaderView != null) {
            layoutManager.setSpanSizeLookup(new GrideRecycleeHeaderLookUp(layoutManager));
        }

        mHotRlv.setLayoutManager(layoutManager);
        // The decoration is told whether a header is present so its spacing can account for it.
        mHotRlv.addItemDecoration(new RecyclerViewHomeSpacesItemDecoration(banners.size() > 0));
        mListners.add(homeDataTypeAdapter);
        mHotRlv.setAdapter(homeDataTypeAdapter);

        // Scrolling is left to the enclosing NestedScrollView, so the page scrolls as one unit
        // with the grid laid out in full.
        mHotRlv.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.main_layout_test;
    }

    private RecyclerView mHotRlv;
    private View mCamerbtn;

    /**
     * Forwards one store change, given by package name and delete and watched-video flags, to each
     * registered listener in the order they were added.
     */
    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {
        for (IDataChangeListner listner : mListners) {
            listner.StateChange(pkgName, isDelete, isWatchVideo);
        }
    }

    private View mHomeFaceSwap;
    private View mHomeCutOut;
    private View mHomeTimeMachine;
    private HomeBannerHeaderView mBannerHeaderView;
    private final float layoutSca = 0.585443f;

    /**
     * Advances the banner pager by one page with animation. Nothing is posted again here;
     * onPageSelected schedules the next step.
     */
    private Runnable mAutoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            // No step is taken once the fragment is stopped or before the pager is bound.
            if (mTopBannerViewpager != null && !isStop) {
                mTopBannerViewpager.setCurrentItem(mTopBannerViewpager.getCurrentItem() + 1, true);
            }
        }
    };

    /**
     * Flattens every list in the banner map into banners1, replacing what the flow scan put there.
     * Lists are taken in the map's iteration order.
     */
    private void setBannersDatas(Map<StoreTypeBean, List<DbStoreBean>> bannerDatas) {
        banners1.clear();
        Collection<List<DbStoreBean>> storeValues = bannerDatas.values();
        Iterator<List<DbStoreBean>> iterator = storeValues.iterator();
        while (iterator.hasNext()) {
            List<DbStoreBean> values = iterator.next();
            banners1.addAll(values);
        }
    }

    /**
     * Receives the store flow result. It falls back to parsed JSON when the result is null or
     * unavailable. It then pulls banner items out of the grid data, marks built-in filters
     * installed, and builds the grid.
     */
    private IRequestStoreDataListner iRequestStoreDataListner = new IRequestStoreDataListner() {
        @Override
        public void callBack(StoreBeanWrapper storeBeanWrapper) {
            Map<StoreTypeBean, List<DbStoreBean>> datas;
            Map<StoreTypeBean, List<DbStoreBean>> bannerDatas;
            // A usable server result supplies both the per-type item lists and the separate banner
            // map.
            if (storeBeanWrapper != null && storeBeanWrapper.isAvailable()) {
                datas = storeBeanWrapper.getStoreTypeBeanListMap();
                bannerDatas = storeBeanWrapper.getStoreBannerBeanListMap();
            } else {
                // fall back to the cached flow, or the built-in one when nothing is cached
                String json = PreferenceHelper.getString(CameraApp.getApplication(), JSON_FLOW, "");
                if (TextUtils.isEmpty(json)) {
                    json = json1;
                }
                StoreBeanWrapper parsedWrapper = StoreDataJsonUtil.parseStoreDatasAbsolutely(json);
                datas = parsedWrapper.getStoreTypeBeanListMap();
                bannerDatas = parsedWrapper.getStoreBannerBeanListMap();
            }
            // Walks each type's list in map order. banners1 is allocated fresh here, so
            // setBannersDatas below can rely on it being non-null.
            Collection<List<DbStoreBean>> storeValues = datas.values();
            Iterator<List<DbStoreBean>> iterator = storeValues.iterator();
            banners1 = new ArrayList<>();
            ArrayList<DbStoreBean> realdatas = new ArrayList<>();
            boolean hasRemoveBanner = false;
            while (iterator.hasNext()) {
                List<DbStoreBean> values = iterator.next();
                // Only lists up to and including the first one that contains banner items are
                // scanned. That first list has its banner items removed. Later lists are added to
                // the grid with no banner removal; filters inside the app are marked in every list.
                if (!hasRemoveBanner) {
                    for (DbStoreBean bean : values) {
                        String packageName = bean.getPackageName();
                        if (FilterInnerUtil.isInnerFilter(packageName)) {
                            bean.setInstall(true);
                        }
                        if (bean.isBanner()) {
                            banners1.add(bean);
                        }
                    }
                    // removeAll edits the map's own list in place. For example, a list of 5 with 2
                    // banner items keeps 3, and only those 3 go to the grid.
                    if (banners1.size() > 0) {
                        values.removeAll(banners1);
                        hasRemoveBanner = true;
                    }
                } else {
                    for (DbStoreBean bean : values) {
                        if (FilterInnerUtil.isInnerFilter(bean.getPackageName())) {
                            bean.setInstall(true);
                        }
                    }
                }
                // Each list, after any banner removal, is appended in map order to form the grid
                // contents.
                realdatas.addAll(values);
            }
            // After this call the header shows the banner map's items; the banner items found in
            // the scan above only serve to keep them out of the grid.
            setBannersDatas(bannerDatas);
            // Appended before initRvl so the new adapter, which wraps this same list, shows the
            // items on first layout.
            itemDatas.addAll(realdatas);
            initRvl(banners1);
        }
    };

    /**
     * Preference key the fallback path reads cached flow JSON from.
     */
    public static final String JSON_FLOW = "FLOW_CACHE";
    /**
     * Path passed to the store data request by loadDatas through getUlr.
     */
    public static final String FLOW_URL = "/v1/flows";

    /**
     * Starts the flow request. The listener field holds the strong reference, and the request gets
     * only a weak one, so the callback can be skipped once the fragment is gone.
     */
    public void loadDatas() {
        HttpUtils.loadStoreModuleData(getUlr(), new WeakReference<IRequestStoreDataListner>(iRequestStoreDataListner));
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing until storage write permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }
        // Repeated taps on the same view id in quick succession are ignored, so activities are not
        // launched twice.
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        int id = v.getId();
        // Sets the camera type on the hosting HomeActivity before asking it to check camera
        // permissions and open the camera.
        if (id == R.id.home_timemachine) {
            HomeActivity activity1 = (HomeActivity) getNonNullActivity();
            if (getNonNullActivity() != null) {
                activity1.setCameraType(35);
                activity1.checkCameraPermissons(true);
            }
            TcAgents.setEvent(getNonNullActivity(), "HomeTimeMachineclick");
        } else if (id == R.id.iv_crown) {
            SubscribeActivity.startActivity(getNonNullActivity(), -1);
            if (VipHelper.isSVip()) {
                TcAgents.setEvent(getNonNullActivity(), "BottomSubscribeSuccPageShow", SubscribeUtils.getTypeforSub());
                AppsFlyers.trackEvent(getNonNullActivity(), "BottomSubscribeSuccPageShow", SubscribeUtils.getSku());
            } else {
                TcAgents.setEvent(getNonNullActivity(), "BottomSubscribeCli");
                AppsFlyers.trackEvent(getNonNullActivity(), "BottomSubscribeCli", null);
            }

        } else if (id == R.id.iv_home_camera) {
            TcAgents.setEvent(getNonNullActivity(), "CameraCli");
            HomeActivity activity = (HomeActivity) getNonNullActivity();
            if (activity != null) {
                activity.checkCameraPermissons(true);
            }
        } else if (id == R.id.iv_main_setting) {
            Intent intent = new Intent(getNonNullActivity(), AboutActivity.class);
            getNonNullActivity().startActivityForResult(intent, 10002);
            TcAgents.setEvent(getNonNullActivity(), "SettingCli");
        } else if (id == R.id.home_effect) {
            StoreActvity.startActivityForResult(getActivity(), 10002, 1);
            TcAgents.setEvent(getActivity(), "EffectsCli");
        } else if (id == R.id.home_edit) {
            GalleryActivity.startGalleryForResultActivity(getActivity(), 1, 10002);
            TcAgents.setEvent(getActivity(), "EditCli");
        } else if (id == R.id.home_collage) {
            GalleryActivity.startGalleryForResultActivity(getActivity(), 30, 10002);
            TcAgents.setEvent(getActivity(), "CollageCli");
        } else if (id == R.id.home_beauty) {
            GalleryActivity.startGalleryForResultActivity(getActivity(), 3, 10002);
            TcAgents.setEvent(getActivity(), "BeautyCli");
        } else if (id == R.id.home_faceSwap) {
            HomeActivity activity2 = (HomeActivity) getNonNullActivity();
            if (activity2 != null) {
                activity2.setCameraType(40);
                activity2.checkCameraPermissons(true);
            }
            TcAgents.setEvent(getContext(), "MyStylistCli");
        } else if (id == R.id.home_flow) {
            ChooseImgForWallPaperDialog wallPaperDialog = new ChooseImgForWallPaperDialog(getNonNullActivity());
            wallPaperDialog.show();
            // The listener is attached after show, which still works because it fires on
            // dismissal. It hides the bottom system UI again after the dialog closes.
            wallPaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getNonNullActivity().hideBottomUIMenu();
                }
            });
            TcAgents.setEvent(getNonNullActivity(), "HomeWallpaperClick");
        } else if (id == R.id.home_gallery) {
            GalleryActivity.startGalleryForResultActivity(getActivity(), 0, 10002);
            TcAgents.setEvent(getActivity(), "GalleryCli");

        } else if (id == R.id.home_cutout) {
            // Cutout is started with a plain startActivity, so no result comes back to this
            // fragment.
            Intent intentcut = new Intent(getNonNullActivity(), CutoutTemplateActivity.class);
            startActivity(intentcut);
            TcAgents.setEvent(getNonNullActivity(), "CutoutCli");
        } else if (id == R.id.home_artfilter_layout) {
            // The A/B test picks the entry point: gallery in mode 36, or the camera with type 39.
            // The click event is logged in both cases.
            if (ABTest.getInstance().isArtFilterTest1()) {
                GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), 36, 10002);
            } else {
                HomeActivity activity = (HomeActivity) getNonNullActivity();
                if (activity != null) {
                    activity.setCameraType(39);
                    activity.checkCameraPermissons(true);
                }
                TcAgents.setEvent(getContext(), "ArtFilterCamEnt");
            }
            TcAgents.setEvent(getNonNullActivity(), "HomeArtFilterclick");
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        enableScroll(this);
        if (isOnUnselected) {
            onActivityResult(10002);
        }
    }

    @Override
    public void onUnselected() {
        super.onUnselected();
        // Set when the tab loses selection. onSelected reads it, and no code in this class sets it
        // back to false.
        isOnUnselected = true;
    }

    boolean isOnUnselected = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getUlr() {
        return FLOW_URL;
    }

    /**
     * Stops the auto-scroll runnable from advancing while the fragment is not visible.
     */
    boolean isStop = false;

    @Override
    public void onStart() {
        // Clears the stop flag and reposts the auto-scroll with a full four-second delay, so
        // returning to the screen does not jump straight to the next page.
        super.onStart();
        isStop = false;
        if (mTopBannerViewpager != null) {
            mTopBannerViewpager.removeCallbacks(mAutoScrollRunnable);
            mTopBannerViewpager.postDelayed(mAutoScrollRunnable, ANIMATION_TIME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is set as well as removing callbacks, so a runnable already running or reposted
        // cannot advance the pager.
        isStop = true;
        mTopBannerViewpager.removeCallbacks(mAutoScrollRunnable);
    }


    @Override
    public void clickApply(DbStoreBean bean) {
        if (bean != null) {
            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
            // On the normal entrance the item is applied in place. Otherwise the package name is
            // passed to StoreConstant.finishWidthResult for the caller.
            if (StoreConstant.storeEntrance.isNormalEntrance(1)) {
                // AR stickers are handed to HomeActivity to apply in the camera. This branch skips
                // that step if the fragment has no activity.
                if (resourceType == ResourceType.AR_STICKER) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity != null) {
                        activity.applyHotAR(-10, bean.getPackageName(), false);
                    }
                    TcAgents.setEvent(CameraApp.getApplication(), "ARStickerApply", bean.getPackageName());
                } else if (resourceType == ResourceType.FILTER) {
                    TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterApply", bean.getPackageName());
                    // Filters open the apply popup. From the home entrance it is flagged as coming
                    // from the home hot list, and its dismissal hides the bottom system UI.
                    if (StoreConstant.storeEntrance.isHomeEntrance(1)) {
                        StoreApplyPopDialog storeApplyPopDialog = new StoreApplyPopDialog(getNonNullActivity());
                        storeApplyPopDialog.show(bean.getPackageName(), null);
                        storeApplyPopDialog.setIsHomeHot(true);
                        storeApplyPopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getNonNullActivity().hideBottomUIMenu();
                            }
                        });
                    } else {
                        StoreApplyPopDialog storeApplyPopDialog = new StoreApplyPopDialog(getNonNullActivity());
                        storeApplyPopDialog.show(bean.getPackageName(), null);
                    }
                } else if (resourceType == ResourceType.NORMAL_STICKER) {
                    // Normal stickers open the gallery in mode 5 and pass the resource type and
                    // package, with request code 10002.
                    TcAgents.setEvent(CameraApp.getApplication(), "StickerApply", bean.getPackageName());
                    GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), 5, resourceType.toInt(), bean.getPackageName(), 10002);
                }
            } else {
                StoreConstant.finishWidthResult(getNonNullActivity(), bean.getPackageName());
            }
        }
    }

    @Override
    public void clickEnter(DbStoreBean bean) {
        if (bean != null) {
            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
            // Only normal stickers open the detail screen from here. Other resource types do
            // nothing on enter.
            if (resourceType == ResourceType.NORMAL_STICKER) {
                StickerDetailActivity.startActivityForResult(getNonNullActivity(), bean, 1, 2);
            } else if (resourceType == ResourceType.AR_STICKER) {
            } else if (resourceType == ResourceType.FILTER) {
            }
        }
    }

    public void onActivityResult(int requestCode) {
    }

    @Override
    public void bannersCallback(Bannerbean bannerbean) {
        if (bannerbean != null && bannerbean.getData().size() > 0 && mTopBannerAdapter != null) {
            mTopBannerAdapter.setDatas(bannerbean.getData());
        }
    }

    /**
     * Stores the camera type that isShowSubDialog checks. Only -1 lets the subscription dialog be
     * considered.
     */
    public void setCameraType(int cameraType) {
        mCameraType = cameraType;
    }


    /**
     * Built-in flow JSON parsed when the request result is unusable and no cached flow is stored.
     * It must keep the shape that StoreDataJsonUtil.parseStoreDatasAbsolutely expects.
     */
    private String json1 = "{\n" +
            "\t\"code\": 200,\n" +
            "\t\"message\": \"OK\",\n" +
            "\t\"data\": [{\n" +
            "\t\t\"id\": 77,\n" +
            "\t\t\"name\": \"Rainbow2\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"isbanner\": 1,\n" +
            "\t\t\"banner\": \"http://cdn.media-host.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/d183ea32bf001c8bbd4b38c8a0b5479c.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 378208,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 0,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.filter.plugins.rainbow\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 69,\n" +
            "\t\t\"name\": \"Hairstyle-Male\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/2f50ea851a257ec45a9022cba7052940_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/b26d3f57504687110fc67eb7c0f8fee2.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.media-host.example/images/201812/103/5934bb71df1f6ae740a8d8568fd9934b_640x640.png\", \"http://cdn.media-host.example/images/201812/103/e3eafdba1082cd7f08cde38cd9ef3a7a_640x640.png\", \"http://cdn.media-host.example/images/201812/103/2f382c93e75d32e161cb3c84b33ab271_640x640.png\", \"http://cdn.media-host.example/images/201812/103/90889df422c9df8aa05b15273c049971_640x640.png\", \"http://cdn.media-host.example/images/201812/057/1bdcc2449d22689ba0d4d00650fd3b1e_640x640.png\", \"http://cdn.media-host.example/images/201812/103/3db021cdaa326e222a58e96e9d454ab6_640x640.png\", \"http://cdn.media-host.example/images/201812/103/5da2ca4e061c82afa182f6baaef3b593_640x640.png\", \"http://cdn.media-host.example/images/201812/103/797cd340c75b949e0c8910fba8fa607d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/83e295e928792a55035d21fd055577f9_640x640.png\", \"http://cdn.media-host.example/images/201812/103/902f68eeafecc70e1a9fcd08c2a02b6d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/ac97f093e84e46b59fe31a27fceef6c7_640x640.png\", \"http://cdn.media-host.example/images/201812/103/3c3e5fd3169b9edb56859a24c8061755_640x640.png\", \"http://cdn.media-host.example/images/201812/103/b492a947238233780476f5e96bee166d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/8cc475fe0e26b13fd32a80d35d8589e8_640x640.png\", \"http://cdn.media-host.example/images/201812/103/13f841ef4e6c629d166ac73f8884a7ed_640x640.png\", \"http://cdn.media-host.example/images/201812/103/54eee98a314a6c394fb8251efeb53aa7_640x640.png\", \"http://cdn.media-host.example/images/201812/103/ea10b101b5597ad64555c08b52ac851d_80x80.png\", \"http://cdn.media-host.example/images/201901/103/4ae4b7a63d00b0746f15f99a8a8c5273_256x256.png\"],\n" +
            "\t\t\"size\": 1279927,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.hairstylemale\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 71,\n" +
            "\t\t\"name\": \"Hairstyle-Female\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/a1e390cf95d7bca2683cd87d70c5723b_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/0bf3fdadadbd4d4f59b6e3a3ebe04b00.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.media-host.example/images/201812/103/87ace719a6e48675238777b7df61fc6a_640x640.png\", \"http://cdn.media-host.example/images/201812/103/33f39759cafa8bcf7da4168a8b5fc944_640x640.png\", \"http://cdn.media-host.example/images/201812/103/c21a7bc173d27b4f9824fcd5fff1addc_640x640.png\", \"http://cdn.media-host.example/images/201812/103/2fd770293a261ec07489df780309c4b5_640x640.png\", \"http://cdn.media-host.example/images/201812/103/993ef9843cf05956cbce83d02f2e2de1_640x640.png\", \"http://cdn.media-host.example/images/201812/103/534dd6837e1fbb0d61639f04b01137ad_640x640.png\", \"http://cdn.media-host.example/images/201812/103/0e20ee531ac02cec293ec47de91ef89d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/d053f947e837a64bf5ea14a19849c094_640x640.png\", \"http://cdn.media-host.example/images/201812/103/6c6492ac14b25b31ecfbbcededf47727_640x640.png\", \"http://cdn.media-host.example/images/201812/103/0e8e79e4a477c7dcf59112b4f24b6210_640x640.png\", \"http://cdn.media-host.example/images/201812/103/0345e22f7db37c2f1720c37a0d43d0c7_640x640.png\", \"http://cdn.media-host.example/images/201812/103/bc6a604601d52447eb54840dd6a48d15_640x640.png\", \"http://cdn.media-host.example/images/201812/103/9f136b2273bbd8cbabf0bbfabd9f3990_640x640.png\", \"http://cdn.media-host.example/images/201812/103/9aea50331ab5429f9620aef82187f5f5_640x640.png\", \"http://cdn.media-host.example/images/201812/103/f4cf2b46882d650a121f66faa4ec367c_640x640.png\", \"http://cdn.media-host.example/images/201812/103/bbc379336ebe6ea4ea20f3773159160d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/e258a291dfc804a045ddfe7aac4dcf3a_640x640.png\", \"http://cdn.media-host.example/images/201812/103/25b38d726b3d83c8e1f84dff5409f529_640x640.png\", \"http://cdn.media-host.example/images/201812/103/cb00ca22af62a1206283e0687fdf1fef_640x640.png\", \"http://cdn.media-host.example/images/201812/103/1b04f48cc7a4aa3bf092ef27744fd7c3_640x640.png\"],\n" +
            "\t\t\"size\": 1863879,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.hairstylefemale\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 73,\n" +
            "\t\t\"name\": \"Beard\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/8d0215aa82a5dd0309029995353861be_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201901/112/9ca13bd9f668065095055a4e9db694e8.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.media-host.example/images/201812/103/c6a2935d604f7523c952776b604a32bd_640x640.png\", \"http://cdn.media-host.example/images/201812/103/779d6caf0b8de7e5aa716071a52e0e35_640x640.png\", \"http://cdn.media-host.example/images/201812/103/3ff39db25458565be7cf1172b7aeb2fd_640x640.png\", \"http://cdn.media-host.example/images/201812/103/8294eeebb80a8ef0cba4567341e2013d_640x640.png\", \"http://cdn.media-host.example/images/201812/103/5ab4e38abe85b39b4d11b697945f71b3_640x640.png\", \"http://cdn.media-host.example/images/201812/103/5b60542020ea7bb14ba3c00fd26c9489_640x640.png\", \"http://cdn.media-host.example/images/201812/103/3b9d11e74f9406848a8bca62bddf466a_640x640.png\", \"http://cdn.media-host.example/images/201812/103/19ba672fb9c9f4cd740fa98a573cf1bc_640x640.png\"],\n" +
            "\t\t\"size\": 1126164,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 1,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.beard\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 72,\n" +
            "\t\t\"name\": \"Tattoo-4\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/7debed96fc9d3193f1e02861f9cf83d3_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/7a514ad5392c55c9873038207601c930.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.media-host.example/images/201812/103/bb0479907d83de89f54417829e0fbb10_500x500.png\", \"http://cdn.media-host.example/images/201812/057/710650ea2152b024a0157a8633039e97_500x500.png\", \"http://cdn.media-host.example/images/201812/103/74385ea97ba532efff64cc869b1f261c_500x500.png\", \"http://cdn.media-host.example/images/201812/103/9fa42a4dcca5133ca12ba273632cc9fd_500x500.png\", \"http://cdn.media-host.example/images/201812/103/9e22038519f7604db5eec58211681f60_450x507.png\", \"http://cdn.media-host.example/images/201812/103/244eacfe163a2407a47b5ee48e797d0e_500x500.png\", \"http://cdn.media-host.example/images/201812/057/06a0dc1ac3b72801d93d9260058187c0_500x500.png\", \"http://cdn.media-host.example/images/201812/103/07d51d53998763a21a2aeef4f23a3b83_500x500.png\", \"http://cdn.media-host.example/images/201812/103/56b34639fcc8ecb2fdd192b79551e250_500x500.png\", \"http://cdn.media-host.example/images/201812/103/dde62ff80f0890ab972c0354141e2aa2_500x500.png\"],\n" +
            "\t\t\"size\": 443863,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.tattoo2\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 70,\n" +
            "\t\t\"name\": \"Snowing\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/d6d6b943feca713ea0552ae07f66a4f2.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 85651,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.xuejing\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 74,\n" +
            "\t\t\"name\": \"snow-ear\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/cd8571ebad132177fc890160c683c323.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 81822,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 1,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.xuehuaerduo\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 76,\n" +
            "\t\t\"name\": \"miaomiao\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/33de24c35dbeea93a2475792a7940daf.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 126581,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.miaomaio\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 75,\n" +
            "\t\t\"name\": \"lujiao-pink\",\n" +
            "\t\t\"origin\": \"http://cdn.media-host.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.media-host.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.media-host.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.media-host.example/uploadonly/201812/112/59ccf0ed33fba25d0b3115d3053ef365.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 97957,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.media-host.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.fenlujiao\"\n" +
            "\t}]\n" +
            "}";
}

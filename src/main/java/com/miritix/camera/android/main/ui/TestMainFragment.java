/*
 * Builds the home screen: a grid of store items under an optional banner header, a top banner
 * adapter, and buttons that open the gallery, store, camera modes, wallpaper chooser, settings and
 * cutout screens. initUI binds the views and routes every tap to onClick. initData starts the
 * banner load and, when external-storage write permission is granted, the store request. That
 * request's listener fills itemDatas and builds the grid through initRvl. Taps on store items come
 * back through clickApply and clickEnter, and refleshDatas forwards package state changes to the
 * header and adapter kept in mListners. The subscription prompt is gated by counters in
 * preferences and by the camera type set through setCameraType.
 */
package com.miritix.camera.android.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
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

public class TestMainFragment extends BaseFragment implements View.OnClickListener, IOuterStoreListner, IBannersDataListener {
    /**
     * Relative path that getUlr hands to HttpUtils.loadStoreModuleData as the store feed request;
     * the response, or its failure, arrives in iRequestStoreDataListner.callBack.
     */
    public static final String FLOW_URL = "/v1/flows";
    /**
     * Preference key that the store callback reads when the live response is null or not
     * available; an empty or absent value there falls through to the built-in JSON string.
     */
    public static final String JSON_FLOW = "FLOW_CACHE";
    public static final String TAG = "MainFragment";
    private static final int ANIMATION_TIME = 4 * 1000;
    private NestedScrollView mNestScrollView;
    /**
     * Items shown in the grid. The same list object is passed to HomeDataTypeAdapter in initRvl,
     * and the store callback appends to it rather than replacing it, so each callback adds its
     * items after any already present.
     */
    private ArrayList<DbStoreBean> itemDatas = new ArrayList<>();
    /**
     * Receivers of refleshDatas, filled only by initRvl: the banner header first when one is
     * built, then the grid adapter. Entries are added but never removed in this class.
     */
    protected ArrayList<IDataChangeListner> mListners = new ArrayList<>();
    private View mHomeEdit;
    private TextView mHomeGallery;
    private View mHomeFaceSwap;
    private View mHomeCollage;
    private View mHomeCutOut;
    private View mHomeTimeMachine;
    private View mHomeBeauty;
    private TextView mHomeEffect;
    private View mCamerbtn;
    /**
     * Assigned only by initRvl when banners exist; once non-null it also makes later initRvl calls
     * attach the header span lookup, even if those calls have no banners.
     */
    private HomeBannerHeaderView mBannerHeaderView;
    private ImageView mHomeArtFilter;
    private RecyclerView mHotRlv;

    private final float layoutSca = 0.585443f;
    private SubsDialog subsDialog;
    /**
     * Set by onUnselected and never cleared in this class, so after the first deselection every
     * later onSelected call goes on to call onActivityResult(10002).
     */
    boolean isOnUnselected = false;
    private int mCameraType;


    /**
     * Banners are requested on every call, but the store feed only when external-storage write
     * permission is already granted; without it the grid stays unbuilt until something calls
     * loadDatas.
     */
    @Override
    public void initData() {
        if (ContextCompat.checkSelfPermission(getNonNullActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadDatas();
        }
        initTopBannerViewPager();
        // The use count grows by one when the no-thanks flag is set and a stored use date exists
        // that differs from MiscUtil.getDate(); a null date or today's date leaves it unchanged.
        // The stored date is not rewritten here, so each initData call on a differing day adds one
        // more.
        boolean b = PreferenceConfig.getNoThanksStatus();
        String currentData = PreferenceConfig.getUseAppTime();
        if (b && null != currentData && !currentData.equals(MiscUtil.getDate())) {
            int count = PreferenceConfig.getUseAppCount();
            PreferenceConfig.setUseAppCount(++count);
        }
    }

    @Override
    protected void initUI() {
        // The scroll container is made non-clickable and disabled; the grid inside it turns off
        // its own nested scrolling later in initRvl, so the two are set up to scroll as one.
        mNestScrollView = (NestedScrollView) mRootView.findViewById(R.id.nestedscrollview);
        mNestScrollView.setClickable(false);
        mNestScrollView.setEnabled(false);
        mCamerbtn = mRootView.findViewById(R.id.iv_home_camera);
        mHomeEffect = (TextView) mRootView.findViewById(R.id.home_effect);
        mHomeEdit = mRootView.findViewById(R.id.home_edit);
        // The crown and settings views are looked up and wired inline without fields, as nothing
        // else in the class touches them.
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
        // Every listener set here is this fragment itself, so onClick tells the buttons apart only
        // by view id.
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

        // Keeps the grid from taking focus inside the scroll container.
        mHotRlv.setFocusable(false);


        // Glide loads the raw resource into the art-filter icon; Glide.with on the activity ties
        // the request to that activity's lifecycle.
        Glide.with(getNonNullActivity()).load(R.raw.home_artfilter_icon).into(mHomeArtFilter);

    }

    /**
     * Decides from preference counters whether to show the subscription dialog, shows it, and
     * returns true only when show() was actually called. Early exits cover super-VIP users, any
     * camera type other than -1, and a set "frist_subs_show" flag. Both later branches set that
     * flag to true, so once one call gets past the guard, later calls return false at the guard
     * until the flag is cleared outside this method.
     */
    public boolean isShowSubDialog(DialogInterface.OnDismissListener dismissListener) {
        int subCount = PreferenceHelper.getInt(getNonNullActivity(), "sub_count", 0);
        final int subInvCount = PreferenceHelper.getInt(getNonNullActivity(), "sub_inv_count", 0);
        final boolean isFirst = PreferenceHelper.getBoolean(getNonNullActivity(), "frist_subs_show", false);
        final int interval_count = PreferenceHelper.getInt(getNonNullActivity(), "getInterval_count", 0);
        final int total_count = PreferenceHelper.getInt(getNonNullActivity(), "getTotal_count", 0);
        Loger.i("TAG", "---------isShowSubDialog:" + subCount + "-------subInvCount:" + subInvCount + "------interval_count:" + interval_count + "------total_count:" + total_count);
        if (VipHelper.isSVip() || mCameraType != -1 || isFirst) {

            return false;

        }
        // && binds tighter than ||, so this reads (subCount <= total && not SVIP && subInvCount >=
        // interval) || subCount == 0, and a zero show count always shows. Example: sub_count 1,
        // getTotal_count 3, getInterval_count 2 and sub_inv_count 2 give true, reset sub_inv_count
        // to 0 and store sub_count 2; with sub_inv_count 1 the else branch stores 2 instead and
        // nothing is shown.
        if (subCount <= total_count && !VipHelper.isSVip() && subInvCount >= interval_count || subCount == 0) {
            PreferenceHelper.setInt(getNonNullActivity(), "sub_inv_count", 0);
            subCount = subCount + 1;
            PreferenceHelper.setInt(getNonNullActivity(), "sub_count", subCount);
            PreferenceHelper.setBoolean(getNonNullActivity(), "frist_subs_show", true);
            // The dialog is built once and then reused, so the dismiss listener from the call that
            // created it stays attached; listeners passed on later calls are not applied.
            if (subsDialog == null) {
                subsDialog = new SubsDialog(getNonNullActivity());
                subsDialog.setOnDismissListener(dismissListener);

            }

            // The counters are already written before this check, so a finishing activity still
            // uses up one show count while the method returns false.
            if (!getNonNullActivity().isFinishing()) {
                subsDialog.show();
                return true;
            }

        } else {
            PreferenceHelper.setBoolean(getNonNullActivity(), "frist_subs_show", true);
            PreferenceHelper.setInt(getNonNullActivity(), "sub_inv_count", subInvCount + 1);
        }
        return false;
    }

    /**
     * Null until isShowSubDialog has created the dialog; afterwards always the same instance.
     */
    public SubsDialog getSubsDialog() {
        return subsDialog;
    }

    /**
     * Returns 0 for both a null and an empty list, otherwise the list's size, so callers need no
     * separate null check.
     */
    public static int getSize(List list) {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    private MainBannerAdapter mTopBannerAdapter;
    private TextView mFlow;

    /**
     * The adapter starts with Bannerbean.getLocalCacheData() and is updated later only when
     * bannersCallback receives non-empty data. The loader gets the fragment through a weak
     * reference, so a pending load does not keep the fragment reachable.
     */
    private void initTopBannerViewPager() {
        mTopBannerAdapter = new MainBannerAdapter(getNonNullActivity(), Bannerbean.getLocalCacheData());
        WeakReference<IBannersDataListener> weakReference = new WeakReference<IBannersDataListener>(this);
        Bannerbean.loadUrl(weakReference);
    }

    /**
     * Builds the grid: a two-column vertical GridLayoutManager over itemDatas, with a
     * HomeBannerHeaderView header only when banners is non-empty. Returns without effect if initUI
     * has not bound mHotRlv. banners must be non-null, since its size is read unconditionally.
     * Each call adds another item decoration to the same RecyclerView and another entry to
     * mListners.
     */
    private void initRvl(ArrayList<DbStoreBean> banners) {
        if (mHotRlv == null) {
            return;
        }


        // The adapter receives itemDatas itself rather than a copy made here, and this fragment as
        // its IOuterStoreListner, which is how taps reach clickApply and clickEnter.
        HomeDataTypeAdapter homeDataTypeAdapter = new HomeDataTypeAdapter(getNonNullActivity(), itemDatas, this);
        if (banners.size() > 0) {
            mBannerHeaderView = new HomeBannerHeaderView(getNonNullActivity(), this);

            mBannerHeaderView.setData(banners);
            homeDataTypeAdapter.setHeaderView(mBannerHeaderView);
            // Registered before the adapter, so refleshDatas updates the header first.
            mListners.add(mBannerHeaderView);
        }
        GridLayoutManager layoutManager;

        layoutManager = new GridLayoutManager(getNonNullActivity(), 2, LinearLayoutManager.VERTICAL, false);
        // Tests the field rather than this call's banners, so a header built by an earlier call
        // also brings the span lookup in.
        if (mBannerHeaderView != null)
            layoutManager.setSpanSizeLookup(new GrideRecycleeHeaderLookUp(layoutManager));
        mHotRlv.setLayoutManager(layoutManager);
        // The decoration receives true exactly when this call added a header.
        mHotRlv.addItemDecoration(new RecyclerViewHomeSpacesItemDecoration(banners.size() > 0 ? true : false));

        mListners.add(homeDataTypeAdapter);
        mHotRlv.setAdapter(homeDataTypeAdapter);
        // With nested scrolling off, the grid moves with the enclosing NestedScrollView instead of
        // scrolling on its own.
        mHotRlv.setNestedScrollingEnabled(false);


    }

    @Override
    protected int getLayoutID() {
        return R.layout.main_layout;
    }


    /**
     * Forwards one package change to every registered listener in list order, passing the three
     * flags through unchanged; before initRvl has run the list is empty and nothing happens.
     */
    @Override
    public void refleshDatas(String pkgName, boolean isDelete, boolean isWatchVideo) {

        for (IDataChangeListner listner :
                mListners) {
            listner.StateChange(pkgName, isDelete, isWatchVideo);

        }
    }

    /**
     * Created fresh by each store callback before use; setBannersDatas and initRvl both rely on it
     * being non-null.
     */
    private ArrayList<DbStoreBean> banners1;

    /**
     * Replaces the contents of banners1 with every item of every list in bannerDatas, in the map's
     * iteration order. The clear drops whatever the callback collected earlier, so the header
     * receives only the banner map's items.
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
     * Kept in a final field so the listener lives as long as the fragment, because loadDatas gives
     * HttpUtils only a weak reference to it.
     */
    private final IRequestStoreDataListner iRequestStoreDataListner = new IRequestStoreDataListner() {
        @Override
        public void callBack(StoreBeanWrapper storeBeanWrapper) {
            Map<StoreTypeBean, List<DbStoreBean>> datas = null;
            Map<StoreTypeBean, List<DbStoreBean>> bannerDatas = null;
            // Uses the live response only when it is non-null and reports isAvailable(); otherwise
            // it falls back to the JSON cached under JSON_FLOW, and to the built-in string when
            // that cache is empty or missing.
            if (null != storeBeanWrapper && storeBeanWrapper.isAvailable()) {
                datas = storeBeanWrapper.getStoreTypeBeanListMap();
                bannerDatas = storeBeanWrapper.getStoreBannerBeanListMap();

            } else {
                // The application object serves as context here, so this fallback read does not
                // depend on the fragment still being attached.
                String sJson = PreferenceHelper.getString(CameraApp.getApplication(), JSON_FLOW, "");
                if (TextUtils.isEmpty(sJson)) {
                    // Built-in fallback data when nothing is cached yet
                    sJson = "{\n" +
                            "\t\"code\": 200,\n" +
                            "\t\"message\": \"OK\",\n" +
                            "\t\"data\": [{\n" +
                            "\t\t\"id\": 77,\n" +
                            "\t\t\"name\": \"Rainbow2\",\n" +
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
                            "\t\t\"isbanner\": 1,\n" +
                            "\t\t\"banner\": \"http://cdn.store-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/d183ea32bf001c8bbd4b38c8a0b5479c.zip\",\n" +
                            "\t\t\"images\": [],\n" +
                            "\t\t\"size\": 378208,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/2f50ea851a257ec45a9022cba7052940_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/b26d3f57504687110fc67eb7c0f8fee2.zip\",\n" +
                            "\t\t\"images\": [\"http://cdn.store-assets.example/images/201812/103/5934bb71df1f6ae740a8d8568fd9934b_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/e3eafdba1082cd7f08cde38cd9ef3a7a_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/2f382c93e75d32e161cb3c84b33ab271_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/90889df422c9df8aa05b15273c049971_640x640.png\", \"http://cdn.store-assets.example/images/201812/057/1bdcc2449d22689ba0d4d00650fd3b1e_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/3db021cdaa326e222a58e96e9d454ab6_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/5da2ca4e061c82afa182f6baaef3b593_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/797cd340c75b949e0c8910fba8fa607d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/83e295e928792a55035d21fd055577f9_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/902f68eeafecc70e1a9fcd08c2a02b6d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/ac97f093e84e46b59fe31a27fceef6c7_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/3c3e5fd3169b9edb56859a24c8061755_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/b492a947238233780476f5e96bee166d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/8cc475fe0e26b13fd32a80d35d8589e8_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/13f841ef4e6c629d166ac73f8884a7ed_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/54eee98a314a6c394fb8251efeb53aa7_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/ea10b101b5597ad64555c08b52ac851d_80x80.png\", \"http://cdn.store-assets.example/images/201901/103/4ae4b7a63d00b0746f15f99a8a8c5273_256x256.png\"],\n" +
                            "\t\t\"size\": 1279927,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/a1e390cf95d7bca2683cd87d70c5723b_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/0bf3fdadadbd4d4f59b6e3a3ebe04b00.zip\",\n" +
                            "\t\t\"images\": [\"http://cdn.store-assets.example/images/201812/103/87ace719a6e48675238777b7df61fc6a_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/33f39759cafa8bcf7da4168a8b5fc944_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/c21a7bc173d27b4f9824fcd5fff1addc_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/2fd770293a261ec07489df780309c4b5_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/993ef9843cf05956cbce83d02f2e2de1_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/534dd6837e1fbb0d61639f04b01137ad_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/0e20ee531ac02cec293ec47de91ef89d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/d053f947e837a64bf5ea14a19849c094_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/6c6492ac14b25b31ecfbbcededf47727_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/0e8e79e4a477c7dcf59112b4f24b6210_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/0345e22f7db37c2f1720c37a0d43d0c7_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/bc6a604601d52447eb54840dd6a48d15_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/9f136b2273bbd8cbabf0bbfabd9f3990_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/9aea50331ab5429f9620aef82187f5f5_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/f4cf2b46882d650a121f66faa4ec367c_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/bbc379336ebe6ea4ea20f3773159160d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/e258a291dfc804a045ddfe7aac4dcf3a_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/25b38d726b3d83c8e1f84dff5409f529_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/cb00ca22af62a1206283e0687fdf1fef_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/1b04f48cc7a4aa3bf092ef27744fd7c3_640x640.png\"],\n" +
                            "\t\t\"size\": 1863879,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/8d0215aa82a5dd0309029995353861be_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201901/112/9ca13bd9f668065095055a4e9db694e8.zip\",\n" +
                            "\t\t\"images\": [\"http://cdn.store-assets.example/images/201812/103/c6a2935d604f7523c952776b604a32bd_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/779d6caf0b8de7e5aa716071a52e0e35_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/3ff39db25458565be7cf1172b7aeb2fd_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/8294eeebb80a8ef0cba4567341e2013d_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/5ab4e38abe85b39b4d11b697945f71b3_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/5b60542020ea7bb14ba3c00fd26c9489_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/3b9d11e74f9406848a8bca62bddf466a_640x640.png\", \"http://cdn.store-assets.example/images/201812/103/19ba672fb9c9f4cd740fa98a573cf1bc_640x640.png\"],\n" +
                            "\t\t\"size\": 1126164,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/7debed96fc9d3193f1e02861f9cf83d3_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/7a514ad5392c55c9873038207601c930.zip\",\n" +
                            "\t\t\"images\": [\"http://cdn.store-assets.example/images/201812/103/bb0479907d83de89f54417829e0fbb10_500x500.png\", \"http://cdn.store-assets.example/images/201812/057/710650ea2152b024a0157a8633039e97_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/74385ea97ba532efff64cc869b1f261c_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/9fa42a4dcca5133ca12ba273632cc9fd_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/9e22038519f7604db5eec58211681f60_450x507.png\", \"http://cdn.store-assets.example/images/201812/103/244eacfe163a2407a47b5ee48e797d0e_500x500.png\", \"http://cdn.store-assets.example/images/201812/057/06a0dc1ac3b72801d93d9260058187c0_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/07d51d53998763a21a2aeef4f23a3b83_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/56b34639fcc8ecb2fdd192b79551e250_500x500.png\", \"http://cdn.store-assets.example/images/201812/103/dde62ff80f0890ab972c0354141e2aa2_500x500.png\"],\n" +
                            "\t\t\"size\": 443863,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/d6d6b943feca713ea0552ae07f66a4f2.zip\",\n" +
                            "\t\t\"images\": [],\n" +
                            "\t\t\"size\": 85651,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/cd8571ebad132177fc890160c683c323.zip\",\n" +
                            "\t\t\"images\": [],\n" +
                            "\t\t\"size\": 81822,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/33de24c35dbeea93a2475792a7940daf.zip\",\n" +
                            "\t\t\"images\": [],\n" +
                            "\t\t\"size\": 126581,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                            "\t\t\"origin\": \"http://cdn.store-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
                            "\t\t\"effect\": \"http://cdn.store-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
                            "\t\t\"preview\": \"http://cdn.store-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
                            "\t\t\"isbanner\": 0,\n" +
                            "\t\t\"banner\": \"\",\n" +
                            "\t\t\"icon\": \"\",\n" +
                            "\t\t\"file\": \"http://cdn.store-assets.example/uploadonly/201812/112/59ccf0ed33fba25d0b3115d3053ef365.zip\",\n" +
                            "\t\t\"images\": [],\n" +
                            "\t\t\"size\": 97957,\n" +
                            "\t\t\"type\": [{\n" +
                            "\t\t\t\"id\": \"20\",\n" +
                            "\t\t\t\"name\": \"Hot Effects\",\n" +
                            "\t\t\t\"preview\": \"http://cdn.store-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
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
                // Cached or built-in JSON is parsed into the same two maps a live response
                // supplies, so the code below works the same whichever source was used.
                StoreBeanWrapper storeBeanWrapper1 = StoreDataJsonUtil.parseStoreDatasAbsolutely(sJson);
                datas = storeBeanWrapper1.getStoreTypeBeanListMap();
                bannerDatas = storeBeanWrapper1.getStoreBannerBeanListMap();
            }
            Collection<List<DbStoreBean>> storeValues = datas.values();

            Iterator<List<DbStoreBean>> iterator = storeValues.iterator();

            // A new list for each callback; the loop below fills it with banner-flagged items
            // before setBannersDatas replaces its contents.
            banners1 = new ArrayList<>();
            // Gathers the grid items from all lists, in map iteration order, after banner removal.
            ArrayList<DbStoreBean> realdatas = new ArrayList<>();
            boolean hasRemoveBanner = false;
            // Banners are pulled out of only the first list that contains any. Once one is found,
            // later lists are added whole, banner-flagged items included, and are never scanned.
            // Built-in filters are marked installed in every list, scanned or not.
            // For lists A (no banners), B (two banners) and C (one banner): A and B are scanned, B
            // loses its two banners, and C goes into the grid unchanged.
            while (iterator.hasNext()) {
                List<DbStoreBean> values = iterator.next();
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
                    if (banners1.size() > 0) {
                        // removeAll matches with equals on DbStoreBean, so any item in this list
                        // equal to a collected banner is removed along with it.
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

                realdatas.addAll(values);

            }
            // Runs after the loop, so banners1 ends up holding the banner map's items rather than
            // the ones collected above.
            setBannersDatas(bannerDatas);
            // Appends instead of replacing, so a second callback adds its items after the first
            // batch in the list the adapter already holds.
            itemDatas.addAll(realdatas);

            // The grid is built only here, once data has arrived; with banners1 empty it gets no
            // header.
            initRvl(banners1);
        }

    };

    /**
     * Starts the store request for FLOW_URL; its result comes back in
     * iRequestStoreDataListner.callBack, which builds the grid.
     */
    public void loadDatas() {
        HttpUtils.loadStoreModuleData(getUlr(), new WeakReference<IRequestStoreDataListner>(iRequestStoreDataListner));
    }


    /**
     * Every button is inert while external-storage write permission is denied, and a quick repeat
     * tap on the same view id is dropped by ButtonUtils.isFastDoubleClick. Each remaining case
     * opens one screen or dialog and sends a named analytics event through TcAgents.
     */
    @Override
    public void onClick(View v) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // The subscription screen opens first; the event logged afterwards depends on whether
            // the user is already super VIP, and the success-page event carries the SubscribeUtils
            // type and SKU values.
            case R.id.iv_crown: {
                SubscribeActivity.startActivity(getNonNullActivity(), -1);
                if (VipHelper.isSVip()) {
                    TcAgents.setEvent(getNonNullActivity(), "BottomSubscribeSuccPageShow", SubscribeUtils.getTypeforSub());
                    AppsFlyers.trackEvent(getNonNullActivity(), "BottomSubscribeSuccPageShow", SubscribeUtils.getSku());
                } else {
                    TcAgents.setEvent(getNonNullActivity(), "BottomSubscribeCli");
                    AppsFlyers.trackEvent(getNonNullActivity(), "BottomSubscribeCli", null);
                }

            }
            break;
            // The gallery entries differ only in their first int argument and their event name;
            // each passes 10002, the same value used as the request code when opening the settings
            // screen.
            case R.id.home_gallery:
                GalleryActivity.startGalleryForResultActivity(getActivity(), 0, 10002);
                TcAgents.setEvent(getActivity(), "GalleryCli");
                break;
            case R.id.home_effect:
                StoreActvity.startActivityForResult(getActivity(), 10002, 1);
                TcAgents.setEvent(getActivity(), "EffectsCli");
                break;
            case R.id.home_edit:
                GalleryActivity.startGalleryForResultActivity(getActivity(), 1, 10002);
                TcAgents.setEvent(getActivity(), "EditCli");
                break;
            case R.id.home_collage:
                GalleryActivity.startGalleryForResultActivity(getActivity(), 30, 10002);
                TcAgents.setEvent(getActivity(), "CollageCli");
                break;
            case R.id.home_beauty:
                GalleryActivity.startGalleryForResultActivity(getActivity(), 3, 10002);
                TcAgents.setEvent(getActivity(), "BeautyCli");
                break;
            // The cast assumes the host is a HomeActivity, and any other host throws
            // ClassCastException; the camera type is stored on the activity before its permission
            // check is called.
            case R.id.home_faceSwap:
                HomeActivity homeActivity = (HomeActivity) getNonNullActivity();
                if (homeActivity != null) {
                    homeActivity.setCameraType(40);
                    homeActivity.checkCameraPermissons(true);
                }
                TcAgents.setEvent(getContext(), "MyStylistCli");
                break;
            // Dismissing the wallpaper dialog calls hideBottomUIMenu on the host activity.
            case R.id.home_flow:
                ChooseImgForWallPaperDialog wallPaperDialog = new ChooseImgForWallPaperDialog(getNonNullActivity());
                wallPaperDialog.show();
                wallPaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TestMainFragment.this.getNonNullActivity().hideBottomUIMenu();
                    }
                });
                TcAgents.setEvent(getNonNullActivity(), "HomeWallpaperClick");

                break;
            case R.id.iv_main_setting:
                Intent intent = new Intent(getNonNullActivity(), AboutActivity.class);
                getNonNullActivity().startActivityForResult(intent, 10002);
                TcAgents.setEvent(getNonNullActivity(), "SettingCli");
                break;
            // Unlike the face-swap, time-machine and art-filter entries, no camera type is set
            // here, so the permission check runs with whatever type the activity already holds.
            case R.id.iv_home_camera:
                TcAgents.setEvent(getNonNullActivity(), "CameraCli");
                HomeActivity activity = (HomeActivity) getNonNullActivity();
                if (activity != null) {
                    activity.checkCameraPermissons(true);
                }
                break;
            case R.id.home_timemachine: {
                HomeActivity timemachineActivity = (HomeActivity) getNonNullActivity();
                if (getNonNullActivity() != null) {
                    timemachineActivity.setCameraType(35);
                    timemachineActivity.checkCameraPermissons(true);
                }
                TcAgents.setEvent(getNonNullActivity(), "HomeTimeMachineclick");
                break;
            }
            // The AB flag picks the path: the gallery with mode 36, or the camera with type 39
            // plus an extra "ArtFilterCamEnt" event. "HomeArtFilterclick" is logged on both paths.
            case R.id.home_artfilter_layout:
                if (ABTest.getInstance().isArtFilterTest1()) {
                    GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), 36, 10002);
                } else {
                    HomeActivity artfilterActivity = (HomeActivity) getNonNullActivity();
                    if (artfilterActivity != null) {
                        artfilterActivity.setCameraType(39);
                        artfilterActivity.checkCameraPermissons(true);
                    }
                    TcAgents.setEvent(getContext(), "ArtFilterCamEnt");
                }
                TcAgents.setEvent(getNonNullActivity(), "HomeArtFilterclick");
                break;
            // Cutout is started from the fragment with plain startActivity, not for a result like
            // most other entries.
            case R.id.home_cutout:
                Intent intentcut = new Intent(getNonNullActivity(), CutoutTemplateActivity.class);
                startActivity(intentcut);
                TcAgents.setEvent(getNonNullActivity(), "CutoutCli");
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables scrolling through enableScroll on every selection; after any earlier onUnselected
     * it also passes 10002 to the one-argument onActivityResult.
     */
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
        isOnUnselected = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getUlr() {
        return FLOW_URL;
    }


    /**
     * isStop follows visibility: false from onStart, true from onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    boolean isStop = false;

    /**
     * Reached through the IOuterStoreListner handed to the adapter and header; a null bean is
     * ignored. When the store entrance is not the normal one for 1, the package name goes back
     * through StoreConstant.finishWidthResult and nothing is applied. Otherwise the resource type
     * taken from the package name decides: AR stickers go straight to HomeActivity.applyHotAR,
     * filters open an apply popup, normal stickers open the gallery, and any other type does
     * nothing.
     */
    @Override
    public void clickApply(DbStoreBean dbStoreBean) {
        if (null != dbStoreBean) {
            ResourceType resourceType = StoreConstant.getResourceType(dbStoreBean.getPackageName());
            if (StoreConstant.storeEntrance.isNormalEntrance(1)) {
                if (resourceType == ResourceType.AR_STICKER) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity != null)
                        activity.applyHotAR(-10, dbStoreBean.getPackageName(), false);
                    TcAgents.setEvent(CameraApp.getApplication(), "ARStickerApply", dbStoreBean.getPackageName());
                } else if (resourceType == ResourceType.FILTER) {
                    TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterApply", dbStoreBean.getPackageName());
                    // For the home entrance the popup is flagged as home-hot and hides the bottom
                    // UI menu when dismissed; otherwise a plain popup is shown with no dismiss
                    // listener.
                    if (StoreConstant.storeEntrance.isHomeEntrance(1)) {
                        StoreApplyPopDialog storeApplyPopDialog = new StoreApplyPopDialog(getNonNullActivity());
                        storeApplyPopDialog.show(dbStoreBean.getPackageName(), null);
                        storeApplyPopDialog.setIsHomeHot(true);
                        storeApplyPopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                TestMainFragment.this.getNonNullActivity().hideBottomUIMenu();
                            }
                        });
                    } else {
                        new StoreApplyPopDialog(getNonNullActivity()).show(dbStoreBean.getPackageName(), null);

                    }

                } else if (resourceType == ResourceType.NORMAL_STICKER) {

                    TcAgents.setEvent(CameraApp.getApplication(), "StickerApply", dbStoreBean.getPackageName());
                    // The sticker's resource type as an int and its package name go to the
                    // gallery, along with mode 5 and 10002.
                    GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), 5, resourceType.toInt(), dbStoreBean.getPackageName(), 10002);

                }
            } else {
                StoreConstant.finishWidthResult(getNonNullActivity(), dbStoreBean.getPackageName());
            }

        }
    }

    /**
     * Only normal stickers react, opening StickerDetailActivity for the bean; AR stickers,
     * filters, other types and null beans do nothing here.
     */
    @Override
    public void clickEnter(DbStoreBean dbStoreBean) {

        if (null != dbStoreBean) {
            ResourceType resourceType = StoreConstant.getResourceType(dbStoreBean.getPackageName());
            if (resourceType == ResourceType.NORMAL_STICKER) {
                StickerDetailActivity.startActivityForResult(getNonNullActivity(), dbStoreBean, 1, 2);


            } else if (resourceType == ResourceType.AR_STICKER) {

            } else if (resourceType == ResourceType.FILTER) {

            }
        }

    }

    /**
     * Called from onSelected with 10002; nothing else in this class calls it.
     */
    public void onActivityResult(int requestCode) {

    }

    /**
     * Delivered by Bannerbean.loadUrl through the weak reference made in initTopBannerViewPager.
     * Null or empty data is ignored, leaving the cached banners in place, and nothing happens if
     * the adapter has not been created yet.
     */
    @Override
    public void bannersCallback(Bannerbean bannerbean) {
        if (null != bannerbean && bannerbean.getData().size() > 0) {
            if (null != mTopBannerAdapter) {
                mTopBannerAdapter.setDatas(bannerbean.getData());
            }
        }
    }

    /**
     * Only -1 lets isShowSubDialog past its guard; any other value, including the field's default
     * 0, keeps the subscription dialog from showing.
     */
    public void setCameraType(int cameraType) {
        this.mCameraType = cameraType;
    }


}

/*
 * Hosts a two-page swipeable pager, with the home fragment at index 0 and the camera control
 * fragment at index 1, and picks the starting page from the "fuction_id", item and page-id extras.
 * Resource setup (inner database insert and hair data) waits until storage, camera and audio are
 * all granted. Entry to the camera page waits for camera and audio. onRequestPermissionsResult
 * either carries on or shows a rationale or settings dialog. For launches that otherIn does not
 * flag and for non-SVIP users, a splash overlay shows a start-page native ad with a three-second
 * skip countdown, and a timeout hides the overlay if no ad arrived. mCameraType is shared state:
 * it is read from the launch intent, rewritten by applyHotAR and setCameraType, and read by
 * otherIn and pageSelect.
 */
package com.miritix.camera.android.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.IAdLoadDelegate;
import com.miritix.camera.android.ad.StartPageAdLoader;
import com.miritix.camera.android.ad.util.PreloadAd;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.edit.beauty.hair.utils.HairHelper;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.base.IPageControllerDelegate;
import com.miritix.camera.android.main.base.MainAdapter;
import com.miritix.camera.android.main.ui.MainFragment;
import com.miritix.camera.android.push.PushNotificationManager;
import com.miritix.camera.android.shoot.fragment.BaseFragment;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.store.util.HttpUtils;
import com.miritix.camera.android.ui.ControlScrollViewPager;
import com.miritix.camera.android.util.IntentUtils;
import com.miritix.camera.android.util.PreferenceHelper;
import com.miritix.camera.android.vip.util.VipHelper;
import com.zyt.mediation.NativerAdResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.android.OpenCVLoader;

/**
  * @Description: 主页面Activity
  */
public class HomeActivity extends ResourceInistallBaseActivity implements IPageControllerDelegate {

    /**
     * Extra keys for launching this activity. When EXTRA_ARTYLE_ID is absent it defaults to
     * STORE_IN_TYPE (-2), which onCreate treats as "no item passed" when deciding whether to reset
     * the subscription flag.
     */
    public static final String EXTRA_ARTYLE_ID = "extra_artyle_id";
    private static final String EXTRA_ARTYLE_PKGNAME = "extra_artyle_pkgname";
    public static final String EXTRA_PAGE_ID = "extra_page_id";
    private static final String EXTRA_STORE_TYPE_BEAN = "EXTRA_STORE_TYPE_BEAN";

    public static final String COUNTRY_FILE_VER = "country_file_ver";
    public static final int STORE_IN_TYPE = -2;

    /**
     * Request codes for activities started from the fragments. onActivityResult sends 10001 and
     * 10005, when they carry data, to the control fragment and sends 10002 to the home fragment.
     */
    public static final int RESTART_REQUEST_CODE = 10002;
    public static final int STORE_FILTER_REQUEST_CODE = 10001;
    public static final int STORE_ARSTICKER_REQUEST_CODE = 10005;

    /**
     * Permission request codes; onRequestPermissionsResult branches on exactly these two values.
     */
    private static final int CAMERA_REQUEST_PERMISSION = 10003;
    private static final int ALL_REQUEST_PERMISSION = 10004;

    public static final String IS_COUNTRY = "isCountry";

    /**
     * Values carried in EXTRA_PAGE_ID. onNewIntent maps PAGE_CAMERA to a camera-permission check
     * that opens pager index 1, and PAGE_HOME to index 0.
     */
    public static final int PAGE_CAMERA = 1;
    public static final int PAGE_HOME = 2;

    /**
     * Assigned only in the OpenGL ES 2.0 branch of onCreate, so it stays null on devices without
     * it; onNewIntent and onBackPressed check for that.
     */
    public ControlScrollViewPager mVpMain;

    /**
     * Pager order is home then control. The page-change listener and onPageScrollStateChanged
     * index this list by pager position.
     */
    private List<BaseFragment> fragList;

    /**
     * allPermissons is the union of the storage and camera groups and is checked on every onStart.
     * cameraPermissons gates the camera page and swiping.
     */
    String[] storagePermissons = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] cameraPermissons = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    String[] allPermissons = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .CAMERA, Manifest.permission
            .RECORD_AUDIO};

    /**
     * Function id from the launch intent, rewritten by onCreate, applyHotAR and setCameraType;
     * otherIn and pageSelect branch on its current value.
     */
    private int mCameraType;
    private AlertDialog alertDialog;
    private ControlFragment controlFragment;
    private MainFragment homeFragment;

    private View mSplashLayout;
    private TextView mAdSkip;
    private StartPageAdLoader mPageAdLoader;
    private ViewGroup mParentView;
    private ImageView mCameraLogo;
    private int mPageId;
    /**
     * Created only once an ad is shown, so the skip and timeout paths null-check it before
     * cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set when an ad is shown; the splash timeout hides the overlay only while this is still
     * false.
     */
    private boolean mHasAdShow = false;
    /**
     * True between onResume and onPause.
     */
    public boolean isFront = false;
    /**
     * Whether a HomeActivity is alive; the hot-start splash reads it.
     */
    public static boolean hasHome = false;
    /**
     * Built once in showSettingDialog and reused afterwards, unlike alertDialog, which showDialog
     * rebuilds each time it shows.
     */
    private AlertDialog setAlertDialog;

    /**
     * Reads the launch extras, sets up the two fragments and the pager, then chooses the first
     * page and the permission, subscription and splash flow. Example: fuction_id 36 becomes 39,
     * which is not on otherIn's list, so pageSelect goes toward the camera page and the splash can
     * still show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasHome = true;
        mCameraType = getIntent().getIntExtra("fuction_id", -1);

        if (mCameraType == 36) {
            mCameraType = 39;
            TcAgents.setEvent(this, "ArtFilterCamEnt");
        }

        // When no item id is passed, the launch is not an outside entry and the user is not SVIP,
        // the "frist_subs_show" preference is reset to false.
        int artypeID = getIntent().getIntExtra(EXTRA_ARTYLE_ID, STORE_IN_TYPE);
        String storeData = getIntent().getStringExtra(EXTRA_ARTYLE_PKGNAME);
        mPageId = getIntent().getIntExtra(EXTRA_PAGE_ID, -1);

        // Fetched early so showSplashAd can check whether an ad is already loaded.
        mPageAdLoader = StartPageAdLoader.getInstance();
        if (!otherIn()) {
            if (!VipHelper.isSVip() && artypeID == STORE_IN_TYPE) {
                PreferenceHelper.setBoolean(this, "frist_subs_show", false);
            }
        }

        setContentView(R.layout.activity_main);

        TcAgents.setEvent(this, "HomepageEnt");
        // After recreation the fragment manager restores its fragments, so existing instances are
        // reused and only missing ones are created; this keeps the pager from holding duplicates.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (null == fragment) {
                continue;
            }
            if (fragment instanceof ControlFragment) {
                controlFragment = (ControlFragment) fragment;
            } else if (fragment instanceof MainFragment) {
                homeFragment = (MainFragment) fragment;
            }
        }

        fragList = new ArrayList<>();
        // All page setup runs only when the device reports OpenGL ES 2.0. Otherwise a dialog's
        // single button finishes the activity.
        if (supportsOpenGLES2(this)) {//判断手机是否支持opegl2.0
            if (controlFragment == null) {
                controlFragment = new ControlFragment();
            }
            controlFragment.setControllerDelegate(this);
            // A missing fuction_id (-1) maps to ControlFragment.FUNCTION_ID_NORMAL.
            controlFragment.setCameraType(mCameraType == -1 ? ControlFragment.FUNCTION_ID_NORMAL : mCameraType);
            controlFragment.setActivity(this);
            // A passed package name forces camera type 5 unless it is 102. Example: fuction_id -1
            // plus a package name gives 5; otherIn counts 5 as an outside entry, so no splash
            // shows and pageSelect checks camera permission to open page 1.
            if (null != storeData) {
                if (mCameraType != 102) {
                    mCameraType = 5;
                }
                controlFragment.setCameraType(mCameraType);
                controlFragment.setStoreData(artypeID, storeData);
            }

            if (homeFragment == null) {
                homeFragment = new MainFragment();
            }
            // Runs after the store-data block, so the home fragment receives the possibly
            // rewritten type, for example 5.
            homeFragment.setCameraType(mCameraType);
            homeFragment.setControllerDelegate(HomeActivity.this);
            homeFragment.setActivity(HomeActivity.this);
            // Adding order fixes the pager indices that checkCameraPermissons (1) and
            // navigationToHome (0) depend on.
            fragList.add(homeFragment);
            fragList.add(controlFragment);
            mVpMain = (ControlScrollViewPager) findViewById(R.id.vp_home);
            mSplashLayout = findViewById(R.id.splash_layout);
            MainAdapter mainAdapter = new MainAdapter(getSupportFragmentManager(), fragList);
            mVpMain.setAdapter(mainAdapter);
            mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Calls onSelected on the newly shown fragment and calls onUnselected only on
                    // others that report being selected, so a page that was never shown gets no
                    // unselect call.
                    for (int i = 0; i < fragList.size(); i++) {
                        BaseFragment fragment = fragList.get(i);
                        if (i == position) {
                            fragment.onSelected();
                        } else {
                            if (fragment.isSelected()) {
                                fragment.onUnselected();
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Reads the page at the moment a drag begins (state 1), so a drag that starts
                    // from the home page is reported as a slide toward the camera.
                    Fragment fragment = fragList.get(mVpMain.getCurrentItem());
                    if (1 == state) { // 1正在拖动，2自动滑动，0滑动结束
                        if (!(fragment instanceof ControlFragment)) {
                            TcAgents.setEvent(HomeActivity.this, "SlideToCamera");
                        }
                    }
                }
            });

            // Initialises OpenCV's native code in the app; a failure is only logged and startup
            // continues.
            if (!OpenCVLoader.initDebug()) {
                if (Loger.isD()) {
                    Loger.d("OpenCVLoader", "Opencv is not enable for this devices!");
                }
            }
            // Passes false so permissions are only checked here, not requested. The request comes
            // from showSubscribeDialog, and a grant calls pageSelect(true) again from
            // onRequestPermissionsResult.
            pageSelect(false);

            // Push extras are handled only once storage permission is granted; see
            // processActionIntent.
            processActionIntent(this, this.getIntent());

            getConfig();
            // The splash ad shows only when no subscription dialog was shown, the launch is not an
            // outside entry and the user is not SVIP.
            if (!showSubscribeDialog()) {
                if (!otherIn()) {
                    if (!VipHelper.isSVip()) {
                        showSplashAd();
                    }
                }
            }

            CameraApp.postDelayedRunOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            }, 5000);

        } else {
            // The isFinishing check keeps the dialog off an activity that is already closing.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.not_supported))
                        .setNegativeButton(getResources().getString(R.string.close_app), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        // Runs whether or not OpenGL ES 2.0 is supported.
        PreloadAd.getInstance().setParams(this);
    }

    /**
     * Checks without requesting. When all permissions are already granted, for example after
     * returning from the settings screen, the resource setup in checkAllPermissons runs again on
     * each start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        checkAllPermissons(false);

    }

    /**
     * @Description: 显示订阅弹窗
     **/
    private boolean showSubscribeDialog() {
        // Returns whether the home fragment showed its subscription dialog. The all-permission
        // request is made right away when no dialog shows, or when the dialog is dismissed, so the
        // system prompt never sits under the dialog.
        if (null == homeFragment || isFinishing()) {
            checkAllPermissons(true);
            return false;
        }

        boolean isShow = homeFragment.isShowSubDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkAllPermissons(true);
            }
        });

        if (!isShow) {
            checkAllPermissons(true);
        }

        return isShow;
    }

    /**
     * @Description: 展示开屏广告
     **/
    public void showSplashAd() {
        // Shows the splash overlay. An already loaded ad is displayed at once; otherwise the
        // loader is started and its delegate displays the ad on arrival. A timeout hides the
        // overlay if nothing was shown.
        TcAgents.setEvent(CameraApp.getApplication(), "adpage_attached_to_window_pv", "StartPageAdLoader", "05001");

        mSplashLayout.setVisibility(View.VISIBLE);

        mParentView = (ViewGroup) findViewById(R.id.ad_layout);
        mAdSkip = (TextView) findViewById(R.id.ad_skip);
        mCameraLogo = (ImageView) findViewById(R.id.camera_logo);

        // Clears the logo's left, top and right padding and keeps only its bottom padding.
        adjustCemeraLogoPosition();

        // showCountDown makes this view clickable only after its three seconds have run. Tapping
        // it removes the ad views, hides the overlay and cancels any running countdown.
        mAdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentView.removeAllViews();
                mSplashLayout.setVisibility(View.GONE);
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                }
            }
        });

        // Base timeout is 5000 ms. When the loader has not started loading, a second loadAd call
        // is scheduled after 1000 ms and the timeout grows to 6000 ms.
        long delayTime = 5 * 1000;
        Handler handler = new Handler(Looper.getMainLooper());
        // A shown ad releases the loader's singleton instance, so the next start page gets a fresh
        // loader.
        if (mPageAdLoader.isAdAvalible()) {
            mHasAdShow = true;
            mPageAdLoader.getNativerAdResponse().show(mParentView);
            mPageAdLoader.destroyInstance();
            showCountDown();
            TcAgents.setEvent(HomeActivity.this, "StartPageAdShow");
            TcAgents.setEvent(CameraApp.getApplication(), "AdShow", "start_page_ad");
        } else {
            mPageAdLoader.loadAd();
            // The delegate is set after loadAd, so an ad that finishes loading later goes through
            // this callback and is shown in mParentView.
            mPageAdLoader.setAdLoadDelegate(new IAdLoadDelegate() {
                @Override
                public void onAdLoaded(NativerAdResponse nativerAdResponse) {
                    mHasAdShow = true;
                    nativerAdResponse.show(mParentView);
                    mPageAdLoader.destroyInstance();
                    showCountDown();
                    TcAgents.setEvent(HomeActivity.this, "StartPageAdShow");
                    TcAgents.setEvent(CameraApp.getApplication(), "AdShow", "start_page_ad");
                }
            });

            if (!mPageAdLoader.isAdIsLoad()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageAdLoader.loadAd();
                    }
                }, 1000);
                delayTime = delayTime + 1 * 1000;
            }
        }

        // Clearing the delegate on timeout stops a late ad from appearing over the home page. When
        // an ad was shown, the overlay stays until the user taps skip.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mHasAdShow) {
                    mPageAdLoader.setAdLoadDelegate(null);
                    mParentView.removeAllViews();
                    mSplashLayout.setVisibility(View.GONE);
                    if (null != mCountDownTimer) {
                        mCountDownTimer.cancel();
                    }
                }
            }
        }, delayTime);

        TcAgents.setEvent(HomeActivity.this, "StartPageEnter");
    }

    /**
     * @Description: 调整相机logo位置
     **/
    private void adjustCemeraLogoPosition() {
        mCameraLogo.setPadding(0, 0, 0, mCameraLogo.getPaddingBottom());
    }

    /**
     * @Description: 显示倒计时
     **/
    private void showCountDown() {
        // Shows "3" and disables the skip view. Each tick shows the current count and then
        // decrements it, so the label counts down from 3. onFinish swaps in the skip text and
        // re-enables clicking.
        mAdSkip.setVisibility(View.VISIBLE);
        mAdSkip.setClickable(false);
        mAdSkip.setText(String.valueOf(3));

        mCountDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
            int count = 3;

            @Override
            public void onTick(long millisUntilFinished) {
                mAdSkip.setText(String.valueOf(count--));
            }

            @Override
            public void onFinish() {
                mAdSkip.setText(R.string.ad_skip);
                mAdSkip.setClickable(true);
            }
        };

        mCountDownTimer.start();
    }

    /**
     * @Description: 页面选择
     **/
    private void pageSelect(boolean isApply) {
        // For normal entries, type 39 goes toward the camera and anything else selects home. For
        // outside entries, 102 with PAGE_HOME selects home, and other types check camera
        // permission, which switches to page 1 when it is granted. isApply decides whether missing
        // permissions are actually requested.
        if (!otherIn()) {
            if (mCameraType == 39) {
                setCameraType(mCameraType);
                checkCameraPermissons(isApply);
            } else {
                homeFragment.onSelected();
                TcAgents.setEvent(this, "FirstHomeEnt");
            }
        } else {
            if (mCameraType != -1) {
                if (mCameraType == 102) {
                    if (mPageId == PAGE_HOME) { // 启动主功能页
                        homeFragment.onSelected();
                    } else {
                        checkCameraPermissons(isApply);
                    }
                } else {
                    if (mCameraType == 39) {
                        setCameraType(mCameraType);
                    }
                    checkCameraPermissons(isApply);
                }
            } else {
                homeFragment.onSelected();
            }
        }
    }

    /**
     * @param permissions 权限参数
     * @param requsetCode 请求码
     * @param isApply     未授权时是否发起请求
     * @Title: requestPermission
     * @Description: 请求权限方法封装
     * @return: 权限全部已授予时返回true
     */
    @TargetApi(23)
    public boolean requestPermission(@NonNull String[] permissions, int requsetCode, boolean
            isApply) {

        // Collects only the permissions not yet granted and returns true when there are none,
        // including for an empty array. Otherwise it requests only the missing ones if isApply is
        // set and returns false; the outcome arrives later in onRequestPermissionsResult.
        List<String> requestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissionList.add(permission);
            }
        }
        if (requestPermissionList.isEmpty()) {
            return true;
        } else {
            if (isApply) {
                ActivityCompat.requestPermissions(HomeActivity.this, requestPermissionList.
                        toArray(new String[requestPermissionList.size()]), requsetCode);
            }
        }
        return false;
    }

    /**
     * @param storeType 新形象的type
     * @Title: applyHotAR
     * @Description: 从首页热点区域进入应用ar
     * @return: void
     */
    public void applyHotAR(int storeType, String pageName, boolean
            isUpdate) {
        // Does nothing without a control fragment. storeType -1 passes -1 as the store id and any
        // other value passes -10. Camera type 101 is not on otherIn's list, so back on the camera
        // page is then handled by the control fragment.
        if (controlFragment != null) {
            hideBottomUIMenu();
            if (isUpdate) {

                controlFragment.updateResource();
            }
            if (storeType != -1) {
                controlFragment.setStoreData(-10, pageName);
            } else {
                controlFragment.setStoreData(-1, pageName);
            }
            mCameraType = 101;
            controlFragment.setCameraType(mCameraType);
            checkCameraPermissons(true);
        }
    }

    /**
     * Always stores the type but forwards it to the control fragment only for 39, 40 or 35.
     */
    public void setCameraType(int type) {
        mCameraType = type;
        if (controlFragment != null) {
            if (type == 39 || type == 40 || type == 35) {
                controlFragment.setCameraType(mCameraType);
            }
        }
    }

    /**
     * 获取配置数据和引导国家数据
     */
    private void getConfig() {

        // Both requests run one after the other on a new background thread, keeping network work
        // off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getConfigData(CameraApp.getApplication());

                HttpUtils.getGudieCountry();
            }
        }).start();
    }


    /**
     * Resource callbacks refresh the fragments by package name. The second argument is true on
     * delete paths, and the third is true on the video-watch paths and on the control fragment's
     * sticker-install refresh.
     */
    @Override
    public void onArStickerDelete(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, true, false);
        }

        if (controlFragment != null) {
            controlFragment.refleshDatas(pkgname, true, false);
        }
    }

    @Override
    public void onArStickerInstalled(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, false, false);
            // 上报首页下载的数据
            TcAgents.setEvent(HomeActivity.this, "HomepageFlowDownload", pkgname);
        }

        if (controlFragment != null) {
            controlFragment.refleshDatas(pkgname, false, false);
        }
    }

    /**
     * Filter and sticker deletes refresh only the home fragment; only AR-sticker deletes also
     * reach the control fragment.
     */
    @Override
    public void onFilterDelete(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, true, false);
        }

    }

    @Override
    public void onFilterInstalled(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, false, false);
            // 上报首页下载的数据
            TcAgents.setEvent(HomeActivity.this, "HomepageFlowDownload", pkgname);
        }
    }

    @Override
    public void onStickerDelete(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, true, false);
        }

    }

    /**
     * Unlike the other installs, the control fragment's refresh here passes true as the third
     * argument.
     */
    @Override
    public void onStickerInstalled(String pkgname) {
        if (homeFragment != null) {
            homeFragment.refleshDatas(pkgname, false, false);
            // 上报首页下载的数据
            TcAgents.setEvent(HomeActivity.this, "HomepageFlowDownload", pkgname);
        }

        if (controlFragment != null) {
            controlFragment.refleshDatas(pkgname, false, true);
        }
    }

    /**
     * Video-watch callbacks refresh only the home fragment.
     */
    @Override
    public void stickerVideoWatch(String pkgName) {
        if (null != homeFragment) {
            homeFragment.refleshDatas(pkgName, false, true);
        }
    }

    @Override
    public void filterVideoWatch(String pkgName) {
        if (null != homeFragment) {
            homeFragment.refleshDatas(pkgName, false, true);
        }
    }

    @Override
    public void arStickerVideoWatch(String pkgName) {
        if (null != homeFragment) {
            homeFragment.refleshDatas(pkgName, false, true);
        }
    }

    /**
     * Reached when an existing instance is relaunched, for example by startActivityWithSingleTop.
     * PAGE_CAMERA requests camera permission and switches to page 1 when it is already granted;
     * PAGE_HOME jumps straight to page 0. Push extras are processed whatever the page id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ((intent != null) && (mVpMain != null)) {
            int pageId = intent.getIntExtra(EXTRA_PAGE_ID, -1);

            if (pageId == PAGE_CAMERA) {
                checkCameraPermissons(true);
            } else if (pageId == PAGE_HOME) {
                mVpMain.setCurrentItem(0);
            }
        }

        processActionIntent(this, intent);
    }

    /**
     * The subscription dialog gets the first chance at the result and ends handling if it consumes
     * it. Store results carrying data go to the control fragment. Anything else reaches the home
     * fragment only for RESTART_REQUEST_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != homeFragment && homeFragment.getSubsDialog() != null) {
            if (homeFragment.getSubsDialog().handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        if (data != null && controlFragment != null &&
                (requestCode == STORE_FILTER_REQUEST_CODE || requestCode ==
                        STORE_ARSTICKER_REQUEST_CODE)) {
            controlFragment.onActivityResult(requestCode, data);
        } else {
            if (null != homeFragment && requestCode == RESTART_REQUEST_CODE) {
                homeFragment.onActivityResult(requestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-hides the navigation bar each time the activity returns to the foreground.
        hideBottomUIMenu();
        isFront = true;
    }

    /**
     * On full grant, hides the navigation bar, inserts the inner resources into the database and
     * loads hair data.
     */
    public void checkAllPermissons(boolean isApply) {
        if (requestPermission(allPermissons, ALL_REQUEST_PERMISSION, isApply)) {
            hideBottomUIMenu();
            ResourceDatabase.insertInner();
            HairHelper.initHairData();
        }
    }

    /**
     * Switches to page 1 only when permission is already granted. After a new request, the switch
     * happens in the CAMERA_REQUEST_PERMISSION branch of onRequestPermissionsResult.
     */
    public void checkCameraPermissons(boolean isApply) {
        boolean boo = requestPermission(cameraPermissons, CAMERA_REQUEST_PERMISSION, isApply);
        if (boo) {
            mVpMain.setCurrentItem(1);
        }
    }

    /**
     * Returns the push manager's result, or false when storage permission is missing or there is
     * no intent.
     */
    private boolean processActionIntent(Activity activity, Intent intent) {
        int hasWriteStoragePermisson = ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermisson == PackageManager.PERMISSION_GRANTED && intent != null) {
            return PushNotificationManager.getInstance().processPushParams(activity, intent
                    .getExtras());
        }

        return false;
    }

    /**
     * An empty grantResults, as when the request is interrupted, is ignored in both branches.
     * Denied permissions are matched by the list's toString containing the constant name, for
     * example "android.permission.WRITE_EXTERNAL_STORAGE".
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ALL_REQUEST_PERMISSION) {
            if (grantResults.length > 0) {
                List<String> deniedPermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
                // Only a storage denial blocks progress here. A denied camera or audio permission
                // alone falls to the success path, where pageSelect(true) can ask for it again.
                if (!deniedPermissionList.isEmpty() && deniedPermissionList.toString().contains
                        ("WRITE_EXTERNAL_STORAGE")) {
                    String storagePermisson = this.storagePermissons[0];

                    // The rationale check returns false once the user has chosen not to be asked
                    // again, so only the settings dialog can lead to a grant.
                    if (shouldShowRequestPermissionRationale(storagePermisson)) {
                        showDialog(Arrays.asList(storagePermissons));
                    } else {
                        showSettingDialog(Arrays.asList(storagePermissons));
                    }

                } else {
                    hideBottomUIMenu();
                    ResourceDatabase.insertInner();
                    HairHelper.initHairData();
                    // With storage granted, pageSelect may now request camera permission, and the
                    // home fragment loads its data.
                    pageSelect(true);
                    if (null != homeFragment) { // 首页加载数据
                        homeFragment.loadDatas();
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_PERMISSION) {

            if (grantResults.length > 0) {
                List<String> deniedPermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
                // Full grant opens page 1. Otherwise the denials are split into those that can
                // still be asked and those that cannot. Example: camera denied normally and audio
                // denied permanently gives showDialog([CAMERA]); the settings dialog appears only
                // when every denial is permanent.
                if (deniedPermissionList.isEmpty()) {
                    mVpMain.setCurrentItem(1);
                } else {
                    List<String> shouldShowRequestPermissionList = new ArrayList<>();
                    List<String> unShouldShowRequestPermissionList = new ArrayList<>();
                    for (String permis : deniedPermissionList) {
                        if (shouldShowRequestPermissionRationale(permis)) {
                            shouldShowRequestPermissionList.add(permis);
                        } else {
                            unShouldShowRequestPermissionList.add(permis);
                        }
                    }
                    if (!shouldShowRequestPermissionList.isEmpty()) {
                        showDialog(shouldShowRequestPermissionList);
                    } else {
                        showSettingDialog(unShouldShowRequestPermissionList);
                    }
                }

            }
        }
    }

    /**
     * Dismisses any subscription dialog first. Back is ignored while the splash is visible. On the
     * home page or for an outside entry the default back runs; on the camera page the control
     * fragment handles it.
     */
    @Override
    public void onBackPressed() {
        if (null != homeFragment && homeFragment.getSubsDialog() != null) {
            homeFragment.getSubsDialog().dismiss();
        }

        if (null != mSplashLayout && mSplashLayout.getVisibility() == View.VISIBLE) {
            return;
        } else if (mVpMain != null) {
            int currentItem = mVpMain.getCurrentItem();
            if (currentItem == 0 || otherIn()) {
                super.onBackPressed();
            } else if (controlFragment != null && controlFragment.isAdded()) {
                //拍照页返回逻辑
                controlFragment.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True for the function ids in this list. These launches skip the splash ad and the
     * subscription-flag reset, and pressing back leaves the activity from any page.
     */
    public boolean otherIn() {
        if (mCameraType == 1 || mCameraType == 3 || mCameraType == 5 || mCameraType ==
                0 || mCameraType == 32 || mCameraType == 102 || mCameraType == 38 || mCameraType
                == 37 || mCameraType == 36) {
            return true;
        }

        return false;
    }

    /**
     * Clears the static hasHome flag, stops receiving download callbacks and detaches this
     * activity from the ad preloader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasHome = false;
        DownloadManager.getInstance().removeDownloadListener(HomeActivity.this);

        PreloadAd.getInstance().removeTargetActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @Description: 跳转至主页
     **/
    public void navigationToHome() {
        // Index 0 is the home fragment, as fixed by the order in fragList.
        mVpMain.setCurrentItem(0);
    }

    public void navigationToHome(String msg) {
        mVpMain.setCurrentItem(0);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a call from the control fragment may show a permission request. Swiping is enabled only
     * when camera and audio are already granted; otherwise it stays as it was.
     */
    @Override
    public void enableScroll(Fragment fragment) {
        // 仅拍照页调用时才发起权限请求
        boolean isApply = false;
        if (fragment instanceof ControlFragment) {
            isApply = true;
        }
        boolean boo = requestPermission(cameraPermissons, CAMERA_REQUEST_PERMISSION, isApply);
        if (boo) {
            Loger.i("TAG", "-enableScroll------requestPermission");
            mVpMain.setScroll(true);
        }
    }

    @Override
    public void unEnableScroll() {
        // Turns off swiping between the two pages.
        mVpMain.setScroll(false);
    }

    /**
     * Forwards resource updates to the control fragment only.
     */
    @Override
    public void onUpdateResource(int type) {
        Loger.d("onUpdateResource", "homeActivity  type  : " + type);
        if (controlFragment != null) {
            controlFragment.updateResource(type);
        }
    }

    /**
     * 判断是否支持OGLES2.0
     */
    private boolean supportsOpenGLES2(Context context) {
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and
        // 0x30000 (3.0) also passes. A missing ActivityManager counts as unsupported.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

            return (configurationInfo.reqGlEsVersion >= 0x20000);
        } else {
            return false;
        }
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivity(Activity activity, int arTypeID, String packageName,
                                     StoreTypeBean
                                             storeTypeBean) {
        // fuctionId -1 becomes FUNCTION_ID_NORMAL in onCreate.
        startActivity(activity, arTypeID, packageName, storeTypeBean, -1);
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivity(Activity activity, int arTypeID, String packageName,
                                     StoreTypeBean
                                             storeTypeBean, int fuctionId) {
        // No page id is set, so onCreate reads mPageId as -1.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_ARTYLE_ID, arTypeID);
        intent.putExtra(EXTRA_ARTYLE_PKGNAME, packageName);
        intent.putExtra(EXTRA_STORE_TYPE_BEAN, storeTypeBean);
        intent.putExtra("fuction_id", fuctionId);
        Loger.i("TAG", "---------------------startActivity:" + packageName);
        activity.startActivity(intent);
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivity(Activity activity, int arTypeID, String packageName) {
        startActivity(activity, arTypeID, packageName, null);
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivityWithSingleTop(Activity activity, int pageID) {
        // SINGLE_TOP with CLEAR_TOP finishes the activities above an existing instance and
        // delivers this intent to onNewIntent instead of creating a new one.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageID);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivityForRecommend(Activity activity, int pageID) {
        // Starts with NEW_TASK, RESET_TASK_IF_NEEDED and the launcher category, the same way a
        // launcher icon does.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        activity.startActivity(intent);
    }

    /**
     * @Description: 跳转到HomeActivity
     **/
    public static void startActivity(Activity activity, String
            filterPackageName, StoreTypeBean mStoreTypeBean) {
        // Passes -1 rather than STORE_IN_TYPE, so onCreate does not reset the subscription flag
        // for this launch.
        startActivity(activity, -1, filterPackageName, mStoreTypeBean);
    }

    /**
     * Passes subscription success on to the control fragment after the base class handles it.
     */
    @Override
    public void subSuccess() {
        super.subSuccess();
        if (controlFragment != null) {
            controlFragment.subSuccess();
        }
    }

    /**
     * Does nothing while a previous rationale dialog is showing or the activity is finishing. The
     * dialog cannot be cancelled, so the user must pick a button.
     */
    public void showDialog(final List<String> requestPermissionList) {
        if (null != alertDialog && alertDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CameraApp.getApplication().getText(R.string.home_check_app_per));
        builder.setPositiveButton(CameraApp.getApplication().getText(R.string.home_open_per), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses the request code that matches the list, so the result comes back
                        // to the same branch of onRequestPermissionsResult.
                        if (requestPermissionList.toString().contains("WRITE_EXTERNAL_STORAGE")) {
                            ActivityCompat.requestPermissions(HomeActivity.this,
                                    requestPermissionList.toArray(new String[requestPermissionList
                                            .size()]),
                                    HomeActivity.ALL_REQUEST_PERMISSION);
                        } else {
                            ActivityCompat.requestPermissions(HomeActivity.this,
                                    requestPermissionList.toArray(new String[requestPermissionList
                                            .size()]),
                                    HomeActivity.CAMERA_REQUEST_PERMISSION);
                        }
                    }

                });

        // A list containing storage permission gets a close-app button; a list without it gets a
        // back button that only dismisses.
        if (requestPermissionList.toString().contains("WRITE_EXTERNAL_STORAGE")) {
            builder.setNegativeButton(CameraApp.getApplication().getText(R.string.home_close_app),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            builder.setNegativeButton(CameraApp.getApplication().getText(R.string.back),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Set while the settings dialog is showing and cleared by its dismiss listener; it keeps show
     * and the message update from repeating.
     */
    boolean isShowing = false;//加一个判断看是否已经弹出设置页权限

    /**
     * 开启打开setting dialog
     *
     * @param requestPermissionList
     */
    private void showSettingDialog(final List<String> requestPermissionList) {
        // Does nothing while the dialog is showing or the activity is finishing. The dialog and
        // its buttons are built only on the first call; later calls only update its message and
        // show it.
        if (null != setAlertDialog && setAlertDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (null == setAlertDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setPositiveButton(getResources().getString(R.string.open_permission), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the app's permission settings. On return, onStart checks all
                            // permissions again.
                            IntentUtils.gotoPermissionSetting(HomeActivity.this);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.back), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (requestPermissionList.toString().contains("WRITE_EXTERNAL_STORAGE")) {
                                finish();
                            }
                        }
                    });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowing = false;
                }
            });
            setAlertDialog = builder.create();
        }

        if (!isShowing) {
            // The message is chosen in order: storage first, then audio, then camera. Example:
            // [CAMERA, RECORD_AUDIO] shows the audio message.
            if (requestPermissionList.toString().contains("WRITE_EXTERNAL_STORAGE")) {
                setAlertDialog.setMessage(getResources().getString(R.string.home_open_setting));
            } else if (requestPermissionList.toString().contains("RECORD_AUDIO")) {
                setAlertDialog.setMessage(getResources().getString(R.string.record_audio_permission));
            } else {
                setAlertDialog.setMessage(getResources().getString(R.string.camera_permission));
            }
            setAlertDialog.setCancelable(false);
            setAlertDialog.show();
            isShowing = true;
        }
    }
}

/*
 * Drives the camera page's control layer: it binds the preview widget, bottom mode bar, record
 * button and the beauty, filter, sticker and art-filter panels, and turns their events into photo
 * capture, segmented video recording or live-clip recording. A photo ends in onFiltFrameDraw,
 * which saves the frame and uses mCameraType to pick the next step: an editor, a result for the
 * caller, face detection, or the preview screen. The single MyHandler carries every timed step,
 * including the shutter countdown, the frame-request flag, video merging and the polling of a live
 * clip's duration. Because they share that queue, each removeCallbacksAndMessages call cancels all
 * pending steps together. Page selection drives the camera lifecycle: onSelected opens it through
 * initCamera, and onUnselected releases it through reSet, which also switches the camera type back
 * to FUNCTION_ID_NORMAL.
 */
package com.miritix.camera.android.shoot.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.TimeMachineActivity;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtFilterActivity;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.beauty.Utils.IFaceCheckListener;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.filter.camera.CameraListener;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.LiveActivity;
import com.miritix.camera.android.shoot.PreviewActivity;
import com.miritix.camera.android.shoot.common.AnimListener;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.common.RecordStatus;
import com.miritix.camera.android.shoot.utils.AnimationUtils;
import com.miritix.camera.android.shoot.utils.CheckAudioPermissionUtils;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.shoot.utils.UIUtils;
import com.miritix.camera.android.shoot.utils.VideoUtil;
import com.miritix.camera.android.shoot.widget.ArStickerControlView;
import com.miritix.camera.android.shoot.widget.ArtfilterControlView;
import com.miritix.camera.android.shoot.widget.BeautyControlView;
import com.miritix.camera.android.shoot.widget.CameraButtomView;
import com.miritix.camera.android.shoot.widget.CameraSettingView;
import com.miritix.camera.android.shoot.widget.CustomPreview;
import com.miritix.camera.android.shoot.widget.FilterControlView;
import com.miritix.camera.android.shoot.widget.RecordBtn;
import com.miritix.camera.android.stasm.StasmFaceHelper;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.ui.AcromTextView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.miritix.camera.faceunity.utils.MiscUtil;
import com.miritix.stasm.StasmSDKHelper;
import com.miritix.stasm.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机控制面板
 */
public class ControlFragment extends BaseFragment implements FiltFrameListener, View.OnClickListener,
        AnimListener, IFaceCheckListener {
    public static final String PHOTO_ORIENTATION = "photo_orientation";  // 获取手机方向
    /**
     * Intent extra keys for the preview screen. PREVIEW_TYPE is 0 when a saved photo is sent and 1
     * when a merged video is sent. PREVIEW_IMAGE_TYPE carries the aspect index held in
     * previewType.
     */
    public static final String PREVIEW_IMAGE_TYPE = "preview_image_type";
    public static final String PREVIEW_PATH = "previewPath";
    public static final String USE_ARTFILTER_NAME = "use_artfilter_name";
    public static final String PREVIEW_TYPE = "previewType";
    public static final String SAVE_VIDEO = "save_video";//预览界面返回的是否保存视频
    /**
     * Request code used when opening the video preview. If the result's SAVE_VIDEO flag is true,
     * onActivityResult clears every recorded segment through videoModeReset.
     */
    public static final int SAVE_VIDEO_CODE = 245;
    private static final long TIME_INTERVAL = 800;// 防止快速点击的时间间隔
    /**
     * Values compared with mCameraType. FUNCTION_ID_NORMAL is the value reSet restores. In
     * onClick, NORMAL, HOT_APPLY and REECOMMEND send the home button back to the first pager page
     * instead of finishing the activity.
     */
    public static final int FUNCTION_ID_NORMAL = 100;
    /**
     * Compared with storeType in applyArSticker: when they are equal, the filter panel opens
     * instead of the sticker panel.
     */
    public static final int FILTER_TYPE = -1;
    public static final int FUNCTION_ID_HOT_APPLY = 101;
    public static final int FUNCTION_ID_REECOMMEND = 102;
    /**
     * Package name saved by setStoreData. The next applyArSticker call applies it to the filter or
     * sticker panel.
     */
    String pageName;
    /**
     * When true, a tap on the preview (cameraOnClick) takes a photo or toggles recording. Stored
     * under take_photo_touch and restored in prefSetting.
     */
    boolean isTouch = false;
    /**
     * Flash preference, stored under preview_light and passed to every takePicture call.
     * changeFlash toggles it even on the front camera.
     */
    boolean isFlashLight = false;
    /**
     * Returned by needCallback. The NEEDPICTURE message sets it 300 after a shot is requested, and
     * onFiltFrameDraw clears it as soon as a frame arrives.
     */
    boolean needPicture = false;
    CameraMode mCameraMode = CameraMode.PHOTO;//相机模式：默认状态为拍照模式
    CameraMode mPreCameraMode = CameraMode.LIVE;//上一个相机模式，默认是直播
    /**
     * Decides what happens after a shot and which controls show. It is set from outside through
     * setCameraType and reset by reSet. Types 40 and 35 run face detection, 39 opens the
     * art-filter panel on entry, and 1, 3, 32, 36, 37 and 38 each have their own branch in
     * onFiltFrameDraw.
     */
    private int mCameraType;
    private CustomPreview mCameraView;//相机预览视图类
    private CameraButtomView cameraButtomView;
    private RecordBtn recordBtn;
    private TextView recordTime;
    private AcromTextView regularTextView;
    /**
     * Cached by initCamera so that onStart can add the keep-screen-on window flag again when the
     * page returns.
     */
    private HomeActivity homeActivity;
    /**
     * Created in initOrientationEventListener and disabled in onDestroy. It rotates the icons in
     * iconList.
     */
    private OrientationEventListener mOrientationListener;
    private RelativeLayout recordLayout;
    /**
     * Made clickable while a photo is pending, and made unclickable again on the main thread once
     * the frame has been handled.
     */
    private View clickView;
    private BeautyControlView beautyControlView;
    private FilterControlView filterControlView;
    private ArtfilterControlView arfilterControlView;
    private ArStickerControlView mArStickerControlView;
    private CameraSettingView settingMoreRecycler;
    private ImageView homePage;
    private ImageView cameraPasterIv;
    private ImageView cameraFilterIv;
    private ImageView cameraArfilteriv;
    private ImageView cameraSwitchIv;
    private ImageView cameraSettingIv;
    private ImageView cameraBeautyIv;
    private ImageView previewSetting;
    private ImageView artFilterAlbum;
    private ImageView titlePhotoIv;
    private ImageView artIcon;
    private View recordIndicator;
    private ImageView settingTouchIv;
    private ImageView settingGridIv;
    private TextView settingTouchTv;
    private TextView settingGridTv;
    private ImageView cameraSettingRecordIv;
    private TextView settingTimeDelayedTv;
    private TextView settingLightTv;
    private ImageView settingTimeDelayedIv;
    private ImageView settingLightIv;
    private int preOrientation = 0;//处理相机按钮旋转的临时变量
    /**
     * Both hold 0, 90, 180 or 270. When they differ, the icons in iconList are rotated from the
     * old angle to the new one.
     */
    private int curOrientation = 0;//处理相机按钮旋转的临时变量
    private LinearLayout recordTimeLayout;
    /**
     * Self-timer length as 0, 3 or 6. The timer button cycles it, it is stored under
     * take_photo_delayed, and it is reported to analytics as given.
     */
    private int delayedType;
    /**
     * Running total of finished video segments. Each recordComplete in video mode adds the
     * segment's length, deleteVideo replaces it with the record button's remaining time, and
     * videoModeReset sets it to zero.
     */
    private Long videoRecordTime = (long) 0;
    private Long atPresentTime = (long) 0;//最近一段录制的时长
    boolean isRecordLive = false;//是否正在进行直播保存操作
    boolean hasAudioRecordingPermission = false;//M 以下系统的录音权限
    private TextView delayTimeTv;
    /**
     * 上次点击事件的时间，时间间隔判断使用，防止快速点击
     */
    private long mLastClickTime;
    /**
     * Paths of finished segments in recording order. deleteVideo removes the newest one, and
     * videoCompound merges them all when recording ends.
     */
    private List<String> videoList = new ArrayList<String>();
    /**
     * Written on the merge thread: the path of the only segment when there is one, otherwise the
     * combined file in the temp folder.
     */
    private String outPath;
    /*直播视频时长检查的重试次数*/
    private int liveLooperCount = 0;
    /**
     * Grid-line state reported to analytics. It takes the value returned by switchGridlines when
     * the grid entry is tapped.
     */
    private boolean isGrid;
    private ImageView loadingIv;
    /**
     * Set by initCamera so that initData does not open the camera a second time when the page is
     * already set up.
     */
    private boolean hasInitCamera;
    /**
     * Rotating spinner animation, loaded on first use by loadingAnim and reused afterwards.
     */
    private Animation hyperspaceJumpAnimation;
    /**
     * True while a panel's show animation runs, through the AnimListener callbacks. The panel
     * openers do nothing while it is set, so two panels cannot open at once.
     */
    boolean animing = false;
    /**
     * Aspect index: 0 is the 9:16 crop, 1 is 3:4 and 2 is 1:1, as setPreview maps them. Stored
     * under camera_preview_type.
     */
    private int previewType;
    /**
     * Set when a tap on the preview starts a photo. A second tap before the frame arrives cancels
     * the pending shot in cameraOnClick.
     */
    boolean isTouchTaking = false;
    /**
     * Top and side icons that rotate together when the device orientation changes. initUI fills it
     * while binding the views.
     */
    private ArrayList<View> iconList;
    private View timemachine_sub_50_select_bg;
    private View timemachine_sub_70_select_bg;
    private View timemachine_sub_90_select_bg;
    /**
     * Chosen by setStoreData. FILTER_TYPE means the pending store item is a filter; any other
     * value leads to the sticker panel.
     */
    private int storeType = -2;
    /**
     * One-shot flag set by setStoreData. applyArSticker reads it, clears it, and may open a panel
     * the next time the camera starts.
     */
    private boolean showControlView = false;
    private View mFaceSwapLayout;
    private TextView mFaceSwapTipTv;
    private View mFaceDetectFailLayout;
    private View mFaceDetectLoadingLayout;
    private ImageView mFaceDetectLoadingIv;
    private View mTimeMachineSubLayout;
    private ImageView mTimemachineSubRightIv;
    private VideoView mTimeMachineVideoView;
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightIn;
    /*是否正在播放动画*/
    private boolean isAnimationing;
    /**
     * Photo kept from the time-machine flow so that subSuccess can open it once a subscription
     * succeeds.
     */
    private PhotoSourceBean mTimeMachinePhotoSourceBean;
    /**
     * Serialises the analytics maps to JSON. The map and its JSON form are sent together.
     */
    private Gson tcGson;

    /**
     * Last face-tracking result. The face-location hint reads it when its fade ends, to decide
     * whether the failure text follows.
     */
    private boolean isFaceDectSuccess;
    private Animation leftAni;
    private Animation rightAni;
    /**
     * True while the face-location hint is showing. onTrackingStatusChange leaves the tip text
     * alone until the hint's fade ends.
     */
    private boolean isFaceLocationTipAnim;
    private AnimationDrawable mLoadingAnimationDrawable;
    /**
     * The camera type that was in effect before reSet switched to FUNCTION_ID_NORMAL. reSet's
     * delayed clean-up reads it.
     */
    private int mPreCameraType;
    /**
     * The one handler for all timed steps. MyHandler holds this fragment only weakly.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SAVE_VIDEO_CODE:
                if (data == null)
                    return;
                boolean isSave = data.getBooleanExtra(SAVE_VIDEO, false);
                if (isSave) {
                    videoModeReset();
                }
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_camera_control;
    }

    @Override
    protected void initUI() {
        // The views added to iconList here are the ones that follow device orientation. Views
        // bound but not added keep a fixed rotation.
        iconList = new ArrayList<>();
        homePage = ((ImageView) mRootView.findViewById(R.id.home_page));
        iconList.add(homePage);
        cameraSettingRecordIv = (ImageView) mRootView.findViewById(R.id.camera_setting_record_iv);
        iconList.add(cameraSettingRecordIv);
        previewSetting = (ImageView) mRootView.findViewById(R.id.preview_setting);
        iconList.add(previewSetting);
        cameraSettingIv = (ImageView) mRootView.findViewById(R.id.camera_setting_iv);
        iconList.add(cameraSettingIv);
        titlePhotoIv = (ImageView) mRootView.findViewById(R.id.title_photo_iv);
        iconList.add(titlePhotoIv);
        cameraSwitchIv = (ImageView) mRootView.findViewById(R.id.camera_switch_iv);
        iconList.add(cameraSwitchIv);
        recordTimeLayout = (LinearLayout) mRootView.findViewById(R.id.record_time_layout);
        settingMoreRecycler = (CameraSettingView) mRootView.findViewById(R.id.setting_more_recycler);
        beautyControlView = (BeautyControlView) mRootView.findViewById(R.id.beauty_control_layout);
        // The beauty panel gets a listener that does nothing; only the sticker panel's listener
        // below acts.
        beautyControlView.setOuterArStickerItemClickListener(new IFuFilterAddBackListener() {
            @Override
            public void fuFilterAddBack() {

            }
        });
        filterControlView = (FilterControlView) mRootView.findViewById(R.id.filter_control_layout);
        mArStickerControlView = (ArStickerControlView) mRootView.findViewById(R.id.paster_control_layout);
        arfilterControlView = (ArtfilterControlView) mRootView.findViewById(R.id.arfilter_control_layout);
        cameraButtomView = (CameraButtomView) mRootView.findViewById(R.id.camera_buttom_view);
        cameraButtomView.setControlFraghment(this);
        recordIndicator = mRootView.findViewById(R.id.record_indicator);
        recordTime = (TextView) mRootView.findViewById(R.id.record_time);
        recordBtn = (RecordBtn) mRootView.findViewById(R.id.record_btn);
        cameraBeautyIv = (ImageView) mRootView.findViewById(R.id.camera_beauty_iv);
        iconList.add(cameraBeautyIv);
        cameraFilterIv = (ImageView) mRootView.findViewById(R.id.camera_filter_iv);
        iconList.add(cameraFilterIv);
        cameraPasterIv = (ImageView) mRootView.findViewById(R.id.camera_paster_iv);
        iconList.add(cameraPasterIv);
        cameraArfilteriv = (ImageView) mRootView.findViewById(R.id.camera_arfilter_iv);
        iconList.add(cameraArfilteriv);
        artIcon = (ImageView) mRootView.findViewById(R.id.camera_art_icon);
        iconList.add(artIcon);
        artFilterAlbum = (ImageView) mRootView.findViewById(R.id.artfilter_album);
        iconList.add(artFilterAlbum);
        mCameraView = (CustomPreview) mRootView.findViewById(R.id.custom_preview);
        mCameraView.setFaceDetectStateListener(this);
        mRootView.findViewById(R.id.touch_view).setOnClickListener(this);
        recordLayout = (RelativeLayout) mRootView.findViewById(R.id.record_layout);
        settingTouchIv = (ImageView) mRootView.findViewById(R.id.setting_touch_iv);
        settingGridIv = (ImageView) mRootView.findViewById(R.id.setting_grid_iv);
        settingTouchTv = (TextView) mRootView.findViewById(R.id.setting_touch_tv);
        settingGridTv = (TextView) mRootView.findViewById(R.id.setting_grid_tv);
        clickView = mRootView.findViewById(R.id.click_view);
        regularTextView = (AcromTextView) mRootView.findViewById(R.id.live_record_tv);
        settingTimeDelayedIv = (ImageView) mRootView.findViewById(R.id.setting_time_delayed_iv);
        settingTimeDelayedTv = (TextView) mRootView.findViewById(R.id.setting_time_delayed_tv);
        settingLightIv = (ImageView) mRootView.findViewById(R.id.setting_light_iv);
        settingLightTv = (TextView) mRootView.findViewById(R.id.setting_light_tv);
        delayTimeTv = (TextView) mRootView.findViewById(R.id.delay_time_tv);
        loadingIv = (ImageView) mRootView.findViewById(R.id.loading_iv);
        //换脸功能
        mFaceSwapLayout = mRootView.findViewById(R.id.faceswap_tip_layout);
        mFaceSwapTipTv = (TextView) mRootView.findViewById(R.id.faceswap_tip_textview);
        mFaceDetectLoadingLayout = mRootView.findViewById(R.id.loading_layout);
        mFaceDetectLoadingIv = (ImageView) mRootView.findViewById(R.id.loading_img);
        mFaceDetectFailLayout = mRootView.findViewById(R.id.faceswap_detect_fail_layout);
        mRootView.findViewById(R.id.faceswap_detect_fail_retake).setOnClickListener(this);
        mTimeMachineSubLayout = mRootView.findViewById(R.id.sub_top_mask_layout);
        mTimemachineSubRightIv = (ImageView) mRootView.findViewById(R.id.timemachine_sub_mask_right_iv);
        mRootView.findViewById(R.id.timemachine_sub_confirm).setOnClickListener(this);
        mRootView.findViewById(R.id.timemachine_sub_cancel).setOnClickListener(this);
        mTimeMachineVideoView = (VideoView) mRootView.findViewById(R.id.timemachinevideoview);
        timemachine_sub_50_select_bg = mRootView.findViewById(R.id.timemachine_sub_50_select_bg);
        timemachine_sub_70_select_bg = mRootView.findViewById(R.id.timemachine_sub_70_select_bg);
        timemachine_sub_90_select_bg = mRootView.findViewById(R.id.timemachine_sub_90_select_bg);

        mRootView.findViewById(R.id.timemachine_sub_90_select_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.timemachine_sub_70_select_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.timemachine_sub_50_select_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.get_result_layout).setOnClickListener(this);
        mTimeMachineSubLayout.setOnClickListener(this);
        mFaceDetectFailLayout.setOnClickListener(this);
        mFaceDetectLoadingLayout.setOnClickListener(this);

        mCameraView.setActivity(getNonNullActivity());
        mArStickerControlView.setActivity(getNonNullActivity());
        // 为美颜和贴纸面板设置 FaceUnity 渲染器
        beautyControlView.setOnFUControlListener(mCameraView.getFURenderer());
        mArStickerControlView.setOnFUControlListener(mCameraView.getFURenderer());
        // Whenever the sticker panel fires this callback, any art filter on the preview is
        // removed, so the two effects are not shown together.
        mArStickerControlView.setOuterArStickerItemClickListener(new IFuFilterAddBackListener() {
            @Override
            public void fuFilterAddBack() {
                if(mCameraView != null) {
                    mCameraView.removeArtFilter();
                }
            }
        });
        // The filter and art-filter panels are handed the preview itself, so they can change its
        // rendering directly.
        filterControlView.setCameraView(mCameraView);
        arfilterControlView.setCameraView(mCameraView);
        homePage.setOnClickListener(this);
        cameraSettingRecordIv.setOnClickListener(this);
        previewSetting.setOnClickListener(this);
        cameraSettingIv.setOnClickListener(this);
        titlePhotoIv.setOnClickListener(this);
        cameraSwitchIv.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        cameraBeautyIv.setOnClickListener(this);
        cameraFilterIv.setOnClickListener(this);
        cameraPasterIv.setOnClickListener(this);
        cameraArfilteriv.setOnClickListener(this);
        settingTimeDelayedIv.setOnClickListener(this);
        settingTouchIv.setOnClickListener(this);
        settingGridIv.setOnClickListener(this);
        settingLightIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tcGson = new Gson();
        listener();
        prefSetting();
        initBeautySetting();
        initOrientationEventListener();
        mArStickerControlView.checkInitDatasState(false);
        if (!hasInitCamera && isSelected()) {
            initCamera();
        }
    }

    /**
     * 初始化屏幕旋转监听器
     */
    private void initOrientationEventListener() {
        mOrientationListener = new OrientationEventListener(getNonNullActivity(), 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The listener reports -1 when it cannot tell the angle, and such updates are
                // skipped.
                if (orientation == -1) {
                    return;
                }
                if (isSelected()) {
                    // Angles within 15 degrees of upright snap to 0. Otherwise only 30-degree
                    // bands centred on 90, 180 and 270 change curOrientation, and angles between
                    // bands keep the previous value. For example, 100 gives 90, 350 gives 0, and
                    // 120 keeps whatever was set last.
                    if (orientation <= 345 && orientation >= 15) {
                        if (orientation > 75 && orientation < 105) {
                            curOrientation = 90;
                        } else if (orientation > 165 && orientation < 195) {
                            curOrientation = 180;
                        } else if (orientation > 255 && orientation < 285) {
                            curOrientation = 270;
                        }
                    } else {
                        curOrientation = 0;
                    }
                    // The icons animate only on an actual change. preOrientation is then updated
                    // so the next rotation starts from the current angle.
                    if (preOrientation != curOrientation) {
                        AnimationUtils.iconRotateAnim(iconList, preOrientation, curOrientation);
                    }
                    preOrientation = curOrientation;
                }
            }
        };
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 初始化美颜设置参数
     */
    private void initBeautySetting() {
        // Stored levels are whole steps, and each step is scaled by 0.2. So the default skin step
        // 3 gives about 0.6, and the enlarge and face-lift default step 2 gives about 0.4.
        float skin = PrefUtils.getInt(mContext, "beauty_face_skin", 3) * 0.2F;
        float enlage = PrefUtils.getInt(mContext, "beauty_face_enlarge", 2) * 0.2F;
        float facelift = PrefUtils.getInt(mContext, "beauty_face_lift", 2) * 0.2F;
        if (beautyControlView != null) {
            beautyControlView.initSettingValue();
            // Camera type 40 always applies full skin smoothing (1.0), whatever step is stored.
            if (mCameraType == 40) {
                skin = 1F;
            }
            beautyControlView.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_skin), skin);
            beautyControlView.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_enlarge), enlage);
            beautyControlView.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_facelift), facelift);

        }
    }

    /**
     * Registers the callbacks from the preview, bottom bar, record button and art-filter panel.
     * The preview callbacks post their view work to the main thread before touching any widget.
     */
    private void listener() {
        mCameraView.setVideoRecordingListener(new CameraListener() {
            @Override
            public void recordTime(Long time) {
                // The running segment's elapsed time is added to the total of earlier segments, so
                // the button and label show the sum. For example, 4000 already saved plus 1500
                // elapsed shows 5500.
                final Long recordTimes = videoRecordTime + time;
                getNonNullActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordTimes >= 0) {
                            recordBtn.setSecond(recordTimes);
                            recordTime.setText(UIUtils.getTimeFormLong(recordTimes));
                        }
                    }
                });
            }

            @Override
            public void recordComplete(final String videoPaht, Long time) {
                // Only video mode keeps a running total. A live clip's length is read from the
                // file later, by the START_RECORD_LIVE poll.
                if (mCameraMode == CameraMode.VIDEO) {
                    videoRecordTime += time;// 跟上次录制的时间拼接
                    atPresentTime = time;
                }
                getNonNullActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordResult(videoPaht);
                    }
                });
            }
            @Override
            public boolean cameraOnClick() {
                return cameraClick();
            }

            @Override
            public void onPause() {
                // The art filter is cleared when the preview pauses and reapplied when it resumes.
                // Both steps are posted to the main thread.
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arfilterControlView != null){
                            arfilterControlView.clearArtFilter();
                        }
                    }
                });

            }

            @Override
            public void onResume() {

                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arfilterControlView != null){
                            arfilterControlView.onResumeFilter();
                        }

                    }
                });
            }

            @Override
            public void resetFilterOrArStickerState(final boolean isArtFilterSelect) {
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isArtFilterSelect){
                            if (mArStickerControlView != null){
                                mArStickerControlView.clearPaster();
                            }
                            if (filterControlView != null && filterControlView.hasInit()){
                                filterControlView.reset(false);
                            }
                        }else{
                            if (arfilterControlView != null){
                                arfilterControlView.resetSelectPositionState();
                            }
                        }
                    }
                });
            }
        });
        cameraButtomView.setOnItemClickListener(new CameraButtomView.OnItemClickListener() {

            @Override
            public void changeCameraMode(CameraMode cameraMode, int id) {
                recordBtn.setRecordType(cameraMode);
                recordBtn.setRecordStatus(RecordStatus.UNSTART);
                mPreCameraMode = mCameraMode;
                mCameraMode = cameraMode;
                mCameraView.setCameraMode(cameraMode);
                settingMoreRecycler.setVisibility(View.GONE);
                artFilterAlbum.setVisibility(mCameraMode == CameraMode.PHOTO ? View.VISIBLE : View.GONE);
                // Live mode shows its hint at full opacity for two seconds, fades it over one
                // second, and hides it when the fade ends. It then forces the live crop and
                // restarts the camera.
                if (id == R.id.take_live_mode) {
                    regularTextView.setVisibility(View.VISIBLE);
                    regularTextView.setAlpha(1F);
                    regularTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            regularTextView.animate().setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    regularTextView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).alpha(0).setDuration(1000);
                        }
                    }, 2000);
                    liveModePreviewIcon(true);
                    recordBtn.setSecond(0L);
                    titlePhotoIv.setVisibility(View.GONE);
                    mCameraView.setCropMode(CustomPreview.CropMode.LIVE);
                    mCameraView.asyncSwitchCamera(true);
                } else {
                    regularTextView.setVisibility(View.GONE);
                    liveModePreviewIcon(false);
                    // restorePhotoMode moves previewType one step back (0 to 2, 1 to 0, 2 to 1),
                    // and previewSettingClick then moves it one step forward. The net effect is
                    // that the aspect in use before the mode change is applied again, with its
                    // icons redrawn. The camera restarts only when the change involves live mode.
                    restorePhotoMode();
                    if (mPreCameraMode == CameraMode.LIVE || mCameraMode == CameraMode.LIVE) {
                        previewSettingClick(true);
                    }else{
                        previewSettingClick(false);
                    }
                    // In video mode with a 3:4 or 1:1 crop, the timer text is drawn black.
                    if (id == R.id.take_video_mode) {
                        if(previewType != 0){
                            recordTime.setTextColor(getResources().getColor(R.color.icon_black));
                        }
                    }
                }
                // The bottom bar and crop are set up again for every mode except live, whose crop
                // was already set above.
                if (mCameraMode != CameraMode.LIVE) {
                    enterPreview();
                }
            }

            @Override
            public void onSuccess() {//视频录制结束
                // The button is marked END before recordResult runs, so recordResult takes the
                // branch that ends the recording instead of the pause branch.
                recordBtn.setRecordStatus(RecordStatus.END);
                cameraButtomView.recordingView();
                TcAgents.setEvent(getNonNullActivity(), "FinishCli", String.valueOf(videoRecordTime));
                recordResult(null);

            }

            @Override
            public void onClickAlbumPhoto() {
                // The album picker opens with request code 10002. The art-filter panel's photo
                // icon uses the same code with type 36.
                GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), mCameraType, 10002);
            }

            @Override
            public void onDeleteVideo() {
                TcAgents.setEvent(getNonNullActivity(), "DeleteCli");
                deleteVideo();
            }

            @Override
            public void onClickArtControl() {
                openArfilterConterolView(false);
                TcAgents.setEvent(getContext(), "PhotoArtFilCli");
            }

        });
        recordBtn.setOnRecordListener(new RecordBtn.OnRecordListener() {

            @Override
            public void startRecordLive() {
                invisiableControlView();
                int liveParameter = 0;
                if(filterControlView != null && filterControlView.isUseVipResource()){
                    liveParameter += 1;
                }
                if (mArStickerControlView != null && mArStickerControlView.isUseVipResource()){
                    liveParameter += 1;
                }
                if (liveParameter == 2){
                    SubscribeActivity.startActivity(mContext, 8, true);
                    return;
                }else if (liveParameter != 0){
                    SubscribeActivity.startActivity(mContext, 8);
                    return;
                }
                if (!VipHelper.isSVip() && arfilterControlView != null && arfilterControlView.hasSelectArtFilter()) {
                    SubscribeActivity.startActivity(mContext, 20);
                    return;
                }
                // Stores the selected art filter's title, looked up by position, in LiveActivity's
                // static field. It is set to null when no art filter is selected.
                if(arfilterControlView != null && arfilterControlView.hasSelectArtFilter()){
                    LiveActivity.artFilterName = ArtFilterListAdapter.mTitles[arfilterControlView.getSelectArtFilterPosition()];
                }else{
                    LiveActivity.artFilterName = null;
                }
                TcAgents.setEvent(getNonNullActivity(), "LiveCli");
                // The live button's maximum is set to 3800, whereas a video recording gets 60000
                // in changeRecordStatus.
                recordBtn.setMax(3800);
                recordBtn.reSetVideoMode();
                recordBtn.addCircleAnim();
                // videoRecord toggles recording on the preview. The same call starts the clip here
                // and stops it in both stop callbacks below.
                mCameraView.videoRecord();
                changeScrollStatus(false);
                changePreviewIcon(RecordStatus.RECORDING);
                AnimationUtils.recordBtnLiveAnim(true, recordLayout);
            }

            @Override
            public void stopRecordLive() {
                mCameraView.videoRecord();
                changePreviewIcon(RecordStatus.END);

            }

            @Override
            public void stopRecord() {
                mCameraView.videoRecord();
                changePreviewIcon(RecordStatus.END);
            }
        });
        arfilterControlView.setOnButtomClickListener(new ArtfilterControlView.OnButtomClickListener() {
            @Override
            public void onPackUp() {
                invisiableControlView();
            }

            @Override
            public void onPhotoIcon() {
                GalleryActivity.startGalleryForResultActivity(getNonNullActivity(), 36, 10002);
            }
        });
    }

    @Override
    public boolean needCallback() {
        return needPicture;
    }

    @Override
    public void onFiltFrameDraw(Bitmap tempBitmap) {
        // Both flags are cleared first. needCallback then reports false again, and a later tap on
        // the preview is not taken as cancelling a pending shot.
        needPicture = false;
        isTouchTaking = false;
        if (getNonNullActivity() != null) {
            getNonNullActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCameraView.asyncTakePhotoTorchOFF();
                    clickView.setClickable(false);
                }
            });
        }
        tcAgentsPhoto();
        String photoName = "AplusCamera_" + MiscUtil.getCurrentDate() + "_a" + ".jpg";
        String tempPath = MiscUtil.saveBitmap(tempBitmap, Constans.CAMERA_TEMP_PATH, photoName);
        // If saving fails, tempPath is null and the shot ends without any screen change.
        if (tempPath != null) {
            if (mCameraType == 1) {//编辑器
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                PhotoEditActivity.startPhotoEditActivity(getNonNullActivity(), photoSourceBean);
                getNonNullActivity().finish();
                return;
            }
            if (mCameraType == 3) {//美人
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                PhotoEditActivity.startPhotoEditActivity(getNonNullActivity(), photoSourceBean, 3);
                getNonNullActivity().finish();
                return;
            }
            if (mCameraType == 32) {//壁纸
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                WallpaperActivity.startWallPaperActivity(getNonNullActivity(), photoSourceBean, 2);
                getNonNullActivity().finish();
                return;
            }
            if (mCameraType == 36) {//艺术滤镜
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                ArtFilterActivity.startArtFilterActivity(getNonNullActivity(), photoSourceBean, 2);
                AppsFlyers.trackEvent(getNonNullActivity(), "ArtFilterEnt", "home_camera");
                getNonNullActivity().finish();
                return;
            }
            // Types 40 and 35 keep the activity open and run face detection on the saved photo.
            // The time-machine photo is also kept in a field so that subSuccess can open it later.
            if (mCameraType == 40) {// 换脸功能处理
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                startDetectTask(photoSourceBean);
                AppsFlyers.trackEvent(getNonNullActivity(), "ArtFilterEnt", "home_camera");
                return;
            } else if (mCameraType == 35) { // 时光机功能处理
                mTimeMachinePhotoSourceBean = new PhotoSourceBean();
                mTimeMachinePhotoSourceBean.setDegree(0);
                mTimeMachinePhotoSourceBean.setDate(System.currentTimeMillis());
                mTimeMachinePhotoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                startDetectTask(mTimeMachinePhotoSourceBean);
                AppsFlyers.trackEvent(getNonNullActivity(), "ArtFilterEnt", "home_camera");
                return;
            }

            // Types 38 and 37 return the photo to the caller under res_bean, with result codes
            // 30003 and 30002 respectively, and then finish.
            if (mCameraType == 38) {//返回拍摄结果
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                Intent data = new Intent();
                data.putExtra("res_bean", photoSourceBean);
                getNonNullActivity().setResult(30003, data);
                getNonNullActivity().finish();
                return;
            }
            if (mCameraType == 37) {//返回拍摄结果
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setDegree(0);
                photoSourceBean.setDate(System.currentTimeMillis());
                photoSourceBean.setUri(Uri.fromFile(new File(tempPath)));
                Intent data = new Intent();
                data.putExtra("res_bean", photoSourceBean);
                getNonNullActivity().setResult(30002, data);
                getNonNullActivity().finish();
                return;
            }
            // Default route: the preview screen gets the path, the current icon orientation, photo
            // preview type 0 and the aspect index.
            Intent intent = new Intent(getNonNullActivity(), PreviewActivity.class);
            intent.putExtra(PREVIEW_PATH, tempPath);
            intent.putExtra(PHOTO_ORIENTATION, curOrientation);
            intent.putExtra(PREVIEW_TYPE, 0);
            intent.putExtra(PREVIEW_IMAGE_TYPE, previewType);
            // The art filter's name is looked up by the panel's selected position in
            // ArtFilterListAdapter.mTitles.
            if(arfilterControlView != null && arfilterControlView.hasSelectArtFilter()){
                String effectName = ArtFilterListAdapter.mTitles[arfilterControlView.getSelectArtFilterPosition()];
                intent.putExtra(USE_ARTFILTER_NAME, effectName);
            }
            getNonNullActivity().startActivity(intent);
        }
    }

    /**
     * Collects the shot's settings into an analytics map: sticker name, stored beauty steps,
     * filter parameters, aspect label, flash, grid, timer, touch and camera side. The map is sent
     * together with its JSON form.
     */
    private void tcAgentsPhoto() {
        Map<String, Object> map = new HashMap<>();
        map.put("PhotoShootStickersUsed", mArStickerControlView.PASTER_NAME);
        map.put("PhotoSkinUse", PrefUtils.getInt(mContext, "beauty_face_skin", 3));
        map.put("PhotoEnlargeUse", PrefUtils.getInt(mContext, "beauty_face_enlarge", 2));
        map.put("PhotoFaceliftUse", PrefUtils.getInt(mContext, "beauty_face_lift", 0));
        map.put("PhotoShootFilterUsed", filterControlView.getFilterParams());
        map.put("PhotoProportionCli", previewType==0?"PREVIEW_16_9":previewType==1?"PREVIEW_3_4":"PREVIEW_1_1");
        map.put("PhotoLightCli", isFlashLight?"ON":"OFF");
        map.put("PhotoGridCli", isGrid?"ON":"OFF");
        map.put("PhotoTimeCli", delayedType);
        map.put("PhotoTouchCli", isTouch?"ON":"OFF");
        map.put("PhotoCameraCli", mCameraView.isFrontCamera()?"Front":"Rear");
        String json = tcGson.toJson(map);
        TcAgents.setEvent(getNonNullActivity(), "PhotoCli", "PhotoCli", map, json);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.home_page) {
            HomeActivity activity = (HomeActivity) getNonNullActivity();
            // The close event's label depends on the mode. In video mode, a visible delete-segment
            // button means the recording is unfinished, and a different event is sent.
            if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                TcAgents.setEvent(getNonNullActivity(), "PhotoShootCloseCli",
                        mCameraType == FUNCTION_ID_NORMAL ? "主页"
                                : mCameraType == 0 ? "Gallery"
                                : mCameraType == 3 ? "beauty"
                                : mCameraType == 5 ? "Effects" : "Edit");
            } else if (mCameraMode == CameraMode.VIDEO) {// 录像点击事件埋点
                if (cameraButtomView.videoRecordDeleteOneIv.getVisibility() == View.VISIBLE) {
                    TcAgents.setEvent(getNonNullActivity(), "UnfinishPageCloseCli");
                } else {
                    TcAgents.setEvent(getNonNullActivity(), "ShootCloseCli",
                            mCameraType == FUNCTION_ID_NORMAL ? "主页"
                                    : mCameraType == 0 ? "Gallery"
                                    : mCameraType == 3 ? "beauty"
                                    : mCameraType == 5 ? "Effects" : "Edit");
                }
            } else {// 直播点击事件埋点
                TcAgents.setEvent(getNonNullActivity(), "LiveCloseCli");
            }
            if (activity != null) {
                // These types switch the pager back to page 0. Any other type resets the sticker
                // panel's selection fields and finishes the activity.
                if (mCameraType == FUNCTION_ID_NORMAL
                        || mCameraType == FUNCTION_ID_HOT_APPLY
                        || mCameraType == FUNCTION_ID_REECOMMEND
                        || mCameraType == 39
                        || isFaceSwapOrTimemachineType()) {
                    activity.mVpMain.setCurrentItem(0);
                } else {
                    if(mArStickerControlView != null) {
                        mArStickerControlView.SELECT_POSITION = -1;
                        mArStickerControlView.SELECT_VIEWPAGER = 1;
                        mArStickerControlView.PASTER_NAME = "";
                    }
                    activity.finish();
                }
            }
            invisiableControlView();
        } else if (i == R.id.preview_setting) {
            previewSettingClick(true);
            if (mCameraMode == CameraMode.PHOTO) {
                TcAgents.setEvent(getNonNullActivity(), "PhotoProportionCli");// 埋点 照片尺寸点击事件
            } else if (mCameraMode == CameraMode.VIDEO) {
                TcAgents.setEvent(getNonNullActivity(), "ProportionCli");
            }
        } else if (i == R.id.camera_filter_iv) {
            openFilterControlView();
            TcAgents.setEvent(getContext(), "PhotoArtFilCli");
        } else if (i == R.id.camera_paster_iv) {
            openmArStickerControlView();
        } else if (i == R.id.camera_arfilter_iv) {
            openArfilterConterolView(false);
            TcAgents.setEvent(getContext(), "PhotoArtFilCli");
        } else if (i == R.id.camera_switch_iv) {
            boolean isFront = mCameraView.isFrontCamera();
            // In face-swap or time-machine layouts, switching away from the rear camera repaints
            // the top flash icon as off.
            if (isFaceSwapOrTimemachineType() && !isFront) {
                UIUtils.updateIconColor(R.mipmap.flashlight_off_icon, R.color.white, cameraSettingIv, mContext);
            }
            mCameraView.asyncSwitchCamera(false);
            if (mCameraMode == CameraMode.PHOTO) {// 切换摄像头
                TcAgents.setEvent(getNonNullActivity(), "PhotoCameraCli");
            } else if (mCameraMode == CameraMode.VIDEO) {
                if (cameraButtomView.videoRecordDeleteOneIv.getVisibility() == View.VISIBLE) {
                    TcAgents.setEvent(getNonNullActivity(), "UnfinishPageCameraCli", isFront ? "Front" : "Rear");
                } else {
                    TcAgents.setEvent(getNonNullActivity(), "CameraCli");
                }
            } else {
                TcAgents.setEvent(getNonNullActivity(), "LiveCameraCli");
            }
        } else if (i == R.id.title_photo_iv) {
            if (mCameraMode == CameraMode.PHOTO) {
                TcAgents.setEvent(getNonNullActivity(), "PhotoShootGalleryCli");
            } else if (mCameraMode == CameraMode.VIDEO) {
                TcAgents.setEvent(getNonNullActivity(), "ShootGalleryCli");
            }
            startActivity(new Intent(getNonNullActivity(), GalleryActivity.class));
        } else if (i == R.id.camera_setting_record_iv || i == R.id.camera_setting_iv) {
            flashOFF();
            if (mCameraMode == CameraMode.PHOTO) {
                TcAgents.setEvent(getNonNullActivity(), "PhotoMoreCli");
            } else if (mCameraMode == CameraMode.VIDEO) {
                TcAgents.setEvent(getNonNullActivity(), "MoreCli");
            }
            settingMoreRecycler.setVisibility(View.VISIBLE);
            return;
        } else if (i == R.id.record_btn) {
            // If a paid effect is in use without a subscription, the subscribe page opens and the
            // press is dropped. Otherwise, presses within TIME_INTERVAL of the last accepted one
            // are ignored.
            if (checkShouldSHowSubActivity()) return;
            if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
                mLastClickTime = System.currentTimeMillis();
                recordData();
            }
        } else if (i == R.id.touch_view) {
            invisiableControlView();
            return;
        } else if (i == R.id.setting_time_delayed_iv) {
            // The timer cycles 3 to 6, 6 to 0, and 0 (or any other value) to 3. Each new value is
            // stored, and the icon is redrawn by previewDelayedIcon.
            if (delayedType == 3) {
                PrefUtils.putInt(mContext, "take_photo_delayed", 6);
                delayedType = 6;
                if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                    TcAgents.setEvent(getNonNullActivity(), "PhotoTimeCli");
                } else if (mCameraMode == CameraMode.VIDEO) {
                    TcAgents.setEvent(getNonNullActivity(), "TimeCli");
                }
            } else if (delayedType == 6) {
                PrefUtils.putInt(mContext, "take_photo_delayed", 0);
                delayedType = 0;
                if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                    TcAgents.setEvent(getNonNullActivity(), "PhotoTimeCli");
                } else if (mCameraMode == CameraMode.VIDEO) {
                    TcAgents.setEvent(getNonNullActivity(), "TimeCli");
                }
            } else {
                PrefUtils.putInt(mContext, "take_photo_delayed", 3);
                delayedType = 3;
                if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                    TcAgents.setEvent(getNonNullActivity(), "PhotoTimeCli");
                } else if (mCameraMode == CameraMode.VIDEO) {
                    TcAgents.setEvent(getNonNullActivity(), "TimeCli");
                }
            }
            previewDelayedIcon();
            return;
        } else if (i == R.id.setting_light_iv) {
            changeFlash();
            return;
        } else if (i == R.id.setting_touch_iv) {
            // Tap-to-shoot is toggled and stored. The icon tint and label colour follow the new
            // state.
            isTouch = isTouch ? false : true;
            PrefUtils.putBoolean(mContext, "take_photo_touch", isTouch);
            UIUtils.updateIconColor(R.mipmap.camera_touch_icon,
                    isTouch ? R.color.icon_selector_tint : R.color.icon_white,
                    settingTouchIv, mContext);
            settingTouchTv.setTextColor(getResources().getColor(isTouch ? R.color.main_color : R.color.colorWhite));
            if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                TcAgents.setEvent(getNonNullActivity(), "PhotoTouchCli");
            } else if (mCameraMode == CameraMode.VIDEO) {
                TcAgents.setEvent(getNonNullActivity(), "TouchCli", isTouch ? "ON" : "OFF");
            }
            return;
        } else if (i == R.id.setting_grid_iv) {
            // switchGridlines flips the grid on the preview and returns the new state, which is
            // then stored and shown.
            isGrid = mCameraView.switchGridlines();
            PrefUtils.putBoolean(mContext, "preview_grid_line", isGrid);
            UIUtils.updateIconColor(R.mipmap.camera_grid_icon,
                    isGrid ? R.color.icon_selector_tint : R.color.icon_white,
                    settingGridIv, mContext);
            settingGridTv.setTextColor(getResources().getColor(isGrid ? R.color.main_color : R.color.colorWhite));
            if (mCameraMode == CameraMode.PHOTO) {// 相机点击事件埋点
                TcAgents.setEvent(getNonNullActivity(), "PhotoGridCli");
            } else if (mCameraMode == CameraMode.VIDEO) {
                TcAgents.setEvent(getNonNullActivity(), "GridCli");
            }
            return;
        } else if (i == R.id.camera_beauty_iv) {
            // Opens the beauty panel the same way the other panel openers do, and is ignored while
            // a panel animation runs.
            if (!animing) {
                recordTimeLayout.setVisibility(View.GONE);
                AnimationUtils.startAnim(true, recordLayout, mContext);
                AnimationUtils.displayAnim(beautyControlView, mContext, R.anim.anim_gallery_show, View.VISIBLE, this);
                AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.fast_faded_out, View.GONE, this);
            }
        } else if (i == R.id.get_result_layout) {
            SubscribeActivity.startActivity(getNonNullActivity(), 22);
        } else if (i == R.id.timemachine_sub_50_select_layout) {
            // Indices 0, 1 and 2 select the 50, 70 and 90 options and restart the sample video.
            resetTimeMachineState(0);
        } else if (i == R.id.timemachine_sub_70_select_layout) {
            resetTimeMachineState(1);
        } else if (i == R.id.timemachine_sub_90_select_layout) {
            resetTimeMachineState(2);
        } else if (i == R.id.timemachine_sub_cancel) {
            doTimeMachineSubAnim(false);
        } else if (i == R.id.timemachine_sub_confirm) {
            SubscribeActivity.startActivity(getNonNullActivity(), 22);
        } else if (i == R.id.faceswap_detect_fail_retake) {
            mFaceDetectFailLayout.setVisibility(View.GONE);
        }
        // Reached by every branch that did not return, so those clicks also close the settings
        // panel.
        settingMoreRecycler.setVisibility(View.GONE);
    }

    /**
     * Shows exactly one of the three selection backgrounds; any type other than 0 or 1 selects the
     * third. Playback is stopped and then restarted from the video resource.
     */
    private void resetTimeMachineState(int type) {
        if (type == 0) {
            timemachine_sub_50_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_70_select_bg.setVisibility(View.GONE);
            timemachine_sub_90_select_bg.setVisibility(View.GONE);
        } else if (type == 1) {
            timemachine_sub_70_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_50_select_bg.setVisibility(View.GONE);
            timemachine_sub_90_select_bg.setVisibility(View.GONE);
        } else {
            timemachine_sub_90_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_70_select_bg.setVisibility(View.GONE);
            timemachine_sub_50_select_bg.setVisibility(View.GONE);
        }

        mTimeMachineVideoView.stopPlayback();
        initTimeMachineVideoData();
    }

    /**
     * 判断是否需要弹出对应的订阅页面
     *
     * @return true 需要弹出订阅页面，且执行了弹出动作;
     * false 不需要弹出订阅页面
     */
    private boolean checkShouldSHowSubActivity() {
        int filterParam = 0;// 有vip就加一
        if (filterControlView != null && filterControlView.isUseVipResource()) {
            filterParam += 1;
        }

        if (mArStickerControlView != null && mArStickerControlView.isUseVipResource()) {
            filterParam += 1;
        }
        // A paid filter and a paid sticker together open page 16 with the extra flag. A sticker
        // alone opens page 8 and a filter alone page 10. Each of these returns true so the caller
        // drops the press.
        if (filterParam == 2) {
            SubscribeActivity.startActivity(mContext, 16, true);
            return true;
        }
        if (filterParam != 0) {
            if (mArStickerControlView != null && mArStickerControlView.isUseVipResource()) {
                SubscribeActivity.startActivity(mContext, 8);
            } else {
                if (filterControlView != null && filterControlView.isUseVipResource()) {
                    SubscribeActivity.startActivity(mContext, 10);
                }
            }
            return true;
        }
        // Without SVip, a selected art filter sends the user to page 20. Only when no paid effect
        // is in use does the check return false.
        if (!VipHelper.isSVip() && arfilterControlView != null && arfilterControlView.hasSelectArtFilter()) {
            SubscribeActivity.startActivity(mContext, 20);
            return true;
        }
        return false;
    }

    /**
     * Each panel opener hides the timer row, prepares its panel, slides the record area, shows the
     * panel and fades out the bottom bar. This fragment is passed as the animation listener, so
     * animing blocks a second opener until the show finishes.
     */
    private void openFilterControlView() {
        if (!animing) {
            recordTimeLayout.setVisibility(View.GONE);
            filterControlView.checkInitDatasState();
            AnimationUtils.startAnim(true, recordLayout, mContext);
            AnimationUtils.displayAnim(filterControlView, mContext, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.fast_faded_out, View.GONE, this);
        }
    }

    public void openmArStickerControlView() {
        if (!animing) {
            recordTimeLayout.setVisibility(View.GONE);
            mArStickerControlView.setNormalSelect();
            AnimationUtils.startAnim(true, recordLayout, mContext);
            AnimationUtils.displayAnim(mArStickerControlView, mContext, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.fast_faded_out, View.GONE, this);
        }
    }

    private void openArfilterConterolView(boolean hotApply) {
        if (!animing) {
            recordTimeLayout.setVisibility(View.GONE);
            // The second flag is true only for the art-filter launch type (39) while in photo
            // mode. onClickArtControl and the art-filter icon pass false for hotApply.
            arfilterControlView.setNormalSelect(hotApply, mCameraType == 39 && mCameraMode == CameraMode.PHOTO);
            AnimationUtils.startAnim(true, recordLayout, mContext);
            AnimationUtils.displayAnim(arfilterControlView, mContext, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.fast_faded_out, View.GONE, this);
        }
    }

    /**
     * Shared by the record button and preview taps. It closes any open panel first, then takes a
     * photo or toggles video by mode. Live mode is handled by the record button's own listener
     * instead.
     */
    private void recordData() {
        invisiableControlView();
        if (mCameraMode == CameraMode.PHOTO) {
            takePhoto();
        } else if (mCameraMode == CameraMode.VIDEO) {
            // Below API 23, audio permission is probed until it succeeds. A successful probe
            // starts recording 500 later through VIDEO_RECORD, and once it has succeeded later
            // presses skip the probe. A failed probe shows a toast and records nothing.
            if (Build.VERSION.SDK_INT < 23 && mCameraMode == CameraMode.VIDEO) {
                if (!hasAudioRecordingPermission) {
                    hasAudioRecordingPermission = CheckAudioPermissionUtils.getinstance().isHasAudioRecordingPermission(getContext());
                    if (!hasAudioRecordingPermission) {
                        Toast.makeText(getContext(), getResources().getString(R.string.camera_permission_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MyHandler.VIDEO_RECORD, 500);
                    }
                } else {
                    videoRecord();
                }
            } else {
                videoRecord();
            }
        }
    }

    /**
     * Below the button's maximum, the press toggles recording and logs whether it continues
     * earlier segments. At the maximum, the recording is ended and recordResult goes on to merge.
     */
    private void videoRecord() {
        if (recordBtn.getSecond() < recordBtn.getMax()) {
            if(videoList != null && videoList.size()>0){
                TcAgents.setEvent(getNonNullActivity(), "ContinueCli");
            }else{
                TcAgents.setEvent(getNonNullActivity(), "VideoCli");
            }
            changeRecordStatus();
        } else {
            recordBtn.setRecordStatus(RecordStatus.END);
            cameraButtomView.recordingView();
            recordResult(null);
        }
    }

    /**
     * Handles a tap on the preview. A tap that closes the settings panel or a control panel is
     * consumed and does nothing else. Only when neither was open can the tap shoot or record, and
     * only with tap-to-shoot on. Returns true when something was closed or the subscribe page
     * opened.
     */
    private boolean cameraClick() {
        boolean isHide = hideSettingMoreRecycler();
        boolean isChange = invisiableControlView();
        if (!isHide && !isChange) {
            if (mCameraMode == CameraMode.PHOTO) {
                if (isTouchTaking) {
                    isTouchTaking = false;
                    delayTimeTv.setText("");
                    // Clearing every handler message stops a running countdown or the pending
                    // NEEDPICTURE. The frame request for the cancelled shot is therefore never
                    // raised.
                    mHandler.removeCallbacksAndMessages(null);
                    return isHide || isChange;
                }
                if (isTouch) {
                    if (checkShouldSHowSubActivity()) return true;
                    isTouchTaking = true;
                    recordData();
                }
            } else if (mCameraMode == CameraMode.VIDEO) {
                if (isTouch) {
                    if (checkShouldSHowSubActivity()) return true;
                    recordData();
                }
            }
            return isHide || isChange;
        }
        return isHide || isChange;
    }

    /**
     * 切换视频的状态
     */
    private void changeRecordStatus() {
        mCameraView.videoRecord();
        changeScrollStatus(false);
        // The 60000 maximum is set only when the toggle actually started a recording. Scrolling is
        // locked in either case.
        boolean recording = mCameraView.isRecording();
        if (recording) {
            recordBtn.setMax(60000);
            changePreviewIcon(RecordStatus.RECORDING);
        }
    }

    /**
     * true lets the user swipe between pages again, and false locks swiping while a capture is in
     * progress.
     */
    private void changeScrollStatus(boolean isScroll) {
        if (isScroll) {
            enableScroll(this);
        } else {
            unEnableScroll();
        }
    }

    /**
     * Moves previewType one step back in the 0, 1, 2 cycle. Its caller then calls
     * previewSettingClick, which moves forward, so the current aspect is applied again.
     */
    private void restorePhotoMode() {
        if(previewType==0){
            previewType=2;
        }else if(previewType==1){
            previewType=0;
        }else if(previewType==2){
            previewType=1;
        }
    }

    /**
     * Removes the newest segment path and takes the new total from the record button. When the
     * total reaches zero, video mode resets fully and the temp files are deleted. With an empty
     * list, only the time display changes.
     */
    private void deleteVideo() {
        if (videoList.size() > 0) {
            videoList.remove(videoList.size() - 1);
        }
        videoRecordTime = recordBtn.deleteStopTime();
        recordTime.setText(UIUtils.getTimeFormLong(videoRecordTime));
        if (videoRecordTime == 0) {
            videoModeReset();
        }

    }

    /**
     * Returns video mode to its starting layout and status, allows swiping again, and deletes
     * every file in the temp video folder. After this runs, no recorded segment remains on disk.
     */
    private void videoModeReset() {
        if (videoList != null && videoList.size() > 0) {
            videoList.clear();
        }
        recordBtn.reSetVideoMode();
        videoRecordTime = (long) 0;
        cameraButtomView.restoreView(mCameraType == 39);
        recordTimeLayout.setVisibility(View.GONE);
        previewSetting.setVisibility(View.VISIBLE);
        cameraSettingIv.setVisibility(View.VISIBLE);
        titlePhotoIv.setVisibility(View.VISIBLE);
        recordBtn.setRecordStatus(RecordStatus.UNSTART);
        cameraSettingRecordIv.setVisibility(View.GONE);
        changeScrollStatus(true);
        FileUtil.deleteFilesInFolder(Constans.CAMERA_TEMP_FILE_PATH);//删除临时视频文件

    }

    /**
     * Puts the live button back to zero and UNSTART and repaints the black live icons. Unlike
     * videoModeReset, it deletes no files.
     */
    private void liveModeReset() {
        recordBtn.setSecond(0L);
        recordBtn.setRecordStatus(RecordStatus.UNSTART);
        cameraButtomView.restoreView(mCameraType == 39);
        liveModePreviewIcon(true);
    }

    /**
     * Runs after a segment stops. A non-null path is added to the list in video mode. If the
     * button still reads RECORDING, the stop came midway and the UI moves to the STOP layout. If
     * it reads END, pending messages are cleared, then live mode polls the clip after 600 and
     * video mode shows the spinner and merges after 1000.
     */
    private void recordResult(String videoPaht) {
        RecordStatus recordStatus = recordBtn.getmRecordStatus();
        if (mCameraMode == CameraMode.VIDEO && videoPaht != null) {
            videoList.add(videoPaht);
        }
        if (recordStatus == RecordStatus.RECORDING) {//录制中途停止
            TcAgents.setEvent(getNonNullActivity(), "VideoUnfinishEnt");
            recordBtn.setRecordStatus(RecordStatus.STOP);
            cameraButtomView.stopView(mCameraType == 39);
            homePage.setVisibility(View.VISIBLE);
            cameraSettingRecordIv.setVisibility(View.VISIBLE);
        } else if (recordStatus == RecordStatus.END) {
            if (mCameraMode == CameraMode.LIVE) {//直播
                mHandler.removeCallbacksAndMessages(null);
                Message m = mHandler.obtainMessage(MyHandler.START_RECORD_LIVE);
                m.obj = videoPaht;
                mHandler.sendMessageDelayed(m, 600);
            } else if (mCameraMode == CameraMode.VIDEO) {//视频
                loadingAnim(true);
                mHandler.removeCallbacksAndMessages(null);
                Message m = mHandler.obtainMessage(MyHandler.VIDEO_COMPOUND);
                mHandler.sendMessageDelayed(m, 1000);
            }
            changeScrollStatus(true);
        }
    }

    /**
     * 按下拍照
     */
    private void takePhoto() {
        // Face-swap and time-machine types show the detection overlay at once. It stays up until
        // startDetectTask hides it.
        if (isFaceSwapOrTimemachineType()) {
            showLoadingLayout();
            TcAgents.setEvent(getContext(), "FaceCamPhotoCli", mCameraView.isFrontCamera() ? "Front" : "Rear");
        }
        clickView.setClickable(true);
        // With no timer, the photo is requested at once and the frame flag is raised 300 later.
        // With a timer, swiping stays locked and MyHandler's countdown calls takePicture when it
        // reaches zero.
        if (delayedType == 0) {
            mHandler.sendEmptyMessageDelayed(MyHandler.NEEDPICTURE, 300);
            mCameraView.takePicture(this, isFlashLight);
        } else {
            // 自拍倒计时
            changeScrollStatus(false);
            delayShooting();
        }
    }

    /**
     * The stored preference flips whether or not the front camera is in use. Later shots pass the
     * new value to takePicture, but on the front camera the icons are left as they were.
     */
    private void changeFlash() {
        isFlashLight = isFlashLight ? false : true;
        PrefUtils.putBoolean(mContext, "preview_light", isFlashLight);
        if (mCameraView != null && !mCameraView.isFrontCamera()) {
            changeFlashStatus(isFlashLight);
        } else {
            // 前置摄像头不切换闪光灯图标
            TcAgents.setEvent(getNonNullActivity(), "PhotoLightCli");
        }
    }

    /**
     * Face-swap and time-machine layouts show the flash state on the top settings icon; other
     * layouts show it on the settings panel's flash entry and label.
     */
    private void changeFlashStatus(boolean isFlashLight) {
        if (isFaceSwapOrTimemachineType()) {
            if (isFlashLight) {
                UIUtils.updateIconColor(R.mipmap.flashlight_on_icon, R.color.white, cameraSettingIv, mContext);
            } else {
                UIUtils.updateIconColor(R.mipmap.flashlight_off_icon, R.color.white, cameraSettingIv, mContext);
            }
        } else {
            if (isFlashLight) {
                UIUtils.updateIconColor(R.mipmap.flashlight_on_icon, R.color.icon_selector_tint, settingLightIv, mContext);
                settingLightTv.setTextColor(getResources().getColor(R.color.main_color));
                settingLightTv.setText(getResources().getString(R.string.setting_light_on));
            } else {
                settingLightIv.setImageResource(R.mipmap.flashlight_off_icon);
                settingLightTv.setTextColor(getResources().getColor(R.color.colorWhite));
                settingLightTv.setText(getResources().getString(R.string.setting_light_off));
            }
        }

        if (mCameraMode == CameraMode.PHOTO) {
            TcAgents.setEvent(getNonNullActivity(), "PhotoLightCli");
        } else if (mCameraMode == CameraMode.VIDEO) {
            TcAgents.setEvent(getNonNullActivity(), "LightCli", isFlashLight ? "ON" : "OFF");
        }
    }

    /**
     * Only on the front camera, the settings panel's flash entry is drawn as off when the panel
     * opens. The stored preference is not touched.
     */
    private void flashOFF() {
        if (mCameraView != null && mCameraView.isFrontCamera()) {
            settingLightIv.setImageResource(R.mipmap.flashlight_off_icon);
            settingLightTv.setTextColor(getResources().getColor(R.color.colorWhite));
            settingLightTv.setText(getResources().getString(R.string.setting_light_off));
        }
    }

    /**
     * Sets the button status and shows or hides the top icons. RECORDING hides the navigation
     * icons and shows the timer outside live mode. END restores them but keeps the gallery
     * shortcut hidden in live mode. Other statuses only update the button.
     */
    private void changePreviewIcon(RecordStatus recordStatus) {
        recordBtn.setRecordStatus(recordStatus);
        if (recordStatus == RecordStatus.RECORDING) {
            homePage.setVisibility(View.GONE);
            previewSetting.setVisibility(View.GONE);
            cameraSettingIv.setVisibility(View.GONE);
            titlePhotoIv.setVisibility(View.GONE);
            if (mCameraMode != CameraMode.LIVE) {// 直播不显示计时器
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            cameraButtomView.recordingView();
            cameraSettingRecordIv.setVisibility(View.GONE);
        } else if (recordStatus == RecordStatus.END) {
            homePage.setVisibility(View.VISIBLE);
            if (mCameraMode != CameraMode.LIVE) {
                previewSetting.setVisibility(View.VISIBLE);
                cameraSettingIv.setVisibility(View.VISIBLE);
                titlePhotoIv.setVisibility(View.VISIBLE);
            } else {
                titlePhotoIv.setVisibility(View.GONE);
            }
            recordTimeLayout.setVisibility(View.GONE);
            cameraSettingRecordIv.setVisibility(View.GONE);
        }
    }

    /**
     * true paints every icon black for live mode and hides the aspect, settings and gallery icons.
     * false only shows those three again and leaves the colours to changeTopIconStare.
     */
    private void liveModePreviewIcon(boolean isLive) {
        if (isLive) {
            UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, titlePhotoIv, mContext);
            UIUtils.updateIconColor(R.mipmap.preview_1_1_icon, R.color.icon_black, previewSetting, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_beauty_black_icon, R.color.icon_black, cameraBeautyIv, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_filter_black_icon, R.color.icon_black, cameraFilterIv, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_paster_black_icon, R.color.icon_black, cameraPasterIv, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_switch_black_icon, R.color.icon_black, cameraSwitchIv, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIcon, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, cameraArfilteriv, mContext);
            UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, artFilterAlbum, mContext);
            homeIconUpdate(false);
            UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_black, cameraSettingIv, mContext);
            recordBtn.setCricleColor(Color.BLACK);
        }
        previewSetting.setVisibility(isLive ? View.GONE : View.VISIBLE);
        cameraSettingIv.setVisibility(isLive ? View.GONE : View.VISIBLE);
        titlePhotoIv.setVisibility(isLive ? View.GONE : View.VISIBLE);
    }

    /**
     * Casts the host to HomeActivity. The fragment assumes it is always hosted there.
     */
    private HomeActivity getHomeActivity() {
        if (getNonNullActivity() != null) {
            return (HomeActivity) getNonNullActivity();
        }
        return null;
    }

    /**
     * The icon resource depends on the activity's otherIn result, and the tint depends on isWhite.
     */
    private void homeIconUpdate(boolean isWhite) {
        if (isWhite) {
            if (getHomeActivity() != null && getHomeActivity().otherIn()) {
                UIUtils.updateIconColor(R.mipmap.home_icon, R.color.white, homePage, mContext);
            } else {
                UIUtils.updateIconColor(R.mipmap.home_page_whitle_icon, R.color.white, homePage, mContext);
            }
        } else {
            if (getHomeActivity() != null && getHomeActivity().otherIn()) {
                UIUtils.updateIconColor(R.mipmap.home_icon, R.color.icon_black, homePage, mContext);
            } else {
                UIUtils.updateIconColor(R.mipmap.home_page_whitle_icon, R.color.icon_black, homePage, mContext);
            }
        }
    }

    private void prefSetting() {
        // Reads each stored camera setting into its field, then redraws the icons and sets the
        // preview crop and grid to match.
        isTouch = PrefUtils.getBoolean(mContext, "take_photo_touch");
        previewType = PrefUtils.getInt(mContext, "camera_preview_type", 0);
        delayedType = PrefUtils.getInt(mContext, "take_photo_delayed", 0);
        isFlashLight = PrefUtils.getBoolean(mContext, "preview_light");
        boolean isGrid = PrefUtils.getBoolean(mContext, "preview_grid_line");
        previewSizeIcon();
        previewDelayedIcon();
        UIUtils.updateIconColor(R.mipmap.camera_touch_icon,
                isTouch ? R.color.icon_selector_tint : R.color.icon_white,
                settingTouchIv, mContext);
        settingTouchTv.setTextColor(getResources().getColor(isTouch ? R.color.main_color : R.color.colorWhite));
        UIUtils.updateIconColor(R.mipmap.camera_grid_icon,
                isGrid ? R.color.icon_selector_tint : R.color.icon_white,
                settingGridIv, mContext);
        settingGridTv.setTextColor(getResources().getColor(isGrid ? R.color.main_color : R.color.colorWhite));
        // The stored index is passed to setCropMode as a raw number here, while the other calls
        // pass CropMode constants.
        mCameraView.setCropMode(previewType);
        if (isGrid) {
            mCameraView.switchGridlines();
        }
    }

    /**
     * 3 and 6 get their own icon and highlighted label; any other value shows the plain timer icon
     * and a white label.
     */
    private void previewDelayedIcon() {
        if (delayedType == 3) {
            settingTimeDelayedIv.setImageResource(R.mipmap.take_photo_delayed_3);
            settingTimeDelayedTv.setTextColor(getResources().getColor(R.color.main_color));
        } else if (delayedType == 6) {
            settingTimeDelayedIv.setImageResource(R.mipmap.take_photo_delayed_6);
            settingTimeDelayedTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            settingTimeDelayedTv.setTextColor(getResources().getColor(R.color.colorWhite));
            settingTimeDelayedIv.setImageResource(R.mipmap.take_photo_delayed_icon);
        }
    }

    /**
     * Repaints the top icons for the aspect and passes the aspect to the filter panel and bottom
     * bar. The bottom bar gets the live-mode id only in live mode, and -1 otherwise.
     */
    private void previewSizeIcon() {
        changeTopIconStare();
        filterControlView.changePreviewMode(previewType);
        if (mCameraMode == CameraMode.LIVE) {
            cameraButtomView.changeMode(previewType, R.id.take_live_mode);
        } else {
            cameraButtomView.changeMode(previewType, -1);
        }
    }

    /**
     * Icon colours follow the aspect. 9:16 uses white icons and a white ring; 1:1 uses black
     * throughout. 3:4 uses white top icons, with side icons white or black depending on
     * cameraButtomView.isReSetMagrin. Face-swap layouts skip all of this.
     */
    private void changeTopIconStare() {
        if (isFaceSwapOrTimemachineType()) {
            resetTopBtnState(true);
        } else {
            resetTopBtnState(false);
            if (previewType == 1) {
                if (cameraButtomView.isReSetMagrin()) {
                    UIUtils.updateIconColor(R.mipmap.camera_beauty_black_icon, R.color.icon_white, cameraBeautyIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_filter_black_icon, R.color.icon_white, cameraFilterIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_paster_black_icon, R.color.icon_white, cameraPasterIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_white, cameraArfilteriv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_white, artIcon, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_white, artFilterAlbum, mContext);
                } else {
                    UIUtils.updateIconColor(R.mipmap.camera_beauty_black_icon, R.color.icon_black, cameraBeautyIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_filter_black_icon, R.color.icon_black, cameraFilterIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_paster_black_icon, R.color.icon_black, cameraPasterIv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, cameraArfilteriv, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIcon, mContext);
                    UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, artFilterAlbum, mContext);
                }

                UIUtils.updateIconColor(R.mipmap.preview_3_4_icon, R.color.icon_white, previewSetting, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_white, titlePhotoIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_switch_black_icon, R.color.icon_white, cameraSwitchIv, mContext);
                homeIconUpdate(true);

                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_white, cameraSettingIv, mContext);
                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_white, cameraSettingRecordIv, mContext);
                recordBtn.setCricleColor(Color.BLACK);
            } else if (previewType == 2) {
                UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, titlePhotoIv, mContext);
                UIUtils.updateIconColor(R.mipmap.preview_1_1_icon, R.color.icon_black, previewSetting, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_beauty_black_icon, R.color.icon_black, cameraBeautyIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_filter_black_icon, R.color.icon_black, cameraFilterIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_paster_black_icon, R.color.icon_black, cameraPasterIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, cameraArfilteriv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_switch_black_icon, R.color.icon_black, cameraSwitchIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIcon, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, artFilterAlbum, mContext);
                homeIconUpdate(false);

                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_black, cameraSettingIv, mContext);
                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_black, cameraSettingRecordIv, mContext);

                recordBtn.setCricleColor(Color.BLACK);
            } else if (previewType == 0) {
                UIUtils.updateIconColor(R.mipmap.preview_9_16_icon, R.color.icon_white, previewSetting, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_beauty_black_icon, R.color.icon_white, cameraBeautyIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_filter_black_icon, R.color.icon_white, cameraFilterIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_paster_black_icon, R.color.icon_white, cameraPasterIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_white, cameraArfilteriv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_white, titlePhotoIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_switch_black_icon, R.color.icon_white, cameraSwitchIv, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_art_effect_icon, R.color.icon_white, artIcon, mContext);
                UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_white, artFilterAlbum, mContext);
                homeIconUpdate(true);

                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_white, cameraSettingIv, mContext);
                UIUtils.updateIconColor(R.mipmap.setting_icon, R.color.icon_white, cameraSettingRecordIv, mContext);

                recordBtn.setCricleColor(Color.WHITE);
            }
        }
    }

    /**
     * Cycles the aspect 0 (9:16) to 1 (3:4) to 2 (1:1) and back to 0, storing the value and
     * setting the crop. The timer text is black on 3:4 and 1:1 and white on 9:16. With
     * isSwitchCamera true, the camera is restarted afterwards.
     */
    private void previewSettingClick(boolean isSwitchCamera) {
        if (previewType == 0) {
            mCameraView.setCropMode(CustomPreview.CropMode.RATTO_3_4);
            PrefUtils.putInt(mContext, "camera_preview_type", 1);
            previewType = 1;
            recordTime.setTextColor(Color.BLACK);
        } else if (previewType == 1) {
            mCameraView.setCropMode(CustomPreview.CropMode.RATIO_1_1);
            PrefUtils.putInt(mContext, "camera_preview_type", 2);
            previewType = 2;
            recordTime.setTextColor(Color.BLACK);
        } else if (previewType == 2) {
            mCameraView.setCropMode(CustomPreview.CropMode.RATTO_9_16);
            PrefUtils.putInt(mContext, "camera_preview_type", 0);
            previewType = 0;
            recordTime.setTextColor(Color.WHITE);
        }
        previewSizeIcon();
        if (isSwitchCamera) {
            mCameraView.asyncSwitchCamera(true);
        }
    }

    /*************************** 定时拍摄部分 *************************/
    private void delayShooting() {
        // The count starts one above the delay because the first message, sent at once, decrements
        // before anything is shown. A 3-second timer therefore shows 3, 2, 1 one second apart and
        // then shoots. Clearing all messages first stops any earlier countdown.
        timeCountDown = delayedType + 1;
        mHandler.removeCallbacksAndMessages(null);
        Message m = mHandler.obtainMessage(MyHandler.START_RECORD);
        mHandler.sendMessage(m);
    }

    /**
     * Seconds left in the self-timer, decremented by each START_RECORD message.
     */
    private int timeCountDown;

    /**
     * Called by the panel show animations. The openers check the flag so they do not start another
     * panel meanwhile.
     */
    @Override
    public void onAnimationStart() {
        animing = true;
    }

    @Override
    public void onAnimationEnd() {
        animing = false;
    }

    @Override
    public void refleshDatas(String packageName, boolean isSub, boolean isDown) {
        super.refleshDatas(packageName, isSub, isDown);
        if (mArStickerControlView != null) {
            mArStickerControlView.refleshDatas(packageName, isSub, isDown);
        }
    }

    /**
     * Filter updates go to the filter panel. Sticker updates are skipped while the home activity
     * is in front and this page is selected.
     */
    public void updateResource(int type) {
        if (type == ResourceType.FILTER.toInt()) {
            if (filterControlView != null)
                filterControlView.updateResource();
        } else if (type == ResourceType.AR_STICKER.toInt()) {
            if (mArStickerControlView != null &&
                    !(getHomeActivity().isFront && isSelected()))
                mArStickerControlView.updateResource();
        }
    }

    public void updateResource() {
        if (mArStickerControlView != null) {
            mArStickerControlView.updateResource();
        }
    }

    /**
     * Handles store results passed in by the host. 10001 selects a downloaded filter by package
     * name. 10005 saves the sticker through setStoreData and, if a package name came back, applies
     * it now.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 10001:
                if (filterControlView != null) {
                    String packageName = ResIntentUtil.parseResourcePackageName(data);
                    StoreTypeBean bean = ResIntentUtil.parseStoreTypBean(data);
                    if (!TextUtils.isEmpty(packageName)) {
                        filterControlView.selectFilter(packageName, bean);
                    }
                }
                break;
            case 10005:
                if (mArStickerControlView != null) {
                    String packageName = ResIntentUtil.parseResourcePackageName(data);
                    int serverId = ResIntentUtil.getServerId(data);
                    setStoreData(serverId, packageName);
                    if (!TextUtils.isEmpty(packageName)) {
                        mArStickerControlView.setApplyDownLoadPaster(serverId, packageName);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called after a subscription succeeds. The art-filter list refreshes its lock state, and if
     * the time-machine offer is on screen it is closed and the kept photo is opened.
     */
    public void subSuccess() {
        if (arfilterControlView != null) {
            arfilterControlView.notifyAdapterDatasState();
        }
        if (mTimeMachineSubLayout.getVisibility() == View.VISIBLE) {
            doTimeMachineSubAnim(false);
            if (mTimeMachinePhotoSourceBean != null) {
                TimeMachineActivity.startTimeMachineActivity(getNonNullActivity(), mTimeMachinePhotoSourceBean);
            }
        }
    }

    public interface IFuFilterAddBackListener {
        public void fuFilterAddBack();
    }

    @Override
    public void onTrackingStatusChange(boolean isSuccess) {
        isFaceDectSuccess = isSuccess;
        Log.d("onTrackingStatus", "isSuccess : " + isSuccess);
        if (isFaceLocationTipAnim) return;
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mFaceSwapTipTv.setVisibility(View.GONE);
                } else {
                    mFaceSwapTipTv.setVisibility(View.VISIBLE);
                    mFaceSwapTipTv.setText(R.string.camera_face_detect_fail);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {
        public static final int START_RECORD = 1;
        public static final int NEEDPICTURE = 5;
        public static final int VIDEO_COMPOUND = 2;
        public static final int START_RECORD_LIVE = 3;
        public static final int VIDEO_RECORD = 6;

        private WeakReference<ControlFragment> mWeakReference;

        public MyHandler(ControlFragment context) {
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlFragment controlFragment = mWeakReference.get();
            if (controlFragment != null) {
                switch (msg.what) {
                    case START_RECORD://倒计时
                        // Each tick shows the remaining seconds with a scale animation and queues
                        // the next tick 1000 later. At zero, the frame flag is raised 300 later,
                        // the text is hidden, swiping is allowed again, and the photo is taken
                        // with the stored flash setting.
                        controlFragment.timeCountDown--;
                        if (controlFragment.timeCountDown > 0) {
                            controlFragment.delayTimeTv.setText(controlFragment.timeCountDown + "");
                            AnimationUtils.displayAnim(controlFragment.delayTimeTv, controlFragment.mContext, R.anim.anim_text_scale, View.VISIBLE, null);
                            controlFragment.animing = false;
                            controlFragment.mHandler.sendEmptyMessageDelayed(MyHandler.START_RECORD, 1000);
                        } else {
                            controlFragment.mHandler.sendEmptyMessageDelayed(MyHandler.NEEDPICTURE, 300);
                            controlFragment.delayTimeTv.setVisibility(View.GONE);
                            controlFragment.changeScrollStatus(true);
                            controlFragment.mCameraView.takePicture(controlFragment,controlFragment.isFlashLight);
                        }
                        break;
                    case NEEDPICTURE:
                        controlFragment.needPicture = true;
                        break;
                    case VIDEO_COMPOUND://视频录制结束
                        controlFragment.videoCompound();
                        break;
                    // Polls the clip until its file reports a positive duration. While the retry
                    // count is below eight, another check is queued 300 later; past that, the
                    // count resets and live mode resets without a preview. A clip that reports a
                    // length opens LiveActivity only if it lasts at least 200, and live mode
                    // resets in every case.
                    case START_RECORD_LIVE://检查直播视频时长
                        String path = (String) msg.obj;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        if (path != null) {
                            try {
                                retriever.setDataSource(path);
                                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (duration == null || Integer.parseInt(duration) <= 0) {
                                    if (controlFragment.liveLooperCount < 8) {
                                        Message m = controlFragment.mHandler.obtainMessage(MyHandler.START_RECORD_LIVE);
                                        m.obj = path;
                                        controlFragment.mHandler.sendMessageDelayed(m, 300);
                                    } else {
                                        controlFragment.liveLooperCount = 0;
                                        controlFragment.liveAnimReset();
                                        controlFragment.liveModeReset();
                                    }
                                    controlFragment.liveLooperCount++;
                                } else {
                                    controlFragment.liveLooperCount = 0;
                                    controlFragment.isRecordLive = false;
                                    controlFragment.liveAnimReset();
                                    controlFragment.tcAgentsLive();
                                    if (Integer.parseInt(duration) >= 200) {//时长不少于200毫秒才进入预览
                                        Intent intent = new Intent(controlFragment.mContext, LiveActivity.class);
                                        intent.putExtra("previewPath", path);
                                        controlFragment.startActivity(intent);
                                    }
                                    controlFragment.liveModeReset();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                controlFragment.liveAnimReset();
                                controlFragment.liveModeReset();
                            }
                        }else{
                            controlFragment.liveAnimReset();
                            controlFragment.liveModeReset();
                        }
                        break;
                    case VIDEO_RECORD:
                        controlFragment.videoRecord();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Only in live mode: reverses the recording animation, restores the button's scale and sets
     * the ring width back to 5 dp.
     */
    private void liveAnimReset() {
        if (mCameraMode == CameraMode.LIVE) {
            AnimationUtils.recordBtnLiveAnim(false, recordLayout);
            recordBtn.setScal();
            recordBtn.setringWidth(DimensUtil.dip2px(mContext, 5));
        }
    }

    /**
     * 画面loading
     */
    public void loadingAnim(boolean isShow) {
        if (hyperspaceJumpAnimation == null) {
            hyperspaceJumpAnimation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
        }
        if (isShow) {
            loadingIv.setVisibility(View.VISIBLE);
            loadingIv.startAnimation(hyperspaceJumpAnimation);
        } else {
            loadingIv.clearAnimation();
            loadingIv.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordBtn.setRecordStatus(RecordStatus.STOP);
                    recordBtn.deleteOne();
                    cameraButtomView.stopView(mCameraType == 39);
                    homePage.setVisibility(View.VISIBLE);
                    cameraSettingRecordIv.setVisibility(View.GONE);
                }
            },500);
        }
    }

    /**
     * 视频合成
     */
    private void videoCompound() {
        // Runs on a new thread. A single segment is used as it is, while several are combined into
        // combinevideo.mp4 in the temp folder. The preview opens for a result so SAVE_VIDEO can
        // reset the recording. The spinner is hidden on the main thread whether merging succeeds
        // or throws IOException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MiscUtil.getOrMakeNomediaDir(Constans.CAMERA_TEMP_PATH);//先保证有文件夹再执行合成
                    outPath = Constans.CAMERA_TEMP_PATH + "combinevideo.mp4";
                    if (videoList.size() == 1) {
                        outPath = videoList.get(0);
                    } else {
                        VideoUtil.combineVideoSegments(videoList, outPath);
                    }
                    if (outPath != null) {
                        tcAgentsVideo();// 埋点
                        Intent intent = new Intent(getNonNullActivity(), PreviewActivity.class);
                        intent.putExtra(PREVIEW_PATH, outPath);
                        intent.putExtra(PREVIEW_TYPE, 1);
                        if(arfilterControlView != null && arfilterControlView.hasSelectArtFilter()){
                            String effectName = ArtFilterListAdapter.mTitles[arfilterControlView.getSelectArtFilterPosition()];
                            intent.putExtra(USE_ARTFILTER_NAME, effectName);
                        }
                        startActivityForResult(intent, SAVE_VIDEO_CODE);
                        changeScrollStatus(false);
                        getNonNullActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingAnim(false);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    getNonNullActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingAnim(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 视频事件埋点
     */
    private void tcAgentsVideo() {
        Map<String, Object> map = new HashMap<>();
        map.put("ProportionCli",previewType==0?"PREVIEW_16_9":previewType==1?"PREVIEW_3_4":"PREVIEW_1_1");
        map.put("LightCli", isFlashLight?"ON":"OFF");
        map.put("GridCli", isGrid?"ON":"OFF");
        map.put("TimeCli", delayedType);
        map.put("TouchCli", isTouch?"ON":"OFF");
        map.put("CameraCli", mCameraView.isFrontCamera()?"Front":"Rear");
        map.put("ShootStickersUsed", mArStickerControlView.PASTER_NAME);
        map.put("SkinUse", PrefUtils.getInt(mContext, "beauty_face_skin", 3));
        map.put("EnlargeUse", PrefUtils.getInt(mContext, "beauty_face_enlarge", 2));
        map.put("FaceliftUse", PrefUtils.getInt(mContext, "beauty_face_lift", 2));
        map.put("ShootFilterUsed", filterControlView.getFilterParams());
        String json = tcGson.toJson(map);
        TcAgents.setEvent(getNonNullActivity(), "VideoFinishEnt", "VideoFinishEnt", map, json);
    }

    /**
     * Analytics for a finished live clip: camera side, sticker, stored beauty steps and filter
     * parameters, sent with the map's JSON form.
     */
    private void tcAgentsLive() {
        Map<String, Object> map = new HashMap<>();
        map.put("LiveCameraCli", mCameraView.isFrontCamera()?"Front":"Rear");
        map.put("ShootStickersUsed", mArStickerControlView.PASTER_NAME);
        map.put("SkinUse", PrefUtils.getInt(mContext, "beauty_face_skin", 3));
        map.put("EnlargeUse", PrefUtils.getInt(mContext, "beauty_face_enlarge", 2));
        map.put("FaceliftUse", PrefUtils.getInt(mContext, "beauty_face_lift", 2));
        map.put("ShootFilterUsed", filterControlView.getFilterParams());
        String json = tcGson.toJson(map);
        TcAgents.setEvent(getNonNullActivity(), "LiveFinishEnt", "LiveFinishEnt", map, json);
    }

    /**
     * Closes the first visible panel it finds, checking beauty, filter, art filter and stickers in
     * that order. It restores the bottom bar and, when the recording is paused, the timer row.
     * Returns true when a panel was closed. animing is cleared in every case, since these hide
     * animations are given no listener.
     */
    private boolean invisiableControlView() {
        if (beautyControlView.getVisibility() == View.VISIBLE) {
            AnimationUtils.startAnim(false, recordLayout, mContext);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimationUtils.displayAnim(beautyControlView, mContext, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            animing = false;
            return true;
        } else if (filterControlView.getVisibility() == View.VISIBLE) {
            AnimationUtils.startAnim(false, recordLayout, mContext);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimationUtils.displayAnim(filterControlView, mContext, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            animing = false;
            return true;
        } else if (arfilterControlView.getVisibility() == View.VISIBLE) {
            AnimationUtils.startAnim(false, recordLayout, mContext);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimationUtils.displayAnim(arfilterControlView, mContext, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            animing = false;
            return true;
        } else if (mArStickerControlView.getVisibility() == View.VISIBLE) {
            AnimationUtils.startAnim(false, recordLayout, mContext);
            AnimationUtils.displayAnim(cameraButtomView, mContext, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimationUtils.displayAnim(mArStickerControlView, mContext, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            animing = false;
            return true;
        }
        animing = false;
        return false;
    }

    /**
     * Hides the settings panel if it is showing and reports whether it did, so a tap that closes
     * it is not also taken as a shot.
     */
    private boolean hideSettingMoreRecycler() {
        if (settingMoreRecycler.getVisibility() == View.VISIBLE) {
            settingMoreRecycler.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Face-swap and time-machine types always use 3:4, and live mode uses its own crop. Otherwise
     * previewType picks the crop, and an index outside 0 to 2 leaves the crop unchanged.
     */
    public void setPreview() {
        if (isFaceSwapOrTimemachineType()) {
            mCameraView.setCropMode(CustomPreview.CropMode.RATTO_3_4);
            return;
        }
        if (mCameraMode == CameraMode.LIVE) {
            mCameraView.setCropMode(CustomPreview.CropMode.LIVE);
        } else {
            if (previewType == 1) {
                mCameraView.setCropMode(CustomPreview.CropMode.RATTO_3_4);
            } else if (previewType == 2) {
                mCameraView.setCropMode(CustomPreview.CropMode.RATIO_1_1);
            } else if (previewType == 0) {
                mCameraView.setCropMode(CustomPreview.CropMode.RATTO_9_16);
            }
        }
    }

    /**
     * Opens the camera when the page becomes active; it needs a HomeActivity host and an attached
     * fragment. It keeps the screen on, reapplies beauty levels, sets up the bottom bar and crop,
     * starts the sensor and preview, and applies any pending store item. The art-filter type opens
     * its panel in photo mode, and face-swap and time-machine types force photo mode and show the
     * location hint.
     */
    public void initCamera() {
        if (getHomeActivity() == null || !isAdded()) {
            return;
        }
        hasInitCamera = true;
        homeActivity = ((HomeActivity) getNonNullActivity());
        homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initBeautySetting();
        enterPreview();
        if (mCameraView != null) {
            mCameraView.setPageSelected(true);
            if (mCameraView.mSensorControler != null) {
                mCameraView.mSensorControler.onStart();
            }
            if (isFaceSwapOrTimemachineType()) {
                // Face-swap and time-machine types call setCameraId(true) before onResume; reSet
                // calls setCameraId(false) when the page is left.
                mCameraView.setCameraId(true);
            }
            mCameraView.onResume();
            applyArSticker();
            if (mCameraType == 39) {
                openArfilterConterolView(true);
                mCameraMode = CameraMode.PHOTO;
                cameraButtomView.setCameraMode(mCameraMode, false);
                cameraButtomView.changeMode(previewType, R.id.take_photo_mode);
            } else if (isFaceSwapOrTimemachineType()) {
                mCameraMode = CameraMode.PHOTO;
                cameraButtomView.setCameraMode(mCameraMode, false);
                cameraButtomView.changeMode(previewType, R.id.take_photo_mode);
                doFaceLpcationTipAnim();
                TcAgents.setEvent(getContext(), "FaceCamEnt", mCameraType == 40 ? "faceswap" : "changeold");
            } else {
                resetTopBtnState(false);
            }
            mFaceSwapLayout.setVisibility(isFaceSwapOrTimemachineType() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Shows the location hint for two seconds, fades it over one second, then shows the
     * detection-failed text or hides the tip according to the last tracking result.
     * isFaceLocationTipAnim stops tracking updates from overwriting the hint until then.
     */
    private void doFaceLpcationTipAnim() {
        isFaceLocationTipAnim = true;
        mFaceDetectFailLayout.setVisibility(View.GONE);
        mFaceSwapTipTv.setVisibility(View.VISIBLE);
        mFaceSwapTipTv.setText(R.string.face_location_tip_text);
        mFaceSwapTipTv.setAlpha(1F);
        mFaceSwapTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFaceSwapTipTv.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isFaceDectSuccess) {
                            mFaceSwapTipTv.setText(R.string.camera_face_detect_fail);
                            mFaceSwapTipTv.setVisibility(View.VISIBLE);
                        } else {
                            mFaceSwapTipTv.setVisibility(View.GONE);
                        }
                        mFaceSwapTipTv.setAlpha(1f);
                        isFaceLocationTipAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).alpha(0).setDuration(1000);
            }
        }, 2000);
    }

    /**
     * In face-swap and time-machine layouts, the settings icon becomes a flash toggle with its own
     * listener. Otherwise it goes back to opening settings through onClick. The gallery shortcut
     * is hidden in both layouts.
     */
    private void resetTopBtnState(boolean isFaceSwap) {
        if (isFaceSwap) {
            UIUtils.updateIconColor(R.mipmap.flashlight_off_icon, R.color.white, cameraSettingIv, mContext);
            cameraSettingIv.setImageResource(R.mipmap.flashlight_off_icon);
            homePage.setImageResource(R.mipmap.home_icon);
            titlePhotoIv.setVisibility(View.GONE);
            previewSetting.setVisibility(View.GONE);
            cameraSettingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFlash();
                }
            });
        } else {
            cameraSettingIv.setImageResource(R.mipmap.setting_icon);
            homePage.setImageResource(R.mipmap.home_page_whitle_icon);
            titlePhotoIv.setVisibility(View.GONE);
            previewSetting.setVisibility(View.VISIBLE);
            cameraSettingIv.setOnClickListener(this);
        }
    }

    /**
     * Acts on showControlView once and clears it for every type. Only types 5, HOT_APPLY and
     * REECOMMEND open a panel: the filter panel when storeType equals FILTER_TYPE, and the sticker
     * panel otherwise.
     */
    private void applyArSticker() {
        if (showControlView) {
            showControlView = false;
            if (mCameraType == 5 || mCameraType == FUNCTION_ID_HOT_APPLY
                    || mCameraType == FUNCTION_ID_REECOMMEND) {
                if (storeType == FILTER_TYPE) {
                    openFilterControlView();
                    filterControlView.setApplyData(pageName);
                } else {
                    mArStickerControlView.setApplyData(-10, pageName);
                    openmArStickerControlView();
                }
            }
        }
    }

    /**
     * Sets up the bottom bar for the camera type and crop, and decides swiping: it is allowed only
     * for the NORMAL and HOT_APPLY types. Exceptions are printed and swallowed, so the caller
     * carries on.
     */
    private void enterPreview() {
        try {
            cameraButtomView.setArtCameraMode(mCameraType == 39, isFaceSwapOrTimemachineType(), mCameraMode == CameraMode.PHOTO);
            if (mCameraType == 0 || mCameraType == 5
                    || mCameraType == 39
                    || mCameraType == FUNCTION_ID_NORMAL
                    || mCameraType == FUNCTION_ID_HOT_APPLY) {
                cameraButtomView.setPreviewMode(false);
            } else if (isFaceSwapOrTimemachineType()) {
                cameraButtomView.setPreviewMode_forFaceSwapAndOld();
            } else {
                cameraButtomView.setPreviewMode(true);
            }
            titlePhotoIv.setVisibility(View.GONE);
            if (mCameraMode == CameraMode.LIVE) {
                titlePhotoIv.setVisibility(View.GONE);
            }
            changeScrollStatus(mCameraType == FUNCTION_ID_NORMAL || mCameraType == FUNCTION_ID_HOT_APPLY);
            setPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isSelected()) {
            getNonNullActivity().hideBottomUIMenu();
            if (homeActivity != null) {
                homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (mCameraView != null) {
                if (mCameraView.mSensorControler != null) {
                    mCameraView.mSensorControler.onStart();
                }
                mCameraView.setPageSelected(true);
                mCameraView.onResume();
                if (recordBtn.getSecond() == 0) {
                    enterPreview();
                }
                applyArSticker();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimeMachineVideoView != null && mTimeMachineVideoView.getVisibility() == View.VISIBLE) {
            mTimeMachineVideoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recordBtn.getmRecordStatus() == RecordStatus.RECORDING) {
            changeRecordStatus();
        }
        if (mTimeMachineVideoView != null) {
            mTimeMachineVideoView.pause();
        }
        if (isSelected() && mCameraView != null) {
            if (mCameraView.mSensorControler != null) {
                mCameraView.mSensorControler.onStop();
            }
            mCameraView.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initBeautySetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.destroy();
        }
        mOrientationListener.disable();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Camera types 40 and 35 share the face-detection layout and flow.
     */
    public boolean isFaceSwapOrTimemachineType() {
        return mCameraType == 40 || mCameraType == 35;
    }

    /**
     * Back steps through layers one at a time: the detection-failure overlay, the time-machine
     * offer, an active video recording, and then the newest segment while any time is recorded.
     * When none of these applies, the pager returns to page 0. Nothing happens when the fragment
     * is not visible.
     */
    public void onBackPressed() {
        if (isVisible()) {
            if (mFaceDetectFailLayout != null && mFaceDetectFailLayout.getVisibility() == View.VISIBLE) {
                mFaceDetectFailLayout.setVisibility(View.GONE);
                return;
            }
            if (mTimeMachineSubLayout != null && mTimeMachineSubLayout.getVisibility() == View.VISIBLE) {
                doTimeMachineSubAnim(false);
                return;
            }
            if (mCameraMode == CameraMode.VIDEO) {
                if (recordBtn.getmRecordStatus() == RecordStatus.RECORDING) {
                    changeRecordStatus();
                    return;
                }
                if (videoRecordTime != 0) {
                    deleteVideo();
                    return;
                }
            }
            HomeActivity a = (HomeActivity) getNonNullActivity();
            a.mVpMain.setCurrentItem(0);
        }
    }

    /**
     * Runs when the page is left. The camera is paused and released at once, and mCameraType
     * becomes NORMAL with the old value saved in mPreCameraType. The UI clean-up is posted 500
     * later, so it reads mPreCameraType after the swap.
     */
    public void reSet() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        if (mCameraMode == CameraMode.LIVE) {
                            liveModePreviewIcon(true);
                            mCameraView.setCropMode(CustomPreview.CropMode.LIVE);
                            titlePhotoIv.setVisibility(View.GONE);
                        } else if (mCameraMode == CameraMode.VIDEO) {
                            videoModeReset();
                            titlePhotoIv.setVisibility(View.VISIBLE);
                        }
                        settingMoreRecycler.setVisibility(View.GONE);
                        mArStickerControlView.clearPaster();
                        if (filterControlView.hasInit()) {
                            filterControlView.reset(true);
                        } else {
                            // Without an initialised filter panel, the preview gets plain
                            // GPUImageFilter instances directly.
                            mCameraView.setFilter(new GPUImageFilter(), new GPUImageFilter(), -1);
                        }
                        if (cameraButtomView != null && (mPreCameraType == 39 // 从艺术滤镜、换脸或时光机离开时恢复为拍照模式
                                || isFaceSwapOrTimemachineType())) {
                            mCameraMode = CameraMode.PHOTO;
                            cameraButtomView.setCameraMode(mCameraMode, false);
                            previewType = PrefUtils.getInt(mContext, "camera_preview_type", 0);// 这里需要设置preview的类型
                            cameraButtomView.changeMode(previewType, R.id.take_photo_mode);
                        }
                        invisiableControlView();
                        ((HomeActivity) getNonNullActivity()).setCameraType(FUNCTION_ID_NORMAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        if (mCameraView != null) {
            mCameraView.setPageSelected(false);
            if (mCameraView.mSensorControler != null) {
                mCameraView.mSensorControler.onStop();
            }
            mCameraView.onPause();
            if (isFaceSwapOrTimemachineType()) {
                mCameraView.setCameraId(false);
            }
            mCameraView.asyncReleaseCamera();
        }
        mPreCameraType = mCameraType;
        mCameraType = FUNCTION_ID_NORMAL;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        initCamera();
    }

    @Override
    public void onUnselected() {
        super.onUnselected();
        reSet();
    }

    public int getCameraType() {
        return mCameraType;
    }

    /**
     * Records a pending store item. applyArSticker opens the matching panel the next time the
     * camera starts.
     */
    public void setStoreData(int storeType, String pageName) {
        this.storeType = storeType;
        this.pageName = pageName;
        this.showControlView = true;
    }

    public void setCameraType(int cameraType) {
        this.mCameraType = cameraType;
    }

    /**
     * Shows the detection overlay and starts its frame animation. The drawable is kept so that
     * hideLoadingLayout can stop it.
     */
    private void showLoadingLayout() {
        mFaceDetectLoadingLayout.setVisibility(View.VISIBLE);
        mFaceDetectLoadingIv.setImageResource(R.drawable.loading_animation);
        mLoadingAnimationDrawable = (AnimationDrawable) mFaceDetectLoadingIv.getDrawable();
        mLoadingAnimationDrawable.start();
    }

    /**
     * Stops the overlay animation if one was started and hides the overlay.
     */
    public void hideLoadingLayout() {

        if (mLoadingAnimationDrawable != null) {
            mLoadingAnimationDrawable.stop();
        }
        mFaceDetectLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 检测照片中的人脸，成功后进入换脸或时光机
     */
    private void startDetectTask(final PhotoSourceBean photoSourceBean) {
        new AsyncTask<Void, Void, float[]>() {
            @Override
            protected float[] doInBackground(Void... voids) {
                // Decoding and detection run off the main thread. A photo that fails to decode
                // returns null, which is treated as no face.
                Bitmap bitmap = Decoder.sourceToBitmap(photoSourceBean);
                float[] data = null;
                if (bitmap != null) {
                    byte[] bytes = Utils.bitmapToByteArray(bitmap);
                    data = StasmSDKHelper.facesDetect(bitmap.getWidth(), bitmap.getHeight(), bytes);
                }
                return data;
            }

            @Override
            protected void onPostExecute(float[] floats) {
                super.onPostExecute(floats);
                int faceCount = 0;
                if (floats != null) {
                    // Each face takes 166 floats, so 332 values mean two faces. A shorter or null
                    // result counts as zero.
                    faceCount = floats.length / 166;
                }
                if (faceCount > 0) {
                    TcAgents.setEvent(getContext(), "FaceDetectSucc", mCameraType == 40 ? "faceswap" : "changeold");
                    if (mCameraType == 40) {
                        // Only the first face is used: 162 values from offset 4 are copied, passed
                        // to StasmFaceHelper.countExtendLandMarks, and sent to the face-swap
                        // screen.
                        float[] data = new float[162];
                        System.arraycopy(floats, 4, data, 0, 162);
                        float[] cds = StasmFaceHelper.countExtendLandMarks(data);
                        FaceSwapActivity.startFaceSwapActivity(mContext, photoSourceBean, cds);
                    } else {
                        // SVip users go straight to the time machine. Others see the sample video
                        // and the subscription offer, and subSuccess later opens the kept photo.
                        if (VipHelper.isSVip()) {
                            TimeMachineActivity.startTimeMachineActivity(mContext, photoSourceBean);
                        } else {
                            initTimeMachineDatas();
                            doTimeMachineSubAnim(true);
                        }
                    }
                } else {
                    TcAgents.setEvent(getContext(), "FaceDetectFail", mCameraType == 40 ? "faceswap" : "changeold");
                    mFaceDetectFailLayout.setVisibility(View.VISIBLE);
                }
                // The overlay is hidden 300 later whatever the detection result.
                CameraApp.postDelayedRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingLayout();
                    }
                }, 300);
            }
        }.execute();

    }

    /*************** 初始化时光机视频及箭头动画 *************/
    private void initTimeMachineDatas() {
        initTimeMachineVideoData();
        startLeftAnim();
    }

    /*************** 初始化时光机视频并开始播放 *************/
    private void initTimeMachineVideoData() {
        // Builds an android.resource URI from this package name and a fixed numeric resource id,
        // then starts playback.
        String path = "android.resource://" + getNonNullActivity().getPackageName() + "/2131689487";
        mTimeMachineVideoView.setVideoURI(Uri.parse(path));
        mTimeMachineVideoView.start();
    }

    /**
     * Showing makes the video and offer visible and slides them in. Hiding stops the arrow, slides
     * the offer out and stops and hides the video; the layout itself is hidden when the slide-out
     * ends.
     */
    private void doTimeMachineSubAnim(boolean show) {
        if (!isAnimationing) {
            if (show) {
                mTimeMachineVideoView.setVisibility(View.VISIBLE);
                mTimeMachineSubLayout.setVisibility(View.VISIBLE);
                mTimeMachineSubLayout.startAnimation(getAnimationRightIn());
                TcAgents.setEvent(getNonNullActivity(), "TimeMachineVideoShow");
            } else {
                mTimemachineSubRightIv.clearAnimation();
                mTimeMachineSubLayout.startAnimation(getAnimationLeftOut());
                mTimeMachineVideoView.stopPlayback();
                mTimeMachineVideoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The arrow alternates: the end of the left animation starts the right one, and vice versa,
     * repeating for as long as each one reaches its end.
     */
    private void startLeftAnim() {
        mTimemachineSubRightIv.clearAnimation();
        if (leftAni == null) {
            leftAni = android.view.animation.AnimationUtils.loadAnimation(getNonNullActivity(), R.anim.arrow_left_ani);
        }
        mTimemachineSubRightIv.startAnimation(leftAni);
        leftAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startRight() {
        mTimemachineSubRightIv.clearAnimation();
        if (rightAni == null) {
            rightAni = android.view.animation.AnimationUtils.loadAnimation(getNonNullActivity(), R.anim.arrow_right_ani);
        }
        mTimemachineSubRightIv.startAnimation(rightAni);
        rightAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLeftAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Loaded once, then reset and given a fresh listener on each call. When it ends, the offer
     * layout is hidden if it is still visible.
     */
    private Animation getAnimationLeftOut() {
        if (mAnimationLeftOut == null) {
            mAnimationLeftOut = android.view.animation.AnimationUtils.loadAnimation(getNonNullActivity(), R.anim.top_out);
        }
        mAnimationLeftOut.reset();
        mAnimationLeftOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationing = false;
                if (mTimeMachineSubLayout.getVisibility() == View.VISIBLE) {
                    mTimeMachineSubLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return mAnimationLeftOut;
    }

    /**
     * Loaded once, then reset and given a fresh listener on each call. It slides the time-machine
     * offer in.
     */
    public Animation getAnimationRightIn() {
        if (mAnimationRightIn == null) {
            mAnimationRightIn = android.view.animation.AnimationUtils.loadAnimation(getNonNullActivity(), R.anim.top_in);
        }
        mAnimationRightIn.reset();
        mAnimationRightIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return mAnimationRightIn;
    }
}

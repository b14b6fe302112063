/*
 * Shows the live camera preview beneath the shooting page: it opens an android.hardware.Camera,
 * runs its frames through a GPU filter chain (camera texture, brightness, optional colour filter,
 * face-beauty, optional art filter, video encoder) onto a GL surface, and draws a mask that crops
 * the preview to the chosen aspect ratio. Opening, releasing, switching and torch changes are
 * posted as messages to mCameraHandler and run one at a time on a dedicated "camera"
 * HandlerThread. Layout and visibility changes are posted back through mActivity.runOnUiThread.
 * mHandler runs timers and the crop-frame animation on the constructing thread. setActivity must
 * be called before the crop, preview-size, vibration and navigation paths. onResume/onPause and
 * the surface callbacks drive the open and release cycle.
 */
package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.animation.SimpleValueAnimator;
import com.miritix.camera.android.animation.SimpleValueAnimatorListener;
import com.miritix.camera.android.animation.ValueAnimatorV14;
import com.miritix.camera.android.animation.ValueAnimatorV8;
import com.miritix.camera.android.artfilter.filters.common.CamerArtFilter;
import com.miritix.camera.android.edit.beauty.Utils.IFaceCheckListener;
import com.miritix.camera.android.filter.camera.CameraGLController;
import com.miritix.camera.android.filter.camera.CameraListener;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.camera.IRenderCallback;
import com.miritix.camera.android.filter.core.GPUCameraFUFilter;
import com.miritix.camera.android.filter.core.GPUImageBrightnessFilter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageOESFilter;
import com.miritix.camera.android.filter.core.GPUVideoEncoderFilter;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.common.SensorControler;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.PhoneInfo;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.faceunity.FUManager;
import com.miritix.camera.faceunity.FURenderer;
import com.miritix.camera.faceunity.entity.Effect;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 主页最底层的预览
 */
public class CustomPreview extends RelativeLayout implements IRenderCallback {
    /**
     * Log tag; also used for the zoom log line in handleZoom.
     */
    public static final String TAG = "CustomPreview";

    private static final int WHITE = 0xFFFFFFFF;
    private static final int TRANSLUCENT_BLACK = 0;
    //是否开启裁剪效果
    private boolean mIsCropEnabled = true;
    //裁剪模式
    CropMode mCropMode = CropMode.RATTO_3_4;
    // 最外层 bitmap 边框
    private RectF mBoundaryRect;
    // 初始裁剪窗口大小
    private float mInitialFrameScale;
    // 裁剪窗口 RectF
    private RectF mFrameRect;
    /**
     * Fills everything outside mFrameRect in drawOverlay; its colour and style are reset on every
     * draw.
     */
    private Paint mPaintTranslucent;
    /**
     * Width and height parts of the CUSTOM ratio; seeded from styled attributes and overwritten by
     * setCustomRatio, which getRatioX/getRatioY read back.
     */
    private PointF mCustomRatio;
    /**
     * Set to the global screen size on every onMeasure; setupLayout does nothing while either
     * value is 0.
     */
    private float mBoundaryWidth;
    private float mBoundaryHeight;
    /**
     * Size of the frame background drawable in onDraw; the first layout sets both to the boundary
     * size when both are still 0.
     */
    private int mCropWidth;
    private int mCropHeight;
    /**
     * While true, drawCropFrame draws neither overlay nor frame.
     */
    private boolean mIsRotating;
    /**
     * Set by the animator listener in MyHandler; recalculateFrameRect cancels the running
     * animation when it is true.
     */
    private boolean mIsAnimating;
    private SimpleValueAnimator mAnimator;
    // rect animation, for internal use
    private RectF currentRect;
    /**
     * Target rectangle of the crop animation; onAnimationFinished copies it into mFrameRect so the
     * last frame lands exactly on it.
     */
    private RectF newRect;
    /**
     * Per-edge distances from currentRect to newRect; each animation tick adds diff * fraction, so
     * fraction 0.5 puts every edge halfway.
     */
    private float diffL;
    private float diffT;
    private float diffR;
    private float diffB;
    // for internal use
    private int centerX = ScreenUtil.SCREEN_WIDTH / 2;
    private int centerY = ScreenUtil.SCREEN_HEIGHT / 2;
    private final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Gates camera opening from surfaceCreated and the open retry loop, and release from
     * surfaceDestroyed.
     */
    private boolean mPageSelected = false;
    /**
     * Lets SensorControler trigger a refocus (for example after the device moves) through
     * autoForcus.
     */
    private SensorControler.CameraFocusListener cameraFocusListener = new SensorControler.CameraFocusListener() {
        @Override
        public void onFocus() {
            autoForcus();
        }
    };
    /**
     * Obtained in setActivity; null until then, and every vibrate/cancel call checks for that.
     */
    private Vibrator vibrator;
    /**
     * Cleared by reSetSeekbar so the programmatic jump to progress 50 does not vibrate; set again
     * once progress leaves the 48..52 band.
     */
    boolean isVibrator = true;
    private static final int FRAME_STROKE_WEIGHT_IN_DP = 1;
    private static final float DEFAULT_INITIAL_FRAME_SCALE = 1.0f;
    private static final int DEFAULT_ANIMATION_DURATION_MILLIS = 100;
    /**
     * The touch view's own LayoutParams instance, mutated in place by countPreviewSize (top
     * margin) and setPreviewSize (size) before being reapplied.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private Context mContext;

    /**
     * 预览的view
     */
    private CustomGLSurfaceView glSurface;
    /**
     * 处理手势的view
     */
    private RelativeLayout touchSurface;
    /**
     * 相机聚焦的传感器控制类
     */
    public SensorControler mSensorControler;
    /**
     * 焦点view
     */
    private FocusView mFocusView;

    /**
     * Owns the GL rendering of camera frames: it receives the filter group, the Camera and the
     * frame listener, and runs work on the GL thread.
     */
    private CameraGLController mCameraGLController;

    /**
     * Started in onFinishInflate and quit in destroy; every camera open, release, switch and torch
     * message runs here.
     */
    private HandlerThread mCameraThread;

    /**
     * Handler bound to mCameraThread's looper; messages use the OPEN_CAMERA..ASYNC_SWITCH_CAMERA
     * codes below.
     */
    private Handler mCameraHandler;
    /**
     * 当前摄像头的ID，默认前置
     */
    public volatile int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Written on the camera thread by openCamera/releaseCamera, but also read from the main thread
     * by focus and zoom code, so those paths null-check it.
     */
    private Camera mCamera;
    //摄像头是否打开了
    private volatile boolean mCameraIsOpen = false;
    /**
     * 预览宽度
     */
    public int mViewWidth = Constans.SCREEN_WIDTH;
    /**
     * 预览高度
     */
    public int mViewHeight = Constans.SCREEN_HEIGHT;
    /**
     * 拍摄模式
     */
    private CameraMode cameraMode = CameraMode.PHOTO;

    //系统相机信息
    private Camera.CameraInfo camera_info = new Camera.CameraInfo();

    //系统相机的方向
    private int display_orientation;

    /**
     * Parameters cached from openCamera; changePreviewSize fetches them again only when this is
     * null.
     */
    private Camera.Parameters parameters;

    /**
     * Message codes for mCameraHandler; they share a space only with each other, not with
     * mHandler's animation message.
     */
    public static final int OPEN_CAMERA = 1;
    public static final int RELEASE_CAMERA = 2;
    public static final int SWITCH_CAMERA = 5;
    public static final int TAKE_PHOTO_TORCH_OFF = 4;
    public static final int TAKE_PHOTO_TORCHON = 6;
    public static final int ASYNC_SWITCH_CAMERA = 7;
    /**
     * Camera id saved by setCameraId(true) so setCameraId(false) can restore it.
     */
    private int mPreCameraId;

    /**
     * MyHandler holds this view weakly; it serves the seek bar hide timer, focus delays and the
     * what == 1 crop animation.
     */
    public Handler mHandler = new MyHandler(this);

    /**
     * Set through setVideoRecordingListener; receives taps, filter/sticker state resets and
     * pause/resume events, and may be null.
     */
    CameraListener mCameraListener;

    public static final int NORMAL_FILTER = 1;
    public static final int ART_FILTER = 2;

    private Activity mActivity;
    //用来存储上次聚焦的位置，恢复相机后可通过这个位置继续聚焦
    Rect mLastForcusRect = null;
    //亮度调节进度条
    private AppCompatSeekBar brightSeekbar;
    //设置亮度滤镜
    private GPUImageBrightnessFilter gpuImageBrightnessFilter;
    //视频录制滤镜
    private GPUVideoEncoderFilter gpuVideoEncoderFilter;
    /**
     * First stage of every filter group; kept as a field so setFilter and removeArtFilter reuse
     * the same instance.
     */
    private GPUImageOESFilter gpuImageOESFilter;
    //美颜滤镜
    private GPUCameraFUFilter mFUFilter;


    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public CustomPreview(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Delegates to the full constructor with default style 0.
     */
    public CustomPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only paints and styled attributes are set up here; child views do not exist until
     * onFinishInflate.
     */
    public CustomPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    /**
     * Looks up child views, builds the default filter chain, registers surface and sensor
     * callbacks, and starts the camera thread; everything that touches glSurface or mCameraHandler
     * depends on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        glSurface = (CustomGLSurfaceView) findViewById(R.id.custom_surface);
        touchSurface = (RelativeLayout) findViewById(R.id.touch_surface_view);
        mFocusView = (FocusView) findViewById(R.id.focus_view);
        brightSeekbar = (AppCompatSeekBar) findViewById(R.id.brightness_seekbar);
        // Keeps the touch view's LayoutParams so later size and margin changes edit the same
        // object.
        layoutParams = (RelativeLayout.LayoutParams) touchSurface.getLayoutParams();

        mCameraGLController = new CameraGLController(mContext);
        mSensorControler = SensorControler.getInstance(getContext());

        mCameraGLController.setGLSurfaceView(glSurface);
        setFocusable(true);
        setClickable(true);

        // Default chain order: camera texture, brightness, face-beauty, video encoder; setFilter
        // and removeArtFilter rebuild it in the same order with extra stages in between.
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        gpuImageOESFilter = new GPUImageOESFilter();
        // getFURenderer may have created the beauty filter already, so it is only created here
        // when still null.
        if (mFUFilter == null) {
            mFUFilter = new GPUCameraFUFilter();
        }
        gpuImageBrightnessFilter = new GPUImageBrightnessFilter();
        gpuVideoEncoderFilter = new GPUVideoEncoderFilter();

        gpuImageFilterGroup.addFilter(gpuImageOESFilter);
        gpuImageFilterGroup.addFilter(gpuImageBrightnessFilter);
        gpuImageFilterGroup.addFilter(mFUFilter);
        gpuImageFilterGroup.addFilter(gpuVideoEncoderFilter);
        mCameraGLController.setFilter(gpuImageFilterGroup, false);
        mCameraGLController.setIRenderCallbackListener(this);
        // The surface callback opens or releases the camera when the GL surface appears or
        // disappears.
        glSurface.getHolder().addCallback(new MyCallback());

        mSensorControler.addCameraFocusListener(cameraFocusListener);

        mCameraThread = new HandlerThread("camera");
        mCameraThread.start();
        // SafeHandler gives access to the view through getTarget; when that returns null the
        // message is dropped.
        mCameraHandler = new SafeHandler<CustomPreview>(this, mCameraThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CustomPreview target = getTarget();
                if (target == null) {
                    return;
                }
                // OPEN_CAMERA opens the camera and records an analytics event.
                if (msg.what == OPEN_CAMERA) {
                    target.openCamera();
                    //统计事件
                    TcAgents.setEvent(target.getContext(), "PhotopageEnt");
                } else if (msg.what == RELEASE_CAMERA) {
                    target.releaseCamera();
                } else if (msg.what == TAKE_PHOTO_TORCH_OFF) {
                    target.takePhotoTorchOFF();
                } else if (msg.what == SWITCH_CAMERA) {
                    // SWITCH_CAMERA carries a Boolean: true rebinds the same camera for a mode
                    // change, false flips to the other camera.
                    target.switchCamera((Boolean) msg.obj);
                } else if (msg.what == TAKE_PHOTO_TORCHON) {
                    // Torch-on and capture run back to back on the camera thread, so the frame
                    // listener is installed only after the torch parameters were applied.
                    target.takePhotoTorchON();
                    target.doTakePicture((FiltFrameListener) msg.obj);
                } else if (msg.what == ASYNC_SWITCH_CAMERA) {
                    // Retry path from a failed open: posts SWITCH_CAMERA with false, which
                    // releases, flips the camera id and opens again.
                    asyncSwitchCamera(false);
                }
            }
        };
        //    点击屏幕，聚焦
        mFocusView.setOnFocusChangeListener(new FocusView.FocusListener() {
            @Override
            public void onFocusChanged(Rect focusRect, boolean success) {
                onCameraFocus(focusRect, false, false);
            }

            @Override
            public void onTouch() {

            }

            /**
             * 手势缩放
             * @param scaleGestureDetector
             */
            @Override
            public void onScale(ScaleGestureDetector scaleGestureDetector) {
                onCameraScale(scaleGestureDetector);
            }

            @Override
            public boolean onSingleTapUp() {
                // The listener gets the tap first; only when it does not consume it is the
                // brightness bar shown.
                boolean isClick = false;
                if (mCameraListener != null) {
                    isClick = mCameraListener.cameraOnClick();
                }
                if (!isClick) {
                    brightSeekbarStatus();
                }
                return isClick;
            }
        });
        //        监听滑动进度
        brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 48..52 counts as the middle: the yellow thumb and middle track are
                // shown and the device vibrates 50 ms once per entry.
                if (progress > 47 && progress < 53) {
                    // Each getDrawable call builds a new Drawable instance, compared here against
                    // the thumb currently set.
                    if (brightSeekbar.getThumb() != getResources().getDrawable(R.mipmap.brightness_icon_yellow)) {
                        brightSeekbar.setThumb(getResources().getDrawable(R.mipmap.brightness_icon_yellow));//中间位置thumb样式
                        Drawable draw = getResources().getDrawable(R.drawable.bg_adjust_middle_seek_bar);
                        Rect bounds = brightSeekbar.getProgressDrawable().getBounds();
                        brightSeekbar.setProgressDrawable(draw);
                        // The new progress drawable gets the old bounds so the track keeps its
                        // size without a new layout pass.
                        brightSeekbar.getProgressDrawable().setBounds(bounds);
                        if (vibrator != null && isVibrator) {
                            vibrator.vibrate(50);
                        }
                    }
                } else if (brightSeekbar.getThumb() != getResources().getDrawable(R.mipmap.brightness_seek_icon)) {
                    brightSeekbar.setThumb(getResources().getDrawable(R.mipmap.brightness_seek_icon));
                    Drawable draw = getResources().getDrawable(R.drawable.bg_adjust_seek_bar);
                    Rect bounds = brightSeekbar.getProgressDrawable().getBounds();
                    brightSeekbar.setProgressDrawable(draw);
                    brightSeekbar.getProgressDrawable().setBounds(bounds);
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    // Leaving the middle band re-arms the vibration for the next entry into it.
                    isVibrator = true;
                }
                // Maps progress to brightness around 50: progress 80 gives (80-50)/150 = 0.2,
                // progress 20 gives -(30/150) = -0.2.
                if (progress > 50) {
                    gpuImageBrightnessFilter.setBrightness((progress - 50) / 150f);
                } else {
                    gpuImageBrightnessFilter.setBrightness(-((50 - progress) / 150f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide while the user drags; this clears every callback and
                // message on mHandler, including a pending crop animation message.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the 2-second hide timer once dragging ends.
                brightSeekbarStatus();
            }
        });
    }

    /**
     * Shows the brightness bar and hides it again 2000 ms later; clearing mHandler first keeps
     * only the newest hide timer.
     */
    private void brightSeekbarStatus() {
        if (brightSeekbar != null) {
            brightSeekbar.setVisibility(VISIBLE);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brightSeekbar.setVisibility(INVISIBLE);
                }
            }, 2000);
        }
    }

    /**
     * Must run before the crop-mode, preview-size and navigation paths, which dereference
     * mActivity; also fetches the vibrator.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onFrameAvaliable(long timestamp) {

    }

    /**
     * Camera preview frames in NV21 arrive here and are handed to the face-beauty filter.
     */
    @Override
    public void cameraData(byte[] cameraNV21Byte) {
        mFUFilter.setCameraData(cameraNV21Byte);
    }

    //重置滤镜，不添加ArtFilter和currentFilter可设置为null
    public void setFilter(GPUImageFilter filter, GPUImageFilter ArtFilter, final int filterType) {
        // Builds a new chain: camera texture, brightness, optional colour filter, face-beauty,
        // optional art filter, video encoder; either optional filter may be null and is then
        // skipped.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.isCamera(true);
        group.addFilter(gpuImageOESFilter);
        group.addFilter(gpuImageBrightnessFilter);
        currentFilter = filter;
        if (null != currentFilter) {
            group.addFilter(currentFilter);
        }
        // With an art filter the beauty blur is set to 0 and the effect to "none", and the
        // listener is told the art filter is active.
        if (ArtFilter instanceof CamerArtFilter) {
            Effect effect = new Effect("none", 0, "none", 6, 0, 0);

            mFUFilter.getFURenderer().onBlurLevelSelected(0f);
            mFUFilter.getFURenderer().onEffectSelected(effect);
            if (mCameraListener != null) {
                //初始值都是美型，是否禁用ar贴纸美型
                mCameraListener.resetFilterOrArStickerState(true);
            }
        } else {
            //读取美型缓存数据
            int faceBlurLevel = PrefUtils.getInt(mContext, "beauty_face_skin", 3);
            // Without an art filter the stored skin level (default 3) is restored, scaled by 0.2,
            // so level 3 becomes blur 0.6.
            mFUFilter.getFURenderer().onBlurLevelSelected(faceBlurLevel * 0.2f);
            if (mCameraListener != null) {
                //初始值都是美型，是否禁用ar贴纸美型
                mCameraListener.resetFilterOrArStickerState(false);
            }
        }
        group.addFilter(mFUFilter);
        // Remembered so removeArtFilter can rebuild the chain with the same colour filter.
        currentArtFilter = ArtFilter;
        if (null != currentArtFilter) {
            group.addFilter(currentArtFilter);
        }
        group.addFilter(gpuVideoEncoderFilter);
        // Hands the whole group to the GL controller, replacing the previous chain.
        mCameraGLController.setFilter(group, false);
    }

    /**
     * 移除艺术滤镜，保留普通滤镜和美颜
     */
    public void removeArtFilter() {
        // Rebuilds the chain without the art filter, keeping currentFilter and restoring the
        // stored beauty blur level.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.isCamera(true);
        group.addFilter(gpuImageOESFilter);
        group.addFilter(gpuImageBrightnessFilter);
        if (null != currentFilter) {
            group.addFilter(currentFilter);
        }
        //读取美型缓存数据
        int faceBlurLevel = PrefUtils.getInt(mContext, "beauty_face_skin", 3);
        mFUFilter.getFURenderer().onBlurLevelSelected(faceBlurLevel * 0.2f);
        if (mCameraListener != null) {
            //初始值都是美型，是否禁用ar贴纸美型
            mCameraListener.resetFilterOrArStickerState(false);
        }
        group.addFilter(mFUFilter);
        group.addFilter(gpuVideoEncoderFilter);
        mCameraGLController.setFilter(group, false);
    }

    /**
     * Last colour filter and art filter passed to setFilter; null when none is applied.
     */
    GPUImageFilter currentFilter = null;
    GPUImageFilter currentArtFilter = null;

    /**
     * Runs at the end of a GL-thread pass so the encoder filter gets the controller's current
     * SurfaceTexture as its source.
     */
    private void cameraFUFilterSurfaceTexture() {
        if (mCameraGLController != null) {
            mCameraGLController.runOnGLThreadEnd(new Runnable() {
                @Override
                public void run() {
                    if (gpuVideoEncoderFilter != null) {
                        //设置内容来源
                        gpuVideoEncoderFilter.setSurfaceTexture(mCameraGLController.getSurfaceTexture());
                    }
                }
            });
        }
    }

    /**
     * Queued on the camera thread; openCamera itself returns at once if the camera is already
     * open.
     */
    public void asyncOpenCamera() {
        mCameraHandler.sendEmptyMessage(OPEN_CAMERA);
    }

    /**
     * Counts failed opens while the page is selected; reset to 0 once camera parameters are read
     * successfully.
     */
    int retryCount = 0;

    /**
     * Synchronized with releaseCamera, cleraCamera and setCameraDisplayOrientation so open and
     * close on this view never interleave.
     */
    synchronized private void openCamera() {
        // Zoom state is reset even when the camera is already open.
        restoreZoomValue();//恢复伸缩
        //如果当前相机是开着的直接返回
        if (mCameraIsOpen) {
            return;
        }
        if (Loger.isD()) {
            Loger.d("TEST", "openCamera");
        }
        //设置预览view的宽高
        setPreviewSize();
        try {
            //打开系统相机
            mCamera = Camera.open(mCameraID);
            mCameraIsOpen = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mCameraIsOpen = false;
            // Up to 5 retries, each 1000 ms later through ASYNC_SWITCH_CAMERA; every retry flips
            // the camera id before opening again.
            if (retryCount < 5 && isPageSelected()) {
                retryCount++;
                Loger.i("TAG", "------重试---：" + retryCount);
                mCameraHandler.sendEmptyMessageDelayed(ASYNC_SWITCH_CAMERA, 1000);
            }
            // Each failed open also sends the user to the home page with a permission-failed
            // message, which requires mActivity to be a HomeActivity.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((HomeActivity) mActivity).navigationToHome(mActivity.getResources().getString(R.string.camera_permission_failed));
                    }
                });
            }
            return;
        }
        // Reads the sensor orientation into camera_info before changePreviewSize, which uses it
        // through setCameraDisplayOrientation.
        try {
            Camera.getCameraInfo(mCameraID, camera_info);
            parameters = mCamera.getParameters();
            retryCount = 0;
            changePreviewSize();
            reSetSeekbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a camera error the camera is released and opened again from the error callback's
        // thread.
        mCamera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                if (error == Camera.CAMERA_ERROR_EVICTED) {
                    Loger.i("TAF", "Camera error Camera.CAMERA_ERROR_EVICTED");
                } else if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                    Loger.i("TAF", "Camera error Camera.CAMERA_ERROR_SERVER_DIED");
                } else if (error == Camera.CAMERA_ERROR_UNKNOWN) {
                    Loger.i("TAF", "Camera error Camera.CAMERA_ERROR_UNKNOWN");
                }
                releaseCamera();
                openCamera();
            }
        });
        // Resets the sensor focus state so the new camera starts unlocked, then enables tap focus
        // on the focus view.
        mSensorControler.restFoucs();
        mSensorControler.unlockFocus();
        mFocusView.setFocusEnable(true);
        //相机刚打开1秒内不聚焦
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoForcus();
            }
        }, 1000);
    }

    /**
     * Returns brightness to neutral (progress 50) without vibrating, because isVibrator is cleared
     * first.
     */
    private void reSetSeekbar() {
        try {
            if (brightSeekbar != null) {
                isVibrator = false;
                brightSeekbar.setProgress(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置相机的预览大小
     */
    public void changePreviewSize() {
        // Configures the open camera: picks a preview size for the current view size, forces NV21,
        // sets display rotation, then tells the beauty filter and GL controller about size and
        // orientation; returns early only when neither cached parameters nor a camera exist.
        if (parameters == null) {
            if (mCamera == null) {
                return;
            }
            parameters = mCamera.getParameters();
        }
        //获取相机最合适的预览宽高
        Camera.Size size = CameraUtil.choosePreviewSize(parameters, mViewHeight, mViewWidth);
        //获取相机的预览宽度
        mCameraWidth = size.width;
        //获取相机的预览高度
        mCameraHeight = size.height;
        //设置相机的预览大小
        parameters.setPreviewSize(mCameraWidth, mCameraHeight);
        //设置相机的预览格式
        parameters.setPreviewFormat(ImageFormat.NV21);
        // A rejected parameter set is logged and setup continues with the sizes already chosen.
        try {
            mCamera.setParameters(parameters);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        //设置系统相机的旋转角度
        setCameraDisplayOrientation();
        //设置宽/高,并分配缓存
        mFUFilter.onCameraViewSizeChanged(mCameraWidth, mCameraHeight, mViewWidth, mViewHeight, mCameraID, ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()));
        // Beauty filter and GL controller take a mirrored angle for the front camera: display
        // orientation 90 becomes (360-90)%360 = 270.
        int previewOrientation = display_orientation;
        boolean mIsfontCamera = mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT ? true : false;
        if (mIsfontCamera) {
            previewOrientation = (360 - previewOrientation) % 360;
        }
        mFUFilter.switchCamera(mCameraID, previewOrientation);
        //设置渲染surface
        mCameraGLController.setUpCamera(mCamera, previewOrientation, mIsfontCamera, false, mCameraHeight, mCameraWidth);
        // The encoder's surface texture is rebound after every camera setup.
        cameraFUFilterSurfaceTexture();
    }

    /**
     * 设置系统相机的旋转角度
     */
    synchronized public void setCameraDisplayOrientation() {
        // Computes the preview rotation from screen rotation and sensor angle and stores it in
        // display_orientation for focus mapping and filters; any failure is only logged.
        try {
            int result;
            Activity mContext = (Activity) getContext();
            Display display = mContext.getWindowManager().getDefaultDisplay();
            //display.getRotation()获取屏幕旋转的角度
            //parameters.setRotation()设置摄像机图像方向
            //camera.setDisplayOrientation()设置预览旋转角度
            //获取屏幕旋转的角度
            int rotation = display.getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            // Front camera compensates for mirroring: sensor 270, screen 0 gives (270+0)%360 =
            // 270, then (360-270)%360 = 90; back camera sensor 90, screen 0 gives (90-0+360)%360 =
            // 90.
            if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (camera_info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (camera_info.orientation - degrees + 360) % 360;
            }
            mCamera.setDisplayOrientation(result);
            display_orientation = result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Also forwards the mode to the encoder filter when it already exists.
     */
    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
        if (gpuVideoEncoderFilter != null) {
            gpuVideoEncoderFilter.setCameraMode(cameraMode);
        }
    }

    public CameraMode getCameraMode() {
        return cameraMode;
    }

    /**
     * The Boolean rides in message.obj and is unboxed by the camera handler.
     */
    public void asyncSwitchCamera(boolean isChangeMode) {
        Message message = mCameraHandler.obtainMessage(SWITCH_CAMERA);
        message.obj = isChangeMode;
        message.sendToTarget();
    }

    /**
     * Runs on the camera thread. A mode change keeps the camera open and only rebinds it;
     * otherwise the camera is released, the id flipped and the other camera opened.
     */
    public void switchCamera(final boolean isChangeMode) {
        restoreZoomValue();//恢复伸缩
        // The rebind is chained GL thread start, then GL thread end, then the camera thread, so
        // the surface texture is marked invalid before the camera is reconfigured.
        if (isChangeMode) {
            mCameraGLController.runOnGLThreadStart(new Runnable() {
                @Override
                public void run() {
                    mCameraGLController.setSurfaceTextureInvalidate(true);
                    mCameraGLController.runOnGLThreadEnd(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Skips the rebind when the activity is finishing.
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                mCameraHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPreviewSize();
                                        // Stops preview and clears buffers but keeps the Camera
                                        // object, so changePreviewSize can reconfigure it in
                                        // place.
                                        cleraCamera();
                                        mFUFilter.switchCamera(mCameraID, display_orientation);
                                        changePreviewSize();
                                    }
                                });
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            releaseCamera();
            // Toggles between camera ids 0 and 1 only.
            mCameraID = mCameraID == 0 ? 1 : 0;
            mFUFilter.switchCamera(mCameraID, display_orientation);
            mCameraGLController.setSurfaceTextureInvalidate(true);
            openCamera();
        }
    }

    /**
     * Camera id 0 with isMakeUp turns the torch on first, on the camera thread; every other case
     * installs the frame listener directly.
     */
    public void takePicture(FiltFrameListener filtFrameListener, boolean isMakeUp) {
        if (isMakeUp && mCameraID == 0) {
            asyncTakePhotoTorchON(filtFrameListener);
        } else {
            doTakePicture(filtFrameListener);
        }
    }

    /**
     * Capture happens in the GL controller: the listener receives the next filtered frame.
     */
    private void doTakePicture(FiltFrameListener filtFrameListener) {
        mCameraGLController.setFiltFrameListener(filtFrameListener);
    }

    /**
     * 录制视频
     */
    public void videoRecord() {
        //设置滤镜的宽和美颜的宽一致
        gpuVideoEncoderFilter.setRecordHeight(mFUFilter.getRecordHeight());
        gpuVideoEncoderFilter.setRecordWidth(mFUFilter.getmRecordWidth());
        // Record size is copied from the beauty filter so the encoded video matches the frames it
        // produces.
        gpuVideoEncoderFilter.videoRecord(cameraMode);
    }


    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        // Delegates to the encoder filter, which onFinishInflate creates.
        return gpuVideoEncoderFilter.recordingStatus();
    }

    /**
     * 是否是前置摄像头
     */
    public boolean isFrontCamera() {
        return mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The listener rides in message.obj; the camera handler turns the torch on and then captures.
     */
    public void asyncTakePhotoTorchON(FiltFrameListener listener) {
        Message message = mCameraHandler.obtainMessage(TAKE_PHOTO_TORCHON);
        message.obj = listener;
        message.sendToTarget();
    }

    /**
     * Does nothing when no camera is open; a rejected parameter set is only logged.
     */
    public void takePhotoTorchON() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void asyncTakePhotoTorchOFF() {
        mCameraHandler.sendEmptyMessage(TAKE_PHOTO_TORCH_OFF);
    }

    /**
     * Turns the torch off on the open camera; any failure is only logged.
     */
    public void takePhotoTorchOFF() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued behind any pending open or switch on the camera thread.
     */
    public void asyncReleaseCamera() {
        mCameraHandler.sendEmptyMessage(RELEASE_CAMERA);
    }

    /**
     * Stops preview, detaches texture and buffers, then releases; mCamera is nulled and
     * mCameraIsOpen cleared so a later openCamera opens again.
     */
    synchronized private void releaseCamera() {
        restoreZoomValue();//恢复伸缩
        if (mCamera != null) {
            if (Loger.isD()) {
                Loger.d("TEST", "releaseCamera");
            }
            mCamera.stopPreview();
            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.addCallbackBuffer(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            // The controller's cached NV21 frame is cleared along with the camera.
            mCameraGLController.clearCameraNV21Byte();
            mCamera = null;
            mCameraIsOpen = false;
        }
    }

    /**
     * Same teardown as releaseCamera except the Camera is neither released nor nulled, so
     * mCameraIsOpen stays true.
     */
    synchronized private void cleraCamera() {
        restoreZoomValue();//恢复伸缩
        if (mCamera != null) {
            mCamera.stopPreview();
            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.addCallbackBuffer(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCameraGLController.clearCameraNV21Byte();
        }
    }

    /**
     * Creates the beauty filter on demand so callers can reach the renderer before
     * onFinishInflate.
     */
    public FURenderer getFURenderer() {
        if (mFUFilter == null) {
            mFUFilter = new GPUCameraFUFilter();
        }
        return mFUFilter.getFURenderer();
    }

    /**
     * Resets the encoder filter's recording time.
     */
    public void remakeRecordTime() {
        gpuVideoEncoderFilter.reSetRecordTime();
    }

    /**
     * The same listener is shared with the encoder filter for recording callbacks.
     */
    public void setVideoRecordingListener(CameraListener videoRecordingListener) {
        this.mCameraListener = videoRecordingListener;
        gpuVideoEncoderFilter.setVideoRecordingListener(videoRecordingListener);
    }

    /**
     * Without an earlier focus rectangle a 75 dp square is built and focused; otherwise the last
     * rectangle is reused.
     */
    private void autoForcus() {
        if (mLastForcusRect == null) {
            Point point = new Point(ScreenUtil.SCREEN_WIDTH / 2, ScreenUtil.SCREEN_WIDTH / 2);
            int length = (int) (75 * getContext().getResources().getDisplayMetrics().density);
            Rect focuRect = new Rect(point.x - length / 2, point.y - length / 2, point.x + length / 2, point.y + length / 2);
            onCameraFocus(focuRect, false, false);
        } else {
            onCameraFocus(mLastForcusRect, true, false);
        }
    }

    /**
     * Both call sites here pass useSensor false, which stores the rectangle and focuses
     * immediately; the sensor branch waits 300 ms when hasAnim is set and draws at
     * centerX/centerY.
     */
    private void onCameraFocus(Rect focusRect, boolean hasAnim, boolean useSensor) {
        long delay = 0;
        if (hasAnim) {
            delay = 300;
        }
        if (!useSensor) {
            mLastForcusRect = focusRect;
            touchFocus(focusRect, mFocusView.getMeasuredWidth(), mFocusView.getMeasuredHeight());
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sensor focus runs only when the sensor has not locked focus, and locks it
                    // afterwards.
                    if (!mSensorControler.isFocusLocked()) {
                        if (mFocusView != null) {
                            mFocusView.startDrawFocus(centerX, centerY);
                        }
                        if (mFocusView != null) {
                            mFocusView.notifyFocusChange(centerX, centerY, false);
                        }
                        mSensorControler.lockFocus();
                    }
                }
            }, delay);
        }
        // Every focus request returns brightness to neutral.
        reSetSeekbar();
    }

    /**
     * Preview size chosen in changePreviewSize, passed to the beauty filter and GL controller.
     */
    private int mCameraWidth;
    private int mCameraHeight;
    /**
     * After a successful focus the autofocus is cancelled; in every case the sensor focus lock is
     * released 1000 ms later.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean sucess, Camera camera) {
            if (sucess) {
                if (mCamera != null) {
                    mCamera.cancelAutoFocus();
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSensorControler.unlockFocus();
                }
            }, 1000);
        }
    };

    /**
     * Maps the view rectangle into camera area coordinates, switches to auto focus, sets focus and
     * metering areas, and starts autofocus; returns false when no camera is open, auto focus is
     * unsupported, or anything throws.
     */
    private boolean touchFocus(Rect focusRect, int measuredWidth, int measuredHeight) {
        if (mCamera == null) {
            return false;
        }
        try {
            Rect tfocusRect = calculateTapArea(focusRect, display_orientation, measuredWidth, measuredHeight);
            Camera.Parameters params = mCamera.getParameters();

            if (params == null) return false;
            if (!params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                return false;
            }
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            List<Camera.Area> Areas = new ArrayList<Camera.Area>();
            // A single area with the highest weight Camera.Area accepts (1000).
            Camera.Area sizeArea = new Camera.Area(tfocusRect, 1000);
            Areas.add(sizeArea);

            // Areas are set only when the camera reports support for at least one.
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(Areas);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(Areas);
            }

            //设置相机参数
            mCamera.setParameters(params);
            // Result is whether autoFocus was started, not whether focus succeeded; that arrives
            // in mAutoFocusCallback.
            return focus(mAutoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 聚焦点
     *
     * @param callback
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        // Returns false when autoFocus throws.
        try {
            mCamera.autoFocus(callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scale factor of the previous pinch event, compared with the current one to decide zoom
     * direction.
     */
    private float preScale = 0;

    /**
     * Zoom step in 0..100; handleZoom maps it onto the camera's zoom range.
     */
    private int curScale = 0;

    /**
     * Pinch zoom: a factor above the last one adds 1 step, anything else removes 2, kept within
     * 0..100.
     */
    private boolean onCameraScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = scaleGestureDetector.getScaleFactor();
        if (curScale > 100) {
            return true;
        }
        if (scale > preScale) {
            curScale++;
            if (curScale > 100) {
                curScale = 100;
            }
        } else {
            if (curScale >= 2) {
                curScale -= 2;
            } else {
                curScale = 0;
            }
        }
        // Applies the step before storing the factor, so the next event compares against this one.
        handleZoom(curScale);
        preScale = scale;
        return false;
    }

    /**
     * 相机放大缩小
     *
     * @param scale
     */
    private void handleZoom(float scale) {
        // Converts a 0..100 step to a camera zoom index: with getMaxZoom() 30, step 50 gives (int)
        // (50 * 0.3) = 15.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params;
        try {
            params = mCamera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                //算出每一个格点对应的值
                float vertical = maxZoom / 100f;
                // A current zoom above the maximum, or a computed one above it, leaves the zoom
                // unchanged.
                int zoom = params.getZoom();
                if (zoom > maxZoom) {
                    return;
                }
                int zoom1 = (int) (scale * vertical);
                if (zoom1 > maxZoom) {
                    return;
                }
                params.setZoom(zoom1);
                Loger.i(TAG, "--------放缩：" + zoom1);
                mCamera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 恢复变焦值
     */
    private void restoreZoomValue() {
        // Zero step and factor; the next pinch counts from 0 again.
        preScale = 0.00f;
        curScale = 0;
    }


    /**
     * Converts a tap rectangle in view pixels to the camera's -1000..1000 area coordinates,
     * swapping and negating axes for orientations 90 and 270, then clamps each edge.
     */
    private Rect calculateTapArea(Rect focusRect, int orientation, int width, int height) {

        int x = focusRect.centerX();
        int y = focusRect.centerY();
        // With width 1080, x = 540 gives 540/1080*2000-1000 = 0; with height 1440, y = 360 gives
        // -500.
        x = (int) (x * 1.0f / width * 2000 - 1000);
        y = (int) (y * 1.0f / height * 2000 - 1000);

        int centerX = 0, centerY = 0;

        // Continuing the example at 90 degrees: centerX = y = -500 and centerY =
        // 2000-(0+1000)-1000 = 0.
        if (90 == orientation) {
            centerX = y;
            centerY = 2000 - (x + 1000) - 1000;
        } else if (270 == orientation) {
            centerX = 2000 - (y + 1000) - 1000;
            centerY = x;
        }

        // The rectangle keeps its pixel width and height in area units; a 200-wide rect at centerX
        // -500 gives left -600 and right -400.
        int left = clamp(centerX - focusRect.width() / 2, -1000, 1000);
        int right = clamp(left + focusRect.width(), -1000, 1000);

        int top = clamp(centerY - focusRect.height() / 2, -1000, 1000);
        int bottom = clamp(top + focusRect.height(), -1000, 1000);

        return new Rect(left, top, right, bottom);
    }


    /**
     * Limits x to min..max inclusive.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // load initial values
        initLines();
        // initialize paints
        mPaintFrame = new Paint();
        // Paint objects are created before attributes are read; the frame paint's colour and
        // stroke are set on each draw.
        mPaintTranslucent = new Paint();
        // read default density
        final float densRatio = getDensity();
        // read styleable
        handleStyleable(context, attrs, densRatio);
    }

    /**
     * Reads crop settings from MaskCameraView attributes by index with defaults; any read failure
     * is logged, the attribute array is always recycled, and crop mode starts as 3:4.
     */
    private void handleStyleable(Context context, AttributeSet attrs, float densRatio) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaskCameraView);
        mCropMode = CropMode.RATTO_3_4;
        try {
            float cx = ta.getFloat(8, 1f);
            float cy = ta.getFloat(9, 1f);
            mCustomRatio = new PointF(cx, cy);
            // Frame stroke defaults to 1 dp in pixels.
            mFrameStrokeWeight = ta.getDimensionPixelSize(10, (int) ((FRAME_STROKE_WEIGHT_IN_DP * densRatio)));
            mIsCropEnabled = ta.getBoolean(2, true);
            // An initial frame scale outside 0.01..1.0 falls back to 1.0 rather than being
            // clamped.
            mInitialFrameScale = constrain(ta.getFloat(18, DEFAULT_INITIAL_FRAME_SCALE),
                    0.01f,
                    1.0f,
                    DEFAULT_INITIAL_FRAME_SCALE);
            mIsAnimationEnabled = ta.getBoolean(1, true);
            mAnimationDurationMillis = ta.getInt(0, DEFAULT_ANIMATION_DURATION_MILLIS);
            mFrameBackground = ta.getDrawable(5);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    /**
     * The crop boundary is the global screen size, whatever the measure specs say.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBoundaryWidth = Constans.SCREEN_WIDTH;
        mBoundaryHeight = Constans.SCREEN_HEIGHT;
    }

    /**
     * Each layout pass gives setupLayout the chance to build the crop rectangles once the boundary
     * size is known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setupLayout();
    }

    /**
     * 绘制裁剪视图
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing crop-related is drawn until setupLayout has created mFrameRect.
        super.onDraw(canvas);
        if (mIsInitialized) {
            //绘制裁剪框背景
            if (mFrameBackground != null) {
                // The background drawable is centred on the view and sized mCropWidth by
                // mCropHeight.
                canvas.save();
                canvas.translate(getWidth() / 2, getHeight() / 2); // move to center
                mFrameBackground.setBounds(-mCropWidth / 2, -mCropHeight / 2, mCropWidth / 2, mCropHeight / 2);
                mFrameBackground.draw(canvas);
                canvas.restore();
            }
            drawCropFrame(canvas);
        }
    }

    /**
     * 初始化画笔
     */
    private void initLines() {
        // Creates mPaint and enables onDraw for this layout.
        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.camera_bg));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
        // ViewGroups skip onDraw by default; without this call the mask would never be drawn.
        setWillNotDraw(false);
    }

    private Paint mPaint = null;

    /**
     * Rebuilds the boundary rectangle on every layout, but creates mFrameRect only once; later
     * frame changes go through recalculateFrameRect.
     */
    private void setupLayout() {
        if (mBoundaryWidth == 0f || mBoundaryHeight == 0f) {

            return;
        }
        // Default crop size is the whole boundary, e.g. 1080x1920 for such a screen.
        if (mCropWidth == 0 && mCropHeight == 0) {
            mCropWidth = (int) mBoundaryWidth;
            mCropHeight = (int) mBoundaryHeight;
        }
        //  calc two rect
        mBoundaryRect = new RectF(0f,
                0f,
                mBoundaryWidth,
                mBoundaryHeight);
        float resultLeft = (mBoundaryWidth - mCropWidth) / 2;
        float resultTop = (mBoundaryHeight - mCropHeight) / 2;
        float resultRight = resultLeft + mCropWidth;
        float resultBottom = resultTop + mCropHeight;

        if (mFrameRect == null) {
            // this is a first time
            mFrameRect = new RectF(resultLeft,
                    resultTop,
                    resultRight,
                    resultBottom);
            mIsInitialized = true;
        }
    }

    /**
     * Draws the mask outside the frame, then the frame outline.
     */
    private void drawCropFrame(Canvas canvas) {
        if (!mIsCropEnabled) {
            return;
        }
        if (mIsRotating) {
            return;
        }
        drawOverlay(canvas);
        drawFrame(canvas);
    }

    /**
     * Paints only the region between boundary and frame, leaving the preview visible inside the
     * frame.
     */
    private void drawOverlay(Canvas canvas) {
        mPaintTranslucent.setAntiAlias(true);
        mPaintTranslucent.setFilterBitmap(true);
        mPaintTranslucent.setColor(getContext().getResources().getColor(R.color.camera_bg));
        mPaintTranslucent.setStyle(Paint.Style.FILL);
        // The two rectangles wind in opposite directions, so under the default winding fill the
        // inner rectangle becomes a hole.
        Path p = new Path();
        p.addRect(mBoundaryRect, Path.Direction.CW);
        p.addRect(mFrameRect, Path.Direction.CCW);
        canvas.drawPath(p, mPaintTranslucent);
    }


    /**
     * When true the frame outline is drawn at alpha 0xAA.
     */
    boolean isPaintFrameVisiable = false;

    /**
     * Outlines mFrameRect with the stroke width read from attributes.
     */
    private void drawFrame(Canvas canvas) {
        mPaintFrame.setAntiAlias(true);
        mPaintFrame.setFilterBitmap(true);
        mPaintFrame.setStyle(Paint.Style.STROKE);
        mPaintFrame.setColor(getContext().getResources().getColor(R.color.camera_bg));
        if (isPaintFrameVisiable) {
            mPaintFrame.setAlpha(0xAA);
        }
        mPaintFrame.setStrokeWidth(mFrameStrokeWeight);
        canvas.drawRect(mFrameRect, mPaintFrame);
    }

    /**
     * Set the crop mode
     *
     * @param mode crop mode
     */
    public void setCropMode(final CropMode mode, int i) {
        // Resizes the touch view for the mode first; CUSTOM then becomes a 1:1 custom ratio, other
        // modes recompute the frame rectangle.
        countPreviewSize(mode);
        if (mode == CropMode.CUSTOM) {
            setCustomRatio(1, 1);
        } else {
            this.mCropMode = mode;
            recalculateFrameRect(i);
        }
    }

    /**
     * Posts to the UI thread because the layout and invalidation it triggers must run there.
     */
    public void setCropMode(final CropMode mode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCropMode(mode, mAnimationDurationMillis);
            }
        });
    }

    /**
     * Maps 0 to 9:16, 1 to 3:4 and 2 to 1:1; any other value reapplies the current mode.
     */
    public void setCropMode(int previewType) {
        if (previewType == 0) {
            mCropMode = CropMode.RATTO_9_16;
        } else if (previewType == 1) {
            mCropMode = CropMode.RATTO_3_4;
        } else if (previewType == 2) {
            mCropMode = CropMode.RATIO_1_1;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCropMode(mCropMode, mAnimationDurationMillis);
            }
        });
    }

    /**
     * A zero part would make the ratio undefined, so such calls are ignored.
     */
    public void setCustomRatio(int horizontal, int vertical, int i) {
        if (horizontal == 0 || vertical == 0) {
            return;
        }
        this.mCropMode = CropMode.CUSTOM;
        this.mCustomRatio.set(horizontal, vertical);

        recalculateFrameRect(i);
    }

    /**
     * Recalculate the frame rect for the current crop mode
     *
     * @param durationMillis
     */
    private void recalculateFrameRect(int durationMillis) {
        // Computes the new frame for the current mode and either animates to it after 300 ms
        // (MyHandler message 1) or sets it at once and redraws; returns before layout has built
        // mBoundaryRect.
        if (mBoundaryRect == null) {
            return;
        }

        // A running animation is cancelled so the new one starts from the frame as currently
        // drawn.
        if (mIsAnimating) {
            getAnimator().cancelAnimation();
        }

        currentRect = new RectF(mFrameRect);
        newRect = calcFrameRect(mBoundaryRect);


        // Edge deltas stored on the view are read by MyHandler's animator listener on every tick.
        diffL = newRect.left - currentRect.left;
        diffT = newRect.top - currentRect.top;
        diffR = newRect.right - currentRect.right;
        diffB = newRect.bottom - currentRect.bottom;

        if (mIsAnimationEnabled) {
            mHandler.sendEmptyMessageDelayed(1, 300);

        } else {
            mFrameRect = calcFrameRect(mBoundaryRect);
            invalidate();
        }
    }

    /**
     * Optional drawable from attributes, drawn centred behind the crop frame.
     */
    private Drawable mFrameBackground;

    /**
     * Calc the frame rectangle by boundary
     *
     * @param boundary Boundary
     * @return result
     */
    private RectF calcFrameRect(RectF boundary) {

        // Fits the current ratio into the boundary; with a 1080x1920 boundary and 3:4, frameRatio
        // 0.75 exceeds 0.5625, so width stays 1080 and height is 1080/0.75 = 1440.
        final float frameW = getRatioX(boundary.width());
        final float frameH = getRatioY(boundary.height());

        final float boundaryRatio = boundary.width() / boundary.height();
        final float frameRatio = frameW / frameH;

        float l = boundary.left;
        float t = boundary.top;
        float r = boundary.right;
        float b = boundary.bottom;

        // A frame wider than the boundary takes the full width and derives its height.
        if (frameRatio >= boundaryRatio) {
            l = boundary.left;
            r = boundary.right;
            final float hy = (boundary.top + boundary.bottom) * 0.5f;
            final float hh = boundary.width() / frameRatio;


            // 3:4 is pinned to the top: t = 0, b = 1440 in the example above.
            if (mCropMode == CropMode.RATTO_3_4) {
                t = 0;
                b = hh;
            } else if (mCropMode == CropMode.RATIO_1_1) {
                // 1:1 starts 100 px down: t = 100, b = 100 + 1080 = 1180 for a 1080-wide boundary.
                t = 100;
                b = t + hh;
            } else if (mCropMode == CropMode.LIVE) {
                // LIVE returns a square two thirds of the screen width, centred horizontally and
                // 100 dp from the top, without the initial frame scale applied below.
                int screenWidth = Constans.SCREEN_WIDTH;
                return new RectF(screenWidth / 6, DimensUtil.dip2px(mContext, 100.00f), screenWidth * 5 / 6, DimensUtil.dip2px(mContext, 100.00f) + screenWidth * 2 / 3);
            } else {
                // Other modes are centred vertically: 9:16 on 1080x1920 gives half-height 960
                // around 960, so 0..1920.
                final float hh2 = boundary.width() / frameRatio * 0.5f;
                t = hy - hh2;
                b = hy + hh2;
            }


        } else if (frameRatio < boundaryRatio) {
            // A frame narrower than the boundary takes the full height and is centred
            // horizontally.
            t = boundary.top;
            b = boundary.bottom;
            final float hx = (boundary.left + boundary.right) * 0.5f;
            final float hw = boundary.height() * frameRatio * 0.5f;
            l = hx - hw;
            r = hx + hw;
        }

        // The rectangle is then scaled by mInitialFrameScale about its centre; at 1.0 it is
        // unchanged.
        final float w = r - l;
        final float h = b - t;
        final float cx = l + w / 2;
        final float cy = t + h / 2;
        final float sw = w * mInitialFrameScale;
        final float sh = h * mInitialFrameScale;
        Log.i("TAG", "------cy:" + cy + "--sh:" + sh + "---t:" + t + "---h:" + h);
        return new RectF(cx - sw / 2, cy - sh / 2, cx + sw / 2, cy + sh / 2);
    }

    /**
     * Get ratio x by crop mode
     *
     * @param defaultValue default width
     * @return ratio x
     */
    private float getRatioX(float defaultValue) {
        // Returns the horizontal part of the ratio for the current mode; only the ratio with
        // getRatioY matters, so 3 and 4 work like 1080 and 1440.
        switch (mCropMode) {
            case FIT_IMAGE:
                return mBoundaryRect.width();

            case RATIO_1_1:
                return mBoundaryRect.width();

            case RATTO_3_4:
                return 3;

            case RATTO_1_2:
                return 1;

            case RATTO_2_1:
                return 2;

            case RATTO_4_3:
                return 4;

            case RATTO_9_16:
                return 9;

            case RATTO_2_W:
                return mBoundaryRect.width() / 2;

            case RATTO_2_H:
                return mBoundaryRect.width();

            case RATTO_3_W:
                return mBoundaryRect.width() / 3;

            case RATTO_3_H:
                return mBoundaryRect.width();

            case CUSTOM:
                return mCustomRatio.x;

            case LIVE:
                return mBoundaryRect.width();
        }

        return defaultValue;
    }

    /**
     * Get ratio y by crop mode
     *
     * @param defaultValue default height
     * @return ratio y
     */
    private float getRatioY(float defaultValue) {
        // Vertical counterpart of getRatioX; RATIO_1_1 and LIVE return the width so the ratio
        // becomes 1.
        switch (mCropMode) {
            case FIT_IMAGE:
                return mBoundaryRect.height();

            case RATIO_1_1:
                return mBoundaryRect.width();

            case RATTO_3_4:
                return 4;

            case RATTO_1_2:
                return 2;

            case RATTO_2_1:
                return 1;

            case RATTO_4_3:
                return 3;

            case RATTO_9_16:
                return 16;

            case RATTO_2_W:
                return mBoundaryRect.height();

            case RATTO_2_H:
                return mBoundaryRect.height() / 2;

            case RATTO_3_W:
                return mBoundaryRect.height();

            case RATTO_3_H:
                return mBoundaryRect.height() / 3;

            case CUSTOM:
                return mCustomRatio.y;

            case LIVE:
                return mBoundaryRect.width();
        }

        return defaultValue;
    }


    // 画裁剪窗口的画笔
    private Paint mPaintFrame;

    /**
     * Stroke width of the frame outline in pixels; overwritten from attributes in handleStyleable.
     */
    private float mFrameStrokeWeight = 4.0f;

    /**
     * Set once mFrameRect exists; onDraw checks it.
     */
    private boolean mIsInitialized;

    private boolean mIsAnimationEnabled = true;

    private int mAnimationDurationMillis = DEFAULT_ANIMATION_DURATION_MILLIS;

    /**
     * Creates the animator on first use.
     */
    private SimpleValueAnimator getAnimator() {
        setupAnimatorIfNeeded();
        return mAnimator;
    }

    private Interpolator mInterpolator = DEFAULT_INTERPOLATOR;

    /**
     * Picks the animator implementation by API level, both using mInterpolator.
     */
    private void setupAnimatorIfNeeded() {
        if (mAnimator == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mAnimator = new ValueAnimatorV8(mInterpolator);
            } else {
                mAnimator = new ValueAnimatorV14(mInterpolator);
            }
        }
    }

    /**
     * Uses the configured animation duration.
     */
    public void setCustomRatio(int horizontal, int vertical) {
        setCustomRatio(horizontal, vertical, mAnimationDurationMillis);
    }

    /**
     * 针对不同比例，重设mViewWidth和mViewHeight
     */
    private void countPreviewSize(final CropMode mode) {
        // Sets the preview size and top margin for a mode; with screen width 1080, 3:4 gives
        // 1080x1440, 1:1 gives 1080x1080 at 55 dp and LIVE gives 720x720 at 100 dp.
        mCropMode = mode;
        enasureScreenSize();
        if (mode == CropMode.RATTO_3_4) {
            mViewWidth = Constans.SCREEN_WIDTH;
            mViewHeight = (Constans.SCREEN_WIDTH * 4) / 3;
            layoutParams.topMargin = 0;
        } else if (mode == CropMode.RATIO_1_1) {
            mViewWidth = Constans.SCREEN_WIDTH;
            mViewHeight = Constans.SCREEN_WIDTH;
            layoutParams.topMargin = DimensUtil.dip2px(mContext, 55.00f);
        } else if (mode == CropMode.LIVE) {
            mViewWidth = (Constans.SCREEN_WIDTH * 2) / 3;
            mViewHeight = (Constans.SCREEN_WIDTH * 2) / 3;
            layoutParams.topMargin = DimensUtil.dip2px(mContext, 100.00f);
        } else {
            mViewWidth = Constans.SCREEN_WIDTH;
            mViewHeight = Constans.SCREEN_HEIGHT;
            layoutParams.topMargin = 0;
        }
        // The sensor focus indicator moves to the middle of the new preview size.
        centerY = mViewHeight / 2;
        centerX = mViewWidth / 2;
        // The margin is saved so other code can read it from preferences.
        PrefUtils.putInt(mContext, "preview_margin_top", layoutParams.topMargin);
    }

    /**
     * Applies mViewWidth/mViewHeight to the touch view on the UI thread; skipped when there is no
     * activity or it is finishing.
     */
    private void setPreviewSize() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        enasureScreenSize();
        // 9:16 always uses the full current screen size.
        if (mCropMode == CropMode.RATTO_9_16) {
            mViewHeight = Constans.SCREEN_HEIGHT;
            mViewWidth = Constans.SCREEN_WIDTH;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutParams.width = mViewWidth;
                layoutParams.height = mViewHeight;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                touchSurface.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 确保得到正确的screenSize
     */
    private void enasureScreenSize() {
        // Updates the global screen size: with a navigation bar the parent's measured size is used
        // unless it is 0; otherwise the real screen size is.
        if (getParent() != null) {
            View v = (View) getParent();
            //有虚拟按键的时候才重新赋值
            if (ScreenUtil.hasNavigationBar(mActivity)) {
                Constans.SCREEN_HEIGHT = v.getMeasuredHeight() == 0 ? Constans.SCREEN_HEIGHT : v.getMeasuredHeight();
                Constans.SCREEN_WIDTH = v.getMeasuredWidth() == 0 ? Constans.SCREEN_WIDTH : v.getMeasuredWidth();
            } else {
                Constans.SCREEN_HEIGHT = ScreenUtil.SCREEN_REAL_HEIGHT;
                Constans.SCREEN_WIDTH = ScreenUtil.SCREEN_REAL_WIDTH;
            }
        }
    }

    /**
     * Toggles the grid lines on the GL surface and returns its result.
     */
    public boolean switchGridlines() {
        return glSurface.switchGridlines();
    }

    // helper
    private float constrain(float val, float min, float max, float defaultValue) {
        // Values outside min..max return the default instead of the nearest bound.
        if (val < min || val > max) {
            return defaultValue;
        } else {
            return val;
        }
    }

    /**
     * get the screen density
     *
     * @return the display density
     */
    private float getDensity() {
        // Density of the default display, used to convert dp defaults in handleStyleable.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }


    /**
     * Pauses rendering, hides the surface, tears down the beauty renderer on the GL thread, then
     * queues the camera release and notifies the listener.
     */
    public void onPause() {
        if (glSurface != null) {
            glSurface.onPause();
            reSetSeekbar();
            setGlSurfaceVisible(false);
            if (mFUFilter != null) {
                //优先设置visible，关闭surfaceTexture
                final CountDownLatch count = new CountDownLatch(1);
                // The beauty manager is looked up by the filter's hash code, the same key destroy
                // uses.
                final int hashCode = mFUFilter.hashCode();
                glSurface.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        FUManager fuManager = FUManager.getFUManager(hashCode);
                        if (fuManager != null) {
                            fuManager.onSurfaceDestroyed();
                        }
                        count.countDown();
                    }
                });
                try {
                    // Waits at most one second for the GL thread; after that teardown continues
                    // even if the renderer was not yet destroyed.
                    count.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The controller's surface is torn down only after the beauty renderer step has
                // finished or timed out.
                mCameraGLController.onSurfaceDestroy();
            }
            asyncReleaseCamera();
            if (mCameraListener != null) {
                mCameraListener.onPause();
            }
        }
    }

    /**
     * true saves the current id and forces the front camera; false restores the saved id.
     */
    public void setCameraId(boolean isfrontOrOldIn) {
        if (isfrontOrOldIn) {
            mPreCameraId = mCameraID;
            mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraID = mPreCameraId;
        }
    }

    /**
     * Shows the surface, resets brightness and zoom, resumes GL rendering and queues a camera
     * open.
     */
    public void onResume() {
        if (glSurface != null) {
            setGlSurfaceVisible(true);
            reSetSeekbar();
            glSurface.onResume();
            restoreZoomValue();//恢复伸缩
            asyncOpenCamera();
            if (mCameraListener != null) {
                mCameraListener.onResume();
            }
        }
    }

    /**
     * Detaches handlers, listeners and the beauty renderer; any failure is only logged.
     */
    public void destroy() {
        try {
            mHandler.removeCallbacksAndMessages(null);
            mSensorControler.removeListener(cameraFocusListener);
            // quitSafely lets messages already due run before the camera thread stops.
            mCameraThread.quitSafely();
            mCameraGLController.setIRenderCallbackListener(null);
            if (mFUFilter != null) {
                int faceUnityHashCode = mFUFilter.hashCode();
                FUManager fuManager = FUManager.getFUManager(faceUnityHashCode);
                if (fuManager != null) {
                    fuManager.destroy();
                }
                FUManager.removeRenderer(faceUnityHashCode);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Changes visibility only on devices flagged by PhoneInfo, or when showing a surface that is
     * not yet visible, and only with an activity to post to.
     */
    public void setGlSurfaceVisible(final boolean visible) {
        if (glSurface != null) {
            if ((PhoneInfo.isNeedDealGlsurfaceView() || (visible && glSurface.getVisibility() != VISIBLE)) && mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        glSurface.setVisibility(visible ? VISIBLE : INVISIBLE);
                    }
                });

            }
        }
    }

    /**
     * Set by the page host; read by surface callbacks and the open retry loop.
     */
    public void setPageSelected(boolean selected) {
        this.mPageSelected = selected;
    }

    public boolean isPageSelected() {
        return mPageSelected;
    }

    public void setFaceDetectStateListener(IFaceCheckListener l) {
        if (mFUFilter != null) {
            mFUFilter.setFaceDetectStateListener(l);
        }
    }

    /**
     * Crop modes with numeric ids; getRatioX/getRatioY give each its ratio and calcFrameRect its
     * vertical placement.
     */
    public enum CropMode {
        FIT_IMAGE(0),
        RATIO_1_1(1),
        RATTO_3_4(2),
        RATTO_4_3(3),
        RATTO_9_16(4),
        RATTO_2_W(5),
        RATTO_2_H(6),
        RATTO_3_W(7),
        RATTO_3_H(8),
        RATTO_1_2(9),
        RATTO_2_1(10),
        CUSTOM(11),
        LIVE(12);

        private final int ID;

        CropMode(int id) {
            this.ID = id;
        }

        public int getId() {
            return ID;
        }
    }

    /**
     * Holds the view weakly so queued timers and animations do not keep it alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CustomPreview> mWeakReference;

        public MyHandler(CustomPreview view) {
            mWeakReference = new WeakReference<CustomPreview>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final CustomPreview customPreview = mWeakReference.get();
            // Message 1 comes from recalculateFrameRect and starts the crop animation.
            if (msg.what == 1) {
                SimpleValueAnimator animator = customPreview.getAnimator();
                animator.addAnimatorListener(new SimpleValueAnimatorListener() {
                    @Override
                    public void onAnimationStarted() {
                        customPreview.mIsAnimating = true;
                    }

                    @Override
                    public void onAnimationUpdated(float scale) {
                        // Each tick interpolates every edge from currentRect by its diff and
                        // redraws.
                        customPreview.mFrameRect = new RectF(customPreview.currentRect.left + customPreview.diffL * scale,
                                customPreview.currentRect.top + customPreview.diffT * scale,
                                customPreview.currentRect.right + customPreview.diffR * scale,
                                customPreview.currentRect.bottom + customPreview.diffB * scale);
                        customPreview.invalidate();
                    }

                    @Override
                    public void onAnimationFinished() {
                        // The final frame is set exactly to newRect.
                        customPreview.mFrameRect = customPreview.newRect;
                        customPreview.mIsAnimating = false;
                    }
                });
                // Always runs for the default duration, independent of mAnimationDurationMillis.
                animator.startAnimation(DEFAULT_ANIMATION_DURATION_MILLIS);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Ties the camera to the GL surface's life: open when it is created, release when it is
     * destroyed, in both cases only while the page is selected.
     */
    class MyCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (isPageSelected()) {
                asyncOpenCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (isPageSelected()) {
                asyncReleaseCamera();
            }
        }
    }

}

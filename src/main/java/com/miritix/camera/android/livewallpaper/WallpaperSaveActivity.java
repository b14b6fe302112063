/*
 * Shows a chosen photo under a live-wallpaper filter plugin, records a short clip of it, and lets
 * the user save that clip to the gallery. onCreate reads the extras and gets a bitmap, either from
 * the static field or by decoding on a background task. The bitmap is cropped to the screen's
 * aspect ratio, the GL view is sized to fit it, and then the filter chain is built. A
 * video-encoder filter is placed last in that chain. Delayed handler steps start recording and
 * then finish it, storing the clip in a static file that the save button moves into the gallery
 * folder.
 */
package com.miritix.camera.android.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUVideoEncoderFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.view.WallPaperGpuImageView;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.ScreenUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class WallpaperSaveActivity extends BaseActivity implements View.OnClickListener {

    public static final String WALL_ALPHA = "wall_alpha";
    public static final String SPEED_PROGRESS = "speed_progress";
    public static final String PACKAGE_NAME = "package_name";
    public static final String ZIP_PATH = "zip_path";
    private ImageView back;
    private ImageView saveVideo;
    private ImageView saveStatusIv;
    private ImageView toHomeIv;
    private GPUImageFilterGroup gpuImageFilterGroup;
    private GPUVideoEncoderFilter gpuVideoEncoderFilter;
    private WallPaperGpuImageView mGpuImageView;
    private PhotoSourceBean mSourceBean;
    private Bitmap mBaseBitmap;
    public static Bitmap bitmap;
    private boolean needSaveVideo = false;
    private View mLoadingLayout;
    private static File videoFile;
    private Animation hyperspaceJumpAnimation;
    private CardView cardView;
    private String zipPath;
    private String packageName;
    private int speedProgress;
    private float wallAlpha;
    private MyHandler mHandler;
    private int mEntrance;
    boolean isSaveSuccess = false;
    boolean isAdjust = false;

    /**
     * Puts every value that onCreate reads back under the same keys, so the key strings here and
     * there must stay in step.
     */
    public static void startWallpaperSaveActivity(Activity context, PhotoSourceBean sourceBean, String packageName, String zipPath, int speedProgress, float wallAlpha, int mEntrance, int requestCode) {
        Intent intent = new Intent(context, WallpaperSaveActivity.class);
        intent.putExtra("res_bean", sourceBean);
        intent.putExtra(ZIP_PATH, zipPath);
        intent.putExtra(PACKAGE_NAME, packageName);
        intent.putExtra(SPEED_PROGRESS, speedProgress);
        intent.putExtra(WALL_ALPHA, wallAlpha);
        intent.putExtra("extra_entrance", mEntrance);
        context.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mHandler = new MyHandler(this);
        // Entrance value 3 means the image arrives through the static bitmap field instead of the
        // source bean, so a missing bean is tolerated only in that case.
        mEntrance = intent.getIntExtra("extra_entrance", -1);
        mSourceBean = ResIntentUtil.parsePhotoResourceBean(intent);
        zipPath = intent.getStringExtra(ZIP_PATH);
        packageName = intent.getStringExtra(PACKAGE_NAME);
        speedProgress = intent.getIntExtra(SPEED_PROGRESS, 0);
        wallAlpha = intent.getFloatExtra(WALL_ALPHA, 0f);
        if (mSourceBean == null && mEntrance != 3) {
            finish();
            return;
        }

        setContentView(R.layout.activity_wallpager_save_layout);
        initView();
        // With entrance 3 and no static bitmap, the decode path is taken instead.
        if (mEntrance == 3 && bitmap != null) {
            startInitDatas(bitmap);
        } else {
            startDecodeTask();
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        toHomeIv           = findViewById(R.id.to_home_iv);
        saveVideo = findViewById(R.id.save_video_iv);
        saveStatusIv = findViewById(R.id.save_status_iv);
        mLoadingLayout = findViewById(R.id.loading_layout);
        cardView = findViewById(R.id.card_image);
        back.setOnClickListener(this);
        toHomeIv.setOnClickListener(this);
        saveVideo.setOnClickListener(this);
        mGpuImageView = findViewById(R.id.gpuImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_video_iv:
                // Before the clip exists, a tap only sets a flag and starts the spinner, and the
                // handler saves the clip once recording ends.
                if (videoFile != null) {
                    saveVideo(videoFile.getPath());
                } else {
                    needSaveVideo = true;
                    saveVideo.setImageResource(R.mipmap.loding_whilte_icon);
                    loadingAnim(true);
                }
                break;
            case R.id.back:
                // Releases the GL view before the activity finishes.
                mGpuImageView.destroy();
                finish();
                break;
            case R.id.to_home_iv :
                HomeActivity.startActivityWithSingleTop(this, 2);
                break;

            default:
                break;
        }
    }

    private void startDecodeTask() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap =  Decoder.sourceToBitmap(mSourceBean);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A failed decode is silent if the activity is already closing; otherwise the user
                // is told and the screen closes.
                if (bitmap == null) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(WallpaperSaveActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                startInitDatas(bitmap);
            }
        }.execute();
    }

    private void startInitDatas(Bitmap bitmap) {
        cropBitmap(bitmap);
        // On the entrance-3 path, sizing waits 800 ms, which gives the view time to be laid out so
        // that getWidth and getHeight are not zero.
        if (mEntrance == 3) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustGPUImageViewSize();
                }
            },800);
        } else {
            adjustGPUImageViewSize();
        }

    }

    private void setWallpaperFilter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loaded filter is cast to ILiveFilter whenever speedProgress is not -1, so
                // any plugin that gets a speed must implement that interface.
                GPUImageFilter gpuImageFilter = FilterPluginHelper.loadFilterPlugin(WallpaperSaveActivity.this, zipPath, packageName);
                if (speedProgress != -1) {
                    ((ILiveFilter) gpuImageFilter).setLiveSpeed(speedProgress);
                }
                // -0.1f works as the "no intensity given" marker, while the intent default is 0f,
                // so a missing extra sets intensity 0.
                if (wallAlpha != -0.1f) {
                    gpuImageFilter.setIntensity(wallAlpha);
                }
                gpuImageFilterGroup = new GPUImageFilterGroup();
                gpuVideoEncoderFilter = new GPUVideoEncoderFilter();
                // The encoder filter is added after the wallpaper filter so that it receives the
                // already filtered frames.
                gpuImageFilterGroup.addFilter(gpuImageFilter);
                gpuImageFilterGroup.addFilter(gpuVideoEncoderFilter);
                mGpuImageView.setFilter(gpuImageFilterGroup);
                cardView.setCardElevation(DimensUtil.dip2px(WallpaperSaveActivity.this, 5));
                cardView.setRadius(DimensUtil.dip2px(WallpaperSaveActivity.this, 5));
                // Recording starts only after the filter is on the view, because startRecord uses
                // gpuVideoEncoderFilter, which is assigned just above.
                startRecord();
            }
        });
    }

    /**
     * 延迟视频录制
     */
    public void startRecord() {
        // The first videoRecord call comes 1.5 s after setup, and message 1 follows 5 s later, so
        // the clip covers about five seconds of output.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                gpuVideoEncoderFilter.videoRecord(CameraMode.LIVEWALLPAPER);
                mHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }, 1500);
    }

    private void cropBitmap(Bitmap bitmap) {
        // The destination is the full screen, so mBaseBitmap always has the screen's aspect ratio
        // regardless of the source size.
        final Rect mDrawRect = new Rect(0, 0, ScreenUtil.SCREEN_WIDTH, ScreenUtil.SCREEN_HEIGHT);
        mBaseBitmap = Bitmap.createBitmap(ScreenUtil.SCREEN_WIDTH, ScreenUtil.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
        Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // bitmapRect starts as the whole source and is passed to cropSetSquare with the screen's
        // width-to-height ratio before it is used as the source rectangle.
        BitmapUtil.cropSetSquare(bitmapRect, ScreenUtil.SCREEN_WIDTH * 1.0f / ScreenUtil.SCREEN_HEIGHT);

        Canvas canvas = new Canvas(mBaseBitmap);
        canvas.drawBitmap(bitmap, bitmapRect, mDrawRect, new Paint(Paint.ANTI_ALIAS_FLAG));
        // The source bitmap is recycled once it has been copied, and the static field is cleared
        // so the entrance-3 bitmap is not reused or kept alive.
        bitmap.recycle();
        WallpaperSaveActivity.bitmap = null;

    }

    private void gpuImageViewLayoutChangeListener(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mGpuImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                int dstWidth = mGpuImageView.getWidth();
                if (dstWidth != 0 && isAdjust == false) {
                    isAdjust = true;
                    adjustGPUImageViewSize();
                }
            }
        });
    }

    /**
     * Fits mBaseBitmap inside the view's current size while keeping its ratio. Example: a
     * 1080×1920 bitmap (0.5625) in a 1000×1500 view (0.667) takes the else branch, giving trueH
     * 1500 and trueW (int)(1500/1920·1080+0.5) = 844. A view with width or height 0 would make the
     * ratios and sizes degenerate, which is why entrance 3 delays this call.
     */
    private void adjustGPUImageViewSize() {
        int dstWidth = mGpuImageView.getWidth();
        int dstHeight = mGpuImageView.getHeight();
        int bw = mBaseBitmap.getWidth();
        int bh = mBaseBitmap.getHeight();
        int trueW, trueH;
        if (bw * 1.0f / bh >= dstWidth * 1.0f / dstHeight) {
            trueW = dstWidth;
            trueH = (int) (trueW * 1.0f / bw * bh + 0.5f);
        } else {
            trueH = dstHeight;
            trueW = (int) (trueH * 1.0f / bh * bw + 0.5f);
        }

        // Assumes the GL view's parent is a FrameLayout; any other parent type would make this
        // cast throw.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) (mGpuImageView
                .getLayoutParams());
        frameLayoutParams.width = trueW;
        frameLayoutParams.height = trueH;
        mGpuImageView.setLayoutParams(frameLayoutParams);
        mGpuImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
        mGpuImageView.setImage(mBaseBitmap);
        mLoadingLayout.setVisibility(View.GONE);
        successAnim();
        // Drawing the image comes first, and building the filter chain and starting recording come
        // after.
        setWallpaperFilter();
    }

    private void successAnim() {
        // The view's drawable must be an AnimationDrawable for the cast below to work.
        saveStatusIv.setImageResource(R.drawable.wallpaper_setting_complete_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) saveStatusIv.getDrawable();
        animationDrawable.start();
    }

    public void loadingAnim(boolean flag) {
        // The rotate animation is loaded once and reused for each start and clear.
        if (hyperspaceJumpAnimation == null) {
            hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        }

        if (flag) {
            saveVideo.startAnimation(hyperspaceJumpAnimation);
        } else {
            saveVideo.clearAnimation();
        }
    }

    private void saveVideo(String videofile) {
        // A one-shot guard, so repeated taps or a handler save after a tap move the file only once
        // per activity instance.
        if (!isSaveSuccess) {
            isSaveSuccess = true;
            // The target name is built from the current time through PhotoHelper.CountDate, inside
            // Constant.SAVE_IMAGE_PATH.
            String videoPath =  Constant.SAVE_IMAGE_PATH + File.separator
                    + "AplusCamera__wallpager_" + PhotoHelper.CountDate(System.currentTimeMillis()) + ".mp4";
            FileUtil.moveFile(videofile, videoPath);
            Toast.makeText(this, R.string.save_wallpager_video_success, Toast.LENGTH_SHORT).show();
            saveVideo.setImageResource(R.mipmap.gif_save_ok);

            File savePath = new File(videoPath);
            // Asks the media scanner to index the moved file so it shows up in gallery apps.
            Intent mIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(savePath));
            sendBroadcast(mIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending record steps are dropped so they do not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // videoFile is static, so it is reset here; otherwise the next instance would treat an old
        // clip as ready to save.
        videoFile = null;
        // Clears the camera temp folder, where the unsaved recording may still sit.
        FileUtil.deleteFilesInFolder(Constans.CAMERA_TEMP_FILE_PATH);
    }

    /**
     * Holds the activity only weakly, so delayed messages neither keep a destroyed activity in
     * memory nor act on one.
     */
    static class MyHandler extends Handler {

        WeakReference<WallpaperSaveActivity> mWeakReference;

        public MyHandler(WallpaperSaveActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WallpaperSaveActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Second videoRecord call (see startRecord), made only while the first one is
                    // recording. Its result is stored even when no save was requested, so a later
                    // tap can save at once.
                    videoFile = activity.gpuVideoEncoderFilter.recordingStatus() ? activity.gpuVideoEncoderFilter.videoRecord(CameraMode.LIVEWALLPAPER) : null;
                    if (videoFile != null && activity.needSaveVideo) {
                        activity.saveVideo(videoFile.getPath());
                        activity.loadingAnim(false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}

/*
 * Turns a photo into a live wallpaper. The photo is either decoded in the background from the
 * intent's PhotoSourceBean or, for the ENTRACE_EDIT entrance, taken from the static bitmap. It is
 * then cropped into a screen-sized base bitmap and previewed in the GPU view, where the user picks
 * a live filter from a horizontal list and tunes its intensity and speed. Setting the wallpaper
 * hands the base bitmap and the values to GlWallpaperService, either by broadcast to a running
 * service or through the system chooser. Success arrives through onActivityResult or the
 * ACTION_WALLPAPER_CHANGE_SUCCESS broadcast and opens WallpaperSaveActivity, guarded by two flags
 * that are reset when that page returns.
 */
package com.miritix.camera.android.livewallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.adapter.WallpaperListAdapter;
import com.miritix.camera.android.livewallpaper.service.GlWallpaperService;
import com.miritix.camera.android.livewallpaper.view.WallPaperGpuImageView;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.util.ServiceUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.util.List;

/**
 * 动态壁纸编辑页
 */
public class WallpaperActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private WallPaperGpuImageView mGpuImageView;
    private RecyclerView mWallPaperRv;
    private LinearLayout mIdentifyLayout;
    private AppCompatSeekBar mAlphaSeekbar;
    private AppCompatSeekBar mspeedSeekbar;
    private View mAlphaSeekbarLayout;
    private View mspeedSeekbarLayout;
    private View mLoadingLayout;
    private View mSetCompleteLayout;
    private ImageView mSetCompleteIcon;
    private boolean mIsAnimEnd;
    private WallpaperListAdapter mWallpaperListAdapter;
    /**
     * Stays -1 until the speed bar changes while a live filter is selected; this value, not the
     * bar, is what the save page receives.
     */
    private int speedProgress = -1;
    /**
     * Stays -0.1 until the intensity bar changes, then holds progress divided by 100, for example
     * 40 gives 0.4; passed to the save page as is.
     */
    private float wallAlpha = -0.1f;
    private Bitmap mBaseBitmap;
    private GPUImageFilter mCurrentFilter;
    private static final int REQUEST_CODE_SET_WALLPAPER = 1;
    private static final int REQUEST_CODE_SAVE_WALLPAPER = 2;
    private PhotoSourceBean mSourceBean;

    private static final String EXTRA_ENTRANCE = "extra_entrance";

    /**
     * Public shared image used instead of decoding when the entrance is ENTRACE_EDIT; onDestroy
     * recycles and clears it, so it has to be assigned again before each such launch.
     */
    public static Bitmap bitmap;
    private int mEntrance;

    public static final int ENTRACE_HOME_EDIT = 1;
    public static final int ENTRACE_HOME_CAMER = 2;
    public static final int ENTRACE_EDIT = 3;

    /**
     * Package name of the filter last applied by startSetWallpaper; onClick compares the selection
     * with it to avoid re-applying an unchanged wallpaper.
     */
    private String mCurrentSelectFilterPkgName;

    /**
     * Set when the save page is opened so repeated success signals open it only once; cleared when
     * that page returns.
     */
    boolean isStartSaveActivity = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Defaults to -1 when the extra is absent, which matches none of the ENTRACE constants.
        mEntrance = intent.getIntExtra(EXTRA_ENTRANCE, -1);
        mSourceBean = ResIntentUtil.parsePhotoResourceBean(intent);
        // A missing source bean is tolerated only for ENTRACE_EDIT, where the static bitmap can
        // supply the image.
        if ((mSourceBean == null) && (mEntrance != ENTRACE_EDIT)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wallpaper_layout);
        initView();
        TcAgents.setEvent(this,"WallEditEnt");
        // With the static bitmap already present no decoding is needed, so the loading layer is
        // hidden at once.
        if ((mEntrance == ENTRACE_EDIT) && (bitmap != null)) {
            mLoadingLayout.setVisibility(View.GONE);
            startInitDatas(bitmap);
        } else {
            startDecodeTask();
        }
    }


    /** 初始化页面 */
    private void initView() {
        mWallPaperRv = (RecyclerView) findViewById(R.id.wallpaper_recyclerview);
        mGpuImageView = (WallPaperGpuImageView) findViewById(R.id.gpuImageView);
        mIdentifyLayout = (LinearLayout) findViewById(R.id.identify_layout);
        mAlphaSeekbar = (AppCompatSeekBar) findViewById(R.id.wallper_alpha_seekbar);
        mspeedSeekbar = (AppCompatSeekBar) findViewById(R.id.wallper_wallper_speed);
        mAlphaSeekbarLayout = findViewById(R.id.alpha_layout);
        mspeedSeekbarLayout = findViewById(R.id.speed_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mSetCompleteLayout = findViewById(R.id.set_wallpaper_complete_layout);
        mSetCompleteIcon = (ImageView) findViewById(R.id.wallpaper_complete_icon);

        // Both seek bar rows stay hidden until the list callback reports a position other than 0.
        mAlphaSeekbarLayout.setVisibility(View.GONE);
        mspeedSeekbarLayout.setVisibility(View.GONE);

        mAlphaSeekbar.setOnSeekBarChangeListener(this);
        mspeedSeekbar.setOnSeekBarChangeListener(this);

        mSetCompleteLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.set_wallpaper).setOnClickListener(this);

    }

    /**
     * 解析图片的异步线程
     */
    private void startDecodeTask() {
        // Decoding runs in doInBackground and its result is handled in onPostExecute, which either
        // shows the image or ends the page.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = Decoder.sourceToBitmap(mSourceBean);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    // If the page is already finishing, no toast is shown and finish is not called
                    // again.
                    if (isFinishing()) return;
                    Toast.makeText(WallpaperActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                mLoadingLayout.setVisibility(View.GONE);
                startInitDatas(result);

            }
        }.execute();
    }

    /**开始初始化数据*/
    private void startInitDatas(Bitmap result) {
        // The order matters: the filter list is built first, then mBaseBitmap is produced, and
        // only then is the preview sized, because adjustGPUImageViewSize reads mBaseBitmap.
        initDatas();
        cropBitmap(result);
        adjustGPUImageViewSize(mBaseBitmap);

        // The receiver exists only between onStart and onStop, so nothing is registered once the
        // page has stopped.
        if (mWallPaperChangeBrocastReceiver != null) {
            registerWallPaperReceiver();
        }

    }

    /** 初始化数据 */
    public void initDatas() {
        // The filters are read synchronously in stored order, and the adapter reports every
        // selection back through the listener below.
        List<DbLiveFilterBean> allListByOrder = ResourceDatabase.getDatabase(this).getLiveFilterDao().getAllListByOrder();
        mWallpaperListAdapter = new WallpaperListAdapter(this, allListByOrder, new FilterOuterListener() {
            @Override
            public void setFilter(GPUImageFilter filter, int position, boolean isChangeFilterPosition) {
                mCurrentFilter = filter;
                mGpuImageView.setFilter(mCurrentFilter);
                // List position 0 hides both seek bar rows; any other position shows them.
                mAlphaSeekbarLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mspeedSeekbarLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // When isChangeFilterPosition is false the bars keep their current progress; when
                // true they are reloaded from the new filter's own values.
                resetIntensitySeekBarState(isChangeFilterPosition);
                resetSpeedSeekBarState(isChangeFilterPosition);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mWallPaperRv.setLayoutManager(layoutManager);
        mWallPaperRv.setAdapter(mWallpaperListAdapter);
        mWallPaperRv.setItemAnimator(null);
    }

    /** 动态壁纸信息滤镜强度 */
    private void resetIntensitySeekBarState(boolean isChangeFilterPosition) {
        // The intensity bar itself is hidden for filters without intensity support, even while its
        // row is visible.
        boolean isFilterSupportIntensity = FilterPluginHelper.isFilterSupportIntensity(mCurrentFilter);
        mAlphaSeekbar.setVisibility(isFilterSupportIntensity ? View.VISIBLE : View.GONE);
        if (mCurrentFilter != null && isFilterSupportIntensity) {
            if (isChangeFilterPosition) {
                // The filter intensity is scaled to 0..100 and clamped, so 0.75 gives 75, 1.3
                // gives 100 and -0.2 gives 0.
                int defaultProgress = (int) (Math.min(100, Math.max(0, mCurrentFilter.getIntensity() * 100)));
                mAlphaSeekbar.setProgress(defaultProgress);
            }
        }
    }

    /** 动态壁纸速度 */
    private void resetSpeedSeekBarState(boolean isChangeFilterPosition) {
        // Live speed is used as the progress without scaling, matching onProgressChanged, which
        // passes progress straight to setLiveSpeed.
        if (mCurrentFilter instanceof ILiveFilter && isChangeFilterPosition) {
            int liveSpeed = ((ILiveFilter) mCurrentFilter).getLiveSpeed();
            mspeedSeekbar.setProgress(liveSpeed);
        }
    }

    /**剪裁图片*/
    private void cropBitmap(Bitmap result) {
        // Destination rectangle covering the real screen size; the source rectangle, after
        // cropSetSquare adjusts it with the screen ratio (1080/1920 = 0.5625 on a 1080x1920
        // screen), is drawn stretched into it.
        Rect mDrawRect = new Rect(0, 0, ScreenUtil.SCREEN_REAL_WIDTH, ScreenUtil.SCREEN_REAL_HEIGHT);
        // An ARGB_8888 bitmap at full screen size, which is 1080*1920*4 = 8,294,400 bytes on a
        // 1080x1920 screen.
        mBaseBitmap = Bitmap.createBitmap(ScreenUtil.SCREEN_REAL_WIDTH, ScreenUtil.SCREEN_REAL_HEIGHT, Bitmap.Config.ARGB_8888);
        Rect bitmapRect = new Rect(0, 0, result.getWidth(), result.getHeight());
        BitmapUtil.cropSetSquare(bitmapRect, ScreenUtil.SCREEN_REAL_WIDTH * 1.0f / ScreenUtil.SCREEN_REAL_HEIGHT);
        Canvas c = new Canvas(mBaseBitmap);
        c.drawBitmap(result, bitmapRect, mDrawRect, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /** 设置GPUImageView的大小 */
    private void adjustGPUImageViewSize(final Bitmap srcBitmap) {
        if (null == srcBitmap) return;

        // Posting defers the work until after the current layout pass, so the preview's width and
        // height are the laid-out sizes rather than 0.
        mWallPaperRv.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = mGpuImageView.getWidth();
                int viewHeight = mGpuImageView.getHeight();
                int bitmapWidth = mBaseBitmap.getWidth();
                int bitmapHeight = mBaseBitmap.getHeight();

                int changeWidth = 0, changeHeight = 0;
                // Fit-center sizing, for example a 1080x1920 bitmap (ratio 0.5625) in a 900x1200
                // view (ratio 0.75) takes the else branch: height 1200, width 1200/1920*1080+0.5 =
                // 675.5, truncated to 675.
                if (bitmapWidth * 1.0f / bitmapHeight >= viewWidth * 1.0f / viewHeight) {
                    changeWidth = viewWidth;
                    changeHeight = (int) (viewWidth * 1.0f / bitmapWidth * bitmapHeight + 0.5f);
                } else {
                    changeHeight = viewHeight;
                    changeWidth = (int) (viewHeight * 1.0f / bitmapHeight * bitmapWidth + 0.5f);
                }

                // The cast requires the preview's parent layout to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGpuImageView.getLayoutParams();
                layoutParams.width = changeWidth;
                layoutParams.height = changeHeight;
                mGpuImageView.setLayoutParams(layoutParams);
                mGpuImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
                mGpuImageView.setImage(mBaseBitmap);
            }
        });
    }

    /**
     * onCreate reads the entrance back from EXTRA_ENTRANCE and gets the source bean through
     * ResIntentUtil; without a bean only ENTRACE_EDIT stays open.
     */
    public static void startWallPaperActivity(Context context, PhotoSourceBean sourceBean, int enter) {
        Intent intent = new Intent(context, WallpaperActivity.class);
        intent.putExtra("res_bean", sourceBean);
        intent.putExtra(EXTRA_ENTRANCE, enter);
        context.startActivity(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes are ignored until a filter has been chosen through the list callback.
        if (mCurrentFilter == null) {
            return;
        }
        // Besides user drags, setProgress calls from the reset methods also arrive here when the
        // value changes, so a reset also updates the filter and the stored speedProgress or
        // wallAlpha.
        if (seekBar == mspeedSeekbar) {
            if (mCurrentFilter instanceof ILiveFilter) {
                speedProgress = progress;
                ((ILiveFilter) mCurrentFilter).setLiveSpeed(progress);
            }
        } else if (seekBar == mAlphaSeekbar) {
            wallAlpha = progress / 100f;
            mCurrentFilter.setIntensity(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the system chooser returns, the success flow starts 500 ms later; resultCode is
        // not checked.
        if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            if (mGpuImageView != null) {
                mGpuImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSetwallpaperSuccessView();
                    }
                }, 500);
            }
        } else if (requestCode == REQUEST_CODE_SAVE_WALLPAPER) {//返回之后重置一些参数
            // Clearing both flags lets a later set-and-save round open the save page again.
            isStartSaveActivity=false;
            isWallPaperChangeSuccess = false;
        }
    }

    /**
     * Created once and reused for every registration.
     */
    private IntentFilter intentFilter;
    /**
     * Non-null only between registration and onStop, which unregisters it and sets it back to
     * null.
     */
    private WallPaperChangeSuccessBrocastReceiver mWallPaperChangeBrocastReceiver;

    /**设置动态壁纸成功后跳转到保存页*/
    private synchronized void showSetwallpaperSuccessView() {
        // Called both from the delayed result runnable and from the broadcast receiver. Only the
        // first call per round opens the save page, while the analytics event below is sent on
        // every call.
        DbLiveFilterBean selectFilter = mWallpaperListAdapter.getSelectFilter();
        if (selectFilter != null && !isStartSaveActivity) {
            isStartSaveActivity=true;
            String packageName = selectFilter.getPackageName();
            String zipPath = selectFilter.getZipPath();
            // The save page receives its own mutable copy because this page recycles the shared
            // bitmap in onDestroy.
            if(bitmap!=null&&!bitmap.isRecycled()){
                WallpaperSaveActivity.bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);
            }
            // speedProgress and wallAlpha may still hold -1 and -0.1 if the bars never changed
            // while a live filter was selected.
            WallpaperSaveActivity.startWallpaperSaveActivity(this,mSourceBean,packageName,zipPath,speedProgress,wallAlpha,mEntrance,REQUEST_CODE_SAVE_WALLPAPER);
        }
        if (mWallpaperListAdapter != null) {
            TcAgents.setEvent(this,"WallpaperSetSuccess",mWallpaperListAdapter.getSelectFilterPkgName(),""+mspeedSeekbar.getProgress()
                    ,""+mAlphaSeekbar.getProgress());
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes a visible completion layer and consumes the key; otherwise, for
        // ENTRACE_EDIT, the home page is brought forward before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsAnimEnd && mSetCompleteLayout.getVisibility() == View.VISIBLE) {
                mSetCompleteLayout.setVisibility(View.GONE);
                return true;
            } else {
                if(mEntrance == ENTRACE_EDIT) {
                    HomeActivity.startActivityWithSingleTop(this, ENTRACE_HOME_CAMER);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                TcAgents.setEvent(this,"BackHomeCli");
                if(mEntrance == ENTRACE_EDIT) {
                    HomeActivity.startActivityWithSingleTop(this, ENTRACE_HOME_CAMER);
                }
                finish();
                break;
            case R.id.set_wallpaper:
                if (mWallpaperListAdapter != null) {
                    // The service is looked up by its class name string, which has to match
                    // GlWallpaperService's full name.
                    boolean isServiceWork = ServiceUtil.isServiceWork(this, "com.miritix.camera.android.livewallpaper.service.GlWallpaperService");
                    float prekeyLiveWallpaperSpeedValue = PreferenceConfig.getPreKeyLiveWallpaperSpeedValue();
                    float prekeyLiveWallpaperAlpha = PreferenceConfig.getPreKeyLiveWallpaperAlpha();
                    String selectFilterPkgName = mWallpaperListAdapter.getSelectFilterPkgName();
                    // Applies a new wallpaper when the selection is not the original package and
                    // either differs from the last applied filter or the service is not running.
                    // The original package therefore never reaches startSetWallpaper.
                    if (!TextUtils.isEmpty(selectFilterPkgName)
                            && !("com.filter.plugins.livefilter.original".equals(selectFilterPkgName))
                            && (!(selectFilterPkgName.equals(mCurrentSelectFilterPkgName)) || !isServiceWork)) {
                        //不是原图，且选中的滤镜发生改变或者壁纸服务没有开启时设置壁纸
                        startSetWallpaper(isServiceWork, selectFilterPkgName);
                    } else if (!TextUtils.isEmpty(selectFilterPkgName)
                            && (selectFilterPkgName.equals(mCurrentSelectFilterPkgName))) {
                        //壁纸没有发生改变，当需要修改速度，强度的时候，应该走这里
                        if (prekeyLiveWallpaperSpeedValue != mspeedSeekbar.getProgress() || prekeyLiveWallpaperAlpha != (mAlphaSeekbar.getProgress() * 1f / 100)) {
                            startSetWallpaper(isServiceWork, selectFilterPkgName);
                        }
                    }
                }

                break;
            case R.id.set_wallpaper_complete_layout:
                if (mIsAnimEnd && mSetCompleteLayout.getVisibility() == View.VISIBLE) {
                    mSetCompleteLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**开始设置壁纸*/
    private void startSetWallpaper(boolean isServiceWork, String selectFilterPkgName) {
        // Recorded first so the next click can tell whether the selection changed.
        mCurrentSelectFilterPkgName = selectFilterPkgName;
        // The service takes its image from this static field, assigned before either the broadcast
        // or the chooser starts.
        GlWallpaperService.bitmap = mBaseBitmap;
        // The cache write runs on the thread pool with the same bitmap object that the service and
        // the preview use.
        asySaveBitmap2Cache(mBaseBitmap);
        // Preferences keep speed as raw progress and intensity as progress/100, the same forms
        // onClick compares against.
        PreferenceConfig.setPreKeyLiveWallpaperSpeedValue(mspeedSeekbar.getProgress());
        PreferenceConfig.setPreKeyLiveWallpaperAlphaValue(mAlphaSeekbar.getProgress() * 1.0f / 100);
        TcAgents.setEvent(WallpaperActivity.this,"WallpaperSetCli",selectFilterPkgName,""+mspeedSeekbar.getProgress()
                ,""+mAlphaSeekbar.getProgress());
        // A running service only needs the new package name; otherwise the name is stored in
        // preferences and the system chooser is opened, and its return reaches onActivityResult.
        if (isServiceWork) {
            GlWallpaperService.sendWallPaperChangeBrocast(this, selectFilterPkgName);

        } else {
            PreferenceConfig.setPreKeyLiveWallpaperPkgname(selectFilterPkgName);
            setLiveWallpaper(this, REQUEST_CODE_SET_WALLPAPER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWallpaperListAdapter != null) {
            mWallpaperListAdapter.onDestroy(true);
        }
        // Recycles the shared static bitmap; the copy handed to the save page is a separate
        // object.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap=null;
        }
        mCurrentFilter = null;
        Loger.i("TAG","--------------------WallpaperActivity-onDestroy");

    }

    /**异步保存动态壁纸的图片*/
    private void asySaveBitmap2Cache(final Bitmap baseBitmap) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                PhotoHelper.saveBitmap2cache(baseBitmap);

            }
        });
    }

    /** 设动态壁纸 */
    public static void setLiveWallpaper(Activity activity, int requestCode) {
        // Opens the system live-wallpaper chooser preset to this app's GlWallpaperService. Any
        // exception, such as no activity handling the action, is printed and ignored, so no result
        // comes back.
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(activity.getApplicationContext().getPackageName(), GlWallpaperService.class.getCanonicalName()));
            activity.startActivityForResult(localIntent, requestCode);
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    /** 设置动态壁纸成功的广播Action */
    public static final String ACTION_WALLPAPER_CHANGE_SUCCESS = "action.wallpaper.change.success";

    /**注册接收动态壁纸改变的广播*/
    private void registerWallPaperReceiver() {
        // A fresh receiver is created after onStop has cleared the previous one.
        if (mWallPaperChangeBrocastReceiver == null) {
            mWallPaperChangeBrocastReceiver = new WallPaperChangeSuccessBrocastReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction(ACTION_WALLPAPER_CHANGE_SUCCESS);
        registerReceiver(mWallPaperChangeBrocastReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens each time the page starts and is paired with unregistration in
        // onStop.
        registerWallPaperReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mWallPaperChangeBrocastReceiver != null){
            unregisterReceiver(mWallPaperChangeBrocastReceiver);
            mWallPaperChangeBrocastReceiver =  null;
        }
    }

    /**
     * Lets only the first success broadcast of a round run the success flow; reset when the save
     * page returns.
     */
    boolean isWallPaperChangeSuccess = false;

    /**设置动态壁纸成功的操作*/
    class WallPaperChangeSuccessBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_WALLPAPER_CHANGE_SUCCESS)) {
                //防止重复处理此类广播
                if(!isWallPaperChangeSuccess) {
                    isWallPaperChangeSuccess = true;
                    Loger.i("TAG","--------------------WallPaperChangeSuccessBrocastReceiver:onReceive:"+action);

                    showSetwallpaperSuccessView();
                }
            }
        }
    }

    /**发送设置动态壁纸成功的广播*/
    public static void sendWallPaperChangeBrocast(Context mContext) {
        // Carries only the action and no extras; receivers check nothing but the action.
        Intent intent = new Intent();
        intent.setAction(ACTION_WALLPAPER_CHANGE_SUCCESS);
        mContext.sendBroadcast(intent);
    }

}

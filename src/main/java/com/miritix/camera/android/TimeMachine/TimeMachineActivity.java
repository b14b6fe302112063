/*
 * Shows a photo with an aging effect, lets the user pick an age, tune face and hair strength, and
 * save the result. onCreate reads a PhotoSourceBean from the intent and decodes it off the UI
 * thread. Three independent jobs then start on the decoded bitmap: hair mask detection, face
 * detection against the age_70 reference image, and rendering of a hair-filter bitmap. Each job's
 * callback sets its own completion flag, and whichever finishes last calls startInitFaceFilter,
 * which builds the TimeMachineFilterGroup. After that, slider moves and list taps push intensities
 * and age bitmaps into the group and request a redraw, while saving renders a fresh group
 * off-screen and writes a JPG.
 */
package com.miritix.camera.android.TimeMachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.adapter.TimeMachineListAdapter;
import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.TimeMachine.filter.TimeMachineFilterGroup;
import com.miritix.camera.android.TimeMachine.utils.HairDetectListener;
import com.miritix.camera.android.TimeMachine.utils.TimeMachintUtil;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.image.GPUImageView;
import com.miritix.camera.android.filter.image.ImageGLController;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.stasm.IStasmFacesCallback;
import com.miritix.camera.android.stasm.StasmFaceHelper;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.vip.util.VipHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TimeMachineActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Grey passed as the color argument when rendering the hair-filter bitmap.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#eaeaea");
    private RecyclerView mTimeMachineRv;
    private GPUImageView mGpuImageView;
    private AppCompatSeekBar mSeekbar;
    private View mSaveIv;
    private PhotoSourceBean mSourceBean;
    private TimeMachineListAdapter mTimeMachineListAdapter;
    /**
     * Age reference drawables indexed by list position: 0 is age_50 up to 4 is age_90, so clicked
     * positions must stay within 0..4.
     */
    private int[] mOldImageIds = new int[]{R.drawable.age_50, R.drawable.age_60, R.drawable.age_70, R.drawable.age_80, R.drawable.age_90};
    /**
     * Decoded age bitmaps keyed by list position, filled lazily; onDestroy sets it to null, which
     * the decode task checks to skip work after destruction.
     */
    private HashMap<Integer, Bitmap> mOldBitmapMap = new HashMap<>();
    private TimeMachineBean mFaceDataBean;
    private Bitmap mSrcBitmap;
    private TimeMachineFilterGroup mMachineFilterGroup;
    private Bitmap mFilterBitmap;
    private FrameLayout mLoadingLayout;
    /**
     * These three flags are each set by one job's callback, and startInitFaceFilter runs once all
     * three are true.
     */
    private boolean isAutoHairComplete;
    private boolean isDetectFaceComplete;
    private boolean isRenderHairFilterBitmapComplete;
    private Bitmap mMaskBitmap;
    private AppCompatSeekBar mHairSeekbar;
    /**
     * Set when the source is a built-in sample resource, which lets saving skip the subscription
     * check.
     */
    private boolean mIsChooseMode;
    public static final int MESH_WIDTH = 10;
    public static final int MESH_HEIGHT = 20;
    /**
     * Slider defaults on a 0..100 scale; 50 maps to intensity 0.5, matching the initial
     * mHairIdensity and mFaceIdensity.
     */
    public static final int DEFAULT_HAIR_VALUE = 50;
    public static final int DEFAULT_FACE_VALUE = 50;
    /**
     * Selected age item, starting at 0; it picks the analytics title when saving.
     */
    private int mPosition;
    /**
     * Receives the rendered hair-filter bitmap and hops to the UI thread before storing it, so the
     * flag check and startInitFaceFilter run there.
     */
    private ImageGLController.ResponseListener hairFilterListener = new ImageGLController.ResponseListener<Bitmap>() {
        @Override
        public void response(final Bitmap item) {
            CameraApp.postRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isRenderHairFilterBitmapComplete = true;
                    mFilterBitmap = item;
                    if (isAutoHairComplete && isDetectFaceComplete) {
                        startInitFaceFilter();
                    }
                }
            });

        }
    };
    /**
     * Handed to detectHair only through a WeakReference, so this field is what keeps the listener
     * reachable.
     */
    private HairDetectListener mHairDetectListener = new HairDetectListener() {
        @Override
        public void hairCallBack(Bitmap maskBitmap) {
            isAutoHairComplete = true;
            mMaskBitmap = maskBitmap;
            if (isDetectFaceComplete && isRenderHairFilterBitmapComplete) {
                startInitFaceFilter();
            }
        }
    };
    /**
     * If the delivered bean is null, startInitFaceFilter treats detection as failed and disables
     * saving.
     */
    IStasmFacesCallback iStasmFacesCallback = new IStasmFacesCallback() {
        @Override
        public void detecting() {

        }

        @Override
        public void detectFinish(TimeMachineBean faceDataBean) {
            isDetectFaceComplete = true;
            mFaceDataBean = faceDataBean;
            if (isAutoHairComplete && isRenderHairFilterBitmapComplete) {
                startInitFaceFilter();
            }
        }
    };
    /**
     * Current intensities in 0..1, kept so startSaveImg can reapply them to a newly built filter
     * group.
     */
    private float mHairIdensity = 0.5f;
    private float mFaceIdensity = 0.5f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without a parsable source bean ends the activity before any view is inflated.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mSourceBean = ResIntentUtil.parsePhotoResourceBean(intent);
        if (mSourceBean == null) {
            finish();
            return;
        }
        // Views must exist before the adapter is attached and before the decode callbacks touch
        // them.
        setContentView(R.layout.activity_time_machine);
        initView();
        initDatas();
        startDecodeTask();
    }

    private void initView() {
        mTimeMachineRv = (RecyclerView) findViewById(R.id.timemachine_recyclerview);
        mGpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        mSeekbar = (AppCompatSeekBar) findViewById(R.id.timemachine_seekbar);
        mHairSeekbar = (AppCompatSeekBar) findViewById(R.id.hair_seekbar);
        mLoadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        mSeekbar.setOnSeekBarChangeListener(this);
        mHairSeekbar.setOnSeekBarChangeListener(this);
        // The sliders start at 50 but stay disabled until loading ends; onProgressChanged ignores
        // changes while mMachineFilterGroup is null.
        mSeekbar.setProgress(DEFAULT_FACE_VALUE);
        mHairSeekbar.setProgress(DEFAULT_HAIR_VALUE);
        mSeekbar.setEnabled(false);
        mHairSeekbar.setEnabled(false);
        findViewById(R.id.back).setOnClickListener(this);
        mSaveIv = findViewById(R.id.save);
        mSaveIv.setOnClickListener(this);
    }

    public void initDatas() {
        mTimeMachineListAdapter = new TimeMachineListAdapter(this, new RecyclerItemClickListner() {
            @Override
            public void onItemClick(int position) {
                // The position is recorded even before the filter is ready, so the save event
                // still uses the right title.
                mPosition = position;
                if (mMachineFilterGroup != null) {
                    // Resetting to 50 triggers onProgressChanged, and the intensity is then
                    // recomputed as 50 / 100 = 0.5f.
                    mSeekbar.setProgress(DEFAULT_FACE_VALUE);
                    Bitmap oldBitmap = mOldBitmapMap.get(position);
                    if (oldBitmap == null) {
                        // An age bitmap is decoded on its first selection and cached, so repeated
                        // taps reuse it.
                        oldBitmap = BitmapFactory.decodeResource(getResources(), mOldImageIds[position]);
                        mOldBitmapMap.put(position, oldBitmap);
                    }
                    // mFaceDataBean is non-null here because a filter group is only built when
                    // face data exists.
                    mFaceDataBean.setAgeOldBitMap(oldBitmap);
                    mFaceIdensity = mSeekbar.getProgress() * 1f / 100;
                    mMachineFilterGroup.setFaceIntensity(mFaceIdensity);
                    mMachineFilterGroup.changeAge(oldBitmap);
                    mGpuImageView.requestRender();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTimeMachineRv.setLayoutManager(layoutManager);
        mTimeMachineRv.setAdapter(mTimeMachineListAdapter);
        // Without an item animator, updating list items causes no change animations.
        mTimeMachineRv.setItemAnimator(null);
    }

    private void startDecodeTask() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void[] params) {
                Bitmap bitmap = null;
                // Built-in sample images are decoded straight from resources and mark choose mode;
                // other sources go through Decoder.
                if (PhotoSourceBean.PhotoType.isTypeMachine(mSourceBean.getType())) {
                    mIsChooseMode = true;
                    bitmap = BitmapFactory.decodeResource(getResources(), mSourceBean.getResouceId());
                } else {
                    bitmap = Decoder.sourceToBitmap(mSourceBean);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A failed decode shows a toast and closes the screen unless it is already
                // finishing.
                if (result == null) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(TimeMachineActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    // A null map means onDestroy already ran, so a late result is dropped.
                    if (isFinishing() || mOldBitmapMap == null) {
                        return;
                    }
                    mSrcBitmap = result;
                    // Sizing is queued on the UI thread, and the three jobs may complete in any
                    // order.
                    adjustGPUImageViewSize(result);
                    startAutoHair(result);
                    startDetectFace(result);
                    startRenderSrcHairFilter(result);
                }
            }
        }.execute();
    }

    private void startRenderSrcHairFilter(Bitmap result) {
        TimeMachintUtil.getHairFilterRendererBitmap(result, hairFilterListener, DEFAULT_COLOR);
    }

    private void startAutoHair(Bitmap srcBitmap) {
        TimeMachintUtil.detectHair(srcBitmap, new WeakReference<HairDetectListener>(mHairDetectListener));
    }

    private void startDetectFace(Bitmap result) {
        // Key 2 matches mOldImageIds[2] (age_70), so a later tap on position 2 reuses this bitmap.
        Bitmap ageBitmap = mOldBitmapMap.get(2);
        if (ageBitmap == null) {
            ageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.age_70);
            mOldBitmapMap.put(2, ageBitmap);
        }
        StasmFaceHelper.getInstance().faceDetectInBackground(ageBitmap, result, new WeakReference<IStasmFacesCallback>(iStasmFacesCallback));
    }

    private void adjustGPUImageViewSize(final Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return;
        }
        // Posted to the UI queue so the view sizes are read after layout has had a chance to run.
        mTimeMachineRv.post(new Runnable() {
            @Override
            public void run() {
                int dstWidth = mGpuImageView.getWidth();
                int dstHeight = mGpuImageView.getHeight();
                int trueW, trueH;
                int bw = srcBitmap.getWidth();
                int bh = srcBitmap.getHeight();
                // The image fits by width if it is relatively wider than the view, otherwise by
                // height, with + 0.5f rounding. Example: a 1000x500 bitmap in a 1080x1440 view
                // (2.0 ≥ 0.75) gives 1080x540. A 600x1200 bitmap (0.5 < 0.75) gives height 1440
                // and width 1440 / 1200 * 600 = 720.
                if (bw * 1.0f / bh >= dstWidth * 1.0f / dstHeight) {
                    trueW = dstWidth;
                    trueH = (int) (trueW * 1.0f / bw * bh + 0.5f);
                } else {
                    trueH = dstHeight;
                    trueW = (int) (trueH * 1.0f / bh * bw + 0.5f);
                }
                // The cast requires the image view's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGpuImageView.getLayoutParams();
                params.width = trueW;
                params.height = trueH;
                mGpuImageView.setLayoutParams(params);
                mGpuImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
                mGpuImageView.setImage(srcBitmap);
            }
        });
    }

    /**
     * Reached from whichever job callback finishes last; the isFinishing check covers completion
     * after the user left.
     */
    private void startInitFaceFilter() {
        if (isFinishing()) {
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mSeekbar.setEnabled(true);
        mHairSeekbar.setEnabled(true);
        // With no face data, saving is disabled and dimmed to 0.6 alpha; the sliders are enabled
        // but have no effect because the group stays null.
        if (mFaceDataBean == null) {
            mSaveIv.setEnabled(false);
            mSaveIv.setAlpha(0.6f);
            Toast.makeText(TimeMachineActivity.this, R.string.face_detect_fail, Toast.LENGTH_SHORT).show();
        } else {
            // The group combines face landmarks, the hair-filter bitmap and the hair mask.
            mMachineFilterGroup = new TimeMachineFilterGroup(mFaceDataBean, mFilterBitmap, mMaskBitmap);
            mGpuImageView.setFilter(mMachineFilterGroup);
        }
    }

    public static void startTimeMachineActivity(Context context, PhotoSourceBean sourceBean) {
        Intent intent = new Intent(context, TimeMachineActivity.class);
        intent.putExtra("res_bean", sourceBean);
        context.startActivity(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mMachineFilterGroup != null) {
            // Progress is mapped to 0..1, e.g. 75 becomes 0.75f; any bar other than the hair bar
            // counts as the face bar.
            float idensity = progress * 1f / 100;
            if (seekBar == mHairSeekbar) {
                mHairIdensity = idensity;
                mMachineFilterGroup.setHairIntensity(mHairIdensity);
            } else {
                mFaceIdensity = idensity;
                mMachineFilterGroup.setFaceIntensity(mFaceIdensity);
            }
            mGpuImageView.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        // Super is not called: back goes to HomeActivity with tab argument 2 instead of finishing
        // here.
        HomeActivity.startActivityWithSingleTop(this, 2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Photos not from the sample chooser need the SVIP check; otherwise the subscribe
                // page opens with source 14 and nothing is saved.
                if (!mIsChooseMode && !VipHelper.isSVip()) {
                    //权益是该图片不是从选图进来则弹出订阅页面
                    SubscribeActivity.startActivity(this, 14);
                    Toast.makeText(this,R.string.time_machine_save_tip,Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = "";
                if(mTimeMachineListAdapter != null){
                   // The title of the selected age item becomes the analytics event label.
                   title =  mTimeMachineListAdapter.getTitles()[mPosition];
                }
                TcAgents.setEvent(this,"TimeMachineSave",title);
                // Without face data, the tap only logs the event.
                if (mFaceDataBean != null) {
                    startSaveImg();
                }
                break;
            case R.id.back:
                // The back button is ignored while the loading layout is showing.
                if(mLoadingLayout != null && mLoadingLayout.getVisibility() == View.GONE){
                    HomeActivity.startActivityWithSingleTop(this, 2);
                }
                break;
        }

    }

    /**
     * Saving renders mSrcBitmap off-screen through a newly built filter group carrying the stored
     * intensities, so it does not depend on the on-screen render.
     */
    private void startSaveImg() {
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                mMachineFilterGroup = new TimeMachineFilterGroup(mFaceDataBean, mFilterBitmap, mMaskBitmap);
                mMachineFilterGroup.setHairIntensity(mHairIdensity);
                mMachineFilterGroup.setFaceIntensity(mFaceIdensity);
                Bitmap result = null;
                result = mGpuImageView.getGPUImage().getExternalBitmapWithFilterApplied(mSrcBitmap, mMachineFilterGroup);
                // The task result is the save call's return value; the callback moves to
                // BigPhotoActivity on the UI thread unless the activity is finishing.
                return PhotoHelper.saveBitmapAsJPG(TimeMachineActivity.this, result, new IEditSaveImageListner() {
                    @Override
                    public void callBack(boolean isSuccess, Uri uri) {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                BigPhotoActivity.finishAndStaBigAct(TimeMachineActivity.this);
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The loading layout hides only on failure; on success it stays up until
                // navigation.
                if (!result) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key is consumed while loading is visible, matching the on-screen back
        // button rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the map signals the decode task that the activity is gone.
        mOldBitmapMap.clear();
        mOldBitmapMap = null;
        // The filter, mask and source bitmaps are recycled here as the activity lets go of them.
        if (mFilterBitmap != null) {
            mFilterBitmap.recycle();
            mFilterBitmap = null;
        }
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        if (mSrcBitmap != null) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
        // Releases the face helper singleton's resources when the activity is destroyed.
        StasmFaceHelper.getInstance().onDestroy();
    }
}

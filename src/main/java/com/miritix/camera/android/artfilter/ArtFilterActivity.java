/*
 * Lets the user apply one of a set of art filters to a photo and save the result. onCreate reads
 * the photo source from the Intent and decodes it off the main thread. The GPUImageView is then
 * sized to the bitmap's aspect ratio and the first filter is applied. Picking a list item swaps
 * the filter and resets the saturation and contrast sliders to that filter's defaults, and slider
 * moves are pushed into the current filter and re-rendered. A compare button shows the unfiltered
 * image while held; saving needs SVip status, and a completed subscription applies the item the
 * user last tapped.
 */
package com.miritix.camera.android.artfilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.artfilter.utils.ArtFilterFactory;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.GPUImageView;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.vip.util.SubSuccessListener;
import com.miritix.camera.android.vip.util.VipHelper;

/**
 * 艺术滤镜 编辑入口
 * 
 */

public class ArtFilterActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,SubSuccessListener {

    private RecyclerView mArtFilterRv;
    private GPUImageView mGpuImageView;
    /**
     * Filter on screen. It stays null until the first filter is applied after decoding, and the
     * compare and slider handlers do nothing while it is null.
     */
    private ArtFilterGPUImageFilterGroup mArtFilter;
    private ArtFilterListAdapter mArtFilterListAdapter;

    private LinearLayout mLoadingLayout;
    private ImageView mLoadingImageView;

    /**
     * 手动调整的饱和度参数
     */
    private View mSaturationLayout;
    private AppCompatSeekBar mSaturationSeekBar;
    /**
     * Last slider value, 0 to 100. getRealArtFilter applies it again whenever it builds a filter
     * for compare release or for saving.
     */
    private int mSaturationProgress;

    /**
     * 手动调整的对比度参数
     */
    private View mContrastLayout;
    private AppCompatSeekBar mContrastSeekBar;
    private int mContrastProgress;

    private PhotoSourceBean mSourceBean;
    /** 待处理图的Bitmap*/
    private Bitmap mSrcBitmap;

    /**
     * 默认的GPUImageFilter,不做任何处理
     */
    private GPUImageFilter mDefaultFilter;

    /**
     * 当前选中滤镜的索引
     */
    private int mPosition = 0;

    /**
     * 点击item的索引
     */
    private int mSubPosition;

    /**
     * 主页编辑进入来源
     */
    public static final int ENTRACE_HOME_EDIT = 1;

    /**
     * 主页相机进入来源
     */
    public static final int ENTRACE_HOME_CAMER = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an Intent or a parseable photo source there is nothing to edit, so the activity
        // closes before any layout is set.
        if (intent == null) {
            finish();
            return;
        }

        mSourceBean = ResIntentUtil.parsePhotoResourceBean(intent);
        if (mSourceBean == null) {
            finish();
            return;
        }

        // Pass-through filter shown while the compare button is held.
        mDefaultFilter = new GPUImageFilter();

        setContentView(R.layout.activity_art_filter);

        initView();
        initDatas();

        // Decoding starts only after the views exist, because onPostExecute uses the loading
        // layout and the image view.
        startDecodeTask();

        // Registers for subscription callbacks; onDestroy removes the registration.
        VipHelper.addSubListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView()
    {
        mArtFilterRv=(RecyclerView)findViewById(R.id.artfilter_recyclerview);
        mGpuImageView= (GPUImageView) findViewById(R.id.imageView);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingImageView = (ImageView) findViewById(R.id.loading_img);

        mSaturationLayout=findViewById(R.id.saturation_layout);
        mSaturationSeekBar= (AppCompatSeekBar) findViewById(R.id.saturation_seekbar);
        mContrastLayout=findViewById(R.id.contrast_layout);
        mContrastSeekBar= (AppCompatSeekBar) findViewById(R.id.contrast_seekbar);

        mSaturationSeekBar.setOnSeekBarChangeListener(this);
        mContrastSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        mSaveIv = (ImageView) findViewById(R.id.save);
        mSaveIv.setOnClickListener(this);

        // Consumes every touch on the loading overlay, so the controls underneath cannot be used
        // during decoding or saving.
        mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        findViewById(R.id.compare).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (mArtFilter != null) {
                    int action = motionEvent.getAction();
                    //触摸蒙版
                    int maskedAction = action & MotionEvent.ACTION_MASK;

                    // A press shows the original image. Release or cancel rebuilds the selected
                    // filter with the current slider values and shows it again.
                    if (maskedAction == MotionEvent.ACTION_DOWN) {
                        mGpuImageView.setFilter(mDefaultFilter);
                    } else if (maskedAction == MotionEvent.ACTION_UP
                            || maskedAction == MotionEvent.ACTION_CANCEL) {
                        mArtFilter = getRealArtFilter();
                        mGpuImageView.setFilter(mArtFilter);
                    }
                }

                return true;
            }
        });
    }

    private void initDatas()
    {
        mArtFilterListAdapter=new ArtFilterListAdapter(this, new IArtFilterItemClickListner() {
            @Override
            public void onItemClick(int position) {
                mPosition = position;
                mArtFilter= ArtFilterFactory.getArtFilter(ArtFilterActivity.this, position);
                // setProgress here calls onProgressChanged when the value changes, which stores
                // the new progress and pushes it into the newly chosen filter.
                initSeekBarsLayoutState(mArtFilter);
                mGpuImageView.setFilter(mArtFilter);
            }

            @Override
            public void onSubItemClick(int position) {
                // Only stored here; subSuccess switches to this item once a subscription
                // completes.
                mSubPosition = position;
            }
        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        mArtFilterRv.setLayoutManager(linearLayoutManager);
        mArtFilterRv.setAdapter(mArtFilterListAdapter);
        // Item change animations are turned off, so selection updates redraw at once.
        mArtFilterRv.setItemAnimator(null);
    }

    private void startDecodeTask() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = Decoder.sourceToBitmap(mSourceBean);

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                mSrcBitmap = bitmap;
                // A usable bitmap hides the overlay and lays out the image; a null or recycled one
                // ends in a toast and finish.
                if ((mSrcBitmap != null && !mSrcBitmap.isRecycled()) || isFinishing()) {
                    mLoadingLayout.setVisibility(View.GONE);

                    adjustGPUImageViewSize(bitmap);
                } else {
                    Toast.makeText(ArtFilterActivity.this, R.string.load_image_failed,
                            Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
        }.execute();
    }

    private ImageView mSaveIv;
    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.back)
        {
            finish();
        }else if(id==R.id.save){
            // Users without SVip status are sent to the subscription page, and nothing is saved.
            if(!VipHelper.isSVip()){
                SubscribeActivity.startActivity(this, 15);
                Toast.makeText(this, R.string.time_machine_save_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            startSaveImg();
            // Both analytics events record the selected filter index as text.
            TcAgents.setEvent(this, "ArtFilterSave", mPosition + "");
            AppsFlyers.trackEvent(this, "ArtFilterSaveCli", mPosition + "");
        }

    }

    private void adjustGPUImageViewSize(final Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return;
        }
        //延迟到布局更新之后调用
        mArtFilterRv.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a post, so the view already has its laid-out size; before layout
                // its width and height would be 0.
                int maxWidth = mGpuImageView.getWidth();
                int maxHeight = mGpuImageView.getHeight();
                int realWidth = srcBitmap.getWidth();
                int realHeight = srcBitmap.getHeight();

                float viewFrameScale = 1.0f * maxWidth / maxHeight;

                float imageFrameScale = 1.0f * realWidth / realHeight;


                float scale;
                // Images wider than the view fit its width, the others fit its height. Width case:
                // view 1080x1440 (ratio 0.75) and image 4000x3000 (1.33) give a scale of 0.27,
                // height 810 and width 1080. Height case: image 1000x3000 (0.33) gives a scale of
                // 0.48, width 480 and height 1440.
                if (imageFrameScale >= viewFrameScale) {
                    //左右见顶
                    scale = 1.0f * maxWidth / realWidth;
                    realHeight = (int) (scale * realHeight + 0.5f);
                    realWidth = maxWidth;

                } else {
                    //上下见顶
                    scale = 1.0f * maxHeight / realHeight;
                    realHeight = maxHeight;
                    realWidth = (int) (scale * realWidth + 0.5f);
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGpuImageView.getLayoutParams();
                lp.width = realWidth;
                lp.height = realHeight;
                mGpuImageView.setLayoutParams(lp);
                mGpuImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
                mGpuImageView.setImage(srcBitmap);
                //重要，延迟到图片设置之后
                mGpuImageView.post(new Runnable() {
                    // Runs in a second post, so the default filter is applied only after setImage
                    // has been handled.
                    @Override
                    public void run() {
                        //处理默认选中滤镜
                        mArtFilter= ArtFilterFactory.getArtFilter(ArtFilterActivity.this, 0);
                        initSeekBarsLayoutState(mArtFilter);//首次 ，初始化下面板
                        mGpuImageView.setFilter(mArtFilter);
                    }
                });

            }
        });
    }

    //需要手动调整的饱和度和对比度
    private ArtFilterGPUImageFilterGroup getRealArtFilter(){
        // Builds the filter for the current position from the factory and applies the stored
        // slider progress, so a filter made here matches what the sliders show.
        ArtFilterGPUImageFilterGroup filter= ArtFilterFactory.getArtFilter(this, mPosition);

        if(filter!=null){

            boolean isSaturationAdjust=filter.isSupportSaturation();
            boolean isContrastAdjust=filter.isSupportContrast();

            if(isSaturationAdjust){

                filter.saturationChange(mSaturationProgress);
            }

            if(isContrastAdjust){
                filter.contrastChange(mContrastProgress);
            }

        }

        return filter;

    }

    /**
     * 初始化options panel中的饱和度／对比度调整的部分
     */
    private void initSeekBarsLayoutState(ArtFilterGPUImageFilterGroup filter){

        // A null filter leaves the sliders and their layouts unchanged.
        if(filter!=null){
            boolean isSaturationAdjust=filter.isSupportSaturation();
            boolean isContrastAdjust=filter.isSupportContrast();
            mSaturationLayout.setVisibility(isSaturationAdjust?View.VISIBLE:View.GONE);
            mContrastLayout.setVisibility(isContrastAdjust ? View.VISIBLE:View.GONE);

            if(isSaturationAdjust){

                float value=filter.getDefaultSaturationValue();
                int realProgress=getRealProgress(value, true);
                mSaturationSeekBar.setProgress(realProgress);

            }

            if(isContrastAdjust){
                float value=filter.getDefaultContrastValue();
                int realProgress=getRealProgress(value, false);
                mContrastSeekBar.setProgress(realProgress);


            }
        }
    }

    /**
     * 根据滤镜里面的默认值计算出滤镜seekbar的progress,如：0-2->0-100
     * @param value
     * @param isSaturationBar
     * @return
     */
    private int getRealProgress(float value, boolean isSaturationBar) {
        // Saturation maps linearly from 0..2 to 0..100, so a default of 1.0 gives 50. Contrast
        // maps from 0.4..1.6 to 0..100, so 1.0 gives about 50; in both cases the int cast
        // truncates toward zero.
        if (isSaturationBar) {
            return (int) (100.0f * value * 1.0f / 2);
        } else {
            //注意精度损失,即根据一个变量的值范围，比如[0.4-1.6]映射成0-100,计算固定公式为:（xx-0.4）/（1.6-0.4）=x/100，
            //其中(xx-0.4)为变量，(1.6-0.4)为变量值范围，x为映射范围，根据比例计算得
            return (int) ((value-0.4)*100 / (1.6 - 0.4));
        }
    }

    /**
     * 保存到File
     */
    private void startSaveImg() {

        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // The overlay blocks input while saving.
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(String... params) {

                // The off-screen render uses a new filter carrying the slider values, not the
                // filter object on screen.
                ArtFilterGPUImageFilterGroup filter = getRealArtFilter();
                Bitmap resultBitmap = mGpuImageView.getGPUImage().getExternalBitmapWithFilterApplied(mSrcBitmap, filter);
                return PhotoHelper.saveBitmapAsJPG(ArtFilterActivity.this,
                        resultBitmap, new IEditSaveImageListner() {
                            @Override
                            public void callBack(final boolean isSuccess, Uri uri) {
                                // isFinishing is checked both before and after switching to the UI
                                // thread, because the activity may close in between.
                                if (isFinishing()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Failure hides the overlay. Success leaves it up while
                                        // the toast shows and the big-photo screen takes over.
                                        if (!isSuccess) {
                                            mLoadingLayout.setVisibility(View.GONE);
                                            return;
                                        }
                                        Toast.makeText(ArtFilterActivity.this,
                                                R.string.success,
                                                Toast.LENGTH_SHORT
                                        )
                                                .show();
                                        AppsFlyers.trackEvent(ArtFilterActivity.this, "ArtFilterSaveSucc", mPosition + "");
                                        BigPhotoActivity.finishAndStaBigAct(ArtFilterActivity.this);
                                    }
                                });
                            }

                        }
                );
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Only a false or null result hides the overlay here; on success the save callback
                // handles the UI.
                if (aBoolean == null || !aBoolean) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }


    /**
     * 必须实现销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipHelper.removeSubListener(this);
    }

    /**
     * Sends the photo source under res_bean and the entrance code under extra_entrance, and also
     * records the entrance as an analytics event.
     */
    public static void startArtFilterActivity(Context context, PhotoSourceBean sourceBean, int entrance) {
        Intent intent = new Intent(context, ArtFilterActivity.class);
        intent.putExtra("res_bean", sourceBean);
        intent.putExtra("extra_entrance",entrance);
        context.startActivity(intent);
        TcAgents.setEvent(context, "ArtFilterEditEnt", entrance + "");
    }

    /**
     * 滚动条监听
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Changes are ignored until a filter exists, including those that come from setProgress.
        // Each change updates the live filter and requests a redraw.
        if (mArtFilter != null) {
            if(seekBar==mSaturationSeekBar){
                mSaturationProgress=progress;
                mArtFilter.saturationChange(progress);
            }else if(seekBar==mContrastSeekBar){
                mContrastProgress=progress;
                mArtFilter.contrastChange(progress);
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
    public void subSuccess() {
        // After a subscription, selects and applies the item the user tapped before being sent to
        // subscribe, just as a normal pick would.
        if (mArtFilterListAdapter != null) {
            mArtFilterListAdapter.updateSelectState(mSubPosition);
        }
        if (mGpuImageView != null) {
            mPosition = mSubPosition;
            mArtFilter = ArtFilterFactory.getArtFilter(this, mPosition);
            initSeekBarsLayoutState(mArtFilter);
            mGpuImageView.setFilter(mArtFilter);

        }
    }
}

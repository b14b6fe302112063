/*
 * Shows a face-swap preview and saves the result. onCreate reads the key points and the photo
 * source from the intent, then decodes the photo in the background; once it arrives, the default
 * template background is decoded, trimmed to an even width and fitted into the GPU view as a
 * vertex quad, and a FaceSwapFilter is created once if key points exist. Picking another template
 * refits its background and hands it to the existing filter. The filter's render-complete callback
 * clears the loading and cover views and, for users who are not SVIP, shows an animated tip;
 * saving renders with a separate filter and writes a JPG.
 */
package com.miritix.camera.android.faceSwap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.RecyclerItemClickListner;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.faceSwap.adapter.FaceSwapListAdapter;
import com.miritix.camera.android.faceSwap.bean.FaceSwapBean;
import com.miritix.camera.android.faceSwap.filter.FaceSwapFilter;
import com.miritix.camera.android.faceSwap.util.FaceSwapContant;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.base.BaseRenderer;
import com.miritix.camera.android.filter.image.GPUImageView;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.stasm.StasmFaceHelper;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.vip.util.SubSuccessListener;
import com.miritix.camera.android.vip.util.VipHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FaceSwapActivity extends BaseActivity implements View.OnClickListener, SubSuccessListener {

    private static final int DEFAULT_POSITION = 0; //默认选中第0个
    private RecyclerView mTimeMachineRv;
    private GPUImageView mGpuImageView;
    private FaceSwapListAdapter mFaceSwapListAdapter;
    private Bitmap mSrcBitmap;      //原始图像
    private Bitmap mBgBitmap;       //人脸模版背景图像
    private View mSaveIv;
    private View mCoverView;  //覆盖的View,用来控制第初始状态触摸GPUIMAGEVIEW
    /**
     * Replaced by a new direct buffer on every countFilterVertical call; a save overwrites its
     * contents in place with FLIP_Y_CUBE.
     */
    private FloatBuffer mContentVertexBuffer; //显示内容前景的顶点buffer，包括素材和原图


    private PhotoSourceBean mSourceBean;
    private static final String TAG = "FaceSwapActivity";

    private FaceSwapFilter mFaceSwapFilter; //换脸滤镜
    public static final String EXTRA_FACE_DATA = "extra_face_data"; //关键点数据 intent key
    /**
     * Null when no key points were passed; then no filter is built and template clicks never reach
     * one.
     */
    private float[] mFaceData; //人脸关键点数据
    private int mGpuImageViewWidth;
    private int mGpuImageViewHeight;
    private ArrayList<FaceSwapBean> mFaceSwapDatas;
    private LinearLayout mVipTipLayout;
    private ImageView mVipGotoResultIv;  //提示模板换会员特殊模板的view

    private Animation leftAni;
    private Animation rightAni;
    private LinearLayout mLoadingLayout;
    private AlertDialog mExitDialog;
    /**
     * Set by the first resetGpuImageState call that has key points, so later background refits
     * reuse the existing filter instead of building another.
     */
    private boolean hasSetFilter;

    /**
     * Builds the preview filter with the default template, not mSelectPosition, and locks it
     * unless the user is SVIP. It reads mSrcBitmap, mBgBitmap and mContentVertexBuffer, so it must
     * run after decoding and countFilterVertical; resetGpuImageState calls it at that point.
     */
    public void initFilter(float[] faceData) {
        FaceSwapBean faceSwapBean = mFaceSwapDatas.get(DEFAULT_POSITION);
        //添加滤镜,并设置默认模板
        mFaceSwapFilter = new FaceSwapFilter(faceData, mSrcBitmap, mBgBitmap, faceSwapBean, mContentVertexBuffer, !VipHelper.isSVip());
        // The listener is passed weakly; the activity field below keeps it reachable while the
        // activity lives.
        mFaceSwapFilter.setRenderCompleteListener(new WeakReference<IRenderCompleteListener>(mIRenderCompleteListener));
        mGpuImageView.setFilter(mFaceSwapFilter);
    }

    /**
     * Hops to the UI thread through postRunOnUiThread before touching any view. The tip is hidden
     * first, so showing it again restarts the arrow animation from startLeft.
     */
    IRenderCompleteListener mIRenderCompleteListener = new IRenderCompleteListener() {

        @Override
        public void rendererComplete() {
            CameraApp.postRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayout();
                    hideVipTipLayout();
                    // The cover view goes away after the first completed render and is never shown
                    // again here.
                    if (mCoverView != null && mCoverView.getVisibility() == View.VISIBLE) {
                        mCoverView.setVisibility(View.GONE);
                    }
                    if (!VipHelper.isSVip()) {
                        showVipTipLayout();
                    }
                }
            });

        }
    };
    /**
     * Index of the chosen template; item clicks update it, and the save button reads
     * mFaceSwapDatas at this index.
     */
    private int mSelectPosition = DEFAULT_POSITION;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_faceswap);
        // initView must come first because initDatas attaches the adapter to the RecyclerView
        // found there; the decode task then needs mSourceBean and mFaceSwapDatas from initDatas.
        initView();
        initDatas();
        startDecodeTask();
        // Undone in onDestroy; subSuccess is the callback this registers.
        VipHelper.addSubListener(this);
        TcAgents.setEvent(this, "MyStylistEditEnt");
    }

    private void initView() {
        mTimeMachineRv = (RecyclerView) findViewById(R.id.faceswap_recyclerview);
        mGpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mVipTipLayout = (LinearLayout) findViewById(R.id.vip_tip_layout);
        mVipGotoResultIv = (ImageView) findViewById(R.id.go_to_result);
        mCoverView = findViewById(R.id.cover_view);

        findViewById(R.id.back).setOnClickListener(this);
        mSaveIv = findViewById(R.id.save);
        mLoadingLayout.setOnClickListener(this);
        mSaveIv.setOnClickListener(this);
        mVipTipLayout.setOnClickListener(this);
    }

    public void initDatas() {
        mFaceData = getIntent().getFloatArrayExtra(EXTRA_FACE_DATA);
        mSourceBean = ResIntentUtil.parsePhotoResourceBean(getIntent());
        //获取可以换脸的资源列表
        mFaceSwapDatas = FaceSwapContant.getFaceSwapDatas();
        //设置RecyclerView适配器
        mFaceSwapListAdapter = new FaceSwapListAdapter(FaceSwapActivity.this, mFaceSwapDatas, new RecyclerItemClickListner() {

            @Override
            public void onItemClick(int position) {
                //loading动画
                showLoadingLayout();
                hideVipTipLayout();
                mSelectPosition = position;
                FaceSwapBean faceSwapBean = mFaceSwapListAdapter.getAllModuleDatas().get(mSelectPosition);
                // Before the filter exists (photo still decoding, or no key points), a click only
                // records the position and shows the loading layout.
                if (mFaceSwapFilter != null) {
                    mBgBitmap = BitmapFactory.decodeResource(getResources(), faceSwapBean.getFaceModuleBgResourceId());
                    int width = mBgBitmap.getWidth();
                    // Odd widths are cut to even, matching the first load, which always goes
                    // through getRealBgBitmap.
                    if (width % 2 != 0) {
                        mBgBitmap = getRealBgBitmap(mBgBitmap);
                    }
                    // Once the view has a size, this rebuilds mContentVertexBuffer synchronously,
                    // so resetBgFaceModuleDatas below gets the new quad; hasSetFilter stops a
                    // second filter from being created.
                    resetBgContentLocation(mBgBitmap);
                    mFaceSwapFilter.setLockState(!VipHelper.isSVip());
                    mFaceSwapFilter.resetBgFaceModuleDatas(mBgBitmap, faceSwapBean, mContentVertexBuffer);
                    mGpuImageView.requestRender();
                }

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mTimeMachineRv.setLayoutManager(layoutManager);
        mTimeMachineRv.setAdapter(mFaceSwapListAdapter);
        mTimeMachineRv.setItemAnimator(null);
    }

    /**
     * Returns the same bitmap when its width is even. Otherwise it draws the bitmap at the origin
     * onto a new ARGB_8888 bitmap one pixel narrower, so 1081x1920 becomes 1080x1920 and the
     * rightmost column is dropped. The odd-width source is left as it is.
     */
    private Bitmap getRealBgBitmap(Bitmap bgBitmap) {
        Bitmap realBgBitmap = bgBitmap;
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        if (width % 2 != 0) {
            width -= 1;
            realBgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(realBgBitmap);
            canvas.drawBitmap(bgBitmap, 0, 0, null);
        }
        return realBgBitmap;
    }

    private void startDecodeTask() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs off the UI thread; a null return means the photo could not be loaded.
                return Decoder.sourceToBitmap(mSourceBean);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    // No toast when the activity is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(FaceSwapActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mSrcBitmap = result;
                    FaceSwapBean faceSwapBean = mFaceSwapDatas.get(DEFAULT_POSITION);  //默认选中第0个，并加载出来
                    Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), faceSwapBean.getFaceModuleBgResourceId());
                    mBgBitmap = getRealBgBitmap(bgBitmap);
                    // Fits the background and, through resetGpuImageState, builds the filter if
                    // face data exists.
                    resetBgContentLocation(mBgBitmap);
                }
            }
        }.execute();
    }

    /**
     * The GPU view's size is needed to fit the quad. If it is not laid out yet (width or height
     * 0), the work is queued on the RecyclerView's message queue and the size is read again there;
     * otherwise it runs at once.
     */
    private void resetBgContentLocation(final Bitmap bgBitmap) {
        if (bgBitmap == null) {
            return;
        }
        mGpuImageViewWidth = mGpuImageView.getWidth();
        mGpuImageViewHeight = mGpuImageView.getHeight();
        if (mGpuImageViewWidth == 0 || mGpuImageViewHeight == 0) {
            //GLIMAGEVIEW还没有初始化好，等它初始化了拿到width和height
            mTimeMachineRv.post(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the size only while a cached value is still zero.
                    if (mGpuImageViewWidth == 0 || mGpuImageViewHeight == 0) {
                        mGpuImageViewWidth = mGpuImageView.getWidth();
                        mGpuImageViewHeight = mGpuImageView.getHeight();
                    }
                    countFilterVertical(bgBitmap);
                }
            });
        } else {
            countFilterVertical(bgBitmap);
        }

    }

    /**
     * Fits the background inside the GPU view keeping its aspect ratio, centres it, and converts
     * the rectangle to four vertices in the -1..1 range.
     */
    private void countFilterVertical(Bitmap bgBitmap) {
        int bw = bgBitmap.getWidth();     // bitmap宽度
        int bh = bgBitmap.getHeight();    // bitmap高度
        int trueW;
        int trueH;
        // Example: a 1080x1920 background (ratio 0.5625) in a 1080x1440 view (ratio 0.75) takes
        // the else branch, giving trueH = 1440 and trueW = (int)(1440/1920*1080 + 0.5) = 810.
        if (bw * 1.0f / bh >= mGpuImageViewWidth * 1.0f / mGpuImageViewHeight) {
            //图像宽、高比大于imageView容器宽、高比,宽铺满容器，按原图像比例，算出铺满容器时的高度
            trueW = mGpuImageViewWidth;
            // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
            trueH = (int) (trueW * 1.0f / bw * bh + 0.5f);
        } else {
            //图像宽、高比小于imageView容器宽、高比,高铺满容器，按原图像比例，算出铺满容器时的宽度
            trueH = mGpuImageViewHeight;
            trueW = (int) (trueH * 1.0f / bh * bw + 0.5f);
        }

        //计算出左边或顶部被裁减的距离
        final int offsetLeft = (mGpuImageViewWidth - trueW) / 2;
        final int offsetTop = (mGpuImageViewHeight - trueH) / 2;
        //如果宽铺满画布，偏移量应该是y；如果时高铺满画布，偏移量应该是x
        RectF mBgRect = new RectF(offsetLeft, offsetTop, offsetLeft + trueW, offsetTop + trueH);
        // Vertex order is left-bottom, right-bottom, left-top, right-top, two floats each.
        float[] contentVertexData = new float[8];
        float sWidth = 1.0f * mGpuImageViewWidth;
        float sHeight = 1.0f * mGpuImageViewHeight;

        // Maps a pixel to -1..1 with (p - size/2)/(size/2): left 135 in width 1080 gives -0.75 and
        // right 945 gives 0.75. The y values are not inverted, so the screen bottom 1440 maps to
        // +1 and the top 0 maps to -1.
        contentVertexData[0] = (mBgRect.left - sWidth / 2.0f) / (sWidth / 2.0f);
        contentVertexData[1] = (mBgRect.bottom - sHeight / 2.0f) / (sHeight / 2.0f);

        contentVertexData[2] = (mBgRect.right - sWidth / 2.0f) / (sWidth / 2.0f);
        contentVertexData[3] = (mBgRect.bottom - sHeight / 2.0f) / (sHeight / 2.0f);

        contentVertexData[4] = (mBgRect.left - sWidth / 2.0f) / (sWidth / 2.0f);
        contentVertexData[5] = (mBgRect.top - sHeight / 2.0f) / (sHeight / 2.0f);

        contentVertexData[6] = (mBgRect.right - sWidth / 2.0f) / (sWidth / 2.0f);
        contentVertexData[7] = (mBgRect.top - sHeight / 2.0f) / (sHeight / 2.0f);

        // Four bytes per float, in a direct native-order buffer as OpenGL vertex data needs;
        // position(0) makes readers start at the first vertex.
        ByteBuffer contentBBVertices = ByteBuffer.allocateDirect(contentVertexData.length * 4);
        contentBBVertices.order(ByteOrder.nativeOrder());
        mContentVertexBuffer = contentBBVertices.asFloatBuffer();
        mContentVertexBuffer.put(contentVertexData).position(0);
        // Comes after the buffer is filled, because the filter created there reads it.
        resetGpuImageState();
    }

    /**
     * Only the first call with face data sets the source image and creates the filter; every call
     * hides the VIP tip for SVIP users.
     */
    private void resetGpuImageState() {
        //设置选中的滤镜
        // 1.mFaceData 不为空,说明人脸识别成功, 2.hasSetFilter==false说明只调用一次
        if (mFaceData != null && !hasSetFilter) {
            hasSetFilter = true;
            mGpuImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
            mGpuImageView.setImageNotRenderer(mSrcBitmap);
            initFilter(mFaceData);
        }
        if (VipHelper.isSVip()) {
            hideVipTipLayout();
        }

    }

    public void showLoadingLayout() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingLayout() {
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the tip starts the left and right arrow animation loop.
     */
    private void showVipTipLayout() {
        if (mVipTipLayout != null) {
            mVipTipLayout.setVisibility(View.VISIBLE);
            startLeft();
        }
    }

    private void hideVipTipLayout() {
        if (mVipTipLayout != null) {
            // Clears the arrow's running animation before hiding the layout.
            mVipGotoResultIv.clearAnimation();
            mVipTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the photo source and key points into the intent that onCreate and initDatas read back.
     */
    public static void startFaceSwapActivity(Context context, PhotoSourceBean sourceBean, float[] faceData) {
        Intent intent = new Intent(context, FaceSwapActivity.class);
        intent.putExtra("res_bean", sourceBean);
        intent.putExtra(EXTRA_FACE_DATA, faceData);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only SVIP users are asked to confirm; others go straight to HomeActivity with argument
        // 2.
        if (VipHelper.isSVip()) {
            showExitDialog();
        } else {
            HomeActivity.startActivityWithSingleTop(FaceSwapActivity.this, 2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back is ignored unless the loading layout is GONE, so a VISIBLE or INVISIBLE
                // layout blocks it.
                if (mLoadingLayout == null || mLoadingLayout.getVisibility() != View.GONE) {
                    return;
                }
                if (VipHelper.isSVip()) {
                    showExitDialog();
                } else {
                    HomeActivity.startActivityWithSingleTop(FaceSwapActivity.this, 2);
                }
                break;
            case R.id.save:
                if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Users who are not SVIP are sent to the subscription screen with a tip, and
                // nothing is saved.
                if (!VipHelper.isSVip()) {
                    SubscribeActivity.startActivity(this, 21);
                    Toast.makeText(this, R.string.time_machine_save_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mFaceSwapListAdapter != null) {
                    FaceSwapBean faceSwapBean = mFaceSwapDatas.get(mSelectPosition);
                    startSaveImg(faceSwapBean);
                    TcAgents.setEvent(this, "MyStylistSave", faceSwapBean.getFaceModuleBgName());
                }
                break;
            case R.id.vip_tip_layout:
                SubscribeActivity.startActivity(this, 21);
                break;
            default:
                break;
        }
    }

    /**
     * Shows loading, renders the chosen template off screen on a background thread and saves it as
     * a JPG. On success the loading layout stays until the save callback moves to
     * BigPhotoActivity; on failure onPostExecute hides it.
     */
    private void startSaveImg(final FaceSwapBean faceSwapBean) {
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                showLoadingLayout();
            }

            @Override
            protected Boolean doInBackground(final String... params) {
                //调整顶点坐标位置
                mContentVertexBuffer.clear();
                // Rewrites the shared content buffer before the save filter, which reads it, is
                // built.
                mContentVertexBuffer.put(BaseRenderer.FLIP_Y_CUBE).position(0);
                //创建一个专用的FaceSwapFilter
                FaceSwapFilter faceSwapFilter = new FaceSwapFilter(mFaceData, mSrcBitmap, mBgBitmap, faceSwapBean, mContentVertexBuffer, false);
                // faceSwapFilter above passes false as its last argument whatever the VIP state,
                // where initFilter passes !isSVip(); it is applied here to the source and
                // background off screen.
                Bitmap result = mGpuImageView.getGPUImage().getExternalBitmapWithFilterAppliedForFaceSwap(mSrcBitmap, mBgBitmap, faceSwapFilter);
                return PhotoHelper.saveBitmapAsJPG(FaceSwapActivity.this, result, new IEditSaveImageListner() {
                    @Override
                    public void callBack(boolean success, final Uri result) {
                        // isFinishing is checked before the hop and again on the UI thread, since
                        // the activity can close in between.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                BigPhotoActivity.finishAndStaBigAct(FaceSwapActivity.this);
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (!aBoolean) {
                    hideLoadingLayout();
                }
            }
        }.execute();
    }

    /**
     * Consumes the back key while loading is visible; skipping super.onKeyUp also skips the
     * onBackPressed it would trigger.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Recycles the template background, releases the filter and the stasm helper, and removes the
     * subscription listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBgBitmap != null) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
        if (mFaceSwapFilter != null) {
            mFaceSwapFilter.onDestroy();
        }
        //回收stasm识别的内存
        StasmFaceHelper.getInstance().onDestroy();
        VipHelper.removeSubListener(this);
    }

    /**
     * Implemented by mIRenderCompleteListener and handed to FaceSwapFilter.
     */
    public interface IRenderCompleteListener {

        void rendererComplete();
    }

    /**
     * startLeft and startRight call each other from onAnimationEnd, so the arrow swings back and
     * forth. Each animation is loaded once, and its listener is set again on every call.
     */
    private void startLeft() {
        mVipGotoResultIv.clearAnimation();
        if (leftAni == null) {
            leftAni = AnimationUtils.loadAnimation(this, R.anim.arrow_left_ani);
        }
        mVipGotoResultIv.startAnimation(leftAni);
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
        mVipGotoResultIv.clearAnimation();
        if (rightAni == null) {
            rightAni = AnimationUtils.loadAnimation(this, R.anim.arrow_right_ani);
        }
        mVipGotoResultIv.startAnimation(rightAni);
        rightAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLeft();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Built once on first use and then reused. The back key can cancel it but an outside touch
     * cannot; confirm leaves for HomeActivity with argument 2.
     */
    public void showExitDialog() {
        if (mExitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mExitDialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HomeActivity.startActivityWithSingleTop(FaceSwapActivity.this, 2);
                }
            });
            builder.setMessage(R.string.faceswap_edit_exit_dialog_content);
            mExitDialog = builder.create();
            mExitDialog.setCancelable(true);
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        } else {
            mExitDialog.show();
        }
    }

    /**
     * Runs after subscribing: hides the tip, unlocks the preview filter if one exists, and
     * redraws.
     */
    @Override
    public void subSuccess() {
        hideVipTipLayout();
        //没有人脸数据时滤镜不会创建
        if (mFaceSwapFilter != null) {
            mFaceSwapFilter.setLockState(false);
        }
        mGpuImageView.requestRender();

    }
}

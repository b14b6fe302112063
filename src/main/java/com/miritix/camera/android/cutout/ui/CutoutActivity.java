/*
 * Manual cutout screen. It takes a PhotoSourceBean from the intent and decodes it off the main
 * thread while a loading animation plays. It shrinks the bitmap to fit the screen, scales it to
 * the CutoutImageView's displayed rectangle and hands it to the view. The brush and eraser tabs
 * set the view's cutout type to 1 and 0, and undo and redo go to the view. The view's
 * IImageChangeListener callbacks drive loading, progress, button states and saving. Confirm asks
 * the view to combine; saveCutoutImage then writes a PNG, returns its path with result code 11001
 * and finishes.
 */
package com.miritix.camera.android.cutout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.cutout.dialog.CloseCutoutDialog;
import com.miritix.camera.android.cutout.helper.IImageChangeListener;
import com.miritix.camera.android.cutout.widget.CutoutImageView;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.ui.CheckableImageView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.ImageRectUtils;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.faceunity.utils.MiscUtil;

import org.opencv.android.OpenCVLoader;

/**
 * 手动抠图页面
 */

public class CutoutActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CutoutActivity";

    /**
     * Intent extra key for an int; a missing extra is read as -1.
     */
    public static final String FUNCTION_ID = "function_id";

    /**
     * Result extra key for the saved PNG path; the value is null when the view delivered no
     * bitmap.
     */
    public static final String CUTOUT_PATH = "cutout_path";

    private TextView eraserTv;
    private TextView brushTv;
    private CheckableImageView eraserIv;
    private CheckableImageView brushIv;

    private CutoutImageView cutoutImage;
    private ImageView editConfirm;
    private ImageView editCance;
    private LinearLayout eraserLayout;
    private LinearLayout brushLayout;
    private ProgressBar cutoutIng;
    private ImageView undo;
    private ImageView redo;
    private CloseCutoutDialog closeCutoutDialog;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingImageView;
    private AnimationDrawable mLoadingAnimationDrawable;
    /**
     * 规范尺寸后的原图
     */
    private Bitmap bitmap;
    /**
     * 传过来的原图
     */
    private PhotoSourceBean mSourceBean;

    private int functionId;

    /**
     * Uses request code 20001. The caller receives result code 11001 with the CUTOUT_PATH and
     * res_bean extras once a cutout is saved; any other exit finishes without setResult, so the
     * caller gets the default cancelled result.
     */
    public static void startCutoutActivity(Activity context, PhotoSourceBean bean) {
        Intent intent = new Intent(context, CutoutActivity.class);
        intent.putExtra("res_bean", bean);
        context.startActivityForResult(intent, 20001);
    }

    public static void startCutoutActivity(Activity context, PhotoSourceBean bean, int
            functionId) {
        Intent intent = new Intent(context, CutoutActivity.class);
        intent.putExtra("res_bean", bean);
        intent.putExtra(FUNCTION_ID, functionId);
        context.startActivityForResult(intent, 20001);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set inside initDatas only after the source bean is checked, so a missing
        // bean finishes the screen without building any views.
        initDatas();
    }


    private void initDatas() {

        Intent intent = getIntent();
        mSourceBean = ResIntentUtil.parsePhotoResourceBean(intent);
        functionId = intent.getIntExtra(FUNCTION_ID, -1);

        // On this path no view field is assigned, which is why onDestroy checks cutoutImage for
        // null.
        if (mSourceBean == null) {
            Toast.makeText(this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Initialises OpenCV from the libraries packaged with the app, before the cutout view is
        // inflated.
        OpenCVLoader.initDebug();
        setContentView(R.layout.activity_cutout_layout);

        initView();

        // Must follow initView, because onPreExecute shows mLoadingLayout and onPostExecute passes
        // the bitmap on to cutoutImage.
        loadBitmap();
    }

    private void loadBitmap() {

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoadingLayout();
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap resultBitmap = Decoder.sourceToBitmap(mSourceBean);
                return resultBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap s) {
                super.onPostExecute(s);
                if (s == null) {

                    // When the screen is already closing, a failed decode is ignored and no toast
                    // is shown.
                    if (isFinishing()) {
                        return;
                    }

                    Toast.makeText(CutoutActivity.this, R.string.load_image_failed, Toast
                            .LENGTH_SHORT).show();
                    finish();
                } else {
                    // The loading layout stays visible here; it is hidden only when the view calls
                    // onLoadSuccess.
                    startInitDatas(s);
                }
            }
        }.execute();
    }


    private void startInitDatas(Bitmap result) {

        /**
         * 规范图片的大小，用于渲染图片
         */
        this.bitmap = regularBitmap(result);

        // The bitmap reaches the view only when both sides of this rectangle are positive;
        // otherwise nothing is set.
        RectF displayRectF = ImageRectUtils.getViewRect(cutoutImage);

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (displayRectF.width() > 0 && displayRectF.height() > 0) {
            // The rectangle's size is cut to whole pixels: a 1080.6 by 1440.2 rectangle yields a
            // 1080 by 1440 bitmap.
            Bitmap scaledBitmap = cutoutImage.createScaledBitmap(bitmap, (int) displayRectF.width()
                    , (int) displayRectF.height());
            cutoutImage.setImageBitmap(scaledBitmap, true);
        }
    }

    private void initView() {
        brushTv = (TextView) findViewById(R.id.cutout_bursh);
        eraserTv = (TextView) findViewById(R.id.cutout_eraser);
        cutoutImage = (CutoutImageView) findViewById(R.id.cutout_image);
        editConfirm = (ImageView) findViewById(R.id.edit_confirm);
        editCance = (ImageView) findViewById(R.id.edit_cancel);
        cutoutIng = (ProgressBar) findViewById(R.id.cutouting);
        eraserIv = (CheckableImageView) findViewById(R.id.cutout_eraser_iv);
        brushIv = (CheckableImageView) findViewById(R.id.cutout_brush_iv);
        eraserLayout = (LinearLayout) findViewById(R.id.matting_eraser_layout);
        brushLayout = (LinearLayout) findViewById(R.id.matting_brush_layout);
        undo = (ImageView) findViewById(R.id.edit_undo);
        redo = (ImageView) findViewById(R.id.edit_redo);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        mLoadingImageView = (ImageView) findViewById(R.id.loading_img);

        // Confirm starts dimmed and disabled and is turned on only by onImageChange(true);
        // closeActivity treats an enabled confirm button as unsaved edits.
        editConfirm.setAlpha(0.3f);
        editConfirm.setEnabled(false);
        brushLayout.setOnClickListener(this);
        eraserLayout.setOnClickListener(this);
        editConfirm.setOnClickListener(this);
        editCance.setOnClickListener(this);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);

        cutoutImage.setOnImageChangeListener(new IImageChangeListener() {
            @Override
            public void onLoadSuccess() {
                hideLoadingLayout();
            }

            @Override
            public void startCutout() {
                showProgress();
            }

            @Override
            public void endCutout() {
                hideProgress();
            }

            @Override
            public void cutoutFail() {
                Toast.makeText(CutoutActivity.this, getResources().getString(R.string
                        .cutout_failed), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onImageChange(final boolean isChanged) {
                // runOnUiThread lets the view report from any thread; if the call is already on
                // the main thread it runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undo and redo stay clickable; only their alpha, 1.0 or 0.3, shows
                        // whether the view has history in that direction.
                        redo.setAlpha(cutoutImage.canRedo() ? 1.0f : 0.3f);
                        undo.setAlpha(cutoutImage.canUndo() ? 1.0f : 0.3f);

                        editConfirm.setAlpha(isChanged ? 1.0f : 0.3f);
                        editConfirm.setEnabled(isChanged);
                    }
                });
            }

            @Override
            public void saveCutoutImage(final Bitmap bitmapSource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideProgress();

                        String fileSaveName;
                        String savePath = null;

                        // The name is built from MiscUtil's current-date string and ends in
                        // _a.png; the file is written under Constans.CAMERA_TEMP_PATH.
                        fileSaveName = "AplusCamera_" + MiscUtil.getCurrentDate() + "_a.png";

                        if (bitmapSource != null) {
                            savePath = MiscUtil.saveBitmap2PNG(bitmapSource, Constans
                                    .CAMERA_TEMP_PATH, fileSaveName);
                        }
                        Intent intent = new Intent();
                        intent.putExtra(CUTOUT_PATH, savePath);
                        //传递原始数据
                        intent.putExtra("res_bean", mSourceBean);
                        // Result code 11001 matches request code 20001 from the start methods.
                        setResult(11001, intent);

                        finish();
                    }
                });
            }
        });

        // Starts in brush mode (type 1) to match tab 0, which is selected on the next line.
        cutoutImage.setCutoutType(1);

        changeBottomTabSelectState(0);
    }

    @Override
    public void onClick(View v) {

        // ButtonUtils decides from the view id whether this tap is a fast repeat; if it is, the
        // tap is ignored.
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.edit_cancel:
                closeActivity();
                break;
            case R.id.edit_confirm:
                // Disables the view and shows the spinner before combining; saveCutoutImage hides
                // the spinner again.
                showProgress();

                TcAgents.setEvent(CutoutActivity.this, "CutoutConfirmCli");

                cutoutImage.onCombinedBitmap();
                break;
            // The brush tab pairs cutout type 1 with tab index 0; the eraser case pairs type 0
            // with tab index 1.
            case R.id.matting_brush_layout:

                cutoutImage.setCutoutType(1);

                TcAgents.setEvent(CutoutActivity.this, "CutoutMoreCli");

                changeBottomTabSelectState(0);
                break;
            case R.id.matting_eraser_layout:

                TcAgents.setEvent(CutoutActivity.this, "CutoutEraserCli");

                changeBottomTabSelectState(1);

                cutoutImage.setCutoutType(0);

                break;
            case R.id.edit_undo:
                TcAgents.setEvent(CutoutActivity.this, "CutoutUndoCli");
                cutoutImage.undo();
                break;
            case R.id.edit_redo:
                TcAgents.setEvent(CutoutActivity.this, "CutoutRedoCli");
                cutoutImage.redo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }


    private void closeActivity() {
        // An enabled confirm button means the view reported a change, so a single
        // CloseCutoutDialog is created on first use and shown again after that; otherwise the
        // screen finishes at once.
        if (editConfirm.isEnabled()) {
            if (closeCutoutDialog == null) {
                closeCutoutDialog = new CloseCutoutDialog(CutoutActivity.this);
            }
            closeCutoutDialog.show();
        } else {
            finish();
        }
    }


    /**
     * Runs through runOnUiThread so that listener callbacks such as startCutout can call it from
     * any thread.
     */
    private void showProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                cutoutImage.setEnabled(false);
                cutoutIng.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Invalidates the view so it redraws its current cutout state once touch is enabled again.
     */
    private void hideProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                cutoutImage.setEnabled(true);
                cutoutImage.invalidate();
                cutoutIng.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Restarts the loading_animation frames each time it is called. The cast requires that
     * drawable to be an AnimationDrawable, and keeping it lets hideLoadingLayout and onDestroy
     * stop it.
     */
    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingImageView.setImageResource(R.drawable.loading_animation);
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingImageView.getDrawable();
        mLoadingAnimationDrawable.start();
    }

    public void hideLoadingLayout() {
        // Acts only while the layout is visible, so a second call does nothing.
        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
            if (mLoadingAnimationDrawable != null) {
                mLoadingAnimationDrawable.stop();
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks the image and keeps its aspect ratio. A wide image (ratio above 1) ends up no wider
     * than the screen, and any other image no taller. Images already within bounds are returned as
     * they are. With a screen width of 1080, a 4000 by 3000 image (ratio 1.333) becomes 1080 by
     * 810.
     */
    private Bitmap regularBitmap(Bitmap bitmap) {
        double bitmapRetail = (double) bitmap.getWidth() / (double) bitmap.getHeight();

        double w;
        double h;

        if (bitmapRetail > 1) {//宽图
            if (bitmap.getWidth() <= ScreenUtil.SCREEN_WIDTH) {
                return bitmap;
            }
            w = ScreenUtil.SCREEN_WIDTH;
            h = w / bitmapRetail;
        } else {
            if (bitmap.getHeight() <= ScreenUtil.SCREEN_HEIGHT) {
                return bitmap;
            }
            h = ScreenUtil.SCREEN_HEIGHT;
            w = h * bitmapRetail;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
    }


    /**
     * Index 0 selects brush and 1 selects eraser; any other value unchecks both icons and greys
     * both labels.
     */
    private void changeBottomTabSelectState(int mSelectPos) {
        eraserIv.setChecked(mSelectPos == 1);
        brushIv.setChecked(mSelectPos == 0);

        eraserTv.setTextColor(mSelectPos == 1 ? getResources().getColor(R.color.colorAccent) :
                getResources().getColor(R.color.edit_text_color));
        brushTv.setTextColor(mSelectPos == 0 ? getResources().getColor(R.color.colorAccent) :
                getResources().getColor(R.color.edit_text_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cutoutImage != null) {
            // Lets the cutout view release its own resources; the call is skipped when initDatas
            // returned before initView ran.
            cutoutImage.onDestory();
        }


        if (mLoadingAnimationDrawable != null) {
            mLoadingAnimationDrawable.stop();
            mLoadingAnimationDrawable = null;
        }
    }
}

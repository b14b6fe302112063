/*
 * Shows the detail page of one AR sticker store item and drives its download-or-apply button.
 * onCreate reads the item bean and an entrance code from the launching intent, finishes early when
 * the bean is missing, then wires views, binds the item and builds the lock dialog. Taps on the
 * button either apply an installed item or start a download behind an ad dialog. Download
 * callbacks and the click path both feed updateDownloadState, which turns a progress number into
 * the button's text, colors and enabled state.
 */
package com.miritix.camera.android.store.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.DownloadResourceDialogUtil;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class ArStickerDetailActivity extends ResourceInistallBaseActivity implements View.OnClickListener {

    /**
     * Item being shown. It is assigned only in onCreate, and every click decision reads its
     * install and lock flags.
     */
    private DbStoreBean mData;

    public static final String EXTRA_BEAN_DATA = "data";

    private TextView mName;

    private TextView mSize;

    private ImageView mBannerView;

    private ProgressBar mProgressBar;

    private TextView mDownTv;

    private View mDownloadLayout;

    private ResourceLockAdDialog mResourceLockAdDialog;

    /**
     * Built in bindData only when the item is not installed, so it stays null for installed items;
     * those never reach the download calls in onClick.
     */
    private IDownloadListener mIDownloadListener;

    /**
     * Entrance code from the "extra_entrance" extra, 0 when the extra is absent; passed unchanged
     * to StoreConstant.apply.
     */
    private int mStoreEntrance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.arsticker_detail_activity);




        Intent intent = getIntent();
        if (intent != null) {
            mData = (DbStoreBean) intent
                    .getSerializableExtra(EXTRA_BEAN_DATA);
            mStoreEntrance = intent.getIntExtra("extra_entrance", 0);
            // Returning here keeps initView and bindData from reading a null mData.
            if (mData == null) {
                finish();
                return;
            }
        }
        initView();
        bindData();
        // Created after binding; onClick checks it for null before showing it.
        mResourceLockAdDialog = new ResourceLockAdDialog(this);
    }

    private void bindData() {
        mName.setText(mData.getName());
        // The raw getSize value gets a " kb" suffix, e.g. 350 becomes "350 kb".
        mSize.setText(mData.getSize() + " kb");

        // The banner corner radius is 12 dp converted to pixels for the device density.
        RoundedCorners roundedCorners = new RoundedCorners(
                DimensUtil.dip2px(CameraApp.getApplication(),
                        12));

        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);

        Glide.with(this).load(mData.getOriginUrl())
                .apply(options)
                .into(mBannerView);

        if (!mData.isInstall()) {
            mIDownloadListener = creaDownloadListner();
        }
    }

    private void initView() {
        mName = (TextView) findViewById(R.id.name);
        mSize = (TextView) findViewById(R.id.size);
        mBannerView = (ImageView) findViewById(R.id.banner_img);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDownTv = (TextView) findViewById(R.id.download_text);

        mDownloadLayout = findViewById(R.id.download_layout);
        findViewById(R.id.back).setOnClickListener(this);

        mDownloadLayout.setOnClickListener(this);
    }



    private IDownloadListener creaDownloadListner() {
        return new NormalDowloadListener(this) {
            @Override
            public void progress(BaseDownloadTask task, int temp) {
                // Each progress callback is routed into the shared state method, so the button
                // text follows the percentage.
                updateDownloadState(temp, mProgressBar, mDownTv, mDownloadLayout);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                updateDownloadState(100, mProgressBar, mDownTv, mDownloadLayout);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // -1 selects the error branch, which re-enables the button and restores the
                // download label so the user can retry.
                updateDownloadState(-1, mProgressBar, mDownTv, mDownloadLayout);
            }
        };
    }



    /**
     * Maps a progress value to one of three button states: below 0 is a failed download, 0 to 99
     * is in progress, and 100 or more is finished and ready to apply. For example, 42 shows the
     * bar at 42, sets the text to "42%" and disables the layout.
     */
    private void updateDownloadState(int progress, ProgressBar progressView, TextView downView, View downloadLayout) {
        if (progress < 0) {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.edit_download);
            setDownText(downView,
                    text,
                    R.drawable.detail_btn_free, R.color.store_free_text_color);

        } else if (progress >= 0 && progress < 100) {
            // A disabled layout gets no clicks, so further taps cannot start a second download
            // while one is running.
            downloadLayout.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            String percentageStr = progress + "%";
            progressView.setProgress(progress);
            setDownText(downView, percentageStr, R.drawable.detail_btn_free,
                    R.color.store_downloading_text_color);
        } else {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            // The finished state relabels the button as apply; the next tap then calls apply only
            // if the item's isInstall flag reads true.
            String text = CameraApp.getApplication().getString(R.string.store_apply);
            setDownText(downView, text,
                    R.drawable.detail_btn_apply, R.color.white);

        }
    }


    public void setDownText(TextView downTv, String text, int bgResId, int colorId) {
        downTv.setText(text);
        // The color id is resolved through the application's resources before it is applied to the
        // text.
        downTv.setTextColor(CameraApp.getApplication().getResources().getColor(colorId));
        downTv.setBackgroundResource(bgResId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.download_layout:

                // Installed items are applied straight away; every other tap leads to a download
                // path.
                if (mData.isInstall()) {
                    apply();
                }  else {

                    // Locked items must first pass the lock ad dialog; the download starts only
                    // when that dialog reports success.
                    if (mData.isLock()) {

                        if (mResourceLockAdDialog != null) {
                            mResourceLockAdDialog.show(ArStickerDetailActivity.this, mData, new IOuterListner() {
                                @Override
                                public void adLoadedCallback(boolean success) {

                                    if (success) {

                                        // The button is moved to 0% before the download is
                                        // requested, so it is already disabled when the request is
                                        // made.
                                        updateDownloadState(0, mProgressBar, mDownTv, mDownloadLayout);

                                        DownloadManager.getInstance().startDownload(mData, mIDownloadListener);

                                        DownloadResourceDialogUtil util = new DownloadResourceDialogUtil();
                                        util.showAdDialog(ArStickerDetailActivity.this, mData, null);
                                    }

                                }
                            });
                        }

                    } else {

                        // Unlocked items show the ad dialog first. Its callback does not check the
                        // success flag, so the download starts whenever the callback runs.
                        DownloadResourceDialogUtil util = new DownloadResourceDialogUtil();
                        util.showAdDialog(ArStickerDetailActivity.this, mData, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean success) {
                                updateDownloadState(0, mProgressBar, mDownTv, mDownloadLayout);
                                DownloadManager.getInstance().startDownload(mData, mIDownloadListener);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void apply() {
        StoreConstant.apply(ArStickerDetailActivity.this, mStoreEntrance, mData.getPackageName());
    }

    /**
     * Packs the bean and the entrance code under the keys that onCreate reads, and launches for a
     * result with the caller's request code.
     */
    public static void startActivityForResult(Activity context, DbStoreBean bean, int entrance, int requestCode) {
        Intent intent = new Intent(context, ArStickerDetailActivity.class);
        intent.putExtra(ArStickerDetailActivity.EXTRA_BEAN_DATA, bean);
        intent.putExtra("extra_entrance", entrance);
        context.startActivityForResult(intent, requestCode);
    }
}

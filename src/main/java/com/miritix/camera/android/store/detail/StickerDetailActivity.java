/*
 * Shows the detail page of one sticker pack: name, size, a banner scaled to the screen width, a
 * four-column grid of preview images, and a VIP mask, plus a download-or-apply button. onCreate
 * reads the bean and entrance code from the intent and finishes when the bean is missing. initView
 * sizes the banner and sets the mask before bindData fills the views. For items that are not
 * installed, bindData registers a listener with DownloadManager, keyed by resource type, download
 * URL and package name; onDestroy removes it. Clicks branch on install state, super-VIP status and
 * the lock and pay flags, and analytics events are sent on entry, download click, completion and
 * apply.
 */
package com.miritix.camera.android.store.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.adapter.StickerDetailAdapter;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class StickerDetailActivity extends ResourceInistallBaseActivity implements View.OnClickListener {

    private DbStoreBean mData;

    private ScrollView mScrollView;

    public static final String EXTRA_BEAN_DATA = "data";

    /**
     * Side margin in pixels, worked out once from 17 dp when the class is loaded, using the
     * application context.
     */
    public static final int DISTANCE =
            DimensUtil.dip2px(CameraApp.getApplication(),
                    17);

    private TextView mName;

    private TextView mSize;

    private ImageView mBannerView;

    private ImageView mMaskIv;

    private ImageView mVipMaskIv;


    private ProgressBar mProgressBar;

    private TextView mDownTv;

    private View mDownloadLayout;

    private View mBannerLayout;

    private RecyclerView mRecylerView;

    private ResourceLockAdDialog mResourceLockAdDialog;

    /**
     * Built in bindData only for items that are not installed, then handed to DownloadManager so
     * progress is sent to this screen.
     */
    private IDownloadListener mIDownloadListener;

    private int mStoreEntrance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_detail_activity);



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
        mResourceLockAdDialog = new ResourceLockAdDialog(this);
    }

    private void bindData() {
        // Entry event tagged with the pack's package name.
        TcAgents.setEvent(CameraApp.getApplication(), "StickerDetailEnt",
                mData.getPackageName());

        mName.setText(mData.getName());
        // The raw getSize value gets an " MB" suffix.
        mSize.setText(mData.getSize() + " MB");

        RoundedCorners roundedCorners = new RoundedCorners(
                DimensUtil.dip2px(CameraApp.getApplication(),
                        12));

        // Rounded 12 dp corners, plus a store placeholder image that shows while the banner loads.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);

        Glide.with(this).load(mData.getOriginUrl())
                .apply(options)
                .into(mBannerView);

        // A GridLayoutManager with span count 4 lays the pack's sticker images out four per row.
        StickerDetailAdapter adapter = new StickerDetailAdapter(this, mData.getStickerImages());

        GridLayoutManager linearLayoutManager = new GridLayoutManager(
                this, 4, GridLayoutManager.VERTICAL, false);

        mRecylerView.setLayoutManager(linearLayoutManager);

        mRecylerView.setAdapter(adapter);

        if (!mData.isInstall()) {

            mIDownloadListener = creaDownloadListner();

            // The listener is added here rather than passed to startDownload. The click paths pass
            // null to startDownload.
            DownloadManager.getInstance().addDownloadListener(ResourceType.NORMAL_STICKER,
                    mData.getDownloadFileUrl(), mData.getPackageName(), mIDownloadListener);
        } else {
            // Installed items start in the finished state, so the button reads apply at once.
            updateDownloadState(100, mProgressBar, mDownTv, mDownloadLayout);
        }

        // Posting runs the scroll after the current layout work, so the page opens at the top even
        // after the grid has grown the content.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    private void initView() {
        mName = (TextView) findViewById(R.id.name);
        mSize = (TextView) findViewById(R.id.size);
        mBannerView = (ImageView) findViewById(R.id.banner_img);
        mBannerLayout = findViewById(R.id.banner_img_layout);

        mMaskIv = (ImageView) findViewById(R.id.pro_mask);
        mVipMaskIv = (ImageView) findViewById(R.id.vip_mask);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDownTv = (TextView) findViewById(R.id.download_text);
        mSize = (TextView) findViewById(R.id.size);
        mDownloadLayout = findViewById(R.id.download_layout);
        mRecylerView = (RecyclerView) findViewById(R.id.recylerview);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);

        findViewById(R.id.back).setOnClickListener(this);

        mDownloadLayout.setOnClickListener(this);

        // banner spans the screen minus side margins, with an 815:450 aspect ratio
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerLayout.getLayoutParams();
        // With a 1080 px screen and a 51 px margin, the width is 1080 - 102 = 978 and the height
        // is 978 * 450 / 815 = 540.
        layoutParams.width = ScreenUtil.SCREEN_WIDTH - DISTANCE * 2;
        layoutParams.height = layoutParams.width * 450 / 815;

        mBannerLayout.setLayoutParams(layoutParams);

        // The mask is set here, during view setup, because it depends only on VIP status and the
        // bean's flags, not on download state.
        updateMaskState();
    }

    /**
     * 更新蒙层
     */
    private void updateMaskState() {

        // Super-VIP users see no mask at all. Otherwise the VIP mask appears only when the item
        // needs payment or is locked. The pro mask is hidden in all three branches.
        if (VipHelper.isSVip()) {
            mVipMaskIv.setVisibility(View.GONE);
            mMaskIv.setVisibility(View.GONE);
        } else if (!mData.isNeedPay() && !mData.isLock()) {
            mVipMaskIv.setVisibility(View.GONE);
            mMaskIv.setVisibility(View.GONE);
        } else {
            mVipMaskIv.setVisibility(View.VISIBLE);
            mMaskIv.setVisibility(View.GONE);
        }
    }

    private IDownloadListener creaDownloadListner() {
        return new NormalDowloadListener(this) {
            @Override
            public void progress(BaseDownloadTask task, int temp) {
                updateDownloadState(temp, mProgressBar, mDownTv, mDownloadLayout);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Completion forces the finished state, then logs a download event tagged with the
                // package name.
                updateDownloadState(100, mProgressBar, mDownTv, mDownloadLayout);
                TcAgents.setEvent(CameraApp.getApplication(), "StickerDetailDownload",
                        mData.getPackageName());
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                updateDownloadState(-1, mProgressBar, mDownTv, mDownloadLayout);
            }
        };
    }


    /**
     * Below 0 means failure and shows the download label, 0 to 99 shows a percentage with the
     * button disabled, and 100 or more shows the apply label. For example, 73 gives "73%" and a
     * bar at 73.
     */
    private void updateDownloadState(int progress, ProgressBar progressView, TextView downView, View downloadLayout) {
        if (progress < 0) {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.edit_download);
            setDownText(downView,
                    text,
                    R.drawable.store_btn_free, R.color.store_free_text_color);

        } else if (progress >= 0 && progress < 100) {
            // A disabled layout ignores taps while the download runs.
            downloadLayout.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            String percentageStr = progress + "%";
            progressView.setProgress(progress);
            setDownText(downView, percentageStr, R.drawable.store_btn_free,
                    R.color.store_downloading_text_color);
        } else {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.store_apply);
            setDownText(downView, text,
                    R.drawable.store_btn_apply, R.color.white);

        }
    }


    public void setDownText(TextView downTv, String text, int bgResId, int colorId) {
        downTv.setText(text);
        // The color id is resolved through the application's resources.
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
                if (mData.isInstall()) {
                    apply();
                    // Logged only after apply has been called for an installed item.
                    TcAgents.setEvent(CameraApp.getApplication(), "StickerDetailApply",
                            mData.getPackageName());
                } else {
                    // Super-VIP status bypasses the lock and pay checks and downloads straight
                    // away.
                    if (VipHelper.isSVip()) {
                        DownloadManager.getInstance().startDownload(mData, null);
                        TcAgents.setEvent(CameraApp.getApplication(),
                                "StickerDetailDownloadCli",
                                mData.getPackageName());
                    } else if (mData.isLock() || mData.isNeedPay()) {
                        // Non-super-VIP users who tap a locked or paid item are sent to the
                        // subscribe screen instead of starting a download.
                        SubscribeActivity.startActivity(StickerDetailActivity.this,
                                5);
                    } else {
                        DownloadManager.getInstance().startDownload(mData, null);
                        TcAgents.setEvent(CameraApp.getApplication(),
                                "StickerDetailDownloadCli",
                                mData.getPackageName());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void apply() {
        StoreConstant.apply(StickerDetailActivity.this, mStoreEntrance, mData.getPackageName());
    }

    /**
     * Packs the bean and the entrance code under the keys that onCreate reads back.
     */
    public static void startActivityForResult(Activity context, DbStoreBean bean, int entrance, int requestCode) {
        Intent intent = new Intent(context, StickerDetailActivity.class);
        intent.putExtra(StickerDetailActivity.EXTRA_BEAN_DATA, bean);
        intent.putExtra("extra_entrance", entrance);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen's listeners from DownloadManager; the one added in bindData would
        // otherwise keep pointing at a destroyed screen.
        DownloadManager.getInstance().removeDownloadListener(this);
    }
}

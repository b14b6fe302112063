/*
 * Shows the detail page for a daily recommended resource opened from a notification. onCreate
 * reads a DbStoreBean from the intent, shows its icon, checks the local database to see whether
 * the resource is installed, and starts a download through DownloadManager if it is not. A native
 * ad is requested at the same time. While it loads a frame animation plays, and once it arrives
 * the loading block slides out and the ad slides in. The apply button appears only after install
 * or download completion, and onClick routes to HomeActivity according to the resource type.
 */
package com.miritix.camera.android.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.push.PushNotificationKey;
import com.miritix.camera.android.store.util.StoreApplyPopDialog;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

/**
 * Function:每日推荐详情页
 */

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mResouceIcon;
    private TextView mDownloadText;
    private ProgressBar mDownProgressBar;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingIcon;
    private AnimationDrawable mLoadingAnimationDrawable;
    private LinearLayout mAdLayout;
    private View mApplyBtn;
    /**
     * Bean passed in the "intent_extra_bean" extra. Every later step reads its package name to
     * decide the resource type, so onCreate finishes the page when it is absent.
     */
    private DbStoreBean mData;
    /**
     * Created only when a download is needed; it stays null when the resource is already
     * installed.
     */
    private IDownloadListener mDownloadListner;
    /**
     * Loaded once on first use and reused afterwards; see getAnimationLeftOut.
     */
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightIn;
    /**
     * Placement name sent with each ad analytics event from this page.
     */
    private static final String RECOMMEND_AD = "recommend_ad";
    private NativerAdListener mListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // Views are bound before the intent is read, so the loading animation is already running
        // even when the method returns early below.
        initView();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mData = (DbStoreBean) getIntent().getSerializableExtra("intent_extra_bean");
        if (null == mData) {
            this.finish();
            return;
        }
        // Binding first means the install check and any download begin before the ad request is
        // issued.
        bindDatas();
        loadAd();
        // The report id is built from the rotation key as currently stored in RecommendConfig; see
        // RecommendContant.getNotiContentIndex.
        String infoId = RecommendContant.getNotiContentIndex(mData.getPackageName());
        TcAgents.setEvent(CameraApp.getApplication(), "PushCli", infoId);
        AppsFlyers.trackEvent(CameraApp.getApplication(), "PushCli", infoId);
        TcAgents.setEvent(CameraApp.getApplication(), "adpage_attached_to_window_pv", RECOMMEND_AD, "05007");
    }

    private void initView() {
        mResouceIcon = (ImageView) findViewById(R.id.resource_icon);
        mDownloadText = (TextView) findViewById(R.id.downloading_text);
        mDownProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingIcon = (ImageView) findViewById(R.id.loading_img);
        mAdLayout = (LinearLayout) findViewById(R.id.ad_layout);
        mApplyBtn = findViewById(R.id.apply_btn);
        // Apply stays hidden until bindDownloadDatas finds the resource installed or the download
        // completes.
        mApplyBtn.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingIcon.setImageResource(R.drawable.loading_animation);
        // The cast holds only because loading_animation is an animation-list drawable. Its frames
        // keep cycling until doAnimation hides the layout.
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingIcon.getDrawable();
        mLoadingAnimationDrawable.start();
        findViewById(R.id.close_img).setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
    }

    private void bindDatas() {
        bindIconData();
        bindDownloadDatas();

    }

    /**
     * Decides between apply-now and download. The resource counts as installed when the DAO
     * matching its type returns a row for the package name. A type other than the three checked,
     * or any exception from the database, leaves isInstall false, so the download path runs.
     */
    private void bindDownloadDatas() {
        boolean isInstall = false;
        String packageName = mData.getPackageName();
        ResourceType type = StoreConstant.getResourceType(packageName);

        try {
            if (type == ResourceType.AR_STICKER) {
                isInstall = ResourceDatabase.getDatabase(this).getArStickerDao()
                        .findByPackageName(packageName) == null ? false : true;
            } else if (type == ResourceType.NORMAL_STICKER) {
                isInstall = ResourceDatabase.getDatabase(this).getStickerDao()
                        .findByPackageName(packageName) == null ? false : true;
            } else if (type == ResourceType.FILTER) {
                isInstall = ResourceDatabase.getDatabase(this).getFilterDao()
                        .findByPackageName(packageName) == null ? false : true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Storing the result on the bean keeps it in step with what the views show below.
        mData.setInstall(isInstall);
        if (mData.isInstall()) {//已安装则可直接应用，否则开始下载
            mDownProgressBar.setVisibility(View.GONE);
            mDownloadText.setText(R.string.download_complete);
            mApplyBtn.setVisibility(View.VISIBLE);
        } else {
            mDownloadListner = createDownloadListner(this);
            mDownProgressBar.setVisibility(View.VISIBLE);
            mDownloadText.setText(R.string.downloading);
            mApplyBtn.setVisibility(View.GONE);
            // Progress, completion and failure arrive through mDownloadListner, which updates this
            // page's views directly.
            DownloadManager.getInstance().startDownload(mData, mDownloadListner);
        }
    }

    private void bindIconData() {
        // Corners of 4dp are converted to pixels for the current density, and the store
        // placeholder is drawn while the image loads.
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 4.0F));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        String iconUrl = mData.getPreviewUrl();
        ResourceType type = StoreConstant.getResourceType(mData.getPackageName());
        // The choice of URL depends only on the type derived from the package name; every other
        // type keeps the preview URL.
        if (type == ResourceType.FILTER) {//filter使用tab图作为icon
            iconUrl = mData.getTabUrl();
        }
        Glide.with(this).load(iconUrl).apply(options).into(mResouceIcon);
    }
    /**
     * The context is cast to Activity, so callers must pass an Activity; this page passes itself.
     * Each callback writes straight into this page's views.
     */
    private IDownloadListener createDownloadListner(final Context context) {
        return new NormalDowloadListener((Activity) context) {

            @Override
            public void progress(BaseDownloadTask task, int progress) {
                // The value from the download task is passed to the bar unchanged.
                mDownProgressBar.setProgress(progress);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Same end state as the already-installed branch of bindDownloadDatas: bar hidden,
                // completion text, apply shown.
                mDownProgressBar.setVisibility(View.GONE);
                mDownloadText.setText(R.string.download_complete);
                mApplyBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // A failed download hides the bar and keeps apply hidden, leaving only the failure
                // text; nothing retries here.
                mDownProgressBar.setVisibility(View.GONE);
                mDownloadText.setText(R.string.download_fail);
                mApplyBtn.setVisibility(View.GONE);
            }

        };
    }

    /**
     * Requests a native ad and renders it into mAdLayout when it arrives. The request event is
     * recorded right after the call is issued, whatever the outcome.
     */
    private void loadAd() {
        mListener = new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                // The ad may arrive after the user has left. Returning then avoids rendering into
                // a page that is being torn down.
                if (isFinishing()) {
                    return;
                }
                nativerAdResponse.show(mAdLayout);
                // The show event and the slide animation happen only after the ad has been
                // rendered into its container.
                TcAgents.setEvent(RecommendActivity.this, "AdShow", RECOMMEND_AD);
                doAnimation();
            }

            @Override
            public void onAdClicked(String s) {
                TcAgents.setEvent(RecommendActivity.this, "AdCli", RECOMMEND_AD);
            }

            @Override
            public void onAdClosed(String s) {
            }

            // Errors are ignored, so when the ad fails the loading animation keeps running.
            @Override
            public void onError(String s, String s1) {
            }
        };
        //配置自渲染相关
        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(this, R.layout.download_ad_layout)
                .mediaId(R.id.nad_native_ad_media)
                .adChoicesImageId(R.id.nad_native_ad_choices_image)
                .iconImageId(R.id.nad_native_ad_icon_image)
                .titleTextId(R.id.nad_native_ad_title_text)
                .subtitleTextId(R.id.nad_native_ad_subtitle_text)
                .callToActionTextId(R.id.nad_native_ad_call_to_action_text)
                .interactiveViewId(R.id.nad_native_ad_call_to_action_text)
                .build();
        // The same placement id string is also sent with the page view event in onCreate. The
        // binder above maps each ad asset to a view of download_ad_layout, with the call-to-action
        // text doubling as the clickable view.
        NativeAd.loadAd("05007",
                AdParam.create()
                        .setNativeAdViewBinder(nativeAdViewBinder)
                        .setSize(-1f, -2f)
                        .build(), mListener);
        TcAgents.setEvent(this, "AdRequest", RECOMMEND_AD);
    }

    /**
     * Swaps the loading block for the ad. The ad layout is made visible before its slide-in
     * starts, and the loading layout gets its slide-out as it is hidden.
     */
    private void doAnimation() {
        mLoadingLayout.startAnimation(getAnimationLeftOut());
        mLoadingLayout.setVisibility(View.GONE);
        mAdLayout.setVisibility(View.VISIBLE);
        mAdLayout.startAnimation(getAnimationRightIn());
    }

    /**
     * Loaded lazily and cached. reset rewinds it so that a repeated call replays from the start,
     * not from where it ended.
     */
    private Animation getAnimationLeftOut() {
        if (mAnimationLeftOut == null) {
            mAnimationLeftOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        }
        mAnimationLeftOut.reset();
        return mAnimationLeftOut;
    }

    /**
     * Same caching and rewind as getAnimationLeftOut, for the incoming ad layout.
     */
    public Animation getAnimationRightIn() {
        if (mAnimationRightIn == null) {
            mAnimationRightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
        }
        mAnimationRightIn.reset();
        return mAnimationRightIn;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity itself is passed, not the listener object created for it in
        // createDownloadListner.
        DownloadManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_img) {
            // Closing opens the home screen instead of just finishing this page.
            HomeActivity.startActivityForRecommend(this, 2);
            finish();
        } else if (id == R.id.apply_btn) {
            // The package name again decides the route; for a type other than the three below the
            // button does nothing.
            ResourceType type = StoreConstant.getResourceType(mData.getPackageName());
            if (type == ResourceType.AR_STICKER) {
                // This path and the static-sticker path finish the page after launching, while the
                // filter path keeps it open behind the dialog.
                HomeActivity.startActivity(this, -10,
                        mData.getPackageName(), null, 102);
                finish();
            } else if (type == ResourceType.FILTER) {
                TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterApply", mData.getPackageName());
                new StoreApplyPopDialog(this).show(mData.getPackageName(), null);
            } else if (type == ResourceType.NORMAL_STICKER) {//从消息里面拉起静态贴纸
                Intent intent = new Intent(this,HomeActivity.class);
                intent.putExtra("fuction_id", 102);
                intent.putExtra("extra_page_id", 2);
                intent.putExtra(PushNotificationKey.ACTION.getValue(), "activity");
                // Packs the resource type code and package name after a target activity name. It
                // is sent under the push PARAM key together with the ACTION value "activity".
                String param = "com.miritix.camera.android.gallery.GalleryActivity?type_album_or_edit=5"
                        + "@I&res_type=" + type.toInt()
                        + "@I&res_package_name=" + mData.getPackageName()
                        +"@S";
                intent.putExtra(PushNotificationKey.PARAM.getValue(), param);
                // CLEAR_TOP clears any activities above an existing HomeActivity in the task
                // before it is handed this intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }


    }

}

/*
 * Shows the photo that was just saved, read from the Uri in the launch Intent, with buttons to go
 * back, go home, continue, or share the image to one of several apps. onCreate fires a preloaded
 * fullscreen ad, wires the views, decodes the image and requests a native ad unless the user is
 * SVip. For users who are not SVip and have not had the offer yet, it creates a
 * SubscribeController and a SubConfirmDialog once and marks the offer as shown. The dialog's
 * free-trial button starts a purchase, and subscription details that load while the dialog is
 * showing update its price. The controller is disposed in onDestroy.
 */
package com.miritix.camera.android.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.PreloadAd;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.subscribe.core.ISetupListener;
import com.miritix.camera.android.subscribe.core.SubscribeController;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.helper.SubscribeHelper;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.view.SubConfirmDialog;
import com.miritix.camera.android.util.ShareImageTools;
import com.miritix.camera.android.vip.util.VipHelper;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

public class PhotoSaveCompleteActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mImageView;
    /**
     * Set from the launch Intent in initDatas and stays null when the extra is missing; the share
     * buttons pass it on as it is.
     */
    private Uri mUri;
    /**
     * Extra keys written by startPhotoCompleteActivity; INTENT_URI is read back in initDatas.
     */
    public static final String INTENT_URI = "intent_uri";
    public static final String INTENT_TYPE = "intent_type";

    private View mAdlineLayout;
    private FrameLayout mAdLayout;

    private NativerAdListener mAdLoadListener;
    /**
     * Both stay null when onCreate returns early, which is why every later use checks for null
     * first.
     */
    private SubConfirmDialog mSubConfirmDialog;
    private SubscribeController subscribeController;
    /**
     * Product id handed to purchase when the free-trial button is pressed; refleshPrice looks up
     * the same literal.
     */
    private String subType = "yearlyvip8388.apluscam";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_save_complete_layout);

        // Runs before the SVip check below, so the fullscreen ad is requested on every entry
        // whatever the user's status.
        PreloadAd.getInstance().showFullscreenAd();
        // initView must come first because initDatas writes the decoded bitmap into the mImageView
        // found there.
        initView();
        initDatas();
        // loadAd does its own SVip check, so it is called unconditionally.
        loadAd();
        // The offer is made at most once: the flag is set a few lines below, so later visits and
        // SVip users stop here with the dialog and controller left null.
        if (VipHelper.isSVip() || PreferenceConfig.getHasShowPhotosaveCompleteSub()) {
            return;
        }

        mSubConfirmDialog = new SubConfirmDialog(this);
        // Of the listener callbacks, only setup failure and loaded details do anything here; the
        // purchase callbacks are empty.
        subscribeController = new SubscribeController(
                this,
                new ISetupListener() {
                    @Override
                    public void onSetupFinished(boolean isOk) {
                        // The failure toast is skipped if the activity is already finishing.
                        if (!isOk && !PhotoSaveCompleteActivity.this.isFinishing()) {
                            Toast.makeText(PhotoSaveCompleteActivity.this, CameraApp.getApplication().getText(R.string.sub_google_play_init_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNeedWaitScreenChanged(boolean waiting) {

                    }

                    @Override
                    public void onPurchaseSuccess(String sku, boolean autoContinue) {

                    }

                    @Override
                    public void onPurchaseFailed(String sku) {

                    }

                    @Override
                    public void onSubscribeDetailLoaded(Map<String, SubsBean> subsBeanMap) {
                        // Prices are refreshed only while the dialog is showing; details that
                        // arrive earlier are not kept.
                        if ((mSubConfirmDialog != null) && (mSubConfirmDialog.isShowing())) {
                            refleshPrice(subsBeanMap);
                        }
                    }
                },
                23
        );
        // Setup starts before the dialog is configured, and its result comes back through
        // onSetupFinished.
        subscribeController.setUp();
        mSubConfirmDialog.setUI(3, "6.99", 23, true);
        // Recorded as soon as the dialog is configured, so the offer is not repeated even if the
        // user never responds to it.
        PreferenceConfig.setHasShowPhotosaveCompleteSub(true);
        mSubConfirmDialog.setOnFreeTrialClickListener(new SubConfirmDialog.OnFreeTrialClickListener() {
            @Override
            public void onFreeTrial() {
                boolean isSupportSubscribe;
                //purchase ProductId
                isSupportSubscribe = subscribeController.purchase(subType);
                if (!isSupportSubscribe) {
                    Toast.makeText(PhotoSaveCompleteActivity.this, CameraApp.getApplication().getText(R.string.sub_google_play_init_fail), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDismissSubDiaolg() {

            }
        });
    }

    /**
     * Puts a per-month price for the yearly product into the dialog. It returns without change
     * when SubscribeHelper lists no yearly subscriptions, or when the map has no entry or an empty
     * price for the fixed product id. The monthly figure itself comes from
     * SubscribeUtils.getMountPrice.
     */
    private void refleshPrice(Map<String, SubsBean> subsBeanMap) {
        List<String> yearSubscribe = SubscribeHelper.getInstance().getYearSubscribe();
        if (yearSubscribe == null || yearSubscribe.size() <= 0) {
            return;
        }

        String productId = "yearlyvip8388.apluscam";
        SubsBean subsBean = subsBeanMap.get(productId);
        if (subsBean == null || TextUtils.isEmpty(subsBean.getPrice())) {
            return;
        }
        // yearly price spread over twelve months
        String preMonthPrice = SubscribeUtils.getMountPrice(subsBean.getPrice(), 0.083333336F);
        mSubConfirmDialog.refleshPrice(preMonthPrice);
    }

    /**
     * Decodes the full image behind mUri through the content resolver and shows it. A missing
     * Intent or extra leaves the view empty, and an IOException is only printed, so the screen
     * still opens without the picture.
     */
    private void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            mUri = (Uri) intent.getParcelableExtra(INTENT_URI);
            if (mUri != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mUri);
                    mImageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caches the image and ad containers and sends every button to onClick: back, home, next, the
     * four app-specific share buttons and the generic one.
     */
    private void initView() {
        mImageView = (ImageView) findViewById(R.id.img);
        mAdlineLayout = findViewById(R.id.ad_line_layout);
        mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.instagram_layout).setOnClickListener(this);
        findViewById(R.id.facebook_layout).setOnClickListener(this);
        findViewById(R.id.twitter_layout).setOnClickListener(this);
        findViewById(R.id.whatsapp_layout).setOnClickListener(this);
        findViewById(R.id.other_layout).setOnClickListener(this);

    }

    /**
     * Requests a native ad into mAdLayout for users who are not SVip. The binder maps view ids in
     * download_ad_layout onto the parts of the ad, and the call-to-action text doubles as the
     * clickable view. Request, show and click events are tracked through TcAgents, while errors
     * are only logged.
     */
    private void loadAd() {
        if (VipHelper.isSVip()) {
            return;
        }
        Loger.d("PhotoSaveAd", "start  loadAd ");
        mAdLoadListener = new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                // On load the container and its separator line become visible, earlier content is
                // cleared so a repeated load does not stack ads, and then the ad fills the
                // container.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdlineLayout.setVisibility(View.VISIBLE);
                    mAdLayout.removeAllViews();
                    nativerAdResponse.show(mAdLayout);
                    Loger.d("PhotoSaveAd", "loadAd success  " + Thread.currentThread());
                    TcAgents.setEvent(PhotoSaveCompleteActivity.this, "AdShow", "photocomplete_ad");
                }
            }

            @Override
            public void onAdClicked(String s) {
                Loger.d("PhotoSaveAd", "loadAd clicked: " + s);
                TcAgents.setEvent(PhotoSaveCompleteActivity.this, "AdCli", "photocomplete_ad");
            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onError(String s, String s1) {
                Loger.d("PhotoSaveAd", "loadAd onError: " + s + "-" + s1);
            }
        };
        NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(getApplicationContext(), R.layout.download_ad_layout)
                .mediaId(R.id.nad_native_ad_media)
                .adChoicesImageId(R.id.nad_native_ad_choices_image)
                .iconImageId(R.id.nad_native_ad_icon_image)
                .titleTextId(R.id.nad_native_ad_title_text)
                .subtitleTextId(R.id.nad_native_ad_subtitle_text)
                .callToActionTextId(R.id.nad_native_ad_call_to_action_text)
                .interactiveViewId(R.id.nad_native_ad_call_to_action_text)
                .build();
        NativeAd.loadAd("05013", AdParam.create().setNativeAdViewBinder(adViewBinder).setSize(-1.0F, -2.0F).build(), mAdLoadListener);
        TcAgents.setEvent(this, "AdRequest", "photocomplete_ad");
    }

    /**
     * The base class handles back first, then the offer dialog is dismissed if it is still
     * showing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mSubConfirmDialog != null && mSubConfirmDialog.isShowing()) {
            mSubConfirmDialog.dismiss();
        }
    }

    /**
     * Back and next both just finish, home returns to HomeActivity with 2, and the generic button
     * uses the two-argument startCommonShareActivity. Each remaining id sets the package and
     * activity of one target app, and a false return from either share helper shows the
     * not_install toast.
     */
    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        if (id1 == R.id.back) {
            finish();
            return;
        }

        if (id1 == R.id.home) {
            HomeActivity.startActivityWithSingleTop(this, 2);
            return;
        }

        if (id1 == R.id.next) {
            finish();
            return;
        }

        if (id1 == R.id.other_layout) {
            ShareImageTools.startCommonShareActivity(PhotoSaveCompleteActivity.this, mUri);
            return;
        }

        // Given the listeners set in initView, every id that reaches here is one of the four app
        // buttons, so these defaults are always overwritten.
        String pkg = "";
        String cls = "";
        if (id1 == R.id.instagram_layout) {
            pkg = "com.instagram.android";
            cls = "com.instagram.android.activity.ShareHandlerActivity";
        } else if (id1 == R.id.facebook_layout) {
            pkg = "com.facebook.katana";
            cls = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        } else if (id1 == R.id.twitter_layout) {
            pkg = "com.twitter.android";
            cls = "com.twitter.android.composer.ComposerActivity";
        } else if (id1 == R.id.whatsapp_layout) {
            pkg = "com.whatsapp";
            cls = "com.whatsapp.ContactPicker";
        }

        boolean isTry;
        // Matching on the package string rather than the view id sends only the first app's button
        // to the dedicated helper.
        if ("com.instagram.android".equals(pkg)) {
            isTry = ShareImageTools.startInstagramShareActivity(PhotoSaveCompleteActivity.this, pkg, cls, mUri, true);
        } else {
            isTry = ShareImageTools.startCommonShareActivity(PhotoSaveCompleteActivity.this, pkg, cls, mUri, true);
        }
        if (!isTry) {
            Toast.makeText(PhotoSaveCompleteActivity.this, R.string.not_install, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the launch Intent with the photo Uri and the int type under the two extra keys, then
     * starts this screen from the given activity.
     */
    public static void startPhotoCompleteActivity(Activity activity, Uri uri, int type) {
        Intent intent = new Intent(activity, PhotoSaveCompleteActivity.class);
        intent.putExtra(PhotoSaveCompleteActivity.INTENT_URI, uri);
        intent.putExtra(PhotoSaveCompleteActivity.INTENT_TYPE, type);
        activity.startActivity(intent);
    }


    /**
     * Releases the subscription controller only if onCreate got far enough to create one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribeController != null) {
            subscribeController.dispose();
        }
    }
}

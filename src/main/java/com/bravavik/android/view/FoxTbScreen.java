/*
 * Shows a served ad as a square pop-up dialog and reports its lifecycle to a FoxListener. The
 * constructor builds the dialog and registers the instance with AdViewRegistry under a random id.
 * loadAd or loadCustomImage records the slot and user, then requestAd asks FoxView for serving
 * data. On success handleAdData keeps the DataBean, adds the user id to its activity URL and puts
 * an image into the FoxImageView. The dialog only appears once that image finishes loading, and
 * that also reports exposure. An image tap opens FoxActivity and reports one click per served ad,
 * while update relays registry messages to the listener or stores the FoxActivity that sendMessage
 * writes to.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.base.FoxView;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.interfaces.FoxImageLoaderCalback;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.FoxViewControl;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.util.AdEventReporter;
import com.bravavik.android.view.util.AdObserver;
import com.bravavik.android.view.util.AdReportUtils;
import com.bravavik.android.view.util.AdViewRegistry;
import com.bravavik.android.view.util.FoxUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Acts in three roles: the image view's click listener, the FoxViewControl API the host calls, and
 * an AdObserver that AdViewRegistry notifies through update.
 */
public class FoxTbScreen implements View.OnClickListener, FoxViewControl, AdObserver {
    /**
     * Every guarded method passes this to PatchProxy.proxy and returns at once when the guard
     * reports the call as supported, skipping its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Dialog dialog;
    private ImageButton closeButton;
    private FoxImageView imageView;
    private ImageView adIconView;
    private String customImageUrl;
    private Activity activity;
    /**
     * Set by update under the activity key and read by sendMessage; the weak reference does not
     * keep the activity from being collected.
     */
    private WeakReference<FoxActivity> activityRef;
    private FoxListener adListener;
    /**
     * Random per instance; it is the registry key, the FoxActivity launch id and the preference
     * key for the slot on click, so all three match.
     */
    private String instanceId;
    /**
     * Each loadCustomImage call resets this to false before it is passed to loadAdRequest.
     */
    private boolean loadingCustomImage;
    /**
     * Used only when the served ad has sckId 0, and it takes priority over customImageUrl.
     */
    private Bitmap customBitmap;
    private String userId;
    private int slotId;
    private FoxResponseBean.DataBean adData;
    /**
     * Cleared in handleAdData, so each served ad reports at most one click however often it is
     * tapped.
     */
    private boolean hasReportedClick = false;
    /**
     * These stay null until setConfigInfo is called, and each request forwards whatever they hold
     * at that moment.
     */
    private String configAppId;
    private String configSlotId;

    public FoxTbScreen(Activity activity) {
        try {
            this.activity = activity;
            // The id is registered before the dialog is built, so update calls routed by this id
            // can reach the instance.
            instanceId = UUID.randomUUID().toString();
            AdViewRegistry.getInstance().register(instanceId, this);
            dialog = new Dialog(activity, R.style.Theme_CustomDialog);
            View rootView = View.inflate(activity, R.layout.fox_dialog_tmit, null);
            dialog.setContentView(rootView);

            closeButton = rootView.findViewById(R.id.close_button);
            imageView = rootView.findViewById(R.id.iv_image);
            adIconView = rootView.findViewById(R.id.ad_icon);
            // Image taps go to this class's onClick, which opens the ad and dismisses the dialog.
            imageView.setOnClickListener(this);
            // The dialog is shown from the load callback, so it only appears once the image is
            // ready.
            imageView.setLoadCallback(new FoxImageLoaderCalback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void finish() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2127, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // adData null means nothing has been served yet, and a finishing activity
                        // cannot host a new dialog window.
                        if (activity != null && !activity.isFinishing() && adData != null && dialog != null) {
                            dialog.show();
                            // Type 0 is exposure; it is sent on every successful image load,
                            // together with onReceiveAd and onAdExposure.
                            reportAdEvent(0);
                            if (adListener != null) {
                                adListener.onReceiveAd();
                                adListener.onAdExposure();
                                FoxBaseLogUtils.d("FoxWallView——>onReceiveAd");
                                FoxBaseLogUtils.d("FoxWallView——>onAdExposure");
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2128, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // When the image fails the dialog stays hidden, so the listener's onLoadFailed
                    // is the only sign.
                    if (adListener != null) {
                        adListener.onLoadFailed();
                        FoxBaseLogUtils.d("FoxWallView——>onLoadFailed");
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2129, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // onCloseClick fires only when the dialog was actually open and is
                        // dismissed here.
                        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            if (adListener != null) {
                                adListener.onCloseClick();
                                FoxBaseLogUtils.d("FoxWallView——>onCloseClick");
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        e.printStackTrace();
                    }
                }
            });
            // The back key and outside taps do not close it; only the close button or an image tap
            // dismiss it.
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics metric = activity.getResources().getDisplayMetrics();
            // Both sides come from widthPixels, so the dialog is square: on a 1080-pixel-wide
            // screen it is 864 by 864.
            int width = (int) (metric.widthPixels * 0.8);
            params.width = width;
            int height = (int) (metric.widthPixels * 0.8);
            params.height = height;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public void sendMessage(int requestCode, String message) {
        if (PatchProxy.proxy(new Object[]{requestCode, message}, this, changeQuickRedirect, false, 2115, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // activityRef is only set after update receives the activity key; before that the
            // message is dropped.
            if (activityRef != null) {
                activityRef.get().sendMessageToBrowser(requestCode, message);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogUtils.d("FoxWallView——>destroy:");
            // Unregistering stops further update deliveries, and nulling the dialog makes later
            // clicks and load callbacks fail their null checks and do nothing.
            AdViewRegistry.getInstance().unregister(instanceId, this);

            if (imageView != null) {
                imageView.release(true);
                imageView = null;
            }
            dialog = null;
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void setAdListener(FoxListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd(int slotId) {
        if (PatchProxy.proxy(new Object[]{slotId}, this, changeQuickRedirect, false, 2117, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty user id means handleAdData adds no userId parameter to the activity URL.
        this.slotId = slotId;
        userId = "";
        requestAd(slotId, userId);
    }

    @Override
    public void loadAd(int slotId, String userId) {
        if (PatchProxy.proxy(new Object[]{slotId, userId}, this, changeQuickRedirect, false, 2118, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        requestAd(slotId, userId);
    }

    /**
     * To be sent, these values must be set before loadAd or loadCustomImage.
     */
    public void setConfigInfo(String appId, String slotId) {
        configAppId = appId;
        configSlotId = slotId;
    }

    @Override
    public void update(final String key, final Object object) {
        if (PatchProxy.proxy(new Object[]{key, object}, this, changeQuickRedirect, false, 2119, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Keys are matched by substring in a fixed order, and the first match handles the
            // call.
            if (StringUtils.isEmpty(key)) {
                return;
            }

            if (key.contains("key_ad_clos")) {
                if (adListener != null && object instanceof String) {
                    adListener.onAdActivityClose((String) object);
                }
                return;
            }
            if (key.contains("key_ad_message")) {
                if (adListener != null && object instanceof MessageData) {
                    adListener.onAdMessage((MessageData) object);
                }
                return;
            }
            if (key.contains("key_activity_example")) {
                // A non-FoxActivity object throws ClassCastException here, which the catch below
                // reports.
                activityRef = new WeakReference<>((FoxActivity) object);
                return;
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2120, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Taps that arrive while the dialog is hidden or the activity is closing are ignored.
            if (activity == null || activity.isFinishing() || dialog == null || !dialog.isShowing()) {
                return;
            }

            if (adData != null) {
                if (adListener != null) {
                    adListener.onAdClick();
                }
                if (!StringUtils.isEmpty(instanceId)) {
                    // Stores the slot id as a string under this instance's id.
                    FoxBaseSPUtils.getInstance().setString(instanceId, slotId + "");
                }
                FoxBaseLogUtils.d("FoxWallView——>onAdClick" + adData.getActivityUrl());
                FoxActivity.launchWithAdFrom(activity, instanceId,
                        FoxUrlUtils.formatUrl(adData.getActivityUrl()), FoxSDKType.FOX_TB_SCREEN.getCode());

                // Later taps on the same served ad still open the page but are not reported again.
                if (!hasReportedClick) {
                    reportAdEvent(1);

                    hasReportedClick = true;
                }
            }
            // The dialog closes on any accepted tap, even when no ad data has arrived.
            dialog.dismiss();
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public void loadCustomImage(int slotId, String userId, String customImageUrl) {
        if (PatchProxy.proxy(new Object[]{slotId, userId, customImageUrl}, this, changeQuickRedirect, false, 2121, new Class[]{int.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        loadingCustomImage = false;
        if (StringUtils.isEmpty(customImageUrl)) {
            return;
        }
        // Any value that does not start with http is read as a local file path; decodeFile gives
        // null if it cannot decode it, leaving no custom bitmap.
        if (customImageUrl.startsWith("http") || customImageUrl.startsWith("https")) {
            this.customImageUrl = customImageUrl;
        } else {
            customBitmap = BitmapFactory.decodeFile(customImageUrl);
        }
        // Setting one custom source does not clear the other, so a bitmap kept from an earlier
        // call still wins over a new URL.
        requestAd(slotId, userId);
    }

    public void loadCustomImage(int slotId, String userId, Bitmap customImage) {
        if (PatchProxy.proxy(new Object[]{slotId, userId, customImage}, this, changeQuickRedirect, false, 2122, new Class[]{int.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        loadingCustomImage = false;
        // The bitmap is stored as given; a null one falls back to customImageUrl in handleAdData.
        customBitmap = customImage;
        requestAd(slotId, userId);
    }

    public void loadCustomImage(int slotId, String userId, @DrawableRes int drawableId) {
        if (PatchProxy.proxy(new Object[]{slotId, userId, drawableId}, this, changeQuickRedirect, false, 2123, new Class[]{int.class, String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        // Decodes through the application context, then takes the Bitmap path.
        loadCustomImage(slotId, userId,
                BitmapFactory.decodeResource(AppContext.getContext().getResources(), drawableId));
    }


    private void requestAd(int slotId, String userId) {
        if (PatchProxy.proxy(new Object[]{slotId, userId}, this, changeQuickRedirect, false, 2124, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Kept for handleAdData, onClick and reportAdEvent, which all read the latest request's
        // slot and user.
        this.slotId = slotId;
        this.userId = userId;
        try {
            FoxBaseLogUtils.d("FoxWallView——>loadAdRequest->start");
            Map<String, String> imgOptions = new HashMap<>();
            imgOptions.put("slotAccessType", "0");
            imgOptions.put("slotSceneType", Integer.toString(FoxSDKType.FOX_TB_SCREEN.getCode()));
            // Only onServingDataCorrect acts on the result; the listener is also handed to
            // FoxView, which may report errors to it directly.
            FoxView.build().loadAdRequest(slotId, userId, loadingCustomImage,
                    configAppId, configSlotId, imgOptions, adListener, new ServingCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onServingDataError(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
                            if (PatchProxy.proxy(new Object[]{dataBean}, this, changeQuickRedirect, false, 2130, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            handleAdData(dataBean);
                        }
                    });
        } catch (Exception e) {
            // A request that throws here is reported, and the dialog is never shown.
            CrashReporter.report(e);
        }
    }

    private void handleAdData(FoxResponseBean.DataBean model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 2125, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The new ad replaces any earlier one, so clicks and exposure reports after this point use
        // the new data.
        adData = model;
        if (!StringUtils.isEmpty(userId)) {

            // The parameter joiner depends on an existing query: an activity URL of page?a=1 with
            // user 42 becomes page?a=1&userId=42, while page becomes page?userId=42.
            if (adData.getActivityUrl().contains("?")) {
                adData.setActivityUrl(model.getActivityUrl() + "&userId=" + userId);
            } else {
                adData.setActivityUrl(model.getActivityUrl() + "?userId=" + userId);
            }
        }

        hasReportedClick = false;
        // The serving report uses the URL that already carries the userId parameter.
        AdReportUtils.reportServing(String.valueOf(slotId), adData.getActivityUrl(),
                FoxSDKType.FOX_TB_SCREEN.getCode());

        if (imageView != null) {

            // sckId 0 means the host supplies the image; otherwise the first entry of the served
            // image list is loaded.
            if (model.getSckId() == 0) {

                if (customBitmap != null) {
                    imageView.setImageSrc(customBitmap);
                } else if (!StringUtils.isEmpty(customImageUrl)) {
                    imageView.loadImage(customImageUrl, R.drawable.default_image_background);
                } else {
                    // With no custom source nothing loads, so the dialog stays hidden and only
                    // this error reaches the listener.
                    if (adListener != null) {
                        adListener.onFailedToReceiveAd(FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getCode(),
                                FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getMessage());
                    }
                }
            } else {
                imageView.loadImage(FoxUrlUtils.formatUrl((String) model.getImageUrlList().get(0)), R.drawable.default_image_background);
            }
            imageView.setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (adIconView != null) {
            // The ad marker icon follows the served flag, with GONE so it takes no space when
            // hidden.
            adIconView.setVisibility(model.isVisibleOfIcon() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Type 0 is sent from the image load callback for exposure and type 1 from onClick for the
     * first click on a served ad.
     */
    private void reportAdEvent(int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 2126, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("slotAccessType", "0");
        AdEventReporter.report(slotId, type, adData, params);
    }


}

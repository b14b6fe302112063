/*
 * Runs one slot's ad life: request builds the parameters and calls FoxView.loadAdRequest, and the
 * serving callback stores the ad, adds the userId to its page URL, reports serving and hands the
 * ad to the subclass's onAdData. The subclass builds an AdItemView and calls showImage, which
 * picks the image source, reports exposure on load and opens FoxActivity on click. A random uuid
 * ties the holder to AdViewRegistry and the landing page, so update receives the page's activity,
 * close and message events. Errors from the request or image flow into the subclass's onAdError.
 */
package com.bravavik.android.view.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.bravavik.android.R;
import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.base.FoxView;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.interfaces.FoxBaseAdListener;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.FoxImageLoaderCalback;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.util.AdEventReporter;
import com.bravavik.android.view.util.AdObserver;
import com.bravavik.android.view.util.AdReportUtils;
import com.bravavik.android.view.util.AdViewRegistry;
import com.bravavik.android.view.util.FoxUrlUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What the native holders share: the request for one slot, the ad view it is shown in, its
 * exposure and click reports, the landing page in FoxActivity and the messages from that page.
 */
abstract class BaseHolderImpl implements AdObserver {
    /**
     * One uuid per holder: it is the registry key, the preferences key for the slot id and the id
     * passed to FoxActivity.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final FoxSDKType sdkType;
    private String appKey;
    private String appSecret;
    private int slotId;
    private String userId;
    private Context context;
    private FoxResponseBean.DataBean adData;
    private FoxBaseAdListener adListener;
    private boolean clickReported;
    private WeakReference<FoxActivity> activityRef;
    /**
     * Set by a subclass before request; the request is then flagged as using a custom image, and
     * showImage uses it when the ad's sckId is 0.
     */
    Bitmap customBitmap;
    String customImageUrl;

    BaseHolderImpl(FoxSDKType sdkType) {
        this.sdkType = sdkType;
        // Registered in the constructor and again in request, so a holder that was destroyed and
        // then loads again gets page events once more.
        AdViewRegistry.getInstance().register(uuid, this);
    }

    /**
     * The slot's ad arrived: build its view and show it through showImage.
     */
    abstract void onAdData(Context context, FoxResponseBean.DataBean data);

    /**
     * No ad: the error code and message of FoxSDKError or the server.
     */
    abstract void onAdError(int code, String message);

    public void setConfigInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void sendMessage(int type, String value) {
        try {
            // Only works after the page has passed its activity through update; before that, or
            // once the activity is collected, nothing is sent.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().sendMessageToBrowser(type, value);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public void destroy() {
        // After this no page events arrive, and clearing the listener stops exposure, click and
        // close callbacks.
        AdViewRegistry.getInstance().unregister(uuid, this);
        adListener = null;
    }

    void request(Context context, int slotId, String userId, FoxBaseAdListener listener, Map<String, String> extra) {
        // A null context, as the holders pass when none is given, falls back to the application
        // context.
        this.context = context != null ? context : AppContext.getContext();
        this.slotId = slotId;
        this.userId = userId;
        this.adListener = listener;
        AdViewRegistry.getInstance().register(uuid, this);
        // Copies the caller's map because the holders pass immutable ones (emptyMap,
        // singletonMap), and put on those would throw.
        Map<String, String> params = new HashMap<>(extra);
        params.put("slotAccessType", "1");
        params.put("slotSceneType", Integer.toString(sdkType.getCode()));
        // The third argument is true when a custom bitmap or image URL is set.
        FoxView.build().loadAdRequest(slotId, userId, customBitmap != null || customImageUrl != null, appKey, appSecret, params, new FoxListener() {
            @Override
            public void onFailedToReceiveAd(int code, String msg) {
                // Only failures are forwarded here; success arrives through ServingCallback, and
                // the other events go to adListener elsewhere.
                onAdError(code, msg);
            }

            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposure() {
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onAdActivityClose(String data) {
            }

            @Override
            public void onAdMessage(MessageData data) {
            }
        }, new ServingCallback() {
            @Override
            public void onServingDataCorrect(FoxResponseBean.DataBean data) {
                adData = data;
                // Reset for each new ad, so its first click is reported again.
                clickReported = false;
                if (!StringUtils.isEmpty(BaseHolderImpl.this.userId)) {
                    // Adds the user id as a query parameter: a URL ending in /page becomes
                    // /page?userId=42, one ending in ?a=1 gets &userId=42.
                    data.setActivityUrl(data.getActivityUrl() + (data.getActivityUrl().contains("?") ? "&" : "?") + "userId=" + BaseHolderImpl.this.userId);
                }
                AdReportUtils.reportServing(String.valueOf(BaseHolderImpl.this.slotId), data.getActivityUrl(), sdkType.getCode());
                onAdData(BaseHolderImpl.this.context, data);
            }
        });
    }

    /**
     * Shows the creative in the item view (the app's own image when the ad has sckId 0) and makes
     * it open the landing page; shown runs when the image is on screen.
     */
    void showImage(final AdItemView view, final Runnable shown) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        };
        // Both the item and its image take the listener, so a tap on either opens the landing
        // page.
        view.setOnClickListener(click);
        view.imageView.setOnClickListener(click);
        view.imageView.setLoadCallback(new FoxImageLoaderCalback() {
            @Override
            public void finish() {
                // shown runs first, so the subclass hands the view to the app before exposure is
                // reported and adListener hears it.
                shown.run();
                // Event type 0 is exposure here, and 1 is click in onAdClick.
                reportEvent(0);
                if (adListener != null) {
                    adListener.onAdExposure();
                }
            }

            @Override
            public void failed() {
                onAdError(FoxSDKError.LOAD_AD_ERROR.getCode(), FoxSDKError.LOAD_AD_ERROR.getMessage());
            }
        });
        // A server creative wins over custom images; with sckId 0 the bitmap comes first, then the
        // custom URL, else an invalid custom image error.
        if (adData.getSckId() != 0) {
            view.imageView.loadImage(FoxUrlUtils.formatUrl(adData.getImageUrl()), R.drawable.default_image_background);
        } else if (customBitmap != null) {
            view.imageView.setImageSrc(customBitmap);
        } else if (!StringUtils.isEmpty(customImageUrl)) {
            view.imageView.loadImage(customImageUrl, R.drawable.default_image_background);
        } else {
            onAdError(FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getCode(), FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getMessage());
        }
    }

    /**
     * Ignored until an ad has arrived, since adData is still null.
     */
    void onAdClick() {
        if (adData == null) {
            return;
        }
        if (adListener != null) {
            adListener.onAdClick();
        }
        // Saves the slot id under the uuid, the same id FoxActivity is launched with.
        FoxBaseSPUtils.getInstance().setString(uuid, String.valueOf(slotId));
        FoxActivity.launchWithAdFrom(context, uuid, FoxUrlUtils.formatUrl(adData.getActivityUrl()), sdkType.getCode());
        // The page opens on every click but the click is reported once per ad.
        if (!clickReported) {
            reportEvent(1);
            clickReported = true;
        }
    }

    void onCloseClick() {
        if (adListener != null) {
            adListener.onCloseClick();
        }
    }

    private void reportEvent(int type) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("slotAccessType", "1");
        AdEventReporter.report(slotId, type, adData, params);
    }

    @Override
    public void update(String type, Object value) {
        try {
            if (StringUtils.isEmpty(type)) {
                return;
            }
            // Matched with contains, so any type string holding the key counts; a value that is
            // not a FoxActivity throws and is reported below.
            if (type.contains("key_activity_example")) {
                // Weak, so the holder does not keep the page's activity alive.
                activityRef = new WeakReference<>((FoxActivity) value);
            } else if (adListener == null) {
                return;
            } else if (type.contains("key_ad_clos") && value instanceof String) {
                adListener.onAdActivityClose((String) value);
            } else if (type.contains("key_ad_message") && value instanceof MessageData) {
                adListener.onAdMessage((MessageData) value);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}

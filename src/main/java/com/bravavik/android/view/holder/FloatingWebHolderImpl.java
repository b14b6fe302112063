/*
 * Loads and shows a floating web ad inside a host Activity, through an AdViewManager keyed by a
 * random uuid. loadFloatingWebAd checks the network, SDK initialisation, the host and the keys. It
 * then either reuses the entry url cached in shared preferences or posts a signed device request
 * to fetch that url. openFloatingWeb appends signed slot, user and margin parameters before
 * opening and showing the page. The instance registers with AdViewRegistry under its uuid, so
 * update receives close, message and activity events. setFloatingHost must precede loading;
 * destroy unregisters, and the next load registers again.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.DensityUtils;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.JsonUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.AdViewManager;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.bean.FoxFloatUrlBean;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.util.AdObserver;
import com.bravavik.android.view.util.AdViewRegistry;
import com.bravavik.android.view.util.UrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.UUID;

public class FloatingWebHolderImpl implements FoxFloatingWebHolder, AdObserver {
    /**
     * Robust patch hook shared by every proxied method below. When a patch installed here claims a
     * method, PatchProxy runs the patch and the method returns at once, skipping the rest of its
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static flag shared by all instances; within this class it is assigned only in
     * openFloatingWeb, right after the view is shown.
     */
    public static boolean isShowing = false;

    /**
     * Random per-instance id that keys both the AdViewManager and this observer's AdViewRegistry
     * entry, so the view and its events are matched by the same id.
     */
    private String uuid;
    /**
     * Entry page url, seeded from the preference cache in the constructor and overwritten by a
     * successful fetch. A non-empty value makes loadFloatingWebAd skip the network request
     * entirely.
     */
    private String floatingWebUrl;
    /**
     * Caller keys from setConfigInfo, replaced during a load by the SDK-wide keys if either is
     * empty. appKey is sent in the page url; appSecret is used only as signature input.
     */
    private String appKey;
    private String appSecret;
    /**
     * Host Activity. A null host fails the load with FLOATING_EMPTY_HOST; the host is also the
     * context for opening the page and for converting margins from dp to px.
     */
    private Activity floatingHost;
    private AdViewManager floatingWebView;
    /**
     * Listener of the latest load call, used by openFloatingWeb's success callback and by the page
     * events routed through update.
     */
    private FloatingWebAdLoadListener adLoadListener;
    /**
     * Weakly held FoxActivity received through the key_activity_example event; sendMessage
     * forwards to it and does nothing while this is null.
     */
    private WeakReference<FoxActivity> activityRef;
    /**
     * Tracks whether this holder is in AdViewRegistry; destroy clears it so that loadFloatingWebAd
     * registers again.
     */
    private boolean registered;

    public FloatingWebHolderImpl() {
        this.uuid = UUID.randomUUID().toString();
        this.floatingWebView = new AdViewManager(uuid);
        // Reads the url cached by an earlier successful fetch, possibly made by another instance,
        // so the first load can open directly; an empty string means nothing is cached.
        this.floatingWebUrl = FoxBaseSPUtils.getInstance().getString("floating_web_ad_url", "");
        // Registering in the constructor lets update receive events before any load call.
        AdViewRegistry.getInstance().register(uuid, this);
        registered = true;
    }

    /**
     * Must be called before loadFloatingWebAd; the host is checked only at load time.
     */
    @Override
    public void setFloatingHost(Activity activity) {
        this.floatingHost = activity;
    }

    /**
     * Optional; empty values fall back to the SDK-wide keys on the next load.
     */
    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Forwards a message to the FoxActivity reported through update. If the weak reference has
     * been cleared, get() returns null, and the resulting exception is reported and swallowed.
     */
    @Override
    public void sendMessage(int type, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), value}, this, changeQuickRedirect, false, 2329, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (this.activityRef != null) this.activityRef.get().sendMessageToBrowser(type, value);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates in a fixed order and reports the first failure through listener.onLoadFailed:
     * network, SDK initialisation, host, then empty keys (checked only when a fetch is needed).
     * With a cached url the page opens synchronously; otherwise it opens from the asynchronous
     * request callback. A null listener is only logged, so its failures go unreported.
     */
    @Override
    public void loadFloatingWebAd(int adSlotId, String userId, String left, String top, String right, String bottom, FloatingWebAdLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId, left, top, right, bottom, listener}, this, changeQuickRedirect, false, 2330, new Class[]{Integer.TYPE, String.class, String.class, String.class, String.class, String.class, FloatingWebAdLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!StringUtils.isNetworkConnected()) {
            if (listener != null) {
                listener.onLoadFailed(FoxSDKError.NETWORK_ERROR.getCode(), FoxSDKError.NETWORK_ERROR.getMessage());
            }
            return;
        }
        if (!AppContext.initialized) {
            if (listener != null) listener.onLoadFailed(FoxSDKError.UNINITIATED.getCode(), FoxSDKError.UNINITIATED.getMessage());
            return;
        }
        if (listener == null) FoxBaseLogUtils.e("悬浮升级广告的回调监听为空!");
        // Restores the registry entry removed by an earlier destroy.
        if (!registered) {
            AdViewRegistry.getInstance().register(uuid, this);
        }
        // Stored before the host check, so a load that fails on a missing host still replaces the
        // listener used by update.
        this.adLoadListener = listener;
        if (floatingHost == null) {
            if (listener != null)
                listener.onLoadFailed(FoxSDKError.FLOATING_EMPTY_HOST.getCode(), FoxSDKError.FLOATING_EMPTY_HOST.getMessage());
            return;
        }
        // Keys from setConfigInfo take precedence. If either one is empty, both are replaced
        // by the SDK-wide values.
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
            appKey = StringUtils.getAppKey();
            appSecret = StringUtils.getAppSecret();
        }
        // No cached entry url yet: request it first, then open the floating web
        if (TextUtils.isEmpty(floatingWebUrl)) {
            // Keys that are still empty fail as an invalid parameter.
            if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
                if (listener != null) listener.onLoadFailed(FoxSDKError.INVALID_PARAM.getCode(), FoxSDKError.INVALID_PARAM.getMessage());
                return;
            }
            String imei = StringUtils.getDeviceId();
            String phoneBrand = Build.MANUFACTURER;
            String phoneModel = StringUtils.getPhoneModel();
            String oaid = "" + FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", "");
            // TreeMap keeps keys sorted, so the signed string lists them alphabetically: appKey,
            // deviceId, idfa, imei, oaid, osType, patchCode, patchVersion, phoneBrand, phoneModel,
            // sdkVersion.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("appKey", appKey);
            params.put("phoneBrand", phoneBrand);
            params.put("phoneModel", phoneModel);
            params.put("imei", imei);
            params.put("oaid", oaid);
            params.put("idfa", "");
            params.put("deviceId", imei);
            params.put("sdkVersion", "3.1.1.0");
            params.put("osType", "Android");
            params.put("patchVersion", FoxBaseSPUtils.getInstance().getString("local_patch_version", ""));
            params.put("patchCode", "" + FoxBaseSPUtils.getInstance().getLong("local_patch_code", 0L));
            // Joins entries as key=value& and then trims the last character. For example,
            // {appKey=K, deviceId=D} becomes appKey=K&deviceId=D. The map always holds entries
            // here, so there is always a trailing & to remove.
            StringBuilder buffer = new StringBuilder();
            for (String key : params.keySet()) {
                buffer.append(key).append("=").append(params.get(key)).append("&");
            }
            String paramStr = buffer.substring(0, buffer.length() - 1);
            // signature and tcid are added after the string is built, so neither is part of the
            // signed input, though both are sent in the JSON body.
            params.put("signature", StringUtils.sign(paramStr));
            params.put("tcid", StringUtils.getTcid());
            // Posts the parameters as a JSON body. The callbacks run later and use the listener
            // argument captured here, not the field.
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_PUT_HOVERUPGRADESCKURL)
                    .upJson(JsonUtils.toJson(params))
                    .execute(new StringCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Response<String> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2336, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            FoxFloatUrlBean urlBean = JsonUtils.fromJson(response.body(), FoxFloatUrlBean.class);
                            if (urlBean != null && urlBean.isSuccess()) {
                                // A success without data yields an empty url. Only a non-empty url
                                // is cached in preferences for later instances; openFloatingWeb
                                // still receives whatever was parsed and its url check decides.
                                floatingWebUrl = (urlBean.getData() != null) ? urlBean.getData().getWebSckUrl() : "";
                                if (!StringUtils.isEmpty(floatingWebUrl))
                                    FoxBaseSPUtils.getInstance().setString("floating_web_ad_url", floatingWebUrl);
                                openFloatingWeb(floatingWebUrl, adSlotId, userId, left, top, right, bottom);
                            }
                        }

                        // Request failures reach the listener as REQUEST_SERVING_ERROR after the
                        // base callback's own handling.
                        @Override
                        public void onError(Response<String> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2337, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onError(response);
                            if (listener != null)
                                listener.onLoadFailed(FoxSDKError.REQUEST_SERVING_ERROR.getCode(), FoxSDKError.REQUEST_SERVING_ERROR.getMessage());
                        }
                    });
        } else {
            openFloatingWeb(floatingWebUrl, adSlotId, userId, left, top, right, bottom);
        }
    }

    /**
     * Builds the entry url from the base url plus slot, user, key, signature and device parameters
     * and optional pixel margins. It then opens and shows the page on the host and reports
     * onLoadSuccess. An invalid url returns without calling the listener.
     */
    private void openFloatingWeb(String url, int adSlotId, String userId, String left, String top, String right, String bottom) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(adSlotId), userId, left, top, right, bottom}, this, changeQuickRedirect, false, 2331, new Class[]{String.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (UrlUtils.isInvalidUrl(url)) return;
        // md is the MD5 of the slot id's decimal text; for example, slot 123 hashes the string
        // "123".
        String md = StringUtils.md5(String.valueOf(adSlotId));
        // Math.random() is in [0,1), so the factor is in [1,10) and the nonce in 100000..999999,
        // always six digits. For example, 0.5 gives 5.5 × 100000 = 550000.
        int nonce = (int) ((Math.random() * 9.0 + 1.0) * 100000.0);
        long timestamp = System.currentTimeMillis();
        StringBuilder formatParam = new StringBuilder();
        // Keeps any existing query: a url without ? gets ?adslotId=..., while one that already has
        // parameters gets &adslotId=....
        if (url.contains("?")) formatParam.append(url).append("&");
        else formatParam.append(url).append("?");
        // The page signature signs appSecret, md, nonce and timestamp in alphabetical key order.
        // The secret itself does not appear in the url, only the values signed with it.
        formatParam.append("adslotId=").append(adSlotId).append("&").append("userId=").append(userId).append("&").append("appKey=").append(appKey).append("&").append("md=")
                .append(md).append("&").append("timestamp=").append(timestamp).append("&").append("nonce=").append(nonce).append("&").append("signature=")
                .append(StringUtils.sign("appSecret=" + appSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp)).append("&")
                .append("sourceType=").append(1).append("&")
                .append("isimageUrl=").append(1).append("&")
                .append("device_id=").append(StringUtils.getDeviceId()).append("&")
                .append("tcid=").append(StringUtils.getTcid()).append("&")
                .append("slotSceneType=" + FoxSDKType.FLOATING_WEB_AD.getCode());
        // Margins arrive as dp strings and are sent as pixels for the host's density. Empty or
        // null ones are left out, and text that is not a number makes Float.parseFloat throw
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(left))
            formatParam.append("&").append("left=").append(DensityUtils.dp2px(floatingHost, Float.parseFloat(left)));
        if (!TextUtils.isEmpty(top))
            formatParam.append("&").append("top=").append(DensityUtils.dp2px(floatingHost, Float.parseFloat(top)));
        if (!TextUtils.isEmpty(right))
            formatParam.append("&").append("right=").append(DensityUtils.dp2px(floatingHost, Float.parseFloat(right)));
        if (!TextUtils.isEmpty(bottom))
            formatParam.append("&").append("bottom=").append(DensityUtils.dp2px(floatingHost, Float.parseFloat(bottom)));
        FoxBaseLogUtils.d("悬浮升级完整的入口url:" + formatParam.toString());
        // open also receives the listener; onLoadSuccess fires as soon as show returns.
        floatingWebView.open(floatingHost, adSlotId, formatParam.toString(), adLoadListener);
        floatingWebView.show();
        isShowing = false;
        if (adLoadListener != null) adLoadListener.onLoadSuccess();
    }

    /**
     * Returns what the view manager reports for back navigation, or false when there is no view.
     */
    @Override
    public boolean goBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2332, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (floatingWebView != null) return floatingWebView.goBack();
        return false;
    }

    /**
     * Hides the view without unregistering, so events still reach update.
     */
    @Override
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2333, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (floatingWebView != null) floatingWebView.hide();
    }

    /**
     * Tears down the view and removes this observer from the registry; flagging it unregistered
     * makes the next load register again.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2334, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (floatingWebView != null) floatingWebView.destroy();
        AdViewRegistry.getInstance().unregister(uuid, this);
        registered = false;
    }

    /**
     * Receives registry events for this uuid, matching types by substring. A close event passes a
     * String to onAdActivityClose. A message event passes MessageData to onAdMessage and stops
     * there. An activity event stores the FoxActivity weakly; a param of another type throws
     * ClassCastException, which is reported and swallowed like any exception here.
     */
    @Override
    public void update(String type, Object param) {
        if (PatchProxy.proxy(new Object[]{type, param}, this, changeQuickRedirect, false, 2335, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (StringUtils.isEmpty(type)) return;
            // The close check does not return, so the type is still tested against the message and
            // activity keys.
            if (type.contains("key_ad_clos") && adLoadListener != null && param instanceof String) adLoadListener.onAdActivityClose((String) param);
            if (type.contains("key_ad_message")) {
                if (adLoadListener != null && param instanceof MessageData) adLoadListener.onAdMessage((MessageData) param);
                return;
            }
            if (type.contains("key_activity_example")) {
                FoxActivity foxActivity = (FoxActivity) param;
                activityRef = new WeakReference<>(foxActivity);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }
}

/*
 * Builds and sends the signed ad serving request. A single lazily created instance validates the
 * slot id and credentials, fills the caller's parameter map with fixed and signed fields, and
 * posts it through Fox to the configured host. Results come back through ServingCallback, and
 * failures also go to FoxListener.
 */
package com.bravavik.android.view.base;

import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.ServingCallback;

import java.util.HashMap;
import java.util.Map;

public class FoxView {
    private FoxView() {

    }

    /**
     * 通过静态内部类加载顶部类
     */
    private static class Holder {
        /**
         * The JVM creates this only when Holder is first loaded by build, which makes the lazy
         * creation thread-safe without locking.
         */
        public static FoxView instance = new FoxView();
    }

    public static FoxView build() {
        return FoxView.Holder.instance;
    }

    public void loadAdRequest(int adSlotId, String userId, boolean useImage, String appKey, String appSecret, Map<String, String> params, FoxListener foxListener, ServingCallback servingCallback) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // If either value is empty, both are replaced by the SDK-level key and secret, so a
            // caller's key is never paired with the stored secret.
            if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
                appKey = StringUtils.getAppKey();
                appSecret = StringUtils.getAppSecret();
            }

            // A slot id of 0, or credentials still empty after the fallback, stop here with
            // INVALID_PARAM, and no request is sent.
            if (adSlotId == 0 || StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
                //请求参数异常
                if (foxListener != null) {
                    foxListener.onFailedToReceiveAd(FoxSDKError.INVALID_PARAM.getCode(), FoxSDKError.INVALID_PARAM.getMessage());
                }
                return;
            }

            String md = StringUtils.md5(String.valueOf(adSlotId));
            // Yields a six-digit nonce from 100000 to 999999. For example, a random value of 0.5
            // gives (0.5*9+1)*100000 = 550000.
            String nonce = (String.valueOf((int) ((Math.random() * 9 + 1) * 100000)));
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String deviceId = StringUtils.getDeviceId();
            // 拼接固定参数
            params.put("adslotId", String.valueOf(adSlotId));
            params.put("appKey", appKey);
            params.put("md", md);
            params.put("timestamp", timeStamp);
            params.put("nonce", nonce);
            // The signed string joins the secret, md, nonce and timestamp in this fixed order. The
            // secret itself is not sent as a parameter.
            params.put("signature", StringUtils.sign("appSecret=" + appSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timeStamp));
            params.put("isimageUrl", "1");
            params.put("sourceType", "1");
            params.put("device_id", deviceId);
            params.put("userId", userId);
            Fox.build().setUrl(AutoConfig.getConfigHostUrl())
                    .addParam(params).post(new ServingCallback(useImage) {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean adCommodityBean) {
                    if (servingCallback != null) {
                        servingCallback.onServingDataCorrect(adCommodityBean);
                    }
                }

                @Override
                public void onServingDataError(int errorCode, String errorMsg) {
                    //视图层不针对具体错误码处理，只将对应错误码下发
                    if (foxListener != null) {
                        foxListener.onFailedToReceiveAd(errorCode, errorMsg);
                    }
                    if (servingCallback != null) {
                        servingCallback.onServingDataError(errorCode, errorMsg);
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions, including the empty-url IllegalArgumentException from Fox, are reported
            // and sent to the listener as UNKNOWN. servingCallback is not told.
            CrashReporter.report(e);
            if (foxListener != null) {
                foxListener.onFailedToReceiveAd(FoxSDKError.UNKNOWN.getCode(), FoxSDKError.UNKNOWN.getMessage());
            }
        }
    }


}

/*
 * Parses the raw serving string into a FoxResponseBean and routes it to one of two hooks for
 * subclasses to override; by default onServingDataError only logs. The checks run in a fixed
 * order: parsing and the success flag, then data, then the landing url, then the image url. The
 * first check that fails chooses the error code. A network failure reaches the same error hook
 * with REQUEST_SERVING_ERROR.
 */
package com.bravavik.android.view.interfaces;

import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.JsonUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.view.bean.FoxResponseBean;

/**
 * Reads the serving answer. A usable ad goes to onServingDataCorrect; an error answer, an empty
 * slot (no data) or an ad without landing page or image goes to onServingDataError.
 */
public abstract class ServingCallback extends StringCallback {
    private final boolean useImage;

    public ServingCallback() {
        // The default requires an image url for every ad with a non-zero sckId.
        this(false);
    }

    /**
     * useImage: the app shows its own image, so the ad needs none.
     */
    public ServingCallback(boolean useImage) {
        this.useImage = useImage;
    }

    public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
    }

    public void onServingDataError(int code, String msg) {
        FoxBaseLogUtils.d("serving error " + code + ": " + msg);
    }

    @Override
    public void onSuccess(Response<String> response) {
        FoxResponseBean bean = JsonUtils.fromJson(response.body(), FoxResponseBean.class);
        if (bean == null || !bean.isSuccess()) {
            // A bean that parsed but reports failure passes on its own desc; an unparseable body
            // gets the generic message.
            onServingDataError(FoxSDKError.INVALID_SERVING_DATA.getCode(), bean == null ? FoxSDKError.INVALID_SERVING_DATA.getMessage() : bean.getDesc());
            return;
        }
        FoxResponseBean.DataBean data = bean.getData();
        if (data == null) {
            onServingDataError(FoxSDKError.LOAD_AD_ERROR.getCode(), FoxSDKError.LOAD_AD_ERROR.getMessage());
        } else if (StringUtils.isEmpty(data.getActivityUrl())) {
            onServingDataError(FoxSDKError.INVALID_ACTIVITY_URL.getCode(), FoxSDKError.INVALID_ACTIVITY_URL.getMessage());
        } else if (!useImage && data.getSckId() != 0 && StringUtils.isEmpty(data.getImageUrl())) {
            onServingDataError(FoxSDKError.INVALID_IMAGE_URL.getCode(), FoxSDKError.INVALID_IMAGE_URL.getMessage());
        } else {
            onServingDataCorrect(data);
        }
    }

    @Override
    public void onError(Response<String> response) {
        onServingDataError(FoxSDKError.REQUEST_SERVING_ERROR.getCode(), FoxSDKError.REQUEST_SERVING_ERROR.getMessage());
    }
}

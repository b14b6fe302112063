package com.bravavik.android.base.okgo.callback;

import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseLogUtils;

public abstract class StringCallback implements Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }

    @Override
    public void onError(Response<String> response) {
        FoxBaseLogUtils.e("request failed: " + response.getException());
    }
}

/*
 * Builds and sends one HTTP request through OkGo. build returns a fresh instance, setUrl and
 * addParam fill it, and a get or post call sends the collected parameters. The builder methods
 * return this so they chain, and the url must be set before sending.
 */
package com.bravavik.android.view.base;

import android.text.TextUtils;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.Callback;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.crash.CrashReporter;

import java.util.HashMap;
import java.util.Map;

public class Fox {
    private final String TAG = "FoxRequest";

    /**
     * Each build() caller gets its own map, so keys from other requests are not carried over.
     * A later put with the same key overwrites the earlier value.
     */
    private Map<String, String> mapParams = new HashMap<>(16);
    private String url;

    private Fox() {

    }

    public static Fox build() {
        return new Fox();
    }

    public Fox setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Copies every entry of the given map. This call has no try block, so a null map throws
     * straight to the caller.
     */
    public Fox addParam(Map<String, String> params) {
        mapParams.putAll(params);
        return this;
    }

    public Fox addParam(String key, String value) {
        try {
            mapParams.put(key, value);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
        return this;
    }

    public void get() {
        // The empty-url check sits outside the try, so the IllegalArgumentException reaches the
        // caller instead of going to CrashReporter.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url不能为空");
        }

        try {
            // The response is ignored because the StringCallback's onSuccess is empty, so this
            // overload only fires the request.
            OkGo.<String>get(url).params(mapParams)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                        }
                    });
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public void get(Callback callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url不能为空");
        }
        try {
            // Results go to the given callback. Exceptions thrown while building or queuing the
            // request are reported and swallowed.
            OkGo.<String>get(url).params(mapParams)
                    .execute(callback);
        } catch (Exception e) {
            CrashReporter.report(e);
        }

    }

    public void post() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("点击上报的url为空");
        }
        try {
            // Sends the parameters as a POST and discards the response, like the get overload that
            // takes no callback.
            OkGo.<String>post(url).params(mapParams)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                        }
                    });
        } catch (Exception e) {
            CrashReporter.report(e);
        }

    }

    public void post(Callback callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("点击上报的url为空");
        }
        try {
            OkGo.<String>post(url).params(mapParams)
                    .execute(callback);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}

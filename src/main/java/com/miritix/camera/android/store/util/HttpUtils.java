/*
 * Static OkHttp helpers that share one client. Store loading enqueues a GET, then parses the body
 * on an OkHttp worker thread. An available answer's raw JSON is cached in preferences, and the
 * parsed result or null goes to callBack. callBack posts to the UI thread and calls the listener
 * only if its weak reference still holds it. Feedback posting passes its callback straight to
 * OkHttp, so that callback runs on a worker thread.
 */
package com.miritix.camera.android.store.util;

import android.content.Context;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataJsonUtil;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.PreferenceHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商店服务器请求（地址来自StoreDataProvider.getRequestUrl()）
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * Preference key of the cached flow JSON (MainFragment.JSON_FLOW reads it).
     */
    private static final String JSON_FLOW = "FLOW_CACHE";
    private static final String FEEDBACK_URL = "/v1/feedback";

    /**
     * One shared client lets all requests reuse its connection pool and threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Loads a store module list; the listener gets the parsed list on the UI thread, or null when
     * the request fails. A good answer is kept as the flow cache.
     */
    public static void loadStoreModuleData(String path, final WeakReference<IRequestStoreDataListner> listener) {
        Request request;
        // A malformed URL throws while building the request; that case still reports null to the
        // listener on the UI thread, like a network failure.
        try {
            request = new Request.Builder().url(StoreDataProvider.getRequestUrl() + path).get().build();
        } catch (Exception e) {
            Loger.e(TAG, "bad store url", e);
            callBack(null, listener);
            return;
        }
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack(null, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StoreBeanWrapper wrapper = null;
                try {
                    // Any code other than 200, including other 2xx codes, leaves wrapper null.
                    if (response.code() == 200) {
                        String json = response.body().string();
                        wrapper = StoreDataJsonUtil.parseStoreDatasAbsolutely(json);
                        // Only answers marked available are cached, so a bad answer never replaces
                        // the last good cache, though an unavailable wrapper is still passed on.
                        if (wrapper.isAvailable()) {
                            PreferenceHelper.setString(CameraApp.getApplication(), JSON_FLOW, json);
                        }
                    }
                } catch (Exception e) {
                    // A read or parse failure drops any partial result so the listener sees null.
                    Loger.e(TAG, "store response failed", e);
                    wrapper = null;
                } finally {
                    // Closing in finally frees the connection on every path, including non-200
                    // answers whose body is never read.
                    response.close();
                }
                // Runs once per response, after the response is closed.
                callBack(wrapper, listener);
            }
        });
    }

    private static void callBack(final StoreBeanWrapper wrapper, final WeakReference<IRequestStoreDataListner> listener) {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the listener was garbage-collected before the post runs, the result is
                // dropped silently.
                IRequestStoreDataListner l = listener == null ? null : listener.get();
                if (l != null) {
                    l.callBack(wrapper);
                }
            }
        });
    }

    /**
     * The config server's request and answer are not in the tree, and nothing reads a config
     * value: nothing is requested.
     */
    public static void getConfigData(Context context) {
    }

    /**
     * As getConfigData: the guide-country request is not in the tree; nothing is requested.
     */
    public static void getGudieCountry() {
    }

    /**
     * A null gaid or text is sent as an empty field.
     */
    public static void postFeedback(String gaid, int score, String text, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("gaid", gaid == null ? "" : gaid)
                .add("score", String.valueOf(score))
                .add("text", text == null ? "" : text)
                .build();
        // Unlike store loading, a malformed URL throws here on the caller's thread instead of
        // reaching the callback.
        sClient.newCall(new Request.Builder().url(StoreDataProvider.getRequestUrl() + FEEDBACK_URL)
                .post(body).build()).enqueue(callback);
    }
}

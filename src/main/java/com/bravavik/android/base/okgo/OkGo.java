package com.bravavik.android.base.okgo;

import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.okgo.request.Request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK 内部网络请求入口。Requests run on OkHttp's threads and their callbacks are delivered on the
 * main thread.
 */
public class OkGo {
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> Request<T> get(String url) {
        return new Request<>(url, "GET");
    }

    public static <T> Request<T> post(String url) {
        return new Request<>(url, "POST");
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

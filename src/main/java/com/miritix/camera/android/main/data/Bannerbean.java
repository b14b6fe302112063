/*
 * Gson model of the banner response, plus static code that fills it from three sources.
 * getLocalCacheData reads the JSON last stored in preferences and falls back to a bundled asset.
 * loadUrl fetches fresh JSON over OkHttp, stores it under BANNER_CACHE and hands the parsed result
 * to a listener. Every JSON string passes through parse, which returns a Bannerbean or null.
 */
package com.miritix.camera.android.main.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.base.IBannersDataListener;
import com.miritix.camera.android.util.PreferenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页顶部Banner数据：网络数据缓存在本地，没有缓存时用内置的assets数据
 */
public class Bannerbean {
    private static final String TAG = "Bannerbean";
    public static final String BANNER_CACHE = "BANNER_CACHE";
    public static final String BANNER_ASSET = "home_banner.json";
    public static final String BANNER_URL = "/v1/banners";

    /**
     * Filled by Gson from the JSON field named data. It stays null when that field is absent, and
     * getData covers that case with an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    public static class DataBean {
        private String preview;
        private String param;

        public String getPreview() {
            return preview;
        }

        public String getParam() {
            return param;
        }
    }

    /**
     * @return 缓存的Banner，缓存为空或无法解析时返回内置Banner
     */
    public static List<DataBean> getLocalCacheData() {
        // An empty stored string parses to null, so on a first run the code falls through to the
        // asset.
        Bannerbean cache = parse(PreferenceHelper.getString(CameraApp.getApplication(), BANNER_CACHE, ""));
        if (cache != null && cache.getData().size() > 0) {
            return cache.getData();
        }
        Bannerbean inner = parse(readAsset());
        // A missing or unparsable asset gives an empty list, never null.
        return inner == null ? new ArrayList<DataBean>() : inner.getData();
    }

    /**
     * 请求服务器Banner，成功后缓存并在主线程回调
     */
    public static void loadUrl(final WeakReference<IBannersDataListener> listener) {
        Request request;
        try {
            // OkHttp's builder throws on a malformed URL, for example when getRequestUrl returns
            // an empty base or one without a scheme.
            request = new Request.Builder().url(StoreDataProvider.getRequestUrl() + BANNER_URL).build();
        } catch (Exception e) {
            Loger.e(TAG, "bad banner url", e);
            return;
        }
        // enqueue runs the callbacks on an OkHttp background thread, so the preference write
        // happens off the UI thread and the listener has to be reached by posting.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is cached and the listener is never called, so the existing
                // cache stays.
                Loger.d(TAG, "load banner failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply that is not successful becomes null, which parse turns into null, and
                // the method then returns.
                final String json = response.isSuccessful() ? response.body().string() : null;
                response.close();
                final Bannerbean bannerbean = parse(json);
                // An empty banner list is not cached, so a good cache is never replaced by an
                // empty reply.
                if (bannerbean == null || bannerbean.getData().isEmpty()) {
                    return;
                }
                // The raw JSON is stored rather than the object, so getLocalCacheData parses it
                // again next time.
                PreferenceHelper.setString(CameraApp.getApplication(), BANNER_CACHE, json);
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The weak reference lets the listener be collected before the reply
                        // arrives, in which case the update is dropped.
                        IBannersDataListener l = listener.get();
                        if (l != null) {
                            l.bannersCallback(bannerbean);
                        }
                    }
                });
            }
        });
    }

    private static Bannerbean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Bannerbean.class);
        } catch (Exception e) {
            Loger.e(TAG, "bad banner json", e);
            return null;
        }
    }

    private static String readAsset() {
        try {
            InputStream is = CameraApp.getApplication().getAssets().open(BANNER_ASSET);
            // The \\A delimiter matches only the start of the input, so next returns the whole
            // stream as one token. An empty asset gives an empty string.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String json = scanner.hasNext() ? scanner.next() : "";
            is.close();
            return json;
        } catch (IOException e) {
            Loger.e(TAG, "no inner banner", e);
            return null;
        }
    }
}

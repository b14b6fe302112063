package com.bravavik.android.base.okgo.request;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.Callback;
import com.bravavik.android.base.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Request<T> {
    private final String url;
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String json;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public Request<T> params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final Callback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, Response.<T>error(0, new IllegalArgumentException("bad url: " + url)));
            return;
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else {
            RequestBody body;
            if (json != null) {
                body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
                body = form.build();
            }
            builder.url(httpUrl).post(body);
        }
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(0, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    if (rawResponse.isSuccessful()) {
                        response = Response.success(rawResponse.code(), callback == null ? null : callback.convertResponse(rawResponse));
                    } else {
                        response = Response.error(rawResponse.code(), new IOException("HTTP " + rawResponse.code()));
                    }
                } catch (Throwable t) {
                    response = Response.error(rawResponse.code(), t);
                } finally {
                    rawResponse.close();
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        if (callback == null) {
            return;
        }
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

/*
 * Builds one log event as a map of fields and posts it as JSON. create seeds the map with the
 * event id, the put calls add or replace fields and return the same logger for chaining, and send
 * merges the bean's fields and then the common app, device, version and time fields before
 * posting. Any failure while sending is only logged.
 */
package com.bravavik.android.base.util;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报。One event: an id and its fields, posted as json to the SDK's log endpoint.
 */
public class EventLogger {
    /**
     * Shared by every put and send on this logger: a later put with the same key replaces the
     * earlier value, and send writes into it too.
     */
    private final Map<String, Object> params = new HashMap<>();

    private EventLogger(int eventId) {
        params.put("event_id", eventId);
    }

    public static EventLogger create(int eventId) {
        return new EventLogger(eventId);
    }

    public EventLogger put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventLogger put(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public void send() {
        send(null);
    }

    /**
     * The bean's fields, when given, are sent with the event.
     */
    public void send(FoxBaseSdkDsmLogRspBean bean) {
        try {
            // Bean fields go in before the common fields, so a bean key such as time is
            // overwritten by the value set below.
            if (bean != null) {
                params.putAll(bean.getParams());
            }
            params.put("app_key", StringUtils.getAppKey());
            params.put("device_id", StringUtils.getDeviceId());
            params.put("sdk_version", AppContext.SDK_VERSION);
            params.put("time", System.currentTimeMillis());
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_ENGINE_LOG).upJson(JsonUtils.toJson(params)).execute(null);
        } catch (Exception e) {
            FoxBaseLogUtils.e("EventLogger: " + e);
        }
    }
}

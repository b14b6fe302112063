package com.bravavik.android.base.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Log fields the server hands out with an ad; they are sent back with every event about it.
 */
public class FoxBaseSdkDsmLogRspBean implements Serializable {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}

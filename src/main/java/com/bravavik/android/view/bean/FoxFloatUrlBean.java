/*
 * Holds the floating entry answer as read-only data: a success flag and, under data, one URL
 * string, with no setters on either class.
 */
package com.bravavik.android.view.bean;

/**
 * Answer of the floating web entry request.
 */
public class FoxFloatUrlBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String webSckUrl;

        public String getWebSckUrl() {
            return webSckUrl;
        }
    }
}

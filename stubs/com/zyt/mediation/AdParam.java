// Stand-in for the com.zyt.mediation ad SDK (not served): the request parameters of a native ad.
package com.zyt.mediation;

import mobi.android.base.NativeAdViewBinder;

public class AdParam {
    private final NativeAdViewBinder mBinder;
    private final float mWidth;
    private final float mHeight;

    private AdParam(Builder builder) {
        mBinder = builder.mBinder;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private NativeAdViewBinder mBinder;
        private float mWidth = -1;
        private float mHeight = -2;

        public Builder setNativeAdViewBinder(NativeAdViewBinder binder) {
            mBinder = binder;
            return this;
        }

        public Builder setSize(float width, float height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}

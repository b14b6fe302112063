// Stand-in for the mobi.android ad SDK (not served): the layout and view ids a native ad is bound
// into.
package mobi.android.base;

import android.content.Context;

public class NativeAdViewBinder {
    private final int mLayoutId;
    private final int mMediaId;
    private final int mAdChoicesImageId;
    private final int mIconImageId;
    private final int mTitleTextId;
    private final int mSubtitleTextId;
    private final int mCallToActionTextId;
    private final int mInteractiveViewId;

    private NativeAdViewBinder(Builder builder) {
        mLayoutId = builder.mLayoutId;
        mMediaId = builder.mMediaId;
        mAdChoicesImageId = builder.mAdChoicesImageId;
        mIconImageId = builder.mIconImageId;
        mTitleTextId = builder.mTitleTextId;
        mSubtitleTextId = builder.mSubtitleTextId;
        mCallToActionTextId = builder.mCallToActionTextId;
        mInteractiveViewId = builder.mInteractiveViewId;
    }

    public static class Builder {
        private final int mLayoutId;
        private int mMediaId;
        private int mAdChoicesImageId;
        private int mIconImageId;
        private int mTitleTextId;
        private int mSubtitleTextId;
        private int mCallToActionTextId;
        private int mInteractiveViewId;

        public Builder(Context context, int layoutId) {
            mLayoutId = layoutId;
        }

        public Builder mediaId(int id) {
            mMediaId = id;
            return this;
        }

        public Builder adChoicesImageId(int id) {
            mAdChoicesImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            mIconImageId = id;
            return this;
        }

        public Builder titleTextId(int id) {
            mTitleTextId = id;
            return this;
        }

        public Builder subtitleTextId(int id) {
            mSubtitleTextId = id;
            return this;
        }

        public Builder callToActionTextId(int id) {
            mCallToActionTextId = id;
            return this;
        }

        public Builder interactiveViewId(int id) {
            mInteractiveViewId = id;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}

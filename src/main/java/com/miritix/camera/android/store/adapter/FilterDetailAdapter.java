/*
 * Backs a RecyclerView of store filter entries, optionally preceded by a single header view at
 * adapter position 0, which shifts every item row down by one. Binding a row loads the effect
 * image into the banner view and, separately, decodes the original image into a bitmap that is
 * handed to setTopImage. For each filter that is not installed, the row registers a listener with
 * the DownloadManager singleton, and that listener's callbacks feed updateDownloadState, which
 * redraws the button as free, as a percentage, or as apply. Tapping the button branches on install
 * state, SVIP status, the pay flag and the lock and watch-time check. Depending on the branch, it
 * applies the filter, starts a download, opens the subscribe screen, or first shows the lock ad
 * dialog.
 */
package com.miritix.camera.android.store.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.store.view.FilterRenderingView;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;

public class FilterDetailAdapter extends RecyclerView.Adapter {

    private final FilterDetailActivity mContext;
    private ArrayList<DbStoreBean> mDatas;
    private StoreTypeBean mStoreTypeBean;
    private int mImageWidth;
    private int mImageHeight;
    private static final int NORMAL_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    /**
     * Read once when the class loads. It is the side margin of a banner and is subtracted on both
     * sides of the screen width.
     */
    private static final int DISTANCE = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.filter_detail_banner_magin);
    private View mHeaderView;
    /**
     * Created once in the constructor and shared by every row's lock click, so only one dialog
     * instance exists per adapter.
     */
    private ResourceLockAdDialog mResourceLockAdDialog;

    public FilterDetailAdapter(FilterDetailActivity context, ArrayList<DbStoreBean> itemDatas, StoreTypeBean typeBean) {
        this.mContext = context;
        this.mDatas = itemDatas;
        this.mStoreTypeBean = typeBean;
        // The banner spans the screen minus both margins, and its height keeps a width-to-height
        // ratio of about 1.811. For example, a 1080 px screen with a 30 px margin gives a width of
        // 1020 and a height of 563 (1020 / 1.8111 = 563.19, truncated by the int cast).
        mImageWidth = ScreenUtil.SCREEN_WIDTH - DISTANCE * 2;
        mImageHeight = (int) (((double) mImageWidth) / 1.8111111111111111);
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A banner holder is built only when a header view is set. getItemViewType returns
        // HEADER_TYPE only in that case, so every other row inflates the filter item layout.
        if (viewType == HEADER_TYPE && mHeaderView != null) {
            return new StoreFilterBannerViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_filter_detail_layout, parent, false);
        StoreFilterSpecailItemViewHolder storeFilterSpecailItemViewHolder = new StoreFilterSpecailItemViewHolder(itemView);
        return storeFilterSpecailItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row carries no bean, so it gets no binding.
        if (getItemViewType(position) == HEADER_TYPE) {
            return;
        }
        StoreFilterSpecailItemViewHolder viewHolder = (StoreFilterSpecailItemViewHolder) holder;
        int realPosition;
        // Maps the adapter position to an index in mDatas. With a header, position 1 reads
        // mDatas[0]; without one, positions match directly.
        if (mHeaderView != null) {
            realPosition = position - 1;
        } else {
            realPosition = position;
        }
        // The size is set again on every bind because holders are recycled. The cast requires the
        // banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mBannerIv.getLayoutParams();
        lp.width = mImageWidth;
        lp.height = mImageHeight;
        viewHolder.mBannerIv.setLayoutParams(lp);
        final DbStoreBean bean = mDatas.get(realPosition);
        updateMaskState(bean, viewHolder);
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12f));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        Glide.with(mContext).load(bean.getEffectUrl()).apply(options).into(viewHolder.mBannerIv);
        // Cancels the original-image load started for whichever bean this recycled holder showed
        // before. Otherwise that late result could call setTopImage on the row's new content.
        if (viewHolder.mTopTarget != null) {
            Glide.with(mContext).clear(viewHolder.mTopTarget);
        }
        viewHolder.mTopTarget = Glide.with(mContext).load(bean.getOriginUrl()).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The cast requires Glide to deliver a BitmapDrawable, because its bitmap is
                // passed straight to the banner view.
                BitmapDrawable bd = (BitmapDrawable) resource;
                Bitmap bm = bd.getBitmap();
                viewHolder.mBannerIv.setTopImage(bm);
            }
        });
        final ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
        // Unregisters the listener from this holder's previous bind so that a download of an
        // earlier bean no longer updates this row.
        if (viewHolder.getTag() != null) {
            DownloadManager.getInstance().removeDownloadListener(viewHolder.getTag());
        }
        // Installed filters go straight to the apply state and get no download listener. Other
        // filters start in the free state (-1) until their listener reports progress.
        if (bean.isInstall()) {
            updateDownloadState(100, viewHolder, bean);
        } else {
            final IDownloadListener listener = creaDownloadListner(viewHolder, bean);
            viewHolder.setTag(listener);
            updateDownloadState(-1, viewHolder, bean);
            DownloadManager.getInstance().addDownloadListener(resourceType, bean.getDownloadFileUrl(), bean.getPackageName(), listener);
        }
        viewHolder.mDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isInstall()) {
                    // An installed filter that is locked with an expired watch time must pass the
                    // ad dialog before it can be applied. Any other installed filter is applied
                    // directly.
                    if (bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                        if (mResourceLockAdDialog != null) {
                            mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                                @Override
                                public void adLoadedCallback(boolean isStartDownload) {
                                    if (isStartDownload) {
                                        // The new expiry is a millisecond timestamp EFFECTIVE_TIME
                                        // past now, stored as a string. It is written to the
                                        // filter table only when the bean is installed, and the
                                        // video mask is hidden once the watch succeeds.
                                        long timeMillis = System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME;
                                        bean.setWatchVideoTime("" + timeMillis);
                                        if (bean.isInstall()) {
                                            ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().updateWatchVideoTime("" + timeMillis, bean.getPackageName());
                                        }
                                        StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), bean.getPackageName());
                                        viewHolder.mVideoMask.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        appFilter(bean);
                    }
                } else if (VipHelper.isSVip()) {
                    // SVIP users skip every lock and pay check and download directly. The button
                    // then updates only through the registered listener's progress callbacks.
                    DownloadManager.getInstance().startDownload(bean, null);
                } else if (bean.isNeedPay()) {
                    SubscribeActivity.startActivity(mContext, 4);
                } else if (bean.isLock()) {
                    if (mResourceLockAdDialog != null) {
                        mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean isStartDownload) {
                                if (isStartDownload) {
                                    long timeMillis = System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME;
                                    bean.setWatchVideoTime("" + timeMillis);
                                    // Shows 0% at once so the button is disabled before the
                                    // download starts, which blocks a second tap.
                                    updateDownloadState(0, viewHolder, bean);
                                    DownloadManager.getInstance().startDownload(bean, null);
                                    StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), bean.getPackageName());
                                }
                            }
                        });
                    }
                } else {
                    updateDownloadState(0, viewHolder, bean);
                    DownloadManager.getInstance().startDownload(bean, null);
                }
            }
        });
    }

    private void appFilter(DbStoreBean bean) {
        StoreConstant.apply(mContext, mContext.getStoreEntrance(), bean.getPackageName(), -1, mStoreTypeBean);
    }

    @NonNull
    private IDownloadListener creaDownloadListner(final StoreFilterSpecailItemViewHolder viewHolder, final DbStoreBean bean) {
        return new NormalDowloadListener(mContext) {

            @Override
            public void progress(BaseDownloadTask task, int progress) {
                updateDownloadState(progress, viewHolder, bean);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                updateDownloadState(100, viewHolder, bean);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                updateDownloadState(-1, viewHolder, bean);
            }
        };
    }

    /**
     * The masks follow a fixed priority. SVIP hides all of them. Otherwise a paid filter shows
     * only the VIP mask, a locked filter with an expired watch time shows both the lock mask and
     * the video mask, and any other filter shows none.
     */
    private void updateMaskState(DbStoreBean bean, StoreFilterSpecailItemViewHolder viewHolder) {
        if (VipHelper.isSVip()) {
            viewHolder.mVipMaskIv.setVisibility(View.GONE);
            viewHolder.mMaskIv.setVisibility(View.GONE);
            viewHolder.mVideoMask.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay()) {
                viewHolder.mVipMaskIv.setVisibility(View.VISIBLE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
                viewHolder.mVideoMask.setVisibility(View.GONE);
            } else if (bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                viewHolder.mVipMaskIv.setVisibility(View.GONE);
                viewHolder.mMaskIv.setVisibility(View.VISIBLE);
                viewHolder.mVideoMask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mVipMaskIv.setVisibility(View.GONE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
                viewHolder.mVideoMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses three progress bands. A negative value shows the free button, enabled. A value from 0
     * to 99 shows the percentage text and the progress bar (42 shows "42%") and disables the
     * button. A value of 100 or more shows apply. The video mask is hidden while downloading and
     * shown again at -1 or 100 if the filter is still locked and its watch time has expired.
     */
    private void updateDownloadState(int progress, StoreFilterSpecailItemViewHolder viewHolder, DbStoreBean bean) {
        String text;
        if (progress < 0) {
            if (!VipHelper.isSVip() && bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                viewHolder.mVideoMask.setVisibility(View.VISIBLE);
            }
            viewHolder.mDownloadLayout.setEnabled(true);
            viewHolder.mProgress.setVisibility(View.GONE);
            text = CameraApp.getApplication().getString(R.string.store_free);
            viewHolder.mDownTextLayout.setBackgroundResource(R.drawable.store_btn_free);
            setDownTextState(viewHolder.mDownText, text, R.color.store_free_text_color);
        } else if (progress >= 0 && progress < 100) {
            viewHolder.mVideoMask.setVisibility(View.GONE);
            viewHolder.mDownloadLayout.setEnabled(false);
            viewHolder.mProgress.setVisibility(View.VISIBLE);
            text = progress + "%";
            viewHolder.mProgress.setProgress(progress);
            viewHolder.mDownTextLayout.setBackgroundResource(R.drawable.store_btn_free);
            setDownTextState(viewHolder.mDownText, text, R.color.store_downloading_text_color);
        } else {
            if (!VipHelper.isSVip() && bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                viewHolder.mVideoMask.setVisibility(View.VISIBLE);
            }
            viewHolder.mDownloadLayout.setEnabled(true);
            viewHolder.mProgress.setVisibility(View.GONE);
            text = CameraApp.getApplication().getString(R.string.store_apply);
            viewHolder.mDownTextLayout.setBackgroundResource(R.drawable.store_btn_apply);
            setDownTextState(viewHolder.mDownText, text, R.color.white);
        }
    }

    /**
     * Resolves the color id against the application's resources, not the activity's.
     */
    public void setDownTextState(TextView downTv, String text, int colorId) {
        downTv.setText(text);
        downTv.setTextColor(CameraApp.getApplication().getResources().getColor(colorId));
    }

    @Override
    public int getItemCount() {
        // The header takes one extra slot in addition to the beans.
        if (mHeaderView != null) {
            return mDatas.size() + 1;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHeaderView != null) {
            return HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }

    /**
     * The item count and view types read this field on every call. Setting it after rows are shown
     * therefore needs a notify call so RecyclerView re-reads both.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    /**
     * Holds the views of one filter row, along with the per-bind state that must be released on
     * rebind: the download listener and the Glide target for the original image.
     */
    private class StoreFilterSpecailItemViewHolder extends RecyclerView.ViewHolder {

        private FilterRenderingView mBannerIv;
        private RelativeLayout mDownloadLayout;
        private ProgressBar mProgress;
        private TextView mDownText;
        private IDownloadListener listener;
        /**
         * Kept so the next bind can clear this row's pending original-image load.
         */
        private SimpleTarget<Drawable> mTopTarget;
        private final LinearLayout mDownTextLayout;
        private final ImageView mVideoMask;
        private ImageView mMaskIv;
        private ImageView mVipMaskIv;

        public StoreFilterSpecailItemViewHolder(View itemView) {
            super(itemView);
            mBannerIv = (FilterRenderingView) itemView.findViewById(R.id.banner_img);
            mDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.download_layout);
            mProgress = (ProgressBar) itemView.findViewById(R.id.store_progressBar);
            mDownText = (TextView) itemView.findViewById(R.id.store_download_text);
            mDownTextLayout = (LinearLayout) itemView.findViewById(R.id.store_download_text_layout);
            mVideoMask = (ImageView) itemView.findViewById(R.id.video_mask);
            mMaskIv = (ImageView) itemView.findViewById(R.id.pro_mask);
            mVipMaskIv = (ImageView) itemView.findViewById(R.id.vip_mask);
        }

        /**
         * These store the row's registered download listener in a field, not on the item view.
         */
        public void setTag(IDownloadListener listener) {
            this.listener = listener;
        }

        public IDownloadListener getTag() {
            return this.listener;
        }
    }

    /**
     * Wraps the caller-supplied header view as it is, with no views to bind.
     */
    private class StoreFilterBannerViewHolder extends RecyclerView.ViewHolder {

        public StoreFilterBannerViewHolder(View itemView) {
            super(itemView);

        }
    }
}

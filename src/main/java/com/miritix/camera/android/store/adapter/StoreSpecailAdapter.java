/*
 * Shows store resources as a three-column grid in a RecyclerView, with an optional header view at
 * position 0. Binding a row sets its lock mask and download button from the bean's install, pay
 * and lock flags and the SVip status. It also registers a download listener for that row with
 * DownloadManager, so progress, completion and errors repaint that row's button. Button taps apply
 * the resource, open the subscription screen or start a download, while icon taps go to
 * clickEnter. StateChange updates the matching bean in the shared list and redraws every row.
 */
package com.miritix.camera.android.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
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
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.util.IDataChangeListner;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

/**
 * 商店资源网格adapter，可带一个头部view
 */
public class StoreSpecailAdapter extends RecyclerView.Adapter implements IDataChangeListner {
    private final Context mContext;
    private List<DbStoreBean> mDatas;
    private IOuterStoreListner mClickListner;
    /**
     * 13dp converted to pixels, used as the gap around and between grid cells.
     */
    private static final int DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(), 13);
    private static final int COL = 3;
    private final int imgeWidth;
    private static final int NORMAL_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    private View mHeaderView;
    private ResourceLockAdDialog mResourceLockAdDialog;

    public StoreSpecailAdapter(Context context, List<DbStoreBean> itemDatas, IOuterStoreListner clickListner) {
        mContext = context;
        mDatas = itemDatas;
        mClickListner = clickListner;
        // The row has four gaps (both outer edges and the two inner gutters), and the remaining
        // width is split across three columns. For example, 1080 px wide at density 3 gives
        // DISTANCE 39, so (1080 - 156) / 3 = 308 px per square icon.
        imgeWidth = (ScreenUtil.SCREEN_WIDTH - DISTANCE * (COL + 1)) / 3;
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns HEADER_TYPE while a header is set, so a null header always
        // falls through to a normal row.
        if (viewType == HEADER_TYPE && mHeaderView != null) {
            return new StoreFilterBannerViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_store_normal_layout,
                parent, false);
        StoreSpecailItemViewHolder storeFilterSpecailItemViewHolder = new StoreSpecailItemViewHolder(itemView);
        // The cast requires icon_layout's parent in adapter_store_normal_layout to be a
        // LinearLayout. The square size is set once per created holder and kept when the holder is
        // rebound.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storeFilterSpecailItemViewHolder.mIconLayout.
                getLayoutParams();
        lp.width = imgeWidth;
        lp.height = imgeWidth;
        storeFilterSpecailItemViewHolder.mIconLayout.setLayoutParams(lp);
        return storeFilterSpecailItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != HEADER_TYPE) {
            final StoreSpecailItemViewHolder viewHolder = (StoreSpecailItemViewHolder) holder;
            // With a header at position 0, adapter position 1 maps to mDatas index 0.
            if (mHeaderView != null) {
                position--;
            }
            final DbStoreBean bean = mDatas.get(position);

            updateMaskState(bean, viewHolder);
            RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.drawable.store_default)
                    .override(imgeWidth, imgeWidth);
            Glide.with(mContext)
                    .load(bean.getPreviewUrl())
                    .apply(options).into(viewHolder.mIconIv);
            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
            // A recycled holder still carries the listener registered for its previous bean;
            // removing it stops that download from repainting this row.
            if (viewHolder.getTag() != null) {
                DownloadManager.getInstance().removeDownloadListener(viewHolder.getTag());
            }
            // Installed beans show the apply state at once. Others start in the downloadable state
            // and then follow their download's events through the new listener.
            if (bean.isInstall()) {
                updateDownloadState(100, viewHolder.mProgress, viewHolder.mDownText, viewHolder.mDownloadLayout);
            } else {
                updateDownloadState(-1, viewHolder.mProgress, viewHolder.mDownText, viewHolder.mDownloadLayout);

                IDownloadListener mIDownloadListener = creaDownloadListner(viewHolder);

                // The listener is kept on the holder so the next bind can unregister it.
                viewHolder.setTag(mIDownloadListener);
                DownloadManager.getInstance().addDownloadListener(resourceType, bean.getDownloadFileUrl(),
                        bean.getPackageName(), mIDownloadListener);// 添加下载监听
            }

            viewHolder.mDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: installed applies, then a locked or paid resource for a
                    // non-SVip user opens the subscription screen (3 for AR stickers, 2
                    // otherwise), and anything else starts a download. The button is disabled
                    // while downloading, so taps arrive only in the idle or apply state.
                    if (bean.isInstall()) {// 已安装
                        mClickListner.clickApply(bean);
                        return;
                    } else if (!VipHelper.isSVip() && (bean.isNeedPay() || bean.isLock())) {
                        ResourceType resourceType1 = StoreConstant.getResourceType(bean.getPackageName());
                        SubscribeActivity.startActivity(mContext, resourceType1 == ResourceType.AR_STICKER ? 3 : 2);
                        return;
                    }

                    // 未下载去下载
                    DownloadManager.getInstance().startDownload(bean, null);
                }
            });

            // Icon taps reach clickEnter in every download and lock state.
            viewHolder.mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListner.clickEnter(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one slot, so 5 beans give a count of 6.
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

    private IDownloadListener creaDownloadListner(final StoreSpecailItemViewHolder viewHolder) {
        // The cast needs the adapter to be built with an Activity context, or binding any
        // uninstalled bean throws ClassCastException.
        return new NormalDowloadListener((Activity) mContext) {
            @Override
            public void progress(BaseDownloadTask task, int progress) {
                updateDownloadState(progress, viewHolder.mProgress, viewHolder.mDownText,
                        viewHolder.mDownloadLayout);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                updateDownloadState(100, viewHolder.mProgress, viewHolder.mDownText,
                        viewHolder.mDownloadLayout);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                updateDownloadState(-1, viewHolder.mProgress, viewHolder.mDownText,
                        viewHolder.mDownloadLayout);
            }
        };

    }

    /**
     * mMaskIv is hidden in every branch; only the VIP mask varies, shown for paid or locked beans
     * when the user is not SVip.
     */
    private void updateMaskState(DbStoreBean bean, StoreSpecailItemViewHolder viewHolder) {
        if (VipHelper.isSVip()) {
            viewHolder.mVipMaskIv.setVisibility(View.GONE);
            viewHolder.mMaskIv.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay() || bean.isLock()) {// vip资源
                viewHolder.mVipMaskIv.setVisibility(View.VISIBLE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
            } else {
                viewHolder.mVipMaskIv.setVisibility(View.GONE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Progress is encoded as negative for idle or failed, 0 to 99 for downloading, and 100 or more
     * for done. For example, 42 disables the button, shows the bar at 42 and sets the text "42%".
     */
    private void updateDownloadState(int progress, ProgressBar progressView, TextView downView,
                                     RelativeLayout downloadLayout) {
        if (progress < 0) {// 下载失败重置为可下载状态
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.edit_download);
            setDownText(downView, text, R.drawable.store_btn_free, R.color.store_free_text_color);
        } else if (progress >= 0 && progress < 100) {// 下载中
            downloadLayout.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            String percentageStr = progress + "%";
            progressView.setProgress(progress);
            setDownText(downView, percentageStr, R.drawable.store_btn_free, R.color.store_downloading_text_color);
        } else { // 下载完成or已安装
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.store_apply);
            setDownText(downView, text, R.drawable.store_btn_apply, R.color.white);
        }
    }

    /**
     * colorId is a color resource id and bgResId a drawable resource id; both are resolved through
     * the application context.
     */
    public void setDownText(TextView downTv, String text, int bgResId, int colorId) {
        downTv.setText(text);
        downTv.setTextColor(CameraApp.getApplication().getResources().getColor(colorId));
        downTv.setBackgroundResource(bgResId);
    }

    /**
     * Holds a grid cell's views and the download listener currently registered for it.
     */
    private class StoreSpecailItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mIconLayout;
        private ImageView mIconIv;
        private RelativeLayout mDownloadLayout;
        private ProgressBar mProgress;
        private TextView mDownText;
        private ImageView mMaskIv;
        private ImageView mVipMaskIv;
        private IDownloadListener listener;

        public void setTag(IDownloadListener listener) {
            this.listener = listener;
        }

        public IDownloadListener getTag() {
            return listener;
        }

        public StoreSpecailItemViewHolder(View itemView) {
            super(itemView);
            mIconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_layout);
            mIconIv = (ImageView) itemView.findViewById(R.id.icon);
            mDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.download_layout);
            mProgress = (ProgressBar) itemView.findViewById(R.id.store_progressBar);
            mDownText = (TextView) itemView.findViewById(R.id.store_download_text);
            mMaskIv = (ImageView) itemView.findViewById(R.id.pro_mask);
            mVipMaskIv = (ImageView) itemView.findViewById(R.id.vip_mask);
        }
    }

    private class StoreFilterBannerViewHolder extends RecyclerView.ViewHolder {

        public StoreFilterBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * No notify call is made here, so the count and positions change only on the adapter's next
     * refresh.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public void StateChange(String pkgName, boolean isDelete, boolean isWatchVideo) {
        if (mDatas != null) {
            for (int j = 0; j < mDatas.size(); j++) {
                DbStoreBean bean = mDatas.get(j);
                if (pkgName.equals(bean.getPackageName())) {
                    if (isWatchVideo) {
                        bean.setWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME));
                    } else {
                        bean.setInstall(!isDelete);
                    }
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
}

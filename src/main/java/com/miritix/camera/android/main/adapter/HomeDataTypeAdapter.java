/*
 * Shows store resources as a grid of square thumbnails, with an optional header view in position
 * 0, and lets the user apply, download or unlock each item. onBindViewHolder maps each adapter
 * position to a DbStoreBean, draws its mask and download-state icons, and hooks a per-holder
 * download listener into DownloadManager so progress callbacks redraw that holder's progress
 * circle. The header shifts every data position by one, and getItemCount, getItemViewType and
 * onBindViewHolder all have to agree on that offset. StateChange is the outside hook that flips a
 * bean's installed flag and redraws the whole list.
 */
package com.miritix.camera.android.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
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

import java.util.ArrayList;

/**
 * mDatas is read in place, so changes made by the caller to the same list show up on the next bind
 * or notify.
 */
public class HomeDataTypeAdapter extends RecyclerView.Adapter implements IDataChangeListner {


    private final Context mContext;
    private ArrayList<DbStoreBean> mDatas;
    private IOuterStoreListner mClickListner;

    /**
     * Side length in pixels shared by each thumbnail container and each Glide override, so layout
     * size and decoded bitmap size match.
     */
    private final int imgeWidth;

    private static final int COL = 3;
    private static final int DISTANCE = DimensUtil.dip2px(
            CameraApp.getApplication(), 13);
    private static final int NORMAL_TYPE = 1;
    private static final int HEADER_TYPE = 2;

    private View mHeaderView;
    private ResourceLockAdDialog mResourceLockAdDialog;
    public HomeDataTypeAdapter(Context context, ArrayList<DbStoreBean> itemDatas, IOuterStoreListner clickListner){
        mContext = context;
        mDatas = itemDatas;
        mClickListner = clickListner;
        // Takes the screen width minus three gaps and divides by COL - 1, which is 2. For example,
        // with a 1080 px screen and DISTANCE of 39 px this gives (1080 - 117) / 2 = 481.5,
        // truncated to 481.
        imgeWidth = (int) ((1.0f * (ScreenUtil.SCREEN_WIDTH - DISTANCE * COL) / (COL - 1)));
        // Created once per adapter from the same context.
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A header holder is built only if a header view has actually been set, so HEADER_TYPE
        // without a header falls through to a normal item.
        if (viewType == HEADER_TYPE && mHeaderView != null) {
            return new StoreFilterBannerViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_flow_layout, parent, false);
        StoreSpecailItemViewHolder storeFilterSpecailItemViewHolder = new StoreSpecailItemViewHolder(itemView);
        // The cast needs the icon_layout parent in the item layout to be a RelativeLayout; it
        // forces the container square at imgeWidth.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) storeFilterSpecailItemViewHolder.mIconLayout.getLayoutParams();
        lp.width = imgeWidth;
        lp.height = imgeWidth;
        storeFilterSpecailItemViewHolder.mIconLayout.setLayoutParams(lp);
        return storeFilterSpecailItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType != HEADER_TYPE) {
            StoreSpecailItemViewHolder viewHolder = (StoreSpecailItemViewHolder) holder;
            // Removes the header offset. With a header, adapter position 3 reads mDatas index 2;
            // without one, positions map directly.
            int trueposition = position;
            if (mHeaderView != null) {
                trueposition = position - 1;
            }
            final DbStoreBean bean = mDatas.get(trueposition);
            updateMaskState(bean,viewHolder);
            RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 8));
            // Filters show their tab image as the preview, and every other resource type shows its
            // preview image.
            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
            String preViewUrl;
            if (resourceType == ResourceType.FILTER) {
                preViewUrl = bean.getTabUrl();
            } else {
                preViewUrl = bean.getPreviewUrl();
            }

            RequestOptions options =
                    RequestOptions.bitmapTransform(roundedCorners)
                            .placeholder(R.drawable.img_default_bg)
                            .override(imgeWidth, imgeWidth);
            Glide.with(mContext)
                    .load(preViewUrl)
                    .apply(options)
                    .into(viewHolder.mIconIv);
            // Holders are recycled, and the old listener still points at this holder's views.
            // Unregistering it stops progress from a previously bound bean from redrawing this
            // item.
            if (viewHolder.getTag() != null)
                DownloadManager.getInstance()
                        .removeDownloadListener(viewHolder.getTag());
            // Installed shows neither icon. A download already running shows only the circle and
            // registers no new listener. Otherwise the download arrow is shown and a fresh
            // listener is registered and remembered on the holder for the next rebind.
            if (bean.isInstall()) {
                updateCir(100,viewHolder.mCir,viewHolder.mDown);
            } else if (DownloadManager.getInstance()
                    .isDownloading(bean.getDownloadFileUrl(),
                            bean.getPackageName())) {
                viewHolder.mDown.setVisibility(View.GONE);
                viewHolder.mCir.setVisibility(View.VISIBLE);
            } else {
                updateCir(-1,viewHolder.mCir, viewHolder.mDown);
                IDownloadListener mIDownloadListener = creaDownloadListner(viewHolder);
                viewHolder.setTag(mIDownloadListener);
                DownloadManager.getInstance()
                        .addDownloadListener(resourceType,
                                bean.getDownloadFileUrl(),
                                bean.getPackageName(), mIDownloadListener);
            }

            // The click handler captures the bean bound at this moment, so a later rebind installs
            // a new handler for the new bean.
            viewHolder.mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isInstall()) {
                        mClickListner.clickApply(bean);
                        TcAgents.setEvent(mContext, "HomepageFlowApply",
                                bean.getPackageName());
                    } else {
                        TcAgents.setEvent(mContext, "HomepageFlowDownloadCli",
                                bean.getPackageName());
                        // Paid or locked items go to the subscription screen unless the user is
                        // SVip, and all other items start downloading straight away.
                        if (!VipHelper.isSVip()
                                && (bean.isNeedPay() || bean.isLock())) {
                            SubscribeActivity
                                    .startActivity(mContext, 11);
                        } else {
                            DownloadManager.getInstance()
                                    .startDownload(bean, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * mMaskIv is hidden in every branch. Only mVipMaskIv varies: it is visible for a non-SVip user
     * when the bean needs payment or is locked.
     */
    private void updateMaskState(DbStoreBean bean,StoreSpecailItemViewHolder viewHolder) {
        if (VipHelper.isSVip()) {
            viewHolder.mVipMaskIv.setVisibility(View.GONE);
            viewHolder.mMaskIv.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay() || bean.isLock()) {
                viewHolder.mVipMaskIv.setVisibility(View.VISIBLE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
            } else {
                viewHolder.mVipMaskIv.setVisibility(View.GONE);
                viewHolder.mMaskIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps progress to icon visibility. Below 0 shows only the download arrow, 0 to 99 shows only
     * the circle, and 100 or more hides both. The raw value, even -1, is still passed to the
     * circle.
     */
    private void updateCir(int progress,ProgressCircleView circleView,ImageView mDown){
        if (progress < 0) {
            circleView.setVisibility(View.GONE);
            mDown.setVisibility(View.VISIBLE);
        }else if(progress < 100){
            circleView.setVisibility(View.VISIBLE);
            mDown.setVisibility(View.GONE);
        }else{
            circleView.setVisibility(View.GONE);
            mDown.setVisibility(View.GONE);
        }
        circleView.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header at position 0.
        if (mHeaderView != null) {
            return mDatas.size() + 1;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = NORMAL_TYPE;
        if (position == 0) {
            if (mHeaderView != null) {
                viewType = HEADER_TYPE;
            }
        }
        return viewType;
    }

    /**
     * mContext must be an Activity for this cast. The callbacks redraw the specific holder passed
     * in, which is why onBindViewHolder unregisters this listener before the holder is rebound.
     */
    private IDownloadListener creaDownloadListner(final StoreSpecailItemViewHolder holder) {
        IDownloadListener mIDownloadListener = new NormalDowloadListener(
                (Activity) mContext) {

            @Override
            public void progress(BaseDownloadTask task, final int progress) {
                task.getTag();
                updateCir(progress,holder.mCir,holder.mDown);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Completion is drawn the same way as an installed item, with both icons hidden.
                updateCir(100,holder.mCir,holder.mDown);
            }

            @Override
            public void error(final BaseDownloadTask task, Throwable e) {
                // Progress 0 falls in the 0 to 99 band of updateCir, so an error leaves the circle
                // visible with no progress.
                updateCir(0,holder.mCir,holder.mDown);
            }
        };
        return mIDownloadListener;
    }

    /**
     * Maps progress to a text-button state. Below 0 gives an enabled "download" label, 0 to 99
     * gives a disabled percentage label with the bar shown, and 100 or more gives an enabled
     * "apply" label with the apply background.
     */
    private void updateDownloadState(int progress,
                                     ProgressBar progressView, TextView downView,
                                     RelativeLayout downloadLayout) {
        if (progress < 0) {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication()
                    .getString(R.string.edit_download);
            setDownText(downView, text, R.drawable.store_btn_free,
                    R.color.store_free_text_color);
        } else if (progress >= 0 && progress < 100) {
            downloadLayout.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            String percentageStr = progress + "%";
            progressView.setProgress(progress);
            setDownText(downView, percentageStr,
                    R.drawable.store_btn_free,
                    R.color.store_downloading_text_color);
        } else {
            downloadLayout.setEnabled(true);
            progressView.setVisibility(View.GONE);
            String text = CameraApp.getApplication()
                    .getString(R.string.store_apply);
            setDownText(downView, text,
                    R.drawable.store_btn_apply, R.color.white);
        }
    }

    /**
     * The colour is resolved through the application's resources rather than mContext.
     */
    public void setDownText(TextView downTv, String text, int bgResId,
                            int colorId) {
        downTv.setText(text);
        downTv.setTextColor(CameraApp.getApplication().getResources()
                .getColor(colorId));
        downTv.setBackgroundResource(bgResId);
    }

    /**
     * A non-null header shifts every data item down one position in getItemCount, getItemViewType
     * and onBindViewHolder.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public void StateChange(String pkgName, boolean isDelete, boolean isWatchVideo) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                DbStoreBean bean = mDatas.get(i);
                if (pkgName.equals(bean.getPackageName())) {
                    if (isWatchVideo) {
                        bean.setWatchVideoTime(System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME + "");
                    }
                    bean.setInstall(!isDelete);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one grid item, plus the download listener currently registered for it, so
     * the listener can be removed when the holder is rebound.
     */
    private class StoreSpecailItemViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgress;
        private RelativeLayout mIconLayout;
        private final ImageView mIconIv;
        private final ImageView mDown;
        private final ImageView mMaskIv;
        private final ImageView mVipMaskIv;
        private IDownloadListener listener;
        private TextView mDownText;
        private final ProgressCircleView mCir;
        private RelativeLayout mDownloadLayout;

        public StoreSpecailItemViewHolder(View itemView) {
            super(itemView);
            mIconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_layout);
            mIconIv = (ImageView) itemView.findViewById(R.id.icon);
            mMaskIv = itemView.findViewById(R.id.pro_mask);
            mVipMaskIv = itemView.findViewById(R.id.vip_mask);
            mCir = itemView.findViewById(R.id.pro_circle);
            mDown = itemView.findViewById(R.id.iv_home_down);
        }

        public void setTag(IDownloadListener listener) {
            this.listener = listener;
        }

        public IDownloadListener getTag() {
            return listener;
        }
    }

    private class StoreFilterBannerViewHolder extends RecyclerView.ViewHolder {
        public StoreFilterBannerViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows store resources as square cards, two per row, each with a preview, a name, lock or VIP
 * overlays and a download/apply button. Binding a card registers a download listener with
 * DownloadManager for uninstalled items and keeps it on the holder. When the holder is rebound,
 * that listener is removed first, so progress reaches only the card currently shown. Tapping the
 * button applies installed items, or for uninstalled items goes through the paid, locked-by-video
 * and plain download paths, with ad-dialog unlocks that store a new watch-video expiry.
 * StateChange receives install or watch-video changes by package name, updates the matching item
 * and redraws all rows.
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
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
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

public class StoreNormalAdapter extends RecyclerView.Adapter implements IDataChangeListner {


    private final Context mContext;
    private List<DbStoreBean> mDatas;
    private  IOuterStoreListner mClickListner;
    private final int imgeWidth;
    /**
     * Gap of 13dp, converted to pixels once when the class loads.
     */
    private final static int DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(), 13);
    private View mHeaderView;
    private static final int HEADER_TYPE = 2;
    private static final int NORMAL_TYPE = 1;
    private ResourceLockAdDialog mResourceLockAdDialog;

    public StoreNormalAdapter(Context context, List<DbStoreBean> itemDatas, IOuterStoreListner clickListner) {
        mContext = context;
        mDatas = itemDatas;
        mClickListner = clickListner;
        // Two squares per row with three gaps; e.g. (1080 - 3 * 39) / 2 = 481.5, truncated to
        // 481px.
        imgeWidth = (int) ((ScreenUtil.SCREEN_WIDTH - (3 * DISTANCE)) * 1.0f / 2);
        // One ad dialog instance shared by every row.
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
        Loger.d("RecyclerViewSpacesIte","imgeWidth : "+ imgeWidth);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE && mHeaderView != null) {
            return new StoreFilterBannerViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_store_normal_layout, parent, false);
        return new StoreItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER_TYPE) {
            return;
        }
        final StoreItemViewHolder viewHolder = (StoreItemViewHolder) holder;
        int realPosition = position;
        if (mHeaderView != null) {
            // Shift by one so the header does not use up the first data index.
            realPosition--;
        }
        // Forces the icon container to a square of the computed width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mIconLayout.getLayoutParams();
        lp.width = imgeWidth;
        lp.height = imgeWidth;
        viewHolder.mIconLayout.setLayoutParams(lp);
        final DbStoreBean bean = mDatas.get(realPosition);
        viewHolder.mResourceName.setText(bean.getName());
        // The resource type comes from the package name; it picks the preview URL and the download
        // listener registration.
        ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
        updateMaskState(bean, viewHolder);
        String preViewUrl = null;
        // Filters show their tab image; other types show their preview image.
        if (resourceType == ResourceType.FILTER) {
            preViewUrl = bean.getTabUrl();
        } else {
            preViewUrl = bean.getPreviewUrl();
        }
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12));
        // Decodes the image at exactly the square size.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default)
                .override(imgeWidth,imgeWidth);
        Glide.with(mContext).load(preViewUrl)
                .apply(options).into(viewHolder.mIconIv);
        // A recycled holder may still carry the listener of the item it showed before; removing it
        // stops that item's progress from updating this card.
        if (viewHolder.getTag() != null) {
            DownloadManager.getInstance().removeDownloadListener(viewHolder.getTag());
        }
        if (bean.isInstall()) {
            updateDownloadState(100, viewHolder);
        } else {
            // -1 puts the button into its free state until the listener reports progress.
            updateDownloadState(-1, viewHolder);
            IDownloadListener mIDownloadListener = creaDownloadListner(viewHolder);
            //将下载监听保存到当前holder
            viewHolder.setTag(mIDownloadListener);
            DownloadManager.getInstance().addDownloadListener(resourceType, bean.getDownloadFileUrl(), bean.getPackageName(), mIDownloadListener);
        }
        viewHolder.mDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isInstall()) {
                    // An installed item that is locked, for a non-SVIP user whose watch-video
                    // window has passed, shows the ad dialog instead of being applied.
                    if ((!VipHelper.isSVip()) && bean.isLock()&& bean != null
                            &&CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                        if (mResourceLockAdDialog != null) {
                            mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                                @Override
                                public void adLoadedCallback(boolean isStartDownload) {
                                    // Runs regardless of isStartDownload; the new expiry is stored
                                    // in memory and, for filter, AR sticker and normal sticker
                                    // types, in the matching DAO. For any other type it is kept
                                    // only in memory.
                                    bean.setWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME));
                                    ResourceType resourceType1 = StoreConstant.getResourceType(bean.getPackageName());
                                    if (resourceType1 == ResourceType.FILTER){
                                        ResourceDatabase.getDatabase(CameraApp.getApplication())
                                                .getFilterDao()
                                                .updateWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME)
                                                        ,bean.getPackageName());
                                    }else if (resourceType1==ResourceType.AR_STICKER){
                                        ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao()
                                                .updateWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME)
                                                        ,bean.getPackageName());
                                    }else if (resourceType1==ResourceType.NORMAL_STICKER){
                                        ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao()
                                                .updateWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME)
                                                        ,bean.getPackageName());
                                    }
                                    // Hides the video overlay at once and broadcasts the package
                                    // so other screens can update.
                                    viewHolder.mVideoMask.setVisibility(View.GONE);
                                    StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(
                                            CameraApp.getApplication(),bean.getPackageName());
                                }
                            });
                        }
                        // Nothing is applied on this tap; the item is applied on a later tap once
                        // unlocked.
                        return;
                    }
                    mClickListner.clickApply(bean);
                } else {
                    // SVIP users download without the pay or lock checks; unlike the other
                    // download paths, the card is not set to 0% here.
                    if (VipHelper.isSVip()) {
                        DownloadManager.getInstance().startDownload(bean,null);
                        return;
                    }
                    if (bean.isNeedPay()) {
                        ResourceType type = StoreConstant.getResourceType(bean.getPackageName());
                        // Opens the subscription screen with 3 for AR stickers and 2 for other
                        // types.
                        SubscribeActivity.startActivity(mContext, type == ResourceType.AR_STICKER ? 3 :2 );
                        return;
                    }
                    // Locked with an elapsed watch-video window: the download starts only if the
                    // dialog's callback reports isStartDownload as true.
                    if (bean.isLock() && (CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime()))) {
                        if (mResourceLockAdDialog != null) {
                            mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                                @Override
                                public void adLoadedCallback(boolean isStartDownload) {
                                    if (isStartDownload) {
                                        bean.setWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME));
                                        // 0% disables the button before the download starts, so
                                        // further taps cannot start it again.
                                        updateDownloadState(0, viewHolder);
                                        DownloadManager.getInstance().startDownload(bean,null);
                                        StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(
                                                CameraApp.getApplication(),bean.getPackageName());
                                    }
                                }
                            });
                        }
                        return;
                    }
                    updateDownloadState(0, viewHolder);
                    DownloadManager.getInstance().startDownload(bean,null);
                }

            }
        });

        // Tapping the image hands the item to the outer listener, whether or not it is installed.
        viewHolder.mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListner.clickEnter(bean);
            }
        });

    }

    /**
     * Overlay rules in order: SVIP hides all three; a paid item shows only the VIP overlay; a
     * locked item with an elapsed watch-video window shows the lock and video overlays; otherwise
     * all are hidden.
     */
    private void updateMaskState(DbStoreBean bean, StoreItemViewHolder viewHolder) {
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

    @Override
    public int getItemCount() {
        // One row per item, plus one for the header when present.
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
     * Casts the adapter's context to Activity, so the adapter must be built with an Activity.
     * Progress, completion and error move the holder's button to the percent, apply and free
     * states.
     */
    private IDownloadListener creaDownloadListner(final StoreItemViewHolder viewHolder) {

        return new NormalDowloadListener((Activity) mContext) {
            @Override
            public void progress(BaseDownloadTask task, int progress) {
                updateDownloadState(progress, viewHolder);
                // Expects the task tag to be a DbStoreBean; any other tag type throws
                // ClassCastException.
                DbStoreBean tag = (DbStoreBean) task.getTag();
                Loger.d("asasasss","tag : "+tag.getPackageName());

            }

            @Override
            public void completed(BaseDownloadTask task) {
                updateDownloadState(100, viewHolder);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                updateDownloadState(-1, viewHolder);
            }
        };
    }

    /**
     * Three states: below 0 is an enabled free button; 0 to 99 is a disabled button showing e.g.
     * "42%" with the progress bar, and the video overlay hidden; 100 or more is an enabled apply
     * button.
     */
    private void updateDownloadState(int progress, StoreItemViewHolder viewHolder) {

        if (progress < 0) {
            viewHolder.mDownloadLayout.setEnabled(true);
            viewHolder.mProgress.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.store_free);
            viewHolder.mDownloadTextLayout.setBackgroundResource(R.drawable.store_btn_free);
            setDownText(viewHolder.mDownText, text, R.color.store_free_text_color);
        } else if (progress >= 0 && progress < 100) {
            viewHolder.mVideoMask.setVisibility(View.GONE);
            viewHolder.mDownloadLayout.setEnabled(false);
            viewHolder.mProgress.setVisibility(View.VISIBLE);
            String percentageStr = progress + "%";
            viewHolder.mProgress.setProgress(progress);
            setDownText(viewHolder.mDownText, percentageStr, R.color.store_downloading_text_color);
            viewHolder.mDownloadTextLayout.setBackgroundResource(R.drawable.store_btn_free);
        } else {
            viewHolder.mDownloadLayout.setEnabled(true);
            viewHolder.mProgress.setVisibility(View.GONE);
            String text = CameraApp.getApplication().getString(R.string.store_apply);
            setDownText(viewHolder.mDownText, text, R.color.white);
            viewHolder.mDownloadTextLayout.setBackgroundResource(R.drawable.store_btn_apply);
        }

    }

    /**
     * Resolves the color resource through the application's resources, not the adapter's context.
     */
    public void setDownText(TextView downTv, String text, int colorId) {
        downTv.setText(text);
        downTv.setTextColor(CameraApp.getApplication().getResources().getColor(colorId));
    }


    /**
     * Issues no notify, so row counts and view types change only on the next full rebind.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public void StateChange(String pkgName, boolean isDelete,boolean isWatchVideo) {
        if (mDatas != null) {
            for (int j = 0; j < mDatas.size(); j++) {
                //找到当前的条目
                DbStoreBean data = mDatas.get(j);
                if (pkgName.equals(data.getPackageName())) {
                    //更新当前条目状态
                    if(isWatchVideo)
                    {
                        // Stores the new expiry as a string of now plus CameraUtil.EFFECTIVE_TIME
                        // milliseconds.
                        data.setWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME));
                    }else
                    {
                        data.setInstall(!isDelete);
                    }
                    break;
                }
            }
            this.notifyDataSetChanged();
        }

    }

    private class StoreFilterBannerViewHolder extends RecyclerView.ViewHolder {
        public StoreFilterBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Besides the card's views, keeps the download listener now registered for this card, so the
     * next bind can remove it.
     */
    private class StoreItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mIconLayout;
        private ImageView mIconIv;
        private ImageView mMaskIv;
        private final ImageView mVideoMask;
        private ImageView mVipMaskIv;
        private RelativeLayout mDownloadLayout;
        private ProgressBar mProgress;
        private TextView mDownText;
        private final TextView mResourceName;
        private final LinearLayout mDownloadTextLayout;
        private IDownloadListener listener;

        public StoreItemViewHolder(View itemView) {
            super(itemView);
            mIconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_layout);
            mIconIv = (ImageView) itemView.findViewById(R.id.icon);
            mMaskIv = (ImageView) itemView.findViewById(R.id.pro_mask);
            mVipMaskIv = (ImageView) itemView.findViewById(R.id.vip_mask);
            mDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.download_layout);
            mProgress = (ProgressBar) itemView.findViewById(R.id.store_progressBar);
            mDownText = (TextView) itemView.findViewById(R.id.store_download_text);
            mResourceName = (TextView) itemView.findViewById(R.id.resource_name);
            mVideoMask = (ImageView) itemView.findViewById(R.id.video_mask);
            mDownloadTextLayout = (LinearLayout) itemView.findViewById(R.id.downLayout_text_layout);


        }

        /**
         * Stores the listener in a field of the holder; it is not the View tag.
         */
        public void setTag(IDownloadListener listener) {
            this.listener = listener;
        }


        public IDownloadListener getTag() {
            return listener;
        }
    }
}

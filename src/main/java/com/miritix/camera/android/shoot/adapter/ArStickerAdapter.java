/*
 * Binds a list of AR sticker store entries to a RecyclerView, showing each entry's icon, its paid
 * or locked badge and its download state, and turns taps into selection, subscription, rewarded-ad
 * or download actions. setDatas supplies both the list and the Activity that startDownload hands
 * to the download listener. Selection lives in mPositionSelect and mPreSelectPosition. Taps,
 * setSelectPosition and setSelectPasterName change it, and each change is pushed through
 * notifyItemChanged or notifyDataSetChanged so onBindViewHolder repaints the frame. Download state
 * is not stored here: every bind and tap asks DownloadManager for the current status and progress.
 */
package com.miritix.camera.android.shoot.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.ArStickerInnerUtil;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

public class ArStickerAdapter extends RecyclerView.Adapter<ArStickerAdapter.PasterHolder> {

    Context mContext;
    List<DbStoreBean> pasterList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the selected item, or -1 for none; onBindViewHolder draws the select frame only on
     * an installed, non-store item at this index.
     */
    private int mPositionSelect = -1;
    /**
     * Selection held before the latest tap, kept so that row can be repainted without its frame
     * when the selection moves.
     */
    private int mPreSelectPosition = -1;
    /**
     * Activity given by setDatas; startDownload builds NormalDowloadListener from it, so it stays
     * null until setDatas has run.
     */
    Activity mActivity;

    boolean isLoadDatas = false;
    /**
     * One ad dialog per adapter, built in the constructor and reused for every locked entry.
     */
    private ResourceLockAdDialog mResourceLockAdDialog;

    public ArStickerAdapter(Context context) {
        this.mContext = context;
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    /**
     * Replaces the list and redraws all rows; mPositionSelect is left as it was, so it now points
     * at that index in the new list.
     */
    public void setDatas(List<DbStoreBean> dbStoreBeans, Activity activity) {
        this.pasterList = dbStoreBeans;
        this.mActivity = activity;
        isLoadDatas = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PasterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.paster_list_item_layout, parent, false);
        return new PasterHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PasterHolder holder, int position) {
        // A null entry or one without a name keeps its slot but is drawn invisible, so list
        // indices still line up with the selection indices.
        final DbStoreBean dbStoreBean = pasterList.get(position);
        if (dbStoreBean == null || dbStoreBean.getName() == null) {
            holder.pasterItemLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.pasterItemLayout.setVisibility(View.VISIBLE);
            // Badges are set first, from the same SVIP, paid and lock checks the click handler
            // uses below.
            updateMaskState(dbStoreBean, holder);
            // Bundled entries take a local icon resource keyed by package name; the tab URL is
            // loaded with Glide only when no local icon is mapped.
            Integer integer = ArStickerInnerUtil.INNER_UNDOWNLOAD_FILTER_ICON.get(dbStoreBean.getPackageName());
            if (integer != null) {
                holder.pasterIconIv.setImageResource(integer);
            } else if (dbStoreBean.getTabUrl() != null) {
                Loger.i("TAG", "-----:" + dbStoreBean.getTabUrl());
                Glide.with(mContext).load(dbStoreBean.getTabUrl()).into(holder.pasterIconIv);
            }
            //未下载
            holder.pasterUndownloadIv.setVisibility((dbStoreBean.isInstall() || isDownloading(dbStoreBean))
                    ? View.GONE : View.VISIBLE);
            // The listener captures this bind's bean, holder and position; each rebind installs a
            // fresh one, so a tap always acts on the entry last bound to this holder.
            holder.pasterItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转商店选项，不处理
                    if (dbStoreBean.getType() != -1001) {
                        //从网络加载的数据还没下载
                        //内部数据无须下载
                        if (dbStoreBean.isInstall() || isDownloading(dbStoreBean)) {
                            //如果已经是选中项，不处理
                            if (position == mPositionSelect || isDownloading(dbStoreBean))
                                return;
                            //svip支付只是没有弹窗而已
                            if (!VipHelper.isSVip() && dbStoreBean.isLock()
                                    && CameraUtil.isSurpassEffectiveTime(dbStoreBean.getWatchVideoTime())) {
                                //激励广告显示
                                if (mResourceLockAdDialog != null) {
                                    // Installed but locked and past its watch window: the
                                    // rewarded-ad dialog is shown in place of selecting.
                                    mResourceLockAdDialog.show(mContext, dbStoreBean, new IOuterListner() {
                                        // Here the isStartDownload flag is not read; the deadline
                                        // is extended whenever the callback runs.
                                        @Override
                                        public void adLoadedCallback(boolean isStartDownload) {
                                            // Hides the ad badge on this holder at once, without
                                            // waiting for a rebind.
                                            holder.mProMask.setVisibility(View.GONE);

                                            // The new deadline is now plus EFFECTIVE_TIME in
                                            // milliseconds, kept as decimal text, the form later
                                            // handed to isSurpassEffectiveTime.
                                            dbStoreBean.setWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME) + "");
                                            // The same deadline is written to the database row
                                            // matched by package name, so it outlasts this
                                            // in-memory bean.
                                            ResourceDatabase
                                                    .getDatabase(CameraApp.getApplication())
                                                    .getArStickerDao().updateWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME) + "",
                                                            dbStoreBean.getPackageName());

                                            // Broadcasts the package name so receivers of this
                                            // event learn the ad for it finished.
                                            StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(
                                                    CameraApp.getApplication(), dbStoreBean.getPackageName());
                                        }
                                    });
                                }
                                // The ad path never selects the item; selection happens only on a
                                // tap that passes the lock check.
                                return;
                            }
                            //刷新选项
                            mPreSelectPosition = mPositionSelect;
                            // The old index is saved before the new one is set so both rows
                            // repaint: the old one loses the frame and the new one gains it.
                            mPositionSelect = position;
                            notifyItemChanged(mPreSelectPosition);
                            notifyItemChanged(mPositionSelect);
                            if (mOnItemClickListener != null) {
                                // The listener is told after both rows are queued for repaint.
                                mOnItemClickListener.onItemClick(dbStoreBean, position);
                            }
                        } else {
                            //SVIP直接下载
                            if (VipHelper.isSVip()) {
                                //开始下载资源
                                startDownload(dbStoreBean, holder, position);
                            } else if (dbStoreBean.isNeedPay()) {
                                //判断资源类型
                                ResourceType resourceType = StoreConstant.getResourceType(dbStoreBean.getPackageName());
                                // Paid entry for a non-SVIP user: nothing downloads; the
                                // subscription screen opens with subtype 3 when the package maps
                                // to AR_STICKER and 2 for any other type.
                                int subtype = resourceType == ResourceType.AR_STICKER ? 3 : 2;
                                SubscribeActivity.startActivity(mContext, subtype);
                            } else if (dbStoreBean.isLock() && CameraUtil.isSurpassEffectiveTime(dbStoreBean.getWatchVideoTime())) {  //看广告
                                if (mResourceLockAdDialog != null) {
                                    // Free but locked and past its window: the download starts
                                    // only when the dialog reports isStartDownload true.
                                    mResourceLockAdDialog.show(mContext, dbStoreBean, new IOuterListner() {
                                        @Override
                                        public void adLoadedCallback(boolean isStartDownload) {
                                            if (isStartDownload) {
                                                // On this path only the in-memory bean gets the new
                                                // deadline before the download begins.
                                                dbStoreBean.setWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME) + "");
                                                holder.mProMask.setVisibility(View.GONE);
                                                //开始下载资源
                                                startDownload(dbStoreBean, holder, position);
                                                StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(
                                                        CameraApp.getApplication(), dbStoreBean.getPackageName());
                                            }
                                        }
                                    });
                                }
                            } else {
                                //开始下载资源
                                startDownload(dbStoreBean, holder, position);
                            }
                        }
                    }
                }
            });
            // Installed rows never show progress or the download badge; the background goes to the
            // store frame for type -1001, then the select frame, then none.
            if (dbStoreBean.isInstall()) {
                holder.downLoadProgress.setVisibility(View.GONE);
                holder.pasterUndownloadIv.setVisibility(View.GONE);
                //如果时跳转到商店选项
                if (dbStoreBean.getType() == -1001) {
                    //跳转到商店时，显示特定背景
                    holder.pasterItemLayout.setBackgroundResource(R.drawable.paster_gostore_select_frame);
                } else if (mPositionSelect == position) {
                    holder.pasterItemLayout.setBackgroundResource(R.drawable.paster_item_select_frame);
                } else {
                    holder.pasterItemLayout.setBackgroundResource(0);
                }
            } else {
                // Rows that are not installed never show the select frame, even at the selected
                // index; the progress ring and download badge swap on the manager's downloading
                // status.
                holder.pasterItemLayout.setBackgroundResource(0);
                holder.downLoadProgress.setVisibility(isDownloading(dbStoreBean) ? View.VISIBLE : View.GONE);
                holder.pasterUndownloadIv.setVisibility(isDownloading(dbStoreBean)
                        ? View.GONE : View.VISIBLE);
                //更新进度
                if (isDownloading(dbStoreBean))
                    holder.downLoadProgress.setProgress(DownloadManager.getInstance()
                            .getDownloadProgress(ResourceType.AR_STICKER, dbStoreBean.getZipPath(),
                                    dbStoreBean.getPackageName()));
            }
        }
    }

    /**
     * 更新角标状态
     *
     * @param storeBean
     * @param holder
     */
    private void updateMaskState(DbStoreBean storeBean, PasterHolder holder) {
        // Checks run in order SVIP, paid, then locked with an expired watch window, so at most one
        // badge shows; for example, a paid entry that is also locked shows only the VIP badge.
        if (VipHelper.isSVip()) {
            holder.mVipMask.setVisibility(View.GONE);
            holder.mProMask.setVisibility(View.GONE);
        } else if (storeBean.isNeedPay()) {
            holder.mVipMask.setVisibility(View.VISIBLE);
            holder.mProMask.setVisibility(View.GONE);
        } else if (storeBean.isLock() && CameraUtil.isSurpassEffectiveTime(storeBean.getWatchVideoTime())) {
            holder.mVipMask.setVisibility(View.GONE);
            holder.mProMask.setVisibility(View.VISIBLE);
        } else {
            holder.mVipMask.setVisibility(View.GONE);
            holder.mProMask.setVisibility(View.GONE);
        }
    }

    /**
     * 开始下载资源
     *
     * @param dbArStickerBean
     * @param holder
     * @param position
     */
    private void startDownload(final DbStoreBean dbArStickerBean, final PasterHolder holder,
                               final int position) {
        // Progress UI is switched on before the request, so the tap gives feedback before the
        // first progress callback.
        holder.downLoadProgress.setVisibility(View.VISIBLE);
        holder.pasterUndownloadIv.setVisibility(View.GONE);
        // Callbacks write to this holder and position as captured; completion and error rebind
        // that row so onBindViewHolder rereads install and download state.
        DownloadManager.getInstance().startDownload(dbArStickerBean, new NormalDowloadListener(mActivity) {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes) {
                // soFarBytes goes to the ring unchanged, on whatever scale NormalDowloadListener
                // reports.
                holder.downLoadProgress.setProgress(soFarBytes);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // The row is rebound first to show its new state, and then the listener receives
                // the finished bean.
                notifyItemChanged(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDownLoadComplete(dbArStickerBean);
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // On error the row is only rebound; the badge and ring then follow whatever status
                // the manager reports.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a null list, as before setDatas, there are zero rows.
        return pasterList == null ? 0 : pasterList.size();
    }

    /**
     * 是否在下载中
     *
     * @param bean
     * @return
     */
    private boolean isDownloading(DbStoreBean bean) {
        // 3 表示下载中
        return 3 ==
                DownloadManager.getInstance().getDownloadStatus(ResourceType.AR_STICKER, bean.getZipPath(),
                        bean.getPackageName());
    }

    /**
     * 设置选中的item position
     *
     * @param position
     */
    public void setSelectPosition(int position) {
        // Redraws every row because the previously selected index is not tracked here; -1 clears
        // the selection.
        this.mPositionSelect = position;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的Position
     * 1.为空，取消选中
     * 2.其它根据pasterName寻找列表索引，进行选中操作；找不到时取消选中
     *
     * @param pasterName
     */
    public void setSelectPasterName(String pasterName) {
        // With a null or empty list nothing happens: the selection is not cleared and the listener
        // is not called.
        if (this.pasterList != null && this.pasterList.size() > 0) {
            for (int i = 0; i < this.pasterList.size(); i++) {
                // The empty-name check sits inside the loop, so clearing takes effect only when
                // the list has at least one entry.
                if (pasterName.isEmpty()) {
                    mPreSelectPosition = -1;
                    mPositionSelect = -1;
                    notifyDataSetChanged();
                    return;
                } else if (pasterName.equals(pasterList.get(i).getName())) {
                    mPositionSelect = i;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.changeSelectItem(mPositionSelect);
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
            // No match: the selection goes to -1 and the listener is told only when a listener is
            // set, and no redraw is requested here.
            if (this.mOnItemClickListener != null) {
                mPositionSelect = -1;
                mOnItemClickListener.changeSelectItem(mPositionSelect);
            }
        }
    }

    /**
     * Replays the selection callback for a position without changing mPositionSelect or redrawing;
     * out-of-range positions and null entries are ignored.
     */
    public void clickItem(int position) {
        if (this.pasterList != null && position >= 0 && this.pasterList.size() > position) {
            DbStoreBean pasterEntity = this.pasterList.get(position);
            if (this.mOnItemClickListener != null && pasterEntity != null)
                mOnItemClickListener.onItemClick(pasterEntity, position);
        }
    }

    /**
     * Caches one item's views so that binding does not search the layout again.
     */
    class PasterHolder extends RecyclerView.ViewHolder {

        ImageView pasterIconIv;
        ImageView pasterUndownloadIv;
        ImageView mVipMask, mProMask;
        ConstraintLayout pasterItemLayout;
        ProgressCircleView downLoadProgress;

        public PasterHolder(View itemView) {
            super(itemView);
            pasterIconIv = (ImageView) itemView.findViewById(R.id.paster_icon_iv);
            pasterUndownloadIv = (ImageView) itemView.findViewById(R.id.paster_undownload_iv);
            mVipMask = itemView.findViewById(R.id.vip_mask);
            mProMask = itemView.findViewById(R.id.pro_mask);
            pasterItemLayout = (ConstraintLayout) itemView.findViewById(R.id.paster_item_layout);
            downLoadProgress = itemView.findViewById(R.id.download_progress_paster);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * onItemClick fires on selecting an installed entry or from clickItem, changeSelectItem fires
     * on name-based selection, and onDownLoadComplete fires after a finished download.
     */
    public interface OnItemClickListener {
        void onItemClick(DbStoreBean bean, int position);

        void changeSelectItem(int position);

        void onDownLoadComplete(DbStoreBean bean);
    }
}

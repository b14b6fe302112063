/*
 * Lists locally stored AR stickers on top of BaseLocalResourceAdapter, which provides mDatas,
 * mSelectBean, mContext, mBaseLocalView and the sort and delete flags. Each row shows an icon, a
 * name, a lock or VIP mask and a selection toggle that adds the sticker to or removes it from
 * mSelectBean. doDelete removes every selected sticker from the database, from disk and from the
 * list. sortDatabase swaps the stored order indices of two rows. Tapping a row either shows the
 * lock ad dialog or applies the sticker, and onRefleshDatas sends a single sort broadcast once
 * sorting or deleting has happened.
 */
package com.miritix.camera.android.store.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.ArStickerInnerUtil;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class LocalArStickerAdapter extends BaseLocalResourceAdapter<DbArStickerBean> {
    private final ResourceLockAdDialog mResourceLockAdDialog;

    public LocalArStickerAdapter(Context context, ArrayList<DbArStickerBean> itemDatas) {
        super(context, itemDatas);
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @Override
    public void doDelete() {
        // Each selected sticker is removed from the sticker table, its bundle file is deleted, and
        // a deletion broadcast and an analytics event tagged with the AR sticker type number are
        // sent for it.
        for (DbArStickerBean bean : mSelectBean) {
            ResourceDatabase.getDatabase(mContext).getArStickerDao().delete(bean);
            FileUtil.deleteFile(bean.getBundlePath());
            StoreResourceMannagerUtil.sendDeleteBrocast(mContext, bean.getPackageName());
            TcAgents.setEvent(mContext, "DownloadManageDeleteCli", bean.getPackageName(), ResourceType.AR_STICKER.toInt() + "");
        }
        // The list is pruned only after the loop, and the selection is cleared only after
        // removeAll has used it. The delete button is then reset to its empty-selection look,
        // since the size is now 0.
        mDatas.removeAll(mSelectBean);
        mSelectBean.clear();
        mBaseLocalView.resetDeleteBtnBg(mSelectBean.size() > 0);
        notifyDataSetChanged();
    }

    @Override
    protected void sortDatabase(int fromPosition, int toPosition) {
        // Only indices below the list size are swapped. The two beans exchange order indices, so
        // orders 7 and 3 become 3 and 7, and both rows are written in one update. The order of
        // mDatas itself is not changed here.
        if (fromPosition < mDatas.size() && toPosition < mDatas.size()) {
            DbArStickerBean fromDbArStickerBean = mDatas.get(fromPosition);
            DbArStickerBean toDbArStickerBean = mDatas.get(toPosition);
            int beforeOrderIndex = fromDbArStickerBean.getOrderIndex();
            fromDbArStickerBean.setOrderIndex(toDbArStickerBean.getOrderIndex());
            toDbArStickerBean.setOrderIndex(beforeOrderIndex);
            ResourceDatabase.getDatabase(mContext).getArStickerDao().update(fromDbArStickerBean, toDbArStickerBean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final DbArStickerBean bean = mDatas.get(position);
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 6f));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        updateVipState(viewHolder, bean);
        // Picks the icon in this order: the background path first; then, when there is no icon
        // path, a built-in resource looked up by package name; otherwise the icon path. When the
        // lookup finds no entry, the image view keeps whatever it showed before.
        if (bean.getIconBackgroundPath() != null) {
            Glide.with(mContext).load(bean.getIconBackgroundPath()).apply(options).into(viewHolder.mIconImg);
        } else if (bean.getIconPath() == null) {
            Integer resId = ArStickerInnerUtil.INNER_UNDOWNLOAD_FILTER_ICON.get(bean.getPackageName());
            if (resId != null) {
                viewHolder.mIconImg.setImageResource(resId);
            }
        } else {
            Glide.with(mContext).load(bean.getIconPath()).apply(options).into(viewHolder.mIconImg);
        }
        viewHolder.mLocalName.setText(bean.getName());
        // The mark is derived from membership in mSelectBean, so a selection survives recycling of
        // the row.
        viewHolder.mSelectImg.setImageResource(mSelectBean.contains(bean) ? R.mipmap.local_select : R.mipmap.local_unselect);
        viewHolder.mSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectBean.contains(bean)) {
                    mSelectBean.remove(bean);
                    viewHolder.mSelectImg.setImageResource(R.mipmap.local_unselect);
                } else {
                    mSelectBean.add(bean);
                    viewHolder.mSelectImg.setImageResource(R.mipmap.local_select);
                }
                // The delete button shows its active look whenever at least one sticker is
                // selected.
                mBaseLocalView.resetDeleteBtnBg(mSelectBean.size() > 0);
            }
        });
        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-SVIP users tapping a locked sticker whose watch time has expired get the ad
                // dialog. Every other tap applies the sticker.
                if (!VipHelper.isSVip() && bean.isLockStatus() && bean != null && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                    if (mResourceLockAdDialog != null) {
                        mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean isStartDownload) {
                                // Pushes the expiry to now plus EFFECTIVE_TIME on the bean and in
                                // the sticker table, hides the mask, and broadcasts that the video
                                // has been watched.
                                bean.setWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME));
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().updateWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME), bean.getPackageName());
                                viewHolder.mVipMask.setVisibility(View.GONE);
                                StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), bean.getPackageName());
                            }
                        });
                    }
                } else {
                    // The third argument is 0 when the sticker has no store type and -10
                    // otherwise.
                    StoreConstant.apply(mContext, mContext.getStoreEntrance(), bean.getStoreType() == null ? 0 : -10, bean.getPackageName());
                }
            }
        });
    }

    /**
     * Uses the same priority as the delete list masks. SVIP shows nothing, a paid sticker shows
     * the VIP icon, a locked sticker with an expired watch time shows the pro icon, and any other
     * sticker hides the mask.
     */
    private void updateVipState(ItemViewHolder viewHolder, DbArStickerBean bean) {
        if (VipHelper.isSVip()) {
            viewHolder.mVipMask.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay()) {
                viewHolder.mVipMask.setVisibility(View.VISIBLE);
                viewHolder.mVipMask.setImageResource(R.mipmap.vip_12);
            } else if (bean.isLockStatus() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                viewHolder.mVipMask.setVisibility(View.VISIBLE);
                viewHolder.mVipMask.setImageResource(R.mipmap.pro_10);
            } else {
                viewHolder.mVipMask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefleshDatas() {
        // Reordering and deleting share one sort broadcast. Both flags are then cleared so later
        // refreshes do not send it again.
        if (getHasSort() || hasDelete) {
            StoreResourceMannagerUtil.sendSortBrocast(mContext, ResourceType.AR_STICKER.toInt());
            hasSort = false;
            hasDelete = false;
        }
    }
}

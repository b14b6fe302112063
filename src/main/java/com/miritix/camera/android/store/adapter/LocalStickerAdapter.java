/*
 * Shows installed sticker packs as selectable, reorderable rows with a rounded preview icon and a
 * lock mask. Row taps either open the video unlock dialog or apply the sticker pack, and toggle
 * taps build the selection set. doDelete removes every selected pack from the database, disk and
 * list. Moves swap persisted order indexes pairwise, and onRefleshDatas sends a single sort
 * broadcast when anything changed.
 */
package com.miritix.camera.android.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerSource;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;

public class LocalStickerAdapter extends BaseLocalResourceAdapter<DbStickerBean> {
    /**
     * One dialog instance serves every locked row this adapter binds.
     */
    private final ResourceLockAdDialog mResourceLockAdDialog;

    public LocalStickerAdapter(Context context, ArrayList<DbStickerBean> itemDatas) {
        super(context, itemDatas);
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @Override
    public void doDelete() {
        // For each selected pack, the sticker row is deleted, a delete broadcast goes out, the zip
        // file is removed and an event is logged with the normal sticker resource type.
        for (DbStickerBean bean:mSelectBean) {
            ResourceDatabase.getDatabase(mContext).getStickerDao().delete(bean);
            StoreResourceMannagerUtil.sendDeleteBrocast(mContext,bean.getPackageName());
            FileUtil.deleteFile(bean.getZipPath());
            TcAgents.setEvent(mContext,"DownloadManageDeleteCli",bean.getPackageName(),ResourceType.NORMAL_STICKER.toInt()+"");
        }
        // Both collections are changed after the loop has finished walking mSelectBean.
        mDatas.removeAll(mSelectBean);
        mSelectBean.clear();
        // The selection was just cleared, so the delete button is always reset to its inactive
        // background.
        mBaseLocalView.resetDeleteBtnBg(mSelectBean.size()>0);
        // The whole list is refreshed since the removed items need not be adjacent.
        notifyDataSetChanged();
    }

    @Override
    protected void sortDatabase(int fromPosition, int toPosition) {
        // A move that reaches past the end of mDatas is skipped and nothing is written.
        if (fromPosition<mDatas.size()&&toPosition<mDatas.size()) {
            DbStickerBean fromDbStickerBean = mDatas.get(fromPosition);
            DbStickerBean toDbStickerBean = mDatas.get(toPosition);
            // Swaps the two order indexes, then persists both beans together; for example, indexes
            // 3 and 8 become 8 and 3.
            int beforeOrderIndex=fromDbStickerBean.getOrderIndex();
            fromDbStickerBean.setOrderIndex(toDbStickerBean.getOrderIndex());
            toDbStickerBean.setOrderIndex(beforeOrderIndex);
            ResourceDatabase.getDatabase(mContext).getStickerDao().update(fromDbStickerBean,toDbStickerBean);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseLocalResourceAdapter<DbStickerBean>.ItemViewHolder viewHolder =
                (BaseLocalResourceAdapter<DbStickerBean>.ItemViewHolder) holder;
        final DbStickerBean bean = mDatas.get(position);
        // The mask is refreshed before the icon so a recycled holder never keeps another bean's
        // badge.
        updateVipState(viewHolder,bean);
        // Icons are cached by package name; a miss decodes the icon once and stores the rounded
        // result.
        RoundedBitmapDrawable drawable = mMap.get(bean.getPackageName());
        if (drawable == null) {
            StickerSource stickerSource = bean.getStickerSource();
            if (stickerSource != null) {
                // The icon name from the sticker source is resolved as a drawable identifier
                // inside the pack's own resources, looked up by its package name.
                Bitmap bitmap = BitmapFactory.decodeResource(stickerSource.getResources(),
                        stickerSource.getResources().
                                getIdentifier(stickerSource.getStickerIcon(), "drawable", bean.getPackageName()));
                // A missing source or undecodable bitmap caches nothing, so the next bind retries
                // and this bind shows a null drawable.
                if (bitmap != null) {
                    drawable = BitmapUtil.getRoundedDrawable(CameraApp.getApplication(), bitmap, 6.0F);
                    mMap.put(bean.getPackageName(), drawable);
                }
            }

        }
        viewHolder.mIconImg.setImageDrawable(drawable);
        viewHolder.mLocalName.setText(bean.getName());
        // The checkbox image is taken from mSelectBean, keeping the visible state in step with the
        // shared selection after rebinding.
        viewHolder.mSelectImg.setImageResource(mSelectBean.contains(bean)?
                R.mipmap.local_select:R.mipmap.local_unselect);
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

                // Passes true while any bean remains selected, so the delete button reflects the
                // current selection size.
                mBaseLocalView.resetDeleteBtnBg(mSelectBean.size()>0);

            }
        });
        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a non-SVip user tapping a locked pack whose watch-video deadline has passed
                // sees the dialog; every other tap applies the pack.
                if (!VipHelper.isSVip()&&bean.isLockStatus() && bean != null && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                    if (mResourceLockAdDialog != null) {
                        mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean loadSuccess) {
                                // The deadline, current time plus CameraUtil.EFFECTIVE_TIME as a
                                // string, is written to the bean and to the sticker table keyed by
                                // package name.
                                bean.setWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME)+"");
                                ResourceDatabase.getDatabase(CameraApp.getApplication())
                                        .getStickerDao()
                                        .updateWatchVideoTime((System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME)+"", bean.getPackageName());
                                viewHolder.mVipMask.setVisibility(View.GONE);
                                // Broadcasts a download-finish event for this package after the
                                // unlock, then the row stays unmasked.
                                StoreResourceMannagerUtil.sendDownLoadFinishBrocast(CameraApp.getApplication(),bean.getPackageName());
                            }
                        });
                    }
                } else {
                    // Hands the package name and store entrance to StoreConstant to apply the
                    // sticker pack.
                    StoreConstant.apply(mContext, mContext.getStoreEntrance(), bean.getPackageName());
                }

            }
        });

    }

    /**
     * 根据vip状态更新UI
     */
    private void updateVipState(
            BaseLocalResourceAdapter<DbStickerBean>.ItemViewHolder viewHolder, DbStickerBean bean) {
        // Order matters: SVip wins over everything, a paid pack shows vip_12, and a locked pack
        // with an expired watch time shows pro_10.
        if (VipHelper.isSVip()){
            viewHolder.mVipMask.setVisibility(View.GONE);
        } else if (bean.isNeedPay()) {
            viewHolder.mVipMask.setVisibility(View.VISIBLE);
            viewHolder.mVipMask.setImageResource(R.mipmap.vip_12);
        } else if(bean.isLockStatus()&&CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())){
            viewHolder.mVipMask.setVisibility(View.VISIBLE);
            viewHolder.mVipMask.setImageResource(R.mipmap.pro_10);
        }else {
            // Explicit hiding covers unlocked packs and packs still inside their watch-video
            // window.
            viewHolder.mVipMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefleshDatas() {
        // Resets both flags after broadcasting, so a second refresh without new changes sends
        // nothing.
        if (getHasSort()||hasDelete) {
            StoreResourceMannagerUtil.sendSortBrocast(mContext,ResourceType.NORMAL_STICKER.toInt());
            hasSort=false;
            hasDelete=false;
        }
    }
}

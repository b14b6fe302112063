/*
 * Binds locally installed filter packs into the rows of a manageable list. Each row shows a
 * rounded icon, a name, a selection toggle and a lock mask. Tapping the toggle adds or removes the
 * bean in the shared selection set, which doDelete later consumes. Tapping the row either opens
 * the unlock dialog or applies the filter. Reordering swaps order indexes in the database, and
 * onRefleshDatas sends one sort broadcast once sorting or deleting has happened.
 */
package com.miritix.camera.android.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;

public class LocalFilterAdapter extends BaseLocalResourceAdapter<DbFilterBean> {
    /**
     * Created once per adapter and reused for every row, so each tap on a locked filter shows the
     * same dialog instance.
     */
    private final ResourceLockAdDialog mResourceLockAdDialog;

    public LocalFilterAdapter(Context context, ArrayList<DbFilterBean> itemDatas) {
        super(context, itemDatas);
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseLocalResourceAdapter<DbFilterBean>.ItemViewHolder viewHolder =
                (BaseLocalResourceAdapter<DbFilterBean>.ItemViewHolder) holder;
        DbFilterBean bean = mDatas.get(position);
        // Rounded icons are cached per package name in mMap, so a filter's icon is read from its
        // zip and rounded only on the first bind that succeeds.
        RoundedBitmapDrawable drawable = mMap.get(bean.getPackageName());
        if (drawable == null) {
            Drawable d = FilterPluginHelper.getFilterIcon(mContext, bean.getZipPath(),
                    bean.getPackageName());
            // When no icon can be read, nothing is cached, so the load is tried again on later
            // binds.
            if (d!=null) {
                // The helper's drawable is cast to BitmapDrawable to reach its bitmap, which is
                // rounded with a 6.0 corner radius before caching.
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                drawable = BitmapUtil.getRoundedDrawable(CameraApp.getApplication(),
                        bitmap,6.0F);
                mMap.put(bean.getPackageName(),drawable);
            }

        }

        // The mask is set on every bind because holders are recycled and must reflect this bean,
        // not the last one shown.
        updateVipState(viewHolder,bean);
        // A null drawable here clears any icon left in a recycled holder.
        viewHolder.mIconImg.setImageDrawable(drawable);
        viewHolder.mLocalName.setText(bean.getName());
        // The toggle image comes from membership in mSelectBean, so selections survive scrolling
        // and rebinding.
        viewHolder.mSelectImg.setImageResource(mSelectBean.contains(bean)?
                R.mipmap.local_select:R.mipmap.local_unselect);
        // Listeners are replaced on every bind so the captured bean always matches the row's
        // current position.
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

                // The delete button background follows whether at least one bean is selected; for
                // example, deselecting the last one passes false.
                mBaseLocalView.resetDeleteBtnBg(mSelectBean.size()>0);

            }
        });
        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The unlock dialog is shown only to non-SVip users on a locked filter whose
                // watch-video time has expired; any other tap applies the filter directly.
                if (!VipHelper.isSVip()&& bean.isLock() && bean != null && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                    if (mResourceLockAdDialog != null) {
                        mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean loadSuccess) {
                                // The new unlock deadline is the current time plus
                                // CameraUtil.EFFECTIVE_TIME, stored as a decimal string in both
                                // the bean and the filter table, so that updateVipState and later
                                // sessions see the filter as unlocked.
                                bean.setWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME)+"");
                                ResourceDatabase.getDatabase(CameraApp.getApplication())
                                        .getFilterDao()
                                        .updateWatchVideoTime((System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME)+"", bean.getPackageName());
                                // Hides the pro mask at once instead of waiting for a rebind.
                                viewHolder.mVipMask.setVisibility(View.GONE);
                                // Tells other screens, by package name, that this filter's video
                                // unlock finished.
                                StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(),bean.getPackageName());
                            }
                        });
                    }
                } else {
                    // Applies the filter through the store entrance taken from the context.
                    StoreConstant.apply(mContext, mContext.getStoreEntrance(), bean.getPackageName());
                }
            }
        });
    }

    /**
     * 根据vip状态更新UI
     */
    private void updateVipState(
            BaseLocalResourceAdapter<DbFilterBean>.ItemViewHolder viewHolder, DbFilterBean bean) {
        // Checks run in priority order: SVip hides every mask, a paid item shows the vip badge
        // even if it is also locked, and only an unpaid locked item past its watch-video time
        // shows the pro badge.
        if (VipHelper.isSVip()){
            viewHolder.mVipMask.setVisibility(View.GONE);
        } else if (bean.isNeedPay()) {
            viewHolder.mVipMask.setVisibility(View.VISIBLE);
            viewHolder.mVipMask.setImageResource(R.mipmap.vip_12);
        } else if(bean.isLock()&&CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())){
            viewHolder.mVipMask.setVisibility(View.VISIBLE);
            viewHolder.mVipMask.setImageResource(R.mipmap.pro_10);
        }else {
            // Every branch sets visibility explicitly because a recycled holder may still show
            // another bean's mask.
            viewHolder.mVipMask.setVisibility(View.GONE);
        }
    }

    /**
     * 执行真实的删除操作
     */
    @Override
    public void doDelete() {
        // Each selected filter loses its database row, triggers a delete broadcast, has its zip
        // file removed and is logged under the filter resource type.
        for (DbFilterBean bean:mSelectBean) {
            ResourceDatabase.getDatabase(mContext).getFilterDao().delete(bean);
            StoreResourceMannagerUtil.sendDeleteBrocast(mContext,bean.getPackageName());
            FileUtil.deleteFile(bean.getZipPath());
            TcAgents.setEvent(mContext,"DownloadManageDeleteCli",bean.getPackageName(),ResourceType.FILTER.toInt()+"");
        }
        // The list and the selection are changed only after the loop, because clearing mSelectBean
        // inside it would break the iteration.
        mDatas.removeAll(mSelectBean);
        mSelectBean.clear();
        // The selection is now empty, so this always passes false and resets the delete button.
        mBaseLocalView.resetDeleteBtnBg(mSelectBean.size()>0);
        // A full refresh is used because several scattered positions may have been removed at
        // once.
        notifyDataSetChanged();
    }

    @Override
    protected void sortDatabase(int fromPosition, int toPosition) {
        // Positions at or past the list size are ignored, leaving the database untouched.
        if (fromPosition<mDatas.size()&&toPosition<mDatas.size()) {
            DbFilterBean fromFilterBean = mDatas.get(fromPosition);
            DbFilterBean toFilterBean = mDatas.get(toPosition);
            // Swaps the two order indexes and writes both beans in one call; for example, order 5
            // at fromPosition and 7 at toPosition become 7 and 5.
            int beforeOrderIndex=fromFilterBean.getOrder_index();
            fromFilterBean.setOrder_index(toFilterBean.getOrder_index());
            toFilterBean.setOrder_index(beforeOrderIndex);
            ResourceDatabase.getDatabase(mContext).getFilterDao().updateList(fromFilterBean,toFilterBean);

        }
    }

    @Override
    public void onRefleshDatas() {
        // One sort broadcast covers any number of moves and deletes since the last refresh;
        // resetting both flags stops repeat calls from resending it.
        if (getHasSort()||hasDelete) {
            StoreResourceMannagerUtil.sendSortBrocast(mContext,ResourceType.FILTER.toInt());
            hasSort=false;
            hasDelete=false;
        }
    }
}

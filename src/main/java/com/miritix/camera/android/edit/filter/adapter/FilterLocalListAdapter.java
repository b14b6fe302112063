/*
 * Shows the filter list and applies the tapped filter through the outer listener. When entries are
 * supplied, index 0 holds a built-in "original" entry and the rest are database beans; downloaded
 * beans whose zip file no longer exists are dropped. A tap passes several gates before
 * selectFilter loads the plugin: a download in progress, a repeat tap, a subscription check for
 * paid items when mType is 3, and a watch-video lock dialog. mSelectPosition and
 * mPreSelectPosition are shared by tap handling, selectFilterByPackageName, updateDatas and reset,
 * and -1 means nothing is selected. updateDatas reloads the list on a background task and restores
 * the selection by package name.
 */
package com.miritix.camera.android.edit.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.FilterListItemIconManager;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.filter.utils.IBaseFilterAdaper;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * mType 3 changes behaviour in several places: tapping the selected item again re-sends the
 * filter, paid items open the subscribe screen, and reset does not push the original filter.
 */
public class FilterLocalListAdapter  extends RecyclerView.Adapter implements IBaseFilterAdaper<DbFilterBean>{

    /**
     * Lift distance in pixels, converted from 10dp. The selected row is translated up by this
     * amount and the other rows return to 0.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(),10);
    /**
     * Index into mDatas, or -1 for no selection. Index 0 is the original entry, which maps to
     * mOriginalFilter rather than to a loaded plugin.
     */
    private int mSelectPosition = -1;
    /**
     * Selection before the last change. It tells selectFilter which row to refresh, and
     * selectFilterByPackageName compares it with mSelectPosition to detect a change.
     */
    private int mPreSelectPosition = -1;
    private Context mContext;
    private FilterListItemIconManager mFilterListtemIconManager;
    private FilterOuterListener mOuterListener;
    private int mType;
    private List<DbFilterBean> mDatas = new ArrayList<>();
    /**
     * Entry inserted at index 0 whenever mDatas is rebuilt with a list, so the positions of
     * database beans start at 1.
     */
    private DbFilterBean originalBean = new DbFilterBean("com.filter.plugins.original","original", Constant.INNER,0,false,false, ResourceType.FILTER);
    /**
     * Plain filter used for index 0, for the compare touch and whenever the list is reset or the
     * selected package disappears.
     */
    private GPUImageFilter mOriginalFilter;
    /**
     * Filter last sent on a real selection. It is re-sent when the user taps the selected item
     * again in type 3.
     */
    private GPUImageFilter mCurrenFilter;
    private ResourceLockAdDialog mResourceLockAdDialog;
    public FilterLocalListAdapter (Context context, int type, List<DbFilterBean> datas,
                          FilterOuterListener filterOuterListener) {
        mContext = context;
        mOriginalFilter = new GPUImageFilter();
        // setDatas removes entries from the caller's list as well as filling mDatas.
        setDatas(datas);
        mType = type;
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
        mOuterListener = filterOuterListener;
        mFilterListtemIconManager = new FilterListItemIconManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_filter_list,parent,false);
        RecyclerView.ViewHolder viewHolder = new FilterLocalListAdapter.FilterItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterLocalListAdapter.FilterItemViewHolder viewHolder = (FilterLocalListAdapter.FilterItemViewHolder) holder;
        DbFilterBean bean = mDatas.get(position);
        final DbFilterBean finalDbBean=bean;
        viewHolder.mFilterName.setText(bean.getName());
        // The icon is tagged with the bean being bound and reset to the placeholder drawable
        // before loadPluginIcon, so a recycled view does not keep showing the previous item's
        // icon.
        viewHolder.mFilterIcon.setTag(bean);
        viewHolder.mFilterIcon.setImageResource(R.drawable.cornor_5dp_bg);
        updateMaskState(bean, viewHolder);
        mFilterListtemIconManager.loadPluginIcon(viewHolder.mFilterIcon,bean);

        viewHolder.mFilterRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while this item's download status reads as downloading.
                if (isDownloading(finalDbBean)) {
                    return;
                }
                // Tapping the selected row again does nothing unless mType is 3. In that case the
                // listener gets the original filter for index 0, otherwise mCurrenFilter, with the
                // flag false.
                if (position == mSelectPosition) {
                    if (mType != 3) {
                        return;
                    }
                    if (mOuterListener != null) {
                        mOuterListener.setFilter((mSelectPosition == 0 ? mOriginalFilter : mCurrenFilter), mSelectPosition, false);
                    }
                    return;
                }
                // Paid items in type 3 open the subscribe screen for users who are not SVip, and
                // selection stops there.
                if (mType == 3 && finalDbBean.isNeedPay() && !VipHelper.isSVip()) {
                    SubscribeActivity.startActivity(mContext, 9);
                    return;
                }
                // A locked item whose watch-video time has passed shows the ad dialog instead of
                // being selected. Once the ad loads, the bean and the database store an expiry of
                // now plus EFFECTIVE_TIME, the mask is hidden and a broadcast is sent. The user
                // must tap again to select the item.
                if (!VipHelper.isSVip() && finalDbBean.isLock()
                        && CameraUtil.isSurpassEffectiveTime(finalDbBean.getWatchVideoTime())) {
                    if(mResourceLockAdDialog!=null){
                        mResourceLockAdDialog.show(mContext, finalDbBean, new IOuterListner() {
                            @Override
                            public void adLoadedCallback(boolean isStartDownload) {
                                finalDbBean.setWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME));
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().
                                        updateWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME), finalDbBean.getPackageName());
                                viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
                                StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(),finalDbBean.getPackageName());
                            }
                        });
                    }
                    return;
                }
                // All gates passed, so the item becomes the new selection.
                selectFilter(viewHolder, finalDbBean, position);
            }
        });

        // The selected row swaps its name for the check icon. Both branches are always set because
        // holders are recycled.
        viewHolder.mFilterName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);
        viewHolder.mFilterSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        // Items that are not downloaded show the download area, either as a progress circle while
        // downloading or as a download icon otherwise.
        viewHolder.mFilterDownloadLayout.setVisibility(finalDbBean.isDownload() ? View.GONE : View.VISIBLE);
        if (!finalDbBean.isDownload()) {
            viewHolder.mFilterDownloadProgress.setVisibility(isDownloading(finalDbBean) ? View.VISIBLE : View.GONE);
            viewHolder.mFilterDownloadicon.setVisibility(isDownloading(finalDbBean) ? View.GONE : View.VISIBLE);
            if (isDownloading(finalDbBean)) {
                viewHolder.mFilterDownloadProgress.setProgress(
                        DownloadManager.getInstance().getDownloadProgress(ResourceType.FILTER, finalDbBean.getDownloadUrl(), finalDbBean.getPackageName()));
            }
        }
        // On rebind the selected row jumps straight to the lifted position. Other rows animate
        // back to 0 over 300 ms, which is how the old selection slides down after
        // notifyItemChanged.
        if (mSelectPosition == position) {
            viewHolder.mFilterRootLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mFilterRootLayout.animate().translationY(0).setDuration(300).start();
        }

    }

    /**
     * Stores the old index, refreshes the old row through notifyItemChanged and updates the new
     * row's views directly, so its lift animates instead of snapping on rebind. Index 0 maps to
     * mOriginalFilter; any other index loads the plugin from the bean's zip path and package name.
     * The listener gets the flag true.
     */
    private void selectFilter(FilterLocalListAdapter.FilterItemViewHolder viewHolder, DbFilterBean dbBean, int position) {
        mPreSelectPosition = mSelectPosition;
        mSelectPosition = position;
        notifyItemChanged(mPreSelectPosition);
        viewHolder.mFilterSelectIcon.setVisibility(View.VISIBLE);
        viewHolder.mFilterName.setVisibility(View.GONE);
        viewHolder.mFilterRootLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(300).start();
        if(mSelectPosition==0){
            mCurrenFilter=mOriginalFilter;
        }else {
            mCurrenFilter=FilterPluginHelper.loadFilterPlugin(mContext, dbBean.getZipPath(), dbBean.getPackageName());
        }
        if (mOuterListener != null) {
            mOuterListener.setFilter(mCurrenFilter, mSelectPosition, true);
        }
    }

    /**
     * Decides which overlay a row shows, in order of precedence. SVip users see neither overlay. A
     * paid item shows the VIP icon even if it is also locked. A locked item whose watch-video time
     * has passed shows the video mask. Otherwise neither overlay is shown.
     */
    private void updateMaskState(DbFilterBean bean, FilterLocalListAdapter.FilterItemViewHolder viewHolder){
        if (VipHelper.isSVip()) {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
        } else if (bean.isNeedPay()) {
            viewHolder.mVipIcon.setVisibility(View.VISIBLE);
            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
        } else if (bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mVideoMaskLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds both the old and the new selected rows so their name, check and lift states are
     * redrawn.
     */
    private void resetSelectPositionState() {
        notifyItemChanged(mPreSelectPosition);
        notifyItemChanged(mSelectPosition);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Caches the item's child views once so binding does not repeat findViewById.
     */
    private class FilterItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mFilterRootLayout;
        private ImageView mFilterIcon;
        private TextView mFilterName;
        private ImageView mFilterSelectIcon;
        private ImageView mVipIcon;
        private ImageView mFilterDownloadicon;
        private ProgressCircleView mFilterDownloadProgress;
        private RelativeLayout mFilterDownloadLayout;
        private final LinearLayout mVideoMaskLayout;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mFilterIcon = (ImageView) itemView.findViewById(R.id.filter_icon);
            mVipIcon = (ImageView) itemView.findViewById(R.id.vip_mask);
            mVideoMaskLayout = (LinearLayout) itemView.findViewById(R.id.video_mask_layout);
            mFilterName = (TextView) itemView.findViewById(R.id.filter_name);
            mFilterSelectIcon = (ImageView) itemView.findViewById(R.id.filter_select_icon);
            mFilterRootLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            mFilterDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.filter_download_layout);
            mFilterDownloadicon = (ImageView) itemView.findViewById(R.id.filter_download_icon);
            mFilterDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
        }
    }


    @Override
    public void onTouchCompare(boolean isTouch) {
        if (mOuterListener != null) {
            if (isTouch) {
                mOuterListener.setFilter(mOriginalFilter, mSelectPosition, false);
            } else {
                mCurrenFilter = getApplyCurrentFilter();
                mOuterListener.setFilter(mCurrenFilter, mSelectPosition, false);
            }
        }
    }

    @Override
    public void reset(boolean needSetOriginalFilter) {
        reSetSelectPositon();
        notifyDataSetChanged();
        if (mType != 3 && mOuterListener != null && needSetOriginalFilter) {
            mOuterListener.setFilter(mOriginalFilter, mSelectPosition, true);
        }
    }

    @Override
    public void onDestroy(boolean shutDownThreadPoor) {
        if (mFilterListtemIconManager != null) {
            mFilterListtemIconManager.onDestory(shutDownThreadPoor);
        }
    }

    @Override
    public GPUImageFilter getApplyCurrentFilter() {
        if (mSelectPosition != -1 && mDatas.size() > mSelectPosition) {
            DbFilterBean dbBean = mDatas.get(mSelectPosition);
            return FilterPluginHelper.loadFilterPlugin(mContext, dbBean.getZipPath(), dbBean.getPackageName());
        }
        return null;
    }

    @Override
    public String getApplyCurrentFilterPkg() {
        if (mDatas != null && mSelectPosition != -1 && mDatas.size() > mSelectPosition) {
            DbFilterBean dbBean = mDatas.get(mSelectPosition);
            if (dbBean == null) {
                return null;
            } else {
                return dbBean.getPackageName();
            }
        }
        return null;
    }

    /**
     * Same bounds checks as above, but returns the whole bean.
     */
    public DbFilterBean getCurrentSelectFilterBean(){
        if (mDatas != null && mSelectPosition != -1 && mDatas.size() > mSelectPosition) {
            return mDatas.get(mSelectPosition);
        }else {
            return null;
        }
    }

    @Override
    public void selectFilterByPackageName(String pkgName) {
        if (mDatas == null) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            DbFilterBean bean = mDatas.get(i);
            if (pkgName.equals(bean.getPackageName())) {
                if (mType == 3) {
                    DbFilterBean dbBean = mDatas.get(i);
                    if (VipHelper.isSVip() || !dbBean.isNeedPay()) {
                        mPreSelectPosition = mSelectPosition;
                        mSelectPosition = i;
                    } else {
                        SubscribeActivity.startActivity(mContext, 9);
                        Toast.makeText(mContext, R.string.apply_lock_resource_tip, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    mPreSelectPosition = mSelectPosition;
                    mSelectPosition = i;
                }
                break;
            }
        }
        // A change is detected by comparing the two fields after the scan. For example, if index 2
        // is selected and pkgName matches index 2, both fields become 2 and nothing is re-sent.
        // Otherwise the plugin is loaded, sent with the flag true, and both rows are refreshed.
        if (mSelectPosition != mPreSelectPosition) {
            DbFilterBean dbBean = mDatas.get(mSelectPosition);
            mCurrenFilter = FilterPluginHelper.loadFilterPlugin(mContext, dbBean.getZipPath(), dbBean.getPackageName());
            if (mOuterListener != null) {
                mOuterListener.setFilter(mCurrenFilter, mSelectPosition, true);
            }
            resetSelectPositionState();
        }
    }

    @Override
    public void updateDatas() {
        new AsyncTask<Void, Void, List<DbFilterBean>>() {
            @Override
            protected List<DbFilterBean> doInBackground(Void... voids) {
                List<DbFilterBean> dbBeans = FilterDbHelper.getAllListByOrder();
                ArrayList<DbFilterBean> errorBean = new ArrayList<>();
                if (dbBeans != null) {
                    for (DbFilterBean dbBean : dbBeans) {
                        if (dbBean.isDownload() && !FileUtil.isExistsFile(dbBean.getZipPath())) {
                            errorBean.add(dbBean);
                        }
                    }
                    dbBeans.removeAll(errorBean);
                }
                return dbBeans;
            }

            @Override
            protected void onPostExecute(List<DbFilterBean> dbFilterBeans) {
                // The selected package is read before mDatas is cleared, because the lookup
                // depends on the old list.
                String currFilterPkg = getApplyCurrentFilterPkg();
                mDatas.clear();
                // The original entry is always put back at index 0, even when the query returned
                // null.
                mDatas.add(originalBean);
                if (dbFilterBeans != null) {
                    mDatas.addAll(dbFilterBeans);
                }
                boolean hasDeleteSelectFilter = true;
                if (!TextUtils.isEmpty(currFilterPkg)) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        DbFilterBean dbBean = mDatas.get(i);
                        // The selection is re-found by package name because its index can shift
                        // after reloading. Both fields get the same index, so a later
                        // selectFilterByPackageName with the same package sees no change.
                        if (currFilterPkg.equals(dbBean.getPackageName())) {
                            hasDeleteSelectFilter = false;
                            mSelectPosition = i;
                            mPreSelectPosition = mSelectPosition;
                            break;
                        }
                    }
                }
                // If the selected package no longer exists, the selection is cleared and the
                // original filter is sent with position 0 and the flag false. When nothing was
                // selected, the package is empty and this step is skipped.
                if (hasDeleteSelectFilter && !TextUtils.isEmpty(currFilterPkg)) {
                    mSelectPosition = -1;
                    mPreSelectPosition = -1;
                    if (mOuterListener != null) {
                        mOuterListener.setFilter(mOriginalFilter, 0, false);
                    }
                }
                notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void reSetSelectPositon() {
        mSelectPosition = -1;
        mPreSelectPosition = -1;
    }

    /**
     * With a null list, mDatas is left untouched, so it stays empty and has no original entry
     * until updateDatas runs.
     */
    private void setDatas(List<DbFilterBean> datas) {
        ArrayList<DbFilterBean> errorBean = new ArrayList<>();
        if (datas != null) {
            for (DbFilterBean dbBean : datas) {
                if (dbBean.isDownload() && !FileUtil.isExistsFile(dbBean.getZipPath())) {
                    errorBean.add(dbBean);
                }
            }
            datas.removeAll(errorBean);
            mDatas.clear();
            mDatas.add(originalBean);
            mDatas.addAll(datas);
        }

    }

    /**
     * This adapter treats download status 3 as in progress. Tap handling and the progress display
     * both read it.
     */
    private boolean isDownloading(DbFilterBean bean) {
        return 3 == DownloadManager.getInstance().
                getDownloadStatus(ResourceType.FILTER, bean.getDownloadUrl(), bean.getPackageName());
    }

    @Override
    public int getSelectPosition() {
        return mSelectPosition;
    }
}

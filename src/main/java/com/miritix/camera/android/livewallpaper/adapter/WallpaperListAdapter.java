/*
 * Backs a RecyclerView of live-filter wallpaper items, always headed by a built-in "original"
 * entry at index 0. The beans passed in are pruned of downloaded entries whose zip file is missing
 * before they are shown. Tapping a row does one of four things. It sends a non-SVip user to the
 * subscribe page for locked or paid items, starts a download for free ones, does nothing while a
 * download runs, or selects a downloaded item. Selecting loads the item's filter plugin and passes
 * it to FilterOuterListener.setFilter. mSelectPosition, mPreSelectPosition and mCurrenFilter hold
 * the selection shared by click handling, binding and the press-to-compare mode in onTouchCompare.
 */
package com.miritix.camera.android.livewallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.livewallpaper.util.WallpaperItemIconManager;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListAdapter extends RecyclerView.Adapter{
    private final int MIN_ANIM_VALUE = 0;
    /**
     * The selected row's content layout is lifted by this many pixels, converted from 17dp by
     * DimensUtil, using a negative translationY.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(), 17.0F);

    // 特效列表
    private List<DbLiveFilterBean> mDatas = new ArrayList<>();
    // 处理特效锁定的dialog
    private final ResourceLockAdDialog mResourceLockAdDialog;
    // 特效上下文
    private Context mContext;
    // 原始的，不带特效的dataBean
    private DbLiveFilterBean originalBean = new DbLiveFilterBean(ORIGINALPKGNAME, "original", Constant.INNER, 0, false, false, ResourceType.LIVEFILTER);
    // 当前选中的filter
    private GPUImageFilter mCurrenFilter;
    // 不带特效的filter对象
    private GPUImageFilter mOriginalFilter;
    // 当前选择的特效位置
    private int mSelectPosition = 0;
    // 上一次选择的特效
    private int mPreSelectPosition = -1;
    // 外部监听器
    private FilterOuterListener mOuterListener;
    // 列表图标加载
    private WallpaperItemIconManager mWallpaperItemIconManager;

    /**
     * Package name of the placeholder bean that setDatas always puts at index 0.
     */
    public static final String ORIGINALPKGNAME = "com.filter.plugins.livefilter.original";

    /**
     * The context must be an Activity, because both download listeners cast it to one.
     * mOriginalFilter is created before setDatas runs. If filters is null, mDatas stays empty,
     * getItemCount returns 0 and the selection getters return null.
     */
    public WallpaperListAdapter(Context mContext, List<DbLiveFilterBean> filters, FilterOuterListener listnever) {
        this.mContext = mContext;
        this.mOriginalFilter = new GPUImageFilter();
        setDatas(filters);
        this.mOuterListener = listnever;
        mWallpaperItemIconManager = new WallpaperItemIconManager();
        mResourceLockAdDialog = new ResourceLockAdDialog(mContext);
    }
    /**
     * 重置当前选中项和上次选中项
     */
    public void reset() {
        // Only the indices change. Nothing is notified and mCurrenFilter keeps its value, so rows
        // redraw only when the caller refreshes the adapter.
        this.mSelectPosition = 0;
        this.mPreSelectPosition = -1;
    }

    /**
     * Loads a fresh plugin from the selected bean's zip and package on every call instead of
     * returning mCurrenFilter. The size check makes an empty list return null rather than throw.
     */
    public GPUImageFilter getApplyCurrentFilter() {
        if (mDatas.size() > mSelectPosition) {
            DbLiveFilterBean currentData = mDatas.get(mSelectPosition);
            return FilterPluginHelper.loadFilterPlugin(mContext, currentData.getZipPath(), currentData.getPackageName());
        }
        return null;
    }

    public String getSelectFilterPkgName(){
        if (mDatas.size() > mSelectPosition){
            DbLiveFilterBean currentData = mDatas.get(mSelectPosition);
            return currentData.getPackageName();
        }
        return null;
    }
    /**
     * At index 0 this returns the placeholder originalBean, not a real downloaded effect.
     */
    public DbLiveFilterBean getSelectFilter(){
        if (mDatas.size() > mSelectPosition){
            return mDatas.get(mSelectPosition);
        }
        return null;
    }

    // 构建列表ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_wallpaper_list, parent,false);
        RecyclerView.ViewHolder footerHolder = new FilterItemViewHolder(view);
        return footerHolder;
    }

    // viewHolder复用处理
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click handler below captures this bind-time position and bean, and compares the
        // position against the current mSelectPosition when it runs.
        final FilterItemViewHolder viewHolder = (FilterItemViewHolder) holder;
        final DbLiveFilterBean bean = mDatas.get(position);
        // 设置名字
        viewHolder.mFilterName.setText(bean.getName());
        // 设置图标的tag
        viewHolder.mFilterIcon.setTag(bean);

        // SVip users never see the pro badge. Everyone else sees it when the bean is locked or
        // needs payment.
        if (VipHelper.isSVip()) {
            viewHolder.mProIv.setVisibility(View.GONE);
        } else {
            viewHolder.mProIv.setVisibility(bean.isLock() || bean.isNeedPay() ? View.VISIBLE : View.GONE);
        }
        // 设置默认的loading
        viewHolder.mFilterIcon.setImageResource(R.drawable.cornor_5dp_bg);
        // The icon was reset to a plain background just above because holders are reused. Without
        // that reset, a recycled row could show the previous item's icon until loadPluginIcon
        // finishes.
        viewHolder.mImageLayout.setVisibility(View.VISIBLE);

        // 加载图标
        mWallpaperItemIconManager.loadPluginIcon(viewHolder.mFilterIcon, bean);
        // 设置item选中事件监听
        viewHolder.mFilterRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a non-SVip tap on a locked, undownloaded bean opens
                // SubscribeActivity with code 11. A free undownloaded bean starts downloading. A
                // bean whose status is downloading ignores the tap. A downloaded bean is either
                // re-sent or newly selected.
                if (!bean.isDownload() && !isDownloading(bean)) {
                    // 未下载，开始下载或跳转到解锁页面
                    if (!VipHelper.isSVip() && (bean.isLock() || bean.isNeedPay())) {
                        // 锁定或者收费, 跳转到购买页面
                        SubscribeActivity.startActivity(mContext, 11);
                    } else {
                        // 开始下载
                        startDownload(bean, viewHolder, position);
                    }
                } else {
                    // 正在下载中不做任何操作
                    if (!isDownloading(bean)) {
                        // 如果当前已选择，则再次回调回去只做一次预览
                        if (position == mSelectPosition) {
                            // Re-tapping the selected row re-sends its filter with false as the
                            // last argument; a real switch passes true. Index 0 maps to
                            // mOriginalFilter.
                            if (mOuterListener != null) {
                                mOuterListener.setFilter(mSelectPosition == 0 ? mOriginalFilter
                                        : mCurrenFilter, mSelectPosition, false);
                            }
                        } else {
                            // 否则切换选择并回调
                            mPreSelectPosition = mSelectPosition;
                            mSelectPosition = position;
                            // The old row is rebound so that onBindViewHolder hides its check icon
                            // and animates its content back to 0. The tapped row is updated
                            // directly here instead, sliding up over 300ms.
                            notifyItemChanged(mPreSelectPosition);
                            viewHolder.mFilterSelectIcon.setVisibility(View.VISIBLE);
                            viewHolder.mFilterName.setVisibility(View.GONE);
                            viewHolder.mContentLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(300).start();

                            // 获取当前选中的filter对象
                            if (mSelectPosition == 0) {
                                // Index 0 reuses the shared no-effect filter instead of loading a
                                // plugin.
                                mCurrenFilter = mOriginalFilter;
                            } else {
                                mCurrenFilter = FilterPluginHelper.loadFilterPlugin(mContext, bean.getZipPath(), bean.getPackageName());
                            }

                            if (mOuterListener != null) {
                                mOuterListener.setFilter(mCurrenFilter, mSelectPosition,  true);
                            }
                        }
                    }
                }
            }
        });

        // 选中的显示判断
        viewHolder.mFilterSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        // The selected row shows the check icon in place of its name; every other row shows its
        // name.
        viewHolder.mFilterName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);

        // 下载的显示判断
        viewHolder.mFilterDownloadLayout.setVisibility(bean.isDownload() ? View.GONE : View.VISIBLE);
        // For undownloaded beans, the progress ring replaces the download icon while a download
        // runs. Progress is read back from DownloadManager so that a rebound or recycled row shows
        // the current value.
        if (!bean.isDownload()) {
            viewHolder.mFilterDownloadProgress.setVisibility(isDownloading(bean) ? View.VISIBLE: View.GONE);
            viewHolder.mFilterDownloadicon.setVisibility(isDownloading(bean) ? View.GONE : View.VISIBLE);
            if (isDownloading(bean)){
                viewHolder.mFilterDownloadProgress.setProgress(DownloadManager.getInstance()
                        .getDownloadProgress(ResourceType.LIVEFILTER, bean.getDownloadUrl(),bean.getPackageName()));
            }
        }
        // The selected row is set instantly, without animation, so rebinds don't replay the lift.
        // Other rows animate back to 0 over 300ms.
        if (mSelectPosition == position) {
            viewHolder.mContentLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mContentLayout.animate().translationY(0).setDuration(300).start();
        }
    }

    /**
     * Builds the same listener that startDownload creates inline. Progress goes straight into the
     * holder's ring, while completion or error rebinds the row at position.
     */
    @NonNull
    private NormalDowloadListener createDownloadListner(FilterItemViewHolder viewHolder, final int position) {
        return new NormalDowloadListener((Activity)mContext) {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes) {
                viewHolder.mFilterDownloadProgress.setProgress(soFarBytes);
            }
            @Override
            public void completed(BaseDownloadTask task) {
                notifyItemChanged(position);
            }
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                notifyItemChanged(position);
            }
        };
    }

    @Override
    public int getItemCount() {
        // The null check guards mDatas even though it is initialised at declaration.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Caches the child views of adapter_wallpaper_list, looked up once per holder by id.
     */
    private class FilterItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFilterIcon;
        private TextView mFilterName;
        private LinearLayout mImageLayout;
        private RelativeLayout mFilterRootLayout;
        private RelativeLayout mFilterDownloadLayout;
        private LinearLayout mContentLayout;
        private ImageView mFilterSelectIcon;
        private ImageView mFilterDownloadicon;
        private ImageView mProIv;
        private ProgressCircleView mFilterDownloadProgress;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mFilterIcon = (ImageView) itemView.findViewById(R.id.wallpaper_icon);
            mProIv = (ImageView) itemView.findViewById(R.id.pro_mask);
            mFilterName = (TextView) itemView.findViewById(R.id.wallpaper_name);
            mFilterSelectIcon = (ImageView) itemView.findViewById(R.id.wallpaper_select_icon);
            mImageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            mFilterRootLayout = (RelativeLayout) itemView.findViewById(R.id.wallpaper_item_root_layout);
            mFilterDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.wallpaper_download_layout);
            mFilterDownloadicon = (ImageView) itemView.findViewById(R.id.wallpaper_download_icon);
            mFilterDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);

        }
    }

    /**
     * 处理下载
     */
    public void startDownload(DbLiveFilterBean dbFilterBean, final FilterItemViewHolder viewHolder, final int position) {
        // The ring is shown at once, before DownloadManager reports any progress.
        viewHolder.mFilterDownloadProgress.setVisibility(View.VISIBLE);
        viewHolder.mFilterDownloadicon.setVisibility(View.GONE);
        DownloadManager.getInstance().startDownload(dbFilterBean,
                new NormalDowloadListener((Activity)mContext) {
                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes) {
                        // soFarBytes is written as-is to the captured holder's ring. Completion
                        // and error go through notifyItemChanged instead, so onBindViewHolder
                        // redraws the row from the bean's download state.
                        viewHolder.mFilterDownloadProgress.setProgress(soFarBytes);
                    }
                    @Override
                    public void completed(BaseDownloadTask task) {
                        notifyItemChanged(position);
                    }
                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        notifyItemChanged(position);
                    }
                });
    }

    /**
     * 对比：按下时显示原图，松开时恢复当前滤镜
     * @param isTouch 是否按下
     */
    public void onTouchCompare(boolean isTouch) {
        // Pressing sends the original filter with the current index. Releasing reloads the
        // selected bean's plugin through getApplyCurrentFilter, stores it in mCurrenFilter and
        // sends it. Both calls pass false as the last argument.
        if (mOuterListener != null) {
            if (isTouch) {
                mOuterListener.setFilter(mOriginalFilter, mSelectPosition, false);
            } else {
                mCurrenFilter = getApplyCurrentFilter();
                mOuterListener.setFilter(mCurrenFilter, mSelectPosition, false);
            }
        }
    }

    /**
     * Passes the release flag to the icon manager, which owns the loaded list icons.
     */
    public void onDestroy(boolean release) {
        if (mWallpaperItemIconManager != null) {
            mWallpaperItemIconManager.onDestory(release);
        }
    }

    // 状态3表示正在下载
    private boolean isDownloading(DbLiveFilterBean dbLiveFilterBean){
        // Any status value other than 3 counts as not downloading, so the click handler and
        // binding treat the bean as idle.
        return 3 == DownloadManager.getInstance()
                .getDownloadStatus(ResourceType.LIVEFILTER,
                        dbLiveFilterBean.getDownloadUrl(), dbLiveFilterBean.getPackageName());
    }

    /**
     * 剔除已下载但文件已被删除的特效
     * @param filters 入参的原始的特效集合
     */
    private void setDatas(List<DbLiveFilterBean> filters) {
        // Matches are collected first and removed afterwards, because removing while iterating
        // would throw ConcurrentModificationException. The caller's list is modified in place.
        // Example: given [A downloaded with zip present, B downloaded with zip missing, C not
        // downloaded], B is dropped, filters becomes [A, C], and mDatas becomes [original, A, C].
        ArrayList<DbLiveFilterBean> removeList = new ArrayList<>();
        if (filters != null) {
            // 过滤下载的文件，假如文件已被删除
            for (DbLiveFilterBean bean : filters) {
                if (bean.isDownload() && !FileUtil.isExistsFile(bean.getZipPath())) {
                    removeList.add(bean);
                }
            }
            filters.removeAll(removeList);

            mDatas.clear();
            mDatas.add(originalBean);
            mDatas.addAll(filters);
        }
    }
}

/*
 * Shows a list of store filters, with a built-in "original" entry placed at index 0 by setDatas
 * whenever a list is supplied, followed by the supplied beans. Tapping an installed item selects
 * it: the adapter loads its GPU filter plugin and hands it to the outer listener together with the
 * position. Tapping an item that is not installed leads to a download, the subscription screen or
 * the ad unlock dialog, depending on VIP, pay and lock state. mSelectPosition and
 * mPreSelectPosition are shared by clicks, compare touches, the getters and updateDatas; -1 means
 * no selection and 0 means the original entry. updateDatas re-reads installed filters from the
 * database in the background, then rebinds.
 */
package com.miritix.camera.android.edit.filter.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.filter.utils.IBaseFilterAdaper;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class FilterStoreListAdapter extends RecyclerView.Adapter implements IBaseFilterAdaper{

    /**
     * Rows bound by position. Once setDatas has run with a non-null list, index 0 is originalBean,
     * so the selection indices used elsewhere are indexes into this list.
     */
    private List<DbStoreBean> mDatas = new ArrayList<>();

    private Context mContext;

    /**
     * A plain GPUImageFilter created once. It is used for position 0, while the compare touch is
     * held, and when reset or updateDatas restore the picture.
     */
    private GPUImageFilter mOriginalFilter;
    /**
     * Filter last loaded for the selection. It can be null when getApplyCurrentFilter finds no
     * selection.
     */
    private GPUImageFilter mCurrenFilter;

    // 预览
    private int mSelectPosition = -1;
    // 预览
    private int mPreSelectPosition = -1;

    /**
     * The value 3 changes two behaviours: re-tapping the selected item re-sends its filter, and
     * reset does not push the original filter.
     */
    private int mType;

    /**
     * Built-in entry that setDatas inserts at index 0. updateDatas always marks it installed when
     * it compares package names.
     */
    private DbStoreBean originalBean = new DbStoreBean("original", "com.filter.plugins.original");

    private FilterOuterListener mOuterListener;

    /**
     * Created once here and reused for every locked item whose watch window CameraUtil reports as
     * passed.
     */
    private ResourceLockAdDialog mResourceLockAdDialog;

    // 最大的上抬值
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(), 10);

    public FilterStoreListAdapter(Context context, int type, List<DbStoreBean> datas, FilterOuterListener filterOuterListener){
        mContext = context;
        mOriginalFilter = new GPUImageFilter();
        // setDatas removes beans from the caller's list, so the list passed in is changed as well.
        setDatas(datas);
        mType = type;
        mOuterListener = filterOuterListener;
        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_filter_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new FilterItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FilterItemViewHolder viewHolder = (FilterItemViewHolder) holder;
        final DbStoreBean bean = mDatas.get(position);
        viewHolder.mFilterName.setText(bean.getName());
        viewHolder.mFilterIcon.setImageResource(R.drawable.cornor_5dp_bg);
        // Set before the icon is loaded so a recycled holder shows the lock state of this bean,
        // not of the previous one.
        updateMaskState(bean, viewHolder);

        // Corner radius of 5dp, converted to pixels; at a density of 2 this is 10px.
        RoundedCorners roundedCorners= new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 5));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        // Position 0 is the original entry, which uses a bundled image instead of the bean's tab
        // URL.
        if (position == 0) {
            Glide.with(mContext).load(R.mipmap.filter_original).apply(options).into(viewHolder.mFilterIcon);
        } else {
            Glide.with(mContext).load(bean.getTabUrl()).apply(options).into(viewHolder.mFilterIcon);
        }

        // The listener captures this bind's bean, holder and position and is replaced on every
        // rebind.
        viewHolder.mFilterRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已安装或下载中
                if (bean.isInstall() || isDownloading(bean)) {
                    // An item that is still downloading ignores taps, so only installed items go
                    // further down this branch.
                    if (isDownloading(bean)) {
                        return;
                    }
                    // Re-tapping the selected item does nothing unless mType is 3. In that case
                    // the original or current filter is sent again with false, and the selection
                    // is not reloaded.
                    if (position == mSelectPosition) {
                        if (mType != 3) {
                            return;
                        }
                        if (mOuterListener != null) {
                            mOuterListener.setFilter(mSelectPosition == 0 ? mOriginalFilter : mCurrenFilter, mSelectPosition, false);
                        }
                        return;
                    }

                    //是锁定的状态,看视频
                    if (!VipHelper.isSVip() && bean.isLock()) {
                        // 从数据库中取数据
                        DbFilterBean dbFilterBean = ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().findByPackageName(bean.getPackageName());
                        // With no database row, the lock check is skipped and the filter is
                        // selected directly.
                        if (dbFilterBean != null) {
                            // A locked item whose watch window has passed opens the ad dialog
                            // instead of being selected, and this tap ends at the return below.
                            if (CameraUtil.isSurpassEffectiveTime(dbFilterBean.getWatchVideoTime())) {
                                if (mResourceLockAdDialog != null) {
                                    mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                                        @Override
                                        public void adLoadedCallback(boolean isStartDownload) {
                                            // The bean is stamped with the current time, while the
                                            // database stores the current time plus
                                            // CameraUtil.EFFECTIVE_TIME. The mask is hidden and a
                                            // broadcast names the package; the filter is still not
                                            // selected in this tap.
                                            bean.setWatchVideoTime(System.currentTimeMillis() + "");
                                            ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().updateWatchVideoTime((System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME) + "", bean.getPackageName());
                                            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
                                            StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), bean.getPackageName());

                                        }
                                    });
                                }
                                return;
                            }
                        }
                    }

                    // Reached for installed items that are not selected and are unlocked, or that
                    // the user can use because they are VIP or their watch window is still valid.
                    selectFilter(viewHolder, bean, position);
                } else {
                    // 会员直接下载
                    if (VipHelper.isSVip()) {
                        // VIP users skip the pay and lock checks and download straight away.
                        startDownload(bean, viewHolder, position);
                    } else {
                        //需要额外付费的
                        if (bean.isNeedPay()) {
                            // Paid items open the subscription screen, passing 3 for AR sticker
                            // resources and 2 for all others.
                            ResourceType resourceType = StoreConstant.getResourceType(bean.getPackageName());
                            SubscribeActivity.startActivity(mContext, resourceType == ResourceType.AR_STICKER ? 3 : 2);
                        } else if (bean.isLock() && CameraUtil.isSurpassEffectiveTime(bean.getWatchVideoTime())) {
                            //锁定的特殊弹窗
                            if (mResourceLockAdDialog != null) {
                                // A download starts only if the callback reports isStartDownload.
                                // It is started with a null listener, so this holder's progress
                                // ring is not driven by that download.
                                mResourceLockAdDialog.show(mContext, bean, new IOuterListner() {
                                    @Override
                                    public void adLoadedCallback(boolean isStartDownload) {
                                        if (isStartDownload) {
                                            bean.setWatchVideoTime(System.currentTimeMillis() + "");
                                            DownloadManager.getInstance().startDownload(bean, null);
                                            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
                                            StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), bean.getPackageName());

                                        }
                                    }
                                });
                            }
                        } else {
                            // Free items that are unlocked or still inside their watch window
                            // download at once.
                            startDownload(bean, viewHolder, position);
                        }

                    }
                }
            }
        });

        // The selected row swaps its name for the check icon; every other row shows its name.
        viewHolder.mFilterName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);
        viewHolder.mFilterSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);

        // The download area is shown only for beans that are not installed. Inside it, either the
        // progress ring or the download icon is shown, and progress is read back from
        // DownloadManager so a rebind during a download restores it.
        viewHolder.mFilterDownloadLayout.setVisibility(bean.isInstall() ? View.GONE : View.VISIBLE);
        if (!bean.isInstall()) {
            viewHolder.mFilterDownloadProgress.setVisibility(isDownloading(bean) ? View.VISIBLE : View.GONE);
            viewHolder.mFilterDownloadicon.setVisibility(isDownloading(bean) ? View.GONE : View.VISIBLE);
            if (isDownloading(bean)) {
                viewHolder.mFilterDownloadProgress.setProgress(DownloadManager.getInstance().getDownloadProgress(ResourceType.FILTER, bean.getDownloadFileUrl(), bean.getPackageName()));
            }
        }


        // The selected row jumps straight to the raised offset without animation. Other rows
        // animate to 0 over 200 ms, so a raised row that gets recycled or deselected settles back
        // down.
        if (mSelectPosition == position) {
            viewHolder.mFilterRootLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mFilterRootLayout.animate().translationY(0).setDuration(200).start();
        }
    }

    // 选中滤镜并上抬
    private void selectFilter(FilterItemViewHolder viewHolder, DbStoreBean bean, int position) {
        // The previous position is saved before being overwritten, and that row is rebound so it
        // drops and shows its name again.
        mPreSelectPosition = mSelectPosition;
        mSelectPosition = position;
        notifyItemChanged(mPreSelectPosition);
        // The tapped holder is updated and animated directly instead of being rebound, which keeps
        // the raise animated. A later bind sets the raised offset without animation.
        viewHolder.mFilterSelectIcon.setVisibility(View.VISIBLE);
        viewHolder.mFilterName.setVisibility(View.GONE);
        viewHolder.mFilterRootLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(200).start();
        if (mSelectPosition == 0) {
            mCurrenFilter = mOriginalFilter;
        } else {
            // Loads the plugin from the bean's zip path and package name on every selection; it is
            // not cached.
            mCurrenFilter = FilterPluginHelper.loadFilterPlugin(mContext, bean.getZipPath(), bean.getPackageName());
        }

        if (mOuterListener != null) {
            // Sends true here, whereas re-taps and compare touches send false.
            mOuterListener.setFilter(mCurrenFilter, mSelectPosition, true);
        }
    }

    // 状态 3 表示正在下载
    private boolean isDownloading(DbStoreBean bean) {
        return 3 == DownloadManager.getInstance().getDownloadStatus(ResourceType.FILTER, bean.getDownloadFileUrl(), bean.getPackageName());
    }

    /**
     * Mask priority when not VIP: need-pay shows the VIP icon, a lock without need-pay shows the
     * video mask, and otherwise neither is shown. Need-pay wins over lock.
     */
    private void updateMaskState(DbStoreBean bean, FilterItemViewHolder viewHolder) {
        //会员模式下,蒙层和vip 和视频蒙层都干掉
        if (VipHelper.isSVip()) {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay()) {
                viewHolder.mVipIcon.setVisibility(View.VISIBLE);
                viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
            } else if (bean.isLock()) {
                viewHolder.mVipIcon.setVisibility(View.GONE);
                viewHolder.mVideoMaskLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mVipIcon.setVisibility(View.GONE);
                viewHolder.mVideoMaskLayout.setVisibility(View.GONE);
            }
        }
    }

    //开始下载
    public void startDownload(DbStoreBean bean, final FilterItemViewHolder viewHolder, final int position) {
        // Switches the row to the progress ring before DownloadManager reports anything.
        viewHolder.mFilterDownloadProgress.setVisibility(View.VISIBLE);
        viewHolder.mFilterDownloadicon.setVisibility(View.GONE);
        // Casts mContext to Activity, so the adapter must be created with an Activity context
        // before any download can start.
        DownloadManager.getInstance().startDownload(bean, new NormalDowloadListener((Activity)mContext) {

            @Override
            public void progress(BaseDownloadTask task, int progress) {
                // Writes progress straight to the holder captured when the download started.
                viewHolder.mFilterDownloadProgress.setProgress(progress);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Rebinds the row so onBindViewHolder reads the install and download state again.
                notifyItemChanged(position);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // Rebinds the row after a failure, so the row again reflects DownloadManager's
                // state.
                notifyItemChanged(position);
            }
        });
    }

    // 任意的当前选中状态改变的时候,两个都刷新即可
    private void resetSelectPositionState() {
        // Rebinds both the old and the new row so the drop and the raise both show.
        notifyItemChanged(mPreSelectPosition);
        notifyItemChanged(mSelectPosition);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onTouchCompare(boolean isTouch) {
        // While the compare touch is held the original filter is shown. On release the selected
        // filter is reloaded (index 0 gives the original filter), which is null when nothing is selected.
        if (mOuterListener != null) {
            if (isTouch) {
                // Holding the compare touch shows the original filter but keeps the current
                // selection index.
                mOuterListener.setFilter(mOriginalFilter, mSelectPosition, false);
            } else {
                mCurrenFilter = getApplyCurrentFilter();
                mOuterListener.setFilter(mCurrenFilter, mSelectPosition, false);
            }
        }
    }

    /**
     * Caches the views of one row from the adapter_new_filter_list layout.
     */
    private class FilterItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFilterIcon;
        private TextView mFilterName;
        private ImageView mFilterSelectIcon;

        private LinearLayout mFilterRootLayout;
        // 下载模块
        private RelativeLayout mFilterDownloadLayout;
        private ImageView mFilterDownloadicon;
        private ProgressCircleView mFilterDownloadProgress;

        private ImageView mVipIcon;

        private LinearLayout mVideoMaskLayout;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mFilterIcon = (ImageView)itemView.findViewById(R.id.filter_icon);
            mVideoMaskLayout = (LinearLayout) itemView.findViewById(R.id.video_mask_layout);
            mVipIcon = (ImageView) itemView.findViewById(R.id.vip_mask);
            mFilterName = (TextView)itemView.findViewById(R.id.filter_name);
            mFilterSelectIcon = (ImageView)itemView.findViewById(R.id.filter_select_icon);
            mFilterRootLayout = (LinearLayout)itemView.findViewById(R.id.content_layout);
            mFilterDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.filter_download_layout);
            mFilterDownloadicon = (ImageView) itemView.findViewById(R.id.filter_download_icon);
            mFilterDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
        }
    }


    @Override
    public void reset(boolean needSetOriginalFilter) {
        // Clears the selection and rebinds every row. The original filter is pushed with position
        // -1 only when mType is not 3 and the caller asks for it.
        reSetSelectPositon();
        notifyDataSetChanged();
        if (mType != 3 && mOuterListener != null && needSetOriginalFilter) {
            mOuterListener.setFilter(mOriginalFilter, mSelectPosition, true);
        }
    }


    @Override
    public void reSetSelectPositon() {
        // Sets only the two indices; it rebinds nothing, so callers refresh the list themselves.
        mSelectPosition = -1;
        mPreSelectPosition = -1;
    }

    @Override
    public void onDestroy(boolean shutDownThreadPoor) {

    }

    @Override
    public GPUImageFilter getApplyCurrentFilter() {
        // Resolves the selection: 0 gives the original filter, and a valid index reloads that
        // bean's plugin. -1 or an index past the end gives null; for example, selection 5 with 4
        // rows returns null.
        GPUImageFilter gpuImageFilter = null;
        if (mSelectPosition == 0) {
            gpuImageFilter = mOriginalFilter;
        } else if (mDatas.size() > mSelectPosition && mSelectPosition != -1) {
            DbStoreBean bean = mDatas.get(mSelectPosition);
            gpuImageFilter = FilterPluginHelper.loadFilterPlugin(mContext, bean.getZipPath(), bean.getPackageName());
        }
        return gpuImageFilter;
    }

    @Override
    public String getApplyCurrentFilterPkg() {
        // At index 0 this returns originalBean's package name, not null.
        if (mDatas != null && mSelectPosition != -1 && mDatas.size() > mSelectPosition) {
            DbStoreBean bean = mDatas.get(mSelectPosition);
            if (bean != null) {
                return bean.getPackageName();
            }
        }
        return null;
    }

    /**
     * Returns the bean at the selection, or null when nothing is selected or the index is past the
     * end.
     */
    public DbStoreBean getCurrentSelectFilterBean() {
        if (mSelectPosition != -1 && mDatas != null && mDatas.size() > mSelectPosition) {
            return mDatas.get(mSelectPosition);
        }
        return null;
    }

    @Override
    public void selectFilterByPackageName(String packageName) {
        if (mDatas == null) {
            return;
        }

        // Linear search where the first matching package wins; packageName must be non-null
        // because equals is called on it.
        for (int i=0; i<mDatas.size(); i++) {
            DbStoreBean bean = mDatas.get(i);
            if (packageName.equals(bean.getPackageName())) {
                mPreSelectPosition = mSelectPosition;
                mSelectPosition = i;
                break;
            }
        }

        // If the package is already the selected one, both indices are equal and nothing is
        // reloaded, sent or rebound.
        if (mSelectPosition != mPreSelectPosition) {
            DbStoreBean bean = mDatas.get(mSelectPosition);
            mCurrenFilter = FilterPluginHelper.loadFilterPlugin(
                    mContext, bean.getZipPath(), bean.getPackageName());

            // The listener is not told when plugin loading gives null, but the rows are still
            // rebound.
            if (mOuterListener != null && mCurrenFilter != null) {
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
                    // Runs in doInBackground, so the database read and file checks stay off
                    // onPostExecute. Rows marked downloaded whose zip file no longer exists are
                    // dropped.
                    List<DbFilterBean> list = FilterDbHelper.getAllListByOrder();
                    ArrayList<DbFilterBean> errorBean = new ArrayList<>();
                    if (list != null) {
                        for (DbFilterBean bean : list) {
                            if (bean.isDownload() && !FileUtil.isExistsFile(bean.getZipPath())) {
                                errorBean.add(bean);
                            }
                        }
                        list.removeAll(errorBean);
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<DbFilterBean> list) {
                    // For each store bean, the database rows are scanned. A matching package, or
                    // the original entry, marks the bean installed and copies that row's zip path
                    // before the scan stops.
                    if (mDatas != null && mDatas.size() > 0) {
                        for (DbStoreBean bean : mDatas) {
                            // 如果网络的数据包名与数据库中的包名一致,则代表已经下载了
                            for (DbFilterBean dbFilterBean : list) {
                                if (bean.getPackageName().equals(dbFilterBean.getPackageName()) ||
                                        bean.getPackageName().equals(originalBean.getPackageName())) {
                                    bean.setInstall(true);
                                    bean.setZipPath(dbFilterBean.getZipPath());
                                    break;
                                } else {
                                    bean.setInstall(false);
                                }
                            }
                        }
                    }

                    // 特殊情况: 如果选中的滤镜被删除,重置选中状态并恢复原图
                    String currentPkgName = getApplyCurrentFilterPkg();
                    // Starts true and becomes false only when a row in the refreshed list still
                    // carries the selected package.
                    boolean hasDeleteSelectFilter = true;
                    if (!TextUtils.isEmpty(currentPkgName)) {
                        for (int i = 0; i < list.size(); i++) {
                            DbFilterBean dbFilterBean = list.get(i);
                            if (currentPkgName.equals(dbFilterBean.getPackageName())) {
                                hasDeleteSelectFilter = false;
                                break;
                            }
                        }
                    }

                    // When the selected package is no longer in the database, the selection is
                    // cleared and the original filter is sent with position 0.
                    if (hasDeleteSelectFilter && !TextUtils.isEmpty(currentPkgName)) {
                        mSelectPosition = -1;
                        mPreSelectPosition = -1;
                        if (mOuterListener != null) {
                            mOuterListener.setFilter(mOriginalFilter, 0, false);
                        }
                    }
                    // Rebinds every row so install flags, masks and the selection all show the
                    // refreshed state.
                    notifyDataSetChanged();
                }
            }.execute();
    }

    /**
     * With a null list, mDatas is left as it was and no original entry is added. Otherwise,
     * installed beans with a missing zip file are dropped before the list is rebuilt. For example,
     * 3 beans with one broken install give the original entry plus 2 beans, 3 rows in all.
     */
    private void setDatas(List<DbStoreBean> datas) {
        ArrayList<DbStoreBean> errorBean = new ArrayList<>();
        if (datas != null) {
            for (DbStoreBean bean : datas) {
                if (bean.isInstall()) {
                    if (!FileUtil.isExistsFile(bean.getZipPath())) {
                        errorBean.add(bean);
                    }
                }
            }
            datas.removeAll(errorBean);
            mDatas.clear();
            mDatas.add(originalBean);
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getSelectPosition() {
        // -1 means no selection and 0 means the original entry.
        return mSelectPosition;
    }
}

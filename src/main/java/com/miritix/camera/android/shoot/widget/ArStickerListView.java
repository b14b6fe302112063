/*
 * Shows one store tab's AR stickers in a five-column grid backed by ArStickerAdapter, and passes
 * item clicks, download completions and selection changes to the OnPositionItemClickListener along
 * with this page's viewPosition. For tab ids 0 and -10 the list is built asynchronously: initData
 * reads recents for id 0, loadDatas queries ResourceDatabase on AsyncTask.DATABASE_THREAD_EXECUTOR
 * and then posts the result to the adapter on the UI thread. Other ids hand the caller's list to
 * the adapter directly. A selection requested before a load finishes is parked in isSelectPaster
 * and selectPasterPageName and replayed when the load posts. updatePaster and selectPaster find
 * entries in mStoreBeans by package name.
 */
package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.shoot.adapter.ArStickerAdapter;
import com.miritix.camera.android.shoot.common.ARRecentHelper;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.CameraUtil;

import java.util.ArrayList;
import java.util.List;

public class ArStickerListView extends RelativeLayout {

    private RecyclerView recyclerView;
    private ArStickerAdapter pasterAdapter;
    /**
     * Package name whose selection was requested before loading finished; it is only read while
     * isSelectPaster is true.
     */
    String selectPasterPageName;
    boolean isSelectPaster = false;
    /**
     * Set to true on the UI thread when loadDatas posts its results, and cleared again by
     * reSetMarks.
     */
    boolean isLoadDatas = false;
    private StoreTypeBean mStoreTypeBean;
    /**
     * The list handed to the adapter; updatePaster edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<DbStoreBean> mStoreBeans;
    private List<StickerRecentWrapper> recentStickers;
    ArStickerControlView.OnPositionItemClickListener onPositionItemClickListener;
    List<ArStickerListView> mViewList;
    /**
     * Index of this page, sent as the third argument of onItemClick.
     */
    private int viewPosition;
    /**
     * Copy of the store type's server id, assigned only in the five-argument constructor; with the
     * four-argument constructor it stays 0, so setSelectPaster takes the deferred-load branch.
     */
    int TITLE_TYPE;
    /**
     * Delegates to the inflating constructor first, so pasterAdapter exists before setDatas is
     * called below.
     */
    public ArStickerListView(Activity context, int viewPosi, StoreTypeBean storeTypeBean, List<DbStoreBean> dbStoreBeans, ArStickerControlView.OnPositionItemClickListener onPositionItemClickListener) {
        this(context, null);
        this.onPositionItemClickListener = onPositionItemClickListener;
        mStoreBeans = dbStoreBeans;
        viewPosition = viewPosi;
        mStoreTypeBean = storeTypeBean;
        TITLE_TYPE = storeTypeBean.getServerId();
        // For ids 0 and -10 the passed dbStoreBeans is ignored for display, because loadDatas
        // replaces mStoreBeans with a list built from the database.
        if (storeTypeBean.getServerId() == 0 || storeTypeBean.getServerId() == -10) {
            initData(context, storeTypeBean.getServerId());
        } else {
            pasterAdapter.setDatas(dbStoreBeans, context);
        }
    }

    /**
     * Leaves mStoreBeans null and TITLE_TYPE at 0 and loads nothing, so rows only appear after a
     * later initData call or through getAdapter.
     */
    public ArStickerListView(Activity context, int viewPosi, StoreTypeBean storeTypeBean, ArStickerControlView.OnPositionItemClickListener onPositionItemClickListener) {
        this(context, null);
        this.onPositionItemClickListener = onPositionItemClickListener;
        viewPosition = viewPosi;
        mStoreTypeBean = storeTypeBean;
    }

    public ArStickerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the grid and adapter. The click callbacks read onPositionItemClickListener when a
     * click happens, and that field is only assigned by the Activity constructors, which set it
     * after this constructor returns.
     */
    public ArStickerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.paster_ar_recycler_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.ar_list_recycler);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(linearLayoutManager);
        pasterAdapter = new ArStickerAdapter(context);
        recyclerView.setAdapter(pasterAdapter);
        pasterAdapter.setOnItemClickListener(new ArStickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DbStoreBean stickerBean, int position) {
                onPositionItemClickListener.onItemClick(stickerBean, position,viewPosition);
            }

            @Override
            public void onDownLoadComplete(DbStoreBean dbArStickerBean) {
                onPositionItemClickListener.onDownLoadComplept(dbArStickerBean);
            }

            @Override
            public void changeSelectItem(int position) {
                onPositionItemClickListener.changeSelectItem(position);
            }
        });
    }

    public void clearPaster(){
        if(pasterAdapter != null){
            // -1 is the adapter position used here for "nothing selected".
            pasterAdapter.setSelectPosition(-1);
        }
    }

    public StoreTypeBean getStoreTypeBean(){
        return mStoreTypeBean;
    }

    /**
     * Ids 0 and -10 defer the selection until data is loaded. For example, calling this with "x"
     * mid-load sets isSelectPaster; when loadDatas posts, isLoadDatas becomes true and the
     * replayed call reaches selectPaster("x") directly.
     */
    public void setSelectPaster(String pasterName) {
        if (TITLE_TYPE == 0 || TITLE_TYPE == -10) {
            if (isLoadDatas) {
                selectPaster(pasterName);
            } else {
                isSelectPaster = true;
                selectPasterPageName = pasterName;
            }
        } else {
            selectPaster(pasterName);
       }
    }

    /**
     * Applies the change to every entry whose package name matches packageName; any exception is
     * printed and the list is left as far as it got.
     */
    public void updatePaster(String packageName, boolean isDelete, String selectPaster, boolean isWatchVideo) {
        try {
            if (mStoreBeans != null && mStoreBeans.size() > 0) {
                for (int i = 0; i < mStoreBeans.size(); i++) {
                    if (packageName.equals(mStoreBeans.get(i).getPackageName())) {
                        if (isDelete) {
                            if (TITLE_TYPE == 0||TITLE_TYPE == -10) {
                                // On the recent and downloaded tabs a deleted sticker disappears
                                // entirely, and the selection is restored by name; other tabs keep
                                // the row and only mark it uninstalled.
                                mStoreBeans.remove(i);
                                pasterAdapter.notifyDataSetChanged();
                                pasterAdapter.setSelectPasterName(selectPaster);
                            }else{
                                mStoreBeans.get(i).setInstall(false);
                            }
                        } else if (isWatchVideo) {
                            // Stores an expiry as a string: the current epoch millis plus
                            // CameraUtil.EFFECTIVE_TIME.
                            mStoreBeans.get(i).setWatchVideoTime(System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME + "");
                        } else {
                            mStoreBeans.get(i).setInstall(true);
                        }
                        pasterAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clicks and selects each index whose package name equals pasterName; a null name, a null list
     * or an empty list does nothing.
     */
    private void selectPaster(String pasterName) {
        try {
            if (mStoreBeans != null && pasterName != null && mStoreBeans.size() > 0) {
                for (int i = 0; i < mStoreBeans.size(); i++) {
                    if (pasterName.equals(mStoreBeans.get(i).getPackageName())) {
                        pasterAdapter.clickItem(i);
                        pasterAdapter.setSelectPosition(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArStickerAdapter getAdapter(){
        return pasterAdapter;
    }

    public void setViewList(List<ArStickerListView> viewList) {
        mViewList = viewList;
    }

    /**
     * Type 0 refreshes recentStickers from ARRecentHelper. Any other type passes the field's
     * current value, which is null unless an earlier type-0 call set it, and type -10 never reads
     * it.
     */
    public synchronized void initData(final Activity activity, final int type) {
        if (type == 0) {
           recentStickers = ARRecentHelper.getInstance().getRecentStickers();
        }
        loadDatas(activity,recentStickers,type);
    }

    /**
     * After this, setSelectPaster defers again until another load posts its results.
     */
    public void reSetMarks() {
        isLoadDatas = false;
        isSelectPaster = false;
    }

    /**
     * The do/while(false) lets break skip the UI post. When type 0 has no recents, or when the
     * type -10 query returns null, the adapter is not updated and isLoadDatas stays false.
     */
    private synchronized void loadDatas(final Activity activity, final List<StickerRecentWrapper> recentStickers, final int type){
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                do {
                    // mStoreBeans is replaced on the background thread before the UI post hands it
                    // to the adapter.
                    mStoreBeans = new ArrayList<>();
                    if (type == 0) {
                        if (null == recentStickers || recentStickers.size() <= 0) {
                            break;
                        }
                        for (StickerRecentWrapper arStickerBean : recentStickers) {
                            // Each recent is looked up by package name; recents with no database
                            // row are dropped, and the remaining rows keep the order of
                            // recentStickers.
                            DbArStickerBean localArStickerBean = ResourceDatabase.getDatabase(getContext()).getArStickerDao().findByPackageName(arStickerBean.getPackageName());
                            if (localArStickerBean != null) {
                                DbStoreBean dbStoreBean = new DbStoreBean();
                                dbStoreBean.setInstall(true);
                                dbStoreBean.setTabUrl(localArStickerBean.getIconPath());
                                dbStoreBean.setNeedPay(localArStickerBean.isNeedPay());
                                dbStoreBean.setName(localArStickerBean.getName());
                                dbStoreBean.setLock(localArStickerBean.isLockStatus());
                                dbStoreBean.setResType(ResourceType.AR_STICKER);
                                dbStoreBean.setNew(localArStickerBean.isNew());
                                dbStoreBean.setPackageName(localArStickerBean.getPackageName());
                                dbStoreBean.setLocalArStickerBean(localArStickerBean);
                                if (localArStickerBean != null) {
                                    mStoreBeans.add(dbStoreBean);
                                } else {
                                    return;
                                }
                            }
                        }
                    } else if (type == -10) {
                        // Position 0 of the -10 tab is this fixed entry with type -1001, followed
                        // by every sticker returned by getAllDownloadedArStickers(true), in query
                        // order.
                        DbStoreBean downloadIcon = new DbStoreBean();
                        downloadIcon.setType(-1001);
                        downloadIcon.setName("gostore");
                        downloadIcon.setPackageName("com.miritix.camera.android.arsticker.gostore");
                        downloadIcon.setInstall(true);
                        mStoreBeans.add(0, downloadIcon);
                        List<DbArStickerBean> dbArStickerBeens = ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().getAllDownloadedArStickers(true);
                        if (null == dbArStickerBeens) {
                            break;
                        }
                        List<DbStoreBean> localDatas = new ArrayList<>();
                        for (DbArStickerBean localArStickerBean : dbArStickerBeens) {
                            DbStoreBean dbStoreBean = new DbStoreBean();
                            dbStoreBean.setInstall(true);
                            dbStoreBean.setTabUrl(localArStickerBean.getIconPath());
                            dbStoreBean.setNeedPay(localArStickerBean.isNeedPay());
                            dbStoreBean.setName(localArStickerBean.getName());
                            dbStoreBean.setPackageName(localArStickerBean.getPackageName());
                            dbStoreBean.setLock(localArStickerBean.isLockStatus());
                            dbStoreBean.setResType(ResourceType.AR_STICKER);
                            dbStoreBean.setNew(localArStickerBean.isNew());
                            dbStoreBean.setLocalArStickerBean(localArStickerBean);
                            dbStoreBean.setWatchVideoTime(localArStickerBean.getWatchVideoTime());
                            localDatas.add(dbStoreBean);
                        }
                        mStoreBeans.addAll(localDatas);
                    }
                    // Five blank entries are appended after the real ones for both types; for
                    // example, three matched recents give the adapter a list of 8.
                    mStoreBeans.add(new DbStoreBean());
                    mStoreBeans.add(new DbStoreBean());
                    mStoreBeans.add(new DbStoreBean());
                    mStoreBeans.add(new DbStoreBean());
                    mStoreBeans.add(new DbStoreBean());
                    // The flags and the adapter are only touched here on the UI thread.
                    // isSelectPaster is cleared before the replay, and because isLoadDatas is
                    // already true, setSelectPaster selects immediately instead of deferring
                    // again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoadDatas = true;
                            pasterAdapter.setDatas(mStoreBeans, activity);
                            if (isSelectPaster) {
                                isSelectPaster = false;
                                setSelectPaster(selectPasterPageName);
                                Loger.i("TAG", "----------------------loadDatas-:" + selectPasterPageName);
                            }
                        }
                    });
                } while (false);
            }
        });

    }
}

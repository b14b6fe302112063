/*
 * Runs an edit screen that places one body sticker on the current photo. Function id 27 is male
 * abs, 28 is female abs and 29 is chest; any other id is treated as male abs. On activation it
 * wires a horizontal sticker list, an alpha seek bar and a reset button to the StickerEditView. It
 * then loads that type's sticker packages on the database thread, first waiting for
 * ResourceInitManager if the type is not yet initialized. A package name from an incoming intent
 * is held while loading runs and selected once the list arrives. Confirm writes the edited bitmap
 * back; cancel and back leave without writing.
 */
package com.miritix.camera.android.edit.body.sticker;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.body.sticker.adapter.BodyStickerAdapter;
import com.miritix.camera.android.edit.body.sticker.bean.BodyStickerItemBean;
import com.miritix.camera.android.edit.source.sticker.StickerSource;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.sticker.view.StickerEditView;
import com.miritix.camera.android.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 多贴纸编辑页面控制器
 **/

public class BodyStickerController extends EditBaseController<StickerEditView, View, View> {

    private        RecyclerView mBodyStickerList;
    private        AppCompatSeekBar mAlphaSeekBar;
    private        BodyStickerAdapter mBodyStickerAdapter;
    /**
     * Raw package rows for the current type, kept so showSticker can turn a package name into an
     * adapter position. Written on the database thread and read on the UI thread.
     */
    private List<DbStickerBean> mDbStickerBeans;
    private        List<BodyStickerItemBean> mBodyStickerItemBeans;
    /**
     * True from the start of initData until its UI callback runs. While it is set, showSticker
     * only records the requested package.
     */
    private        boolean mLoadingData;
    /**
     * A new cache is created on every activation and destroyed in onDeactivate. The adapter
     * receives it once data is loaded.
     */
    private        StickerCacheManager mCacheManager;
    /**
     * Package requested before data finished loading. It is consumed and cleared in the load
     * callback; a later request overwrites an earlier one.
     */
    private        String mNeedSelectedPackageName;
    private        ImageView mReset;
    /**
     * Created lazily and removed and nulled in onDeactivate, so each activation that waits on
     * initialization registers a fresh one.
     */
    private ResouceInitListener mInitListener;

    @Override
    protected void onActivate(PhotoEditDelegate photoEditDelegate, boolean isFirstActivate) {
        // Views, listeners and the adapter are built only on the first activation. Later
        // activations reuse them and only reset the state below.
        if (isFirstActivate) {
            mBodyStickerList = (RecyclerView) mOperationView.findViewById(R.id.body_sticker_recyclerview);
            mBodyStickerList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mBodyStickerList.addItemDecoration(new BodyStickerItemDecoration());
            mBodyStickerList.setItemAnimator(null);

            mAlphaSeekBar = (AppCompatSeekBar) mOperationView.findViewById(R.id.body_sticker_seekbar);
            mReset = (ImageView) mOperationView.findViewById(R.id.body_sticker_reset);
            mReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears every sticker and moves the adapter back to index 0, the same
                    // effect as tapping the untagged list entry.
                    mContentView.deleteAllSticker();
                    mBodyStickerAdapter.setSelectedIndex(0);
                }
            });

            mContentView.setListener(new IStickerOperationListener() {
                @Override
                public void needSaveChanged(boolean need) {

                    // The content view reports whether there is anything to save. That drives the
                    // confirm button, the reset button's enabled state and opacity, and the seek
                    // bar's visibility. Hiding the bar also returns its progress to 0.
                    setConfirmEnable(need);
                    mReset.setEnabled(need);
                    mReset.setAlpha(need?1.0f:0.3f);

                    if (need) {
                        mAlphaSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        mAlphaSeekBar.setVisibility(View.INVISIBLE);
                        mAlphaSeekBar.setProgress(0);
                    }
                }
            });

            mAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags reach the view, so the setProgress(0) calls made in code
                    // never change the sticker. The value is inverted: progress 0 sends 100 and
                    // progress 30 sends 70.
                    if (fromUser) {
                        mContentView.setAlphaProgress(getCurResourceType(), 100 - progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            mBodyStickerAdapter = new BodyStickerAdapter(getContext(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An entry without a tag acts as the clear entry. Tagged entries carry a
                    // BodyStickerItemBean.
                    if (v.getTag() == null) {
                        mContentView.deleteAllSticker();
                        mBodyStickerAdapter.setSelectedIndex(0);
                    } else {
                        BodyStickerItemBean itemBean = (BodyStickerItemBean) v.getTag();
                        // The bitmap comes from the cache manager, keyed by sticker name, package
                        // and that package's Resources. It replaces the current sticker for this
                        // resource type.
                        mContentView.addReplaceSticker(itemBean.getStickerName(), itemBean.getPackageName(), mCacheManager.getBitmap(itemBean.getStickerName(),
                                itemBean.getPackageName(), itemBean.getResources()), getCurResourceType(), true, true);
                        mBodyStickerAdapter.setSelectedBean(itemBean);
                        // The analytics value is "package:sticker". Function ids other than 27, 28
                        // and 29 send no event.
                        int functionId = getFunctionId();
                        if (functionId == 27) {
                            TcAgents.setEvent(getContext(), "MaleAbsUsed",itemBean.getPackageName()+":"+itemBean.getStickerName());
                        } else if (functionId == 28) {
                            TcAgents.setEvent(getContext(), "FemaleAbsUsed",itemBean.getPackageName()+":"+itemBean.getStickerName());
                        } else if (functionId == 29) {
                            TcAgents.setEvent(getContext(), "ChestUsed",itemBean.getPackageName()+":"+itemBean.getStickerName());
                        }
                    }
                }
            });
        }

        // Runs on every activation: it loads the current source image and enables edit mode for
        // this resource type.
        mContentView.setImageBitmap(mSource.getCurrentSource());
        mContentView.enableEditMode(getCurResourceType(), 2);

        mCacheManager = new StickerCacheManager();

        // Puts the controls into the nothing-to-save state that needSaveChanged(false) would
        // produce.
        mAlphaSeekBar.setVisibility(View.INVISIBLE);
        mAlphaSeekBar.setProgress(0);
        setBottomBarName(getBottomResID());
        setCompareEnable(true);
        setConfirmEnable(false);
        mReset.setEnabled(false);
        mReset.setAlpha(0.3f);

        // If resources for this type are not initialized, loading is shown and initData waits for
        // a successful init callback. Otherwise data is loaded at once.
        boolean state = ResourceInitManager.getInstance().getResourceInitState(getCurResourceType());
        if (!state) {
            showLoading();
            if (mInitListener == null) {
                mInitListener = new ResouceInitListener() {
                    @Override
                    public void initResourceCallBack(ResourceType type, boolean success) {
                        if (success) {
                            initData();
                            dismissLoading();
                        }
                    }
                };
            }
            ResourceInitManager.getInstance().addListener(getCurResourceType(), mInitListener);
        } else {
            initData();
        }

        // Records which body feature screen was opened, using the same id mapping as the
        // sticker-used events.
        int functionId = getFunctionId();
        if (functionId == 27) {
            TcAgents.setEvent(getContext(), "MaleAbsCli");
        } else if (functionId == 28) {
            TcAgents.setEvent(getContext(), "FemaleAbsCli");
        } else if (functionId == 29) {
            TcAgents.setEvent(getContext(), "ChestCli");
        }
    }

    /**
     * Maps the function id to the sticker resource type; unknown ids fall back to male abs. Both
     * the database query and the view calls use this value.
     */
    private ResourceType getCurResourceType() {

        int functionId = getFunctionId();
        if (functionId == 27) {
            return ResourceType.MALE_ABS_STICKER;
        } else if (functionId == 28) {
            return ResourceType.FEMALE_ABS_STICKER;
        } else if (functionId == 29) {
            return ResourceType.CHEST_STICKER;
        }
        return ResourceType.MALE_ABS_STICKER;
    }

    /**
     * Title for the bottom bar, using the same id mapping and fallback as getCurResourceType.
     */
    private int getBottomResID() {
        int functionId = getFunctionId();
        if (functionId == 27) {
            return R.string.edit_male_abs;
        } else if (functionId == 28) {
            return R.string.edit_female_abs;
        } else if (functionId == 29) {
            return R.string.edit_chest;
        }
        return R.string.edit_male_abs;
    }

    private void initData() {

        // Set before the task is queued, so a showSticker call made during the query is deferred
        // instead of reading stale rows.
        mLoadingData = true;
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                ResourceDatabase database = ResourceDatabase.getDatabase(getContext());
                // Both the query and the flattening run on the database executor, so no list work
                // runs on the UI thread.
                mDbStickerBeans = database.getStickerDao().getStickersByType(getCurResourceType(), true);
                final List<BodyStickerItemBean> result = adjustData(mDbStickerBeans);
                // If the controller was deactivated during the query, the result is dropped and no
                // views are touched.
                if (!isActive()) {
                    return;
                }

                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mLoadingData = false;
                        mBodyStickerItemBeans = result;
                        mBodyStickerAdapter.setCacheManager(mCacheManager);
                        mBodyStickerAdapter.setStickerDatas(mBodyStickerItemBeans);
                        mBodyStickerList.setAdapter(mBodyStickerAdapter);
                        // With no packages, index 0 is selected. Otherwise a pending package wins,
                        // and index 0 is the default.
                        if (mDbStickerBeans == null || mDbStickerBeans.isEmpty()) {
                            mBodyStickerAdapter.setSelectedIndex(0);
                        } else {
                            if (mNeedSelectedPackageName != null) {
                                showSticker(mNeedSelectedPackageName);
                                mNeedSelectedPackageName = null;
                            } else {
                                mBodyStickerAdapter.setSelectedIndex(0);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Flattens packages in database order into one list, one item per sticker, pairing sticker and
     * logo entries by index. Packages without a StickerSource are skipped. For example, packages
     * holding 3 and 2 stickers give 5 items; null or empty input gives an empty list.
     */
    private List<BodyStickerItemBean> adjustData(List<DbStickerBean> dbStickerBeans) {

        List<BodyStickerItemBean> itemBeans = new ArrayList<BodyStickerItemBean>();
        if (dbStickerBeans == null || dbStickerBeans.isEmpty()) {
            return itemBeans;
        }
        for (DbStickerBean stickerBean : dbStickerBeans) {
            String packageName = stickerBean.getPackageName();
            StickerSource source = stickerBean.getStickerSource();
            if (source != null) {
                String[] source_stickers = source.getStickerList();
                String[] source_logo_stickers = source.getStickerLogoList();
                Resources resources = source.getResources();
                for (int i = 0, size = source_stickers.length; i < size; i++) {
                    BodyStickerItemBean stickerItemBean = new BodyStickerItemBean(source_stickers[i], source_logo_stickers[i], packageName, resources);
                    itemBeans.add(stickerItemBean);
                }
            }
        }
        return itemBeans;

    }

    /**
     * 选择贴纸
     */
    private void showSticker(String pkgName) {

        // While loading, the name is only stored. Otherwise the loop sums each earlier package's
        // logo count and selects pos + 1, which accounts for the entry at index 0. For example,
        // with earlier packages of 4 and 2 logos, the third package selects index 7. An unknown
        // package leaves the selection unchanged.
        if (mLoadingData) {
            mNeedSelectedPackageName = pkgName;
        } else {
            if (mDbStickerBeans == null || mDbStickerBeans.isEmpty()) {
                mBodyStickerAdapter.setSelectedIndex(0);
            } else {
                int pos = 0;
                for (int i = 0, size = mDbStickerBeans.size(); i < size; i++) {
                    DbStickerBean dbStickerBean = mDbStickerBeans.get(i);
                    if (pkgName.equals(dbStickerBean.getPackageName())) {
                        mBodyStickerAdapter.setSelectedIndex(pos + 1);
                        return;
                    }
                    StickerSource source = dbStickerBean.getStickerSource();
                    if (source != null) {
                        pos += source.getStickerLogoList().length;
                    }
                }
            }
        }
    }


    @Override
    protected void onDeactivate(PhotoEditDelegate photoEditDelegate) {
        // The listener is removed first so a late init callback cannot start loading for an
        // inactive screen. The view, the cache and the adapter binding are then released.
        if (mInitListener != null) {
            ResourceInitManager.getInstance().removeListener(getCurResourceType(),mInitListener);
            mInitListener = null;
        }
        mContentView.reset();
        mCacheManager.destory();
        mBodyStickerList.setAdapter(null);
    }

    @Override
    public boolean onActivityIntent(Intent data) {

        // Returns true whenever the intent names a package. The selection itself may be deferred
        // until loading ends.
        String packageName = ResIntentUtil.parseResourcePackageName(data);
        if (!TextUtils.isEmpty(packageName)) {
            showSticker(packageName);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public StickerEditView onCreateContentView() {

        StickerEditView contentView = new StickerEditView(getContext());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    public View onCreateOperationView() {
        // Inflated without a parent, so layout params are set explicitly: full width and wrapped
        // height.
        View operationView = LayoutInflater.from(getContext()).inflate(R.layout.body_sticker_layout, null);
        operationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return operationView;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {

        // The composed bitmap replaces the source before leaving, and Constant.USER_BODY records
        // that a body edit was confirmed.
        updateSrcBitmap(mContentView.getFinalBitmap());
        navigationToParent();
        Constant.USER_BODY=true;
        return true;
    }

    @Override
    public boolean onCancel() {
        // Leaves without calling updateSrcBitmap, so sticker changes are discarded; back behaves
        // the same way.
        navigationToParent();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return onCancel();
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getBottomContainerHeight() {
        // Both container heights come from dimension resources and are returned in pixels.
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override
    public boolean showCompareButton() {
        return true;
    }

    @Override
    public void onTouchCompare(boolean checked) {
        // Checked shows the unedited bitmap; unchecked shows the current sticker result again.
        if (checked) {
            mContentView.showOriginalBitmap();
        } else {
            mContentView.showEffect();
        }
    }
}

/*
 * Runs the filter editing step. The operation view lists filters fed by store data and by the
 * local filter resources. If those resources are not ready yet, a progress dialog and an init
 * listener are used until they are. Confirm either opens the subscription screen when a VIP filter
 * is chosen, or applies the chosen filter to the current source, replaces the source, logs the
 * event, returns to the parent and sets Constant.USE_FILTER. Deactivation resets the list view,
 * dismisses the dialog and removes the listener.
 */
package com.miritix.camera.android.edit.filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.view.FilterOperationView;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DialogUtils;

/**
 * @Description: 滤镜编辑控制器
 */

public class FilterController extends EditBaseController<View, FilterOperationView, View> {

    /**
     * Shown only while filter resources are still initialising; dismissed by the init callback or
     * by reset().
     */
    private ProgressDialog mProgressDialog;

    /**
     * Called when filter resources finish initialising. It dismisses the dialog and refreshes the
     * list whatever the Success flag is.
     */
    private ResouceInitListener mResouceInitListener = new ResouceInitListener() {
        @Override
        public void initResourceCallBack(ResourceType type, boolean Success) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mOperationView.updateDatas();
        }
    };

    /**
     * Store results are passed to the operation view as they arrive for the FILTER type.
     */
    private StoreDataProvider.IStoreDataListener mIStoreDataListener = new StoreDataProvider
            .IStoreDataListener() {

        @Override
        public void onStoreDataChanged(ResourceType type, StoreBeanWrapper storeBeanList) {
            mOperationView.setStoreDatas(storeBeanList);
        }

    };

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // The store listener setup and the store request happen only on the first activation, so
        // they are not registered twice.
        if (isFirstIn) {
            // Gives the operation view this controller, so its choices act on this edit step.
            mOperationView.setPhotoEditDelegate(this);
            StoreDataProvider.impl().requestStoreData(ResourceType.FILTER, true,
                    mIStoreDataListener);
        }
        // Runs on every activation, so the list refreshes now or waits for initialisation.
        checkInitDatasState();

        // Confirm and compare start disabled on each activation.
        setConfirmEnable(false);
        setCompareEnable(false);

        setBottomBarName(R.string.edit_filter);

        TcAgents.setEvent(getContext(), "EditFilterEditCli");
    }

    /**
     * If filter resources are ready, the list refreshes right away. If not, it shows a progress
     * dialog and registers the init listener, which refreshes the list when loading ends.
     */
    private void checkInitDatasState() {
        if (ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER)) {
            mOperationView.updateDatas();
        } else {
            mProgressDialog = DialogUtils.showProgressDialog(getContext(), true, false);
            ResourceInitManager.getInstance().addListener(ResourceType.FILTER,
                    mResouceInitListener);
        }
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * Shared cleanup for deactivation: resets the list, dismisses a dialog left open, and removes
     * the init listener so its callback no longer reaches this step once it is inactive.
     */
    private void reset() {
        if (mOperationView != null) {
            mOperationView.reset();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        ResourceInitManager.getInstance().removeListener(ResourceType.FILTER,
                mResouceInitListener);
    }

    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        // Both values are read from the same intent; only the package name decides whether the
        // intent is handled.
        String packageName = ResIntentUtil.parseResourcePackageName(dataIntent);
        StoreTypeBean storeTypeId = ResIntentUtil.parseStoreTypBean(dataIntent);
        // An empty or missing package name leaves the intent to other handlers by returning false.
        if (!TextUtils.isEmpty(packageName)) {
            selectFilter(packageName, storeTypeId);
            return true;
        }

        return false;
    }

    private void selectFilter(String packageName, StoreTypeBean storeTypeBean) {
        mOperationView.selectFilter(packageName, storeTypeBean);
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    public FilterOperationView onCreateOperationView() {
        // The cast requires the root of view_edit_filter_operation_layout to be a
        // FilterOperationView; the layout parameters are set because it is inflated without a
        // parent.
        FilterOperationView view = (FilterOperationView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_edit_filter_operation_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {

        // A VIP filter blocks confirm: the subscription screen opens and the source is left
        // unchanged.
        if (mOperationView.isUseVipResource()) {
            SubscribeActivity.startActivity(getContext(), 6);
            return false;
        }

        // 应用滤镜
        Bitmap bitmapWithFilterApplied = getExternalBitmapWithFilterApplied(mSource.getCurrentSource(),
                mOperationView.getApplyCurrentFilter());

        // Replaces the editing source with the filtered bitmap before the parent step is shown.
        updateSrcBitmap(bitmapWithFilterApplied);

        // The event carries the package name of the filter that was applied.
        TcAgents.setEvent(getContext(), "EditFilterUsed",
                mOperationView.getApplyCurrentFilterPkg());

        navigationToParent();

        // Global flag, set only after a filter has been applied.
        Constant.USE_FILTER = true;
        return false;
    }

    @Override
    public boolean onCancel() {
        navigationToParent();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Unlike onCancel, back reports the press as handled with true.
        navigationToParent();
        return true;
    }

    @Override
    public boolean showOutSideFunctionList() {
        return false;
    }

    @Override
    public boolean showGPUImageView() {
        return true;
    }

    @Override
    public boolean showExitButton() {
        return false;
    }

    @Override
    public boolean showSaveButton() {
        return false;
    }

    @Override
    public boolean showCompareButton() {
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public void onTouchCompare(boolean isTouch) {
        // Passes the compare press to the operation view; its boolean says whether the button is
        // held.
        mOperationView.onTouchCompare(isTouch);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        // Only calls the base class, leaving its behaviour unchanged.
        super.setFilter(filter);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_filter_tab_Height);
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public void destroy() {
        // Guarded because the operation view may never have been created.
        if (mOperationView != null) {
            mOperationView.onDestroy(true);
        }
    }

    @Override
    public void refleshResourceDatas() {
        // Forwards a resource refresh to the list, when it exists.
        if (mOperationView != null) {
            mOperationView.refleshDatas();
        }
    }
}

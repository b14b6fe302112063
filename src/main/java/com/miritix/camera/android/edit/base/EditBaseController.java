/*
 * Base class for the photo-edit screen controllers. It builds three views on first use through
 * subclass factory methods and tracks whether it is active. Every PhotoEditDelegate call is
 * forwarded to the delegate it holds, so subclasses reach the host through themselves.
 * FunctionBean sets the function id, parent id, resource types, delegate and source before the
 * controller is used. active marks the controller active and runs onActivate. deactive detaches
 * the views and runs onDeactivate. navigationToFunction either deactivates or only hides the
 * views, then asks the delegate to switch. Most UI hooks default to false, meaning not handled or
 * not shown.
 */
package com.miritix.camera.android.edit.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.log.Loger;

import java.util.List;

public abstract class EditBaseController<C extends View, O extends View, OT extends View> implements PhotoEditDelegate {
    protected C mContentView;
    protected OT mOtherView;
    protected O mOperationView;
    /**
     * Resource types this controller accepts from activity results. When it is null or empty,
     * dealActivityIntent never forwards to onActivityIntent.
     */
    private List<ResourceType> mAssociatedResource;
    /**
     * Host delegate. Every forwarding method, getContext and getResources dereference it, so it
     * must be set before any of them runs.
     */
    private PhotoEditDelegate mEditDelegate;
    private int mFunctionId;
    /**
     * Target of navigationToParent. For the home entry in FunctionFactory it is FUNCTION_ID_NONE.
     */
    private int mParentFunctionId;

    private boolean isActive = false;

    /**
     * Shared bitmap source. FunctionBean replaces it each time it hands out the cached controller.
     */
    protected SourceContainer<Bitmap> mSource;

    public void setEditDelegate(PhotoEditDelegate delegate) {
        mEditDelegate = delegate;
    }

    public PhotoEditDelegate getEditDelegate() {
        return mEditDelegate;
    }

    public void setFunctionId(int id) {
        this.mFunctionId = id;
    }

    public int getFunctionId() {
        return mFunctionId;
    }

    public void setParentFunctionId(int id) {
        this.mParentFunctionId = id;
    }

    public int getParentFunctionId() {
        return mParentFunctionId;
    }

    public void setAssociatedResource(List<ResourceType> associatedResource) {
        mAssociatedResource = associatedResource;
    }

    public List<ResourceType> getAssociatedResource() {
        return mAssociatedResource;
    }

    public void setSource(SourceContainer<Bitmap> source) {
        mSource = source;
    }

    public SourceContainer<Bitmap> getSource() {
        return mSource;
    }

    public abstract C onCreateContentView();

    public abstract O onCreateOperationView();

    public abstract OT onCreateOtherView();

    public boolean isActive() {
        return isActive;
    }

    /**
     * Final, so the flag is set before subclass onActivate runs and the debug log always follows
     * it. The log is written only when Loger.isD() is true.
     */
    public final void active(PhotoEditDelegate delegate, boolean isFirstInThisFunction) {
        this.isActive = true;
        onActivate(delegate, isFirstInThisFunction);
        if (Loger.isD()) {
            Loger.i(getClass().getName(), "激活Controller");
        }

    }

    /**
     * Clears the flag, then detaches all three views but keeps them in their fields, so the
     * getOrCreate methods reuse the same instances on the next activation. onDeactivate receives
     * the stored delegate, not the one passed to active.
     */
    public void deactive() {
        this.isActive = false;
        removeViewFromParent(mContentView);
        removeViewFromParent(mOperationView);
        removeViewFromParent(mOtherView);
        onDeactivate(mEditDelegate);
        if (Loger.isD()) {
            Loger.i(getClass().getName(), "销毁Controller");
        }
    }

    /**
     * Returns false for a null intent or for a resource type this controller is not associated
     * with. Otherwise it returns the subclass result of onActivityIntent.
     */
    public boolean dealActivityIntent(Intent data) {
        if (data == null) {
            return false;
        }
        ResourceType type = ResIntentUtil.parseResourceType(data);
        if (isAssociated(type)) {
            return onActivityIntent(data);
        }
        return false;
    }

    protected abstract void onActivate(PhotoEditDelegate delegate, boolean isFirstInThisFunction);

    protected abstract void onDeactivate(PhotoEditDelegate delegate);

    public abstract boolean onActivityIntent(Intent data);

    /**
     * Visibility is reset to VISIBLE first, undoing the GONE set by the non-reset navigation path,
     * so the view shows again when re-attached. A view without a parent is left as it is.
     */
    public void removeViewFromParent(final View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * With needResetCurrent the controller is fully deactivated. Otherwise its views are only set
     * GONE and stay attached to their parents, keeping their state for a return. In both cases the
     * delegate performs the switch afterwards.
     */
    public void navigationToFunction(int functionId, boolean needResetCurrent, boolean showAnimation) {
        if (needResetCurrent) {
            // 隐藏当前页面并切换新的Controller
            deactive();
        } else {
            //未销毁，只隐藏当前页面
            if (mOperationView != null) {
                mOperationView.setVisibility(View.GONE);
            }

            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
            if (mOtherView != null) {
                // When an other view exists, the host, cast to PhotoEditActivity, is told to show
                // its bottom line background. On this path getContext must return that activity
                // type.
                mOtherView.setVisibility(View.GONE);
                ((PhotoEditActivity) getContext()).setBottomLineBgVisiable(true);
            }
            if (Loger.isD()) {
                Loger.i(getClass().getName(), "隐藏Controller");
            }
        }
        // Requires mEditDelegate to be set. showAnimation is passed through unchanged.
        mEditDelegate.navigationToFunction(functionId, showAnimation);
    }

    /**
     * Default navigation: full deactivation, with animation.
     */
    public void navigationToFunction(int functionId) {
        navigationToFunction(functionId, true, true);
    }

    /**
     * Example: a brightness controller has parent FUNCTION_ID_ADJUST (2), so this deactivates it
     * and switches to id 2 with animation.
     */
    public void navigationToParent() {
        navigationToFunction(mParentFunctionId);
    }

    /**
     * Builds the content view once and caches it; later calls return the same instance, even after
     * deactive. The two methods below follow the same pattern for the operation and other views.
     */
    public C getOrCreateContentView() {
        if (mContentView == null) {
            mContentView = onCreateContentView();
        }
        return mContentView;
    }

    public O getOrCreateOperationView() {
        if (mOperationView == null) {
            mOperationView = onCreateOperationView();
        }
        return mOperationView;
    }

    public OT getOrCreateOtherView() {
        if (mOtherView == null) {
            mOtherView = onCreateOtherView();
        }
        return mOtherView;
    }

    /**
     * False when the list is null or empty, otherwise plain list membership. Example: the filter
     * bean's list [FILTER] matches only FILTER.
     */
    public boolean isAssociated(ResourceType type) {
        return mAssociatedResource != null && !mAssociatedResource.isEmpty() && mAssociatedResource.contains(type);
    }

    /**
     * The hooks below report not handled (false) or do nothing. Subclasses override the ones they
     * support.
     */
    public boolean onUndo() {
        return false;
    }

    public boolean onRedo() {
        return false;
    }

    public boolean onExit() {
        return false;
    }

    public boolean onSave() {
        return false;
    }

    public void onTouchCompare(boolean isTouch) {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Every show method defaults to false, so a subclass must override each control it wants
     * shown.
     */
    public boolean showUndoButton() {
        return false;
    }

    public boolean showRedoButton() {
        return false;
    }

    public boolean showCompareButton() {
        return false;
    }

    public boolean showSaveButton() {
        return false;
    }

    public boolean showExitButton() {
        return false;
    }

    public boolean showGPUImageView() {
        return false;
    }

    public boolean showBaseImageView() {
        return false;
    }

    public boolean showBottomBar() {
        return false;
    }

    public boolean showOutSideFunctionList() {
        return false;
    }

    /**
     * Pixel size read from dimension resources through the delegate's activity.
     */
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_large_tab_list_Height);
    }

    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    public abstract boolean onCancel();

    public abstract boolean onConfirm();

    public abstract void destroy();

    public void refleshResourceDatas() {

    }

    /**
     * Interface entry point. It always deactivates this controller and asks the delegate to switch
     * with animation off.
     */
    @Override
    public void navigationToFunction(int functionId, boolean showAnimation) {
        navigationToFunction(functionId, true, false);
    }

    /**
     * The overrides from here on pass each call straight to mEditDelegate, so a subclass can use
     * this controller wherever a PhotoEditDelegate is expected.
     */
    @Override
    public void setBottomBarName(int resId) {
        mEditDelegate.setBottomBarName(resId);
    }

    @Override
    public void setConfirmEnable(boolean enable) {
        mEditDelegate.setConfirmEnable(enable);
    }

    @Override
    public void setCancelEnable(boolean enable) {
        mEditDelegate.setCancelEnable(enable);
    }

    @Override
    public void setUndoEnable(boolean enable) {
        mEditDelegate.setUndoEnable(enable);

    }

    @Override
    public void setRedoEnable(boolean enable) {
        mEditDelegate.setRedoEnable(enable);

    }

    @Override
    public void setCompareEnable(boolean enable) {
        mEditDelegate.setCompareEnable(enable);

    }

    @Override
    public void setSaveEnable(boolean enable) {
        mEditDelegate.setSaveEnable(enable);
    }

    @Override
    public void setExitEnable(boolean enable) {
        mEditDelegate.setExitEnable(enable);
    }

    @Override
    public void updateSrcBitmap(Bitmap bitmap) {
        mEditDelegate.updateSrcBitmap(bitmap);
    }

    @Override
    public void setGPUImageViewVisible(boolean visible) {
        mEditDelegate.setGPUImageViewVisible(visible);
    }

    @Override
    public void setBaseImageViewVisible(boolean visible) {
        mEditDelegate.setBaseImageViewVisible(visible);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        mEditDelegate.setFilter(filter);

    }

    @Override
    public void requestRender() {
        mEditDelegate.requestRender();

    }

    @Override
    public Activity getContext() {
        return mEditDelegate.getContext();
    }

    /**
     * Resolved through the delegate's activity on every call.
     */
    public Resources getResources() {
        return getContext().getResources();
    }

    @Override
    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return mEditDelegate.getExternalBitmapWithFilterApplied(bitmap, filter);
    }

    @Override
    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap) {
        return mEditDelegate.getExternalBitmapWithFilterApplied(bitmap);
    }

    @Override
    public void showLoading() {
        mEditDelegate.showLoading();
    }

    @Override
    public void dismissLoading() {
        mEditDelegate.dismissLoading();
    }

    @Override
    public void setFiltFrameListener(FiltFrameListener listener) {
        mEditDelegate.setFiltFrameListener(listener);
    }

    @Override
    public void setShowBaseImage(boolean show) {
        mEditDelegate.setShowBaseImage(show);
    }

    @Override
    public void setBottomBarHeight(float height) {
        mEditDelegate.setBottomBarHeight(height);
    }
}

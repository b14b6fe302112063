/*
 * Base fragment for pages that inflate a layout from getLayoutID, then run initUI, initData and a
 * one-time onFirstUserVisible once the view exists. Resume and pause become visibility callbacks
 * gated by getUserVisibleHint, and the first resume is skipped because the first-visible hook has
 * already run at view creation. The selected flag survives state saves, scroll control is
 * forwarded to a delegate that must be set beforehand, and helper methods run add, show, hide and
 * remove transactions that allow state loss.
 */
package com.miritix.camera.android.shoot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.main.base.IPageControllerDelegate;

public abstract class BaseFragment extends Fragment implements IPageControllerDelegate{

    /**
     * Bundle key under which mSelected is written in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private static final String SELECTED_STATE = "selected_state";
    protected View mRootView;

    public Context mContext;
    protected boolean mIsPrepared = false;
    /**
     * Lets onResume skip its first call, which follows view creation, where onFirstUserVisible has
     * already fired.
     */
    protected boolean mIsFirstResume = true;
    protected boolean mIsFirstVisible = true;
    protected boolean mIsFirstInvisible = true;
    /**
     * Target of enableScroll and unEnableScroll; both throw while it is still null.
     */
    private IPageControllerDelegate mControllerDelegate;
    private BaseActivity mActivity;
    public boolean mSelected;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null){
            mContext = context;
        }
    }

    public void refleshDatas(String pkgName, boolean isDelete,boolean isWatchVideo){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are bound before data is loaded, and the first-visible hook runs
        // only after both.
        initUI();
        initData();
        initPrepare();
    }


    protected abstract int getLayoutID();

    protected abstract void initUI();

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFirstResume){
            mIsFirstResume = false;
            return;
        }
        // Only a fragment currently marked visible to the user gets onUserVisible, so hidden pages
        // stay quiet on resume.
        if (getUserVisibleHint()){
            onUserVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()){
            onUserInvisible();
        }

    }

    protected void switchFragment(int container, Fragment showFragment, Fragment hideFragment,String tag){
        // Uses the manager this fragment belongs to, so the swapped fragments are its siblings;
        // addFragment and removeFragment use the child manager instead.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!showFragment.isAdded()){
            transaction.hide(hideFragment).add(container,showFragment,tag);
        } else {
            transaction.hide(hideFragment).show(showFragment);
        }
        // The tag names the back-stack entry, so back reverts the hide and show or add.
        // commitAllowingStateLoss lets this run after state is saved, but then the change may be
        // lost when the activity is restored.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    protected void addFragment(int container, Fragment addFragment, String tag){
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!addFragment.isAdded()){
            transaction.add(container,addFragment,tag);
        } else {
            transaction.show(addFragment);
        }
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment removeFragment){
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // No back-stack entry is added here, so back does not bring the removed fragment back.
        transaction.remove(removeFragment);
        transaction.commitAllowingStateLoss();
    }

    private void onUserInvisible(){
    }
    public void onUserVisible(){
    }

    /**
     * The first view creation sets mIsPrepared and runs onFirstUserVisible; later view creations
     * skip it.
     */
    private synchronized void initPrepare() {
        if (!mIsPrepared) {
            mIsPrepared = true;
            onFirstUserVisible();
        }
    }

    protected void onFirstUserVisible() {
    }

    public void onSelected(){
        mSelected = true;
    }

    public void onUnselected(){
        mSelected = false;
    }

    public boolean isSelected(){
        return mSelected;
    }

    public void setControllerDelegate(IPageControllerDelegate controllerDelegate) {
        this.mControllerDelegate = controllerDelegate;
    }

    @Override
    public void enableScroll(Fragment isCurrentFragment){
        // setControllerDelegate must be called before either scroll method, otherwise this fails
        // fast with a RuntimeException.
        if (mControllerDelegate == null) {
            throw new RuntimeException("create BaseFragment you need setControllerDelegate");
        }
        mControllerDelegate.enableScroll(isCurrentFragment);
    }

    @Override
    public void unEnableScroll(){
        if (mControllerDelegate == null) {
            throw new RuntimeException("create BaseFragment you need setControllerDelegate");
        }
        mControllerDelegate.unEnableScroll();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(SELECTED_STATE,isSelected());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            boolean isSelected = savedInstanceState.getBoolean(SELECTED_STATE,false);
            // Going through onSelected or onUnselected rather than writing mSelected directly lets
            // subclass overrides react to the restored state.
            if (isSelected){
                onSelected();
            } else {
                onUnselected();
            }
        }
    }

    public void setActivity(BaseActivity activity)
    {
        mActivity = activity;
    }

    public BaseActivity getNonNullActivity() {
        // Returns whatever setActivity stored, which is null until setActivity is called.
        return mActivity;
    }
}

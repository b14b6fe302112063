/*
 * Drives a hair recoloring edit screen. On activation it binds the views inflated by
 * onCreateContentView and onCreateOperationView, hands the current source bitmap to HairView and
 * shows a loading overlay that stays up until hideLoadingLayout is called. Picks in the horizontal
 * color list arrive through colorChangeListener, and the seek bar then passes its progress to
 * HairView's resetAlphaMatrix. A mode toggle swaps the auto layout for a manual brush/eraser
 * layout. While manual mode is on, confirm and cancel only leave that mode; otherwise confirm
 * writes HairView's result bitmap back to the source. Views are looked up only on the first
 * activation, so later activations and reset rely on those fields staying set.
 */
package com.miritix.camera.android.edit.beauty.hair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.beauty.hair.adapter.HairListAdapter;
import com.miritix.camera.android.edit.beauty.hair.bean.HairColorBean;
import com.miritix.camera.android.edit.beauty.hair.bean.HairConstant;
import com.miritix.camera.android.edit.beauty.hair.utils.IColorChangeListener;
import com.miritix.camera.android.edit.beauty.hair.utils.IStrokenChangeListener;
import com.miritix.camera.android.edit.beauty.hair.view.HairView;
import com.miritix.camera.android.ui.CheckableImageView;

public class HairController extends EditBaseController<View, View, View> implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    private CheckableImageView mBrush;
    private CheckableImageView mEraser;
    private ImageView mLoadingImageView;
    private View mLoadingLayout;
    private AnimationDrawable mLoadingAnimationDrawable;
    private View mNormalHairLayout;
    private View mAutoHairLayout;
    private ImageView mHairModeImg;

    private HairView mHiarContentView;
    /**
     * Last value reported by the seek bar; it is sent with the selected color position in the
     * analytics event on confirm.
     */
    private int mProgress;
    private AppCompatSeekBar mHairSeekBar;
    private RecyclerView mHairList;
    private HairListAdapter mHairAdapter;
    /**
     * A null bean means the list's position 0 "original" entry was picked. Compare and confirm are
     * then disabled and HairView shows the unedited bitmap. For a real color, the intensity is set
     * back to 0 before the new color is applied, so each color starts from progress zero.
     */
    private IColorChangeListener colorChangeListener = new IColorChangeListener() {

        @Override
        public void onColorChange(HairColorBean bean) {
            setCompareEnable(bean == null ? false : true);
            setConfirmEnable(bean == null ? false : true);
            if (bean == null) {
                mHiarContentView.showOriginalBitmap();
            } else {
                mHairSeekBar.setProgress(0);
                mHiarContentView.changeColor(bean.getColor());
            }

        }
    };

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstStart) {
        // Lookups and listeners are wired only once; on later activations the same view references
        // and adapter are reused.
        if (isFirstStart) {
            mHiarContentView = mContentView.findViewById(R.id.hair_view);
            mLoadingLayout = mContentView.findViewById(R.id.loading_layout);
            mLoadingImageView = mContentView.findViewById(R.id.loading_img);

            mAutoHairLayout = mOperationView.findViewById(R.id.auto_hair_layout);
            mNormalHairLayout = mOperationView.findViewById(R.id.normal_hair_layout);

            mHairModeImg = mOperationView.findViewById(R.id.hair_mode_img);
            mHairSeekBar = mOperationView.findViewById(R.id.hair_Intensity_seekbar);
            mHairList = mOperationView.findViewById(R.id.hair_list);
            mHairSeekBar.setOnSeekBarChangeListener(this);

            mHairModeImg.setOnClickListener(this);
            mBrush = mOperationView.findViewById(R.id.brush);
            mEraser = mOperationView.findViewById(R.id.eraser);
            mBrush.setOnClickListener(this);
            mEraser.setOnClickListener(this);
            // Giving the overlay a click listener makes it clickable, so it consumes taps while
            // loading; onClick has no case for it, so nothing else happens.
            mLoadingLayout.setOnClickListener(this);
            mHairAdapter = new HairListAdapter(getContext(), HairConstant.getColorBgBean());
            mHairAdapter.setColorChangeListner(colorChangeListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mHairList.setLayoutManager(layoutManager);
            mHairList.setAdapter(mHairAdapter);
            mHiarContentView.setOutListner(this);
            mHiarContentView.setStrokenChangeListener(new IStrokenChangeListener() {
                @Override
                public void onStrokenSizeChanged(int historyPathSize, int redoPathSize) {
                    // Undo and redo follow HairView's stroke stacks; for example (3, 0) enables
                    // undo and disables redo.
                    setUndoEnable(historyPathSize == 0 ? false : true);
                    setRedoEnable(redoPathSize == 0 ? false : true);
                }
            });
        }
        // Registered on every activation because reset() in onDeactivate removes the adapter from
        // VipHelper.
        mHairAdapter.addSubListener();
        mHairSeekBar.setProgress(0);
        // reset() put the adapter's selection back to 1 without notifying, so later activations
        // rebind every row to show it.
        if (!isFirstStart) {
            mHairAdapter.notifyDataSetChanged();
        }
        setCompareEnable(true);
        setConfirmEnable(true);
        // The current source must be a Bitmap for this cast; the overlay is shown right after
        // HairView receives it.
        mHiarContentView.intAutoHairBitmap((Bitmap) getSource().getCurrentSource());
        showLoadingLayout();
        setBottomBarName(R.string.edit_female_hair);

        TcAgents.setEvent(getContext(), "HairCli");
    }

    /**
     * The resource is set again on each call so a fresh AnimationDrawable is fetched, started, and
     * kept for hideLoadingLayout to stop.
     */
    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingImageView.setImageResource(R.drawable.loading_animation);
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingImageView.getDrawable();
        mLoadingAnimationDrawable.start();
    }

    public void hideLoadingLayout() {
        // Null until showLoadingLayout has run once, so hiding before any show only changes
        // visibility.
        if (mLoadingAnimationDrawable != null) {
            mLoadingAnimationDrawable.stop();
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * List and adapter are null-checked, but mHiarContentView is not, so this requires onActivate
     * to have run first. HairView is reset and then has onDestroy called, and the next onActivate
     * feeds it a new bitmap.
     */
    private void reset() {
        if (mHairList != null) {
            mHairList.scrollToPosition(0);
        }

        if (mHairAdapter != null) {
            mHairAdapter.reset();
        }
        mHiarContentView.reset();
        mHiarContentView.onDestroy();
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public View onCreateContentView() {
        // Inflated with a null parent, so the layout params set here are the ones the container
        // gets.
        View hairContainer = LayoutInflater.from(getContext()).inflate(R.layout.hair_content_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hairContainer.setLayoutParams(lp);
        return hairContainer;
    }

    @Override
    public View onCreateOperationView() {
        View beautyOperationView = LayoutInflater.from(getContext()).inflate(R.layout.hair_operation_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        beautyOperationView.setLayoutParams(lp);
        return beautyOperationView;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {
        // In manual mode, confirm only leaves that mode: it restores the auto layout, drops drawn
        // paths via resetPath, stops painting, clears undo/redo and returns true while staying on
        // this screen.
        if (mHairModeImg.isSelected()) {
            mHairModeImg.setSelected(false);
            mAutoHairLayout.setVisibility(View.VISIBLE);
            mNormalHairLayout.setVisibility(View.GONE);
            // The selection was just cleared, so this always picks hair_auto.
            mHairModeImg.setImageResource(mHairModeImg.isSelected() ? R.mipmap.hair_normal : R.mipmap.hair_auto);
            mHiarContentView.resetPath();
            mHiarContentView.setPantingEnable(false);
            resetOperationBtnState();
            return true;
        }
        // Outside manual mode, the rendered result replaces the source bitmap. Position 1 is sent
        // to analytics under a fixed label and other positions as their number, together with the
        // last progress.
        Bitmap applyBitmap = mHiarContentView.getApplyBitmap();
        updateSrcBitmap(applyBitmap);
        int selectPosition = mHairAdapter.getmSelectPosition();
        TcAgents.setEvent(getContext(), "HairUsed", (selectPosition == 1 ? "17black" : (selectPosition + "")), mProgress + "");
        navigationToParent();
        return false;
    }

    @Override
    public boolean onCancel() {
        if (mHairModeImg.isSelected()) {
            mHairModeImg.setSelected(false);
            mAutoHairLayout.setVisibility(View.VISIBLE);
            mNormalHairLayout.setVisibility(View.GONE);
            mHairModeImg.setImageResource(mHairModeImg.isSelected() ? R.mipmap.hair_normal : R.mipmap.hair_auto);
            // Same exit from manual mode as onConfirm, except HairView is reset with
            // resetState(false) instead of resetPath.
            mHiarContentView.resetState(false);
            mHiarContentView.setPantingEnable(false);
            resetOperationBtnState();
            return true;
        }
        navigationToParent();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always leaves the screen without applying, even while manual mode is on.
        navigationToParent();
        return true;
    }

    @Override
    public boolean showOutSideFunctionList() {
        return false;
    }

    @Override
    public boolean showGPUImageView() {
        return false;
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
    public void onTouchCompare(boolean touched) {
        // While the compare button is held, the original is shown; on release, the effect is shown
        // again.
        if (touched) {
            mHiarContentView.showOriginalBitmap();
        } else {
            mHiarContentView.showEffect();
        }
    }

    @Override
    public boolean showUndoButton() {
        return true;
    }

    @Override
    public boolean showRedoButton() {
        return true;
    }

    @Override
    public boolean onUndo() {
        // Undo reports true itself, while redo returns whatever the base class returns.
        mHiarContentView.undo();
        return true;
    }

    @Override
    public boolean onRedo() {
        mHiarContentView.redo();
        return super.onRedo();
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each reported change, whether from the user or from setProgress, is stored and passed
        // straight to HairView.
        mProgress = progress;
        mHiarContentView.resetAlphaMatrix(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void resetOperationBtnState() {
        setUndoEnable(false);
        setRedoEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hair_mode_img:
                // Each toggle flips the mode and then reselects the brush in draw mode, so
                // switching modes never leaves the eraser active.
                mHairModeImg.setSelected(!mHairModeImg.isSelected());
                mHairModeImg.setImageResource(mHairModeImg.isSelected() ? R.mipmap.hair_normal : R.mipmap.hair_auto);
                mNormalHairLayout.setVisibility(mHairModeImg.isSelected() ? View.VISIBLE : View.GONE);
                mAutoHairLayout.setVisibility(mHairModeImg.isSelected() ? View.GONE : View.VISIBLE);
                // Painting on HairView is enabled only while manual mode is selected.
                mHiarContentView.setPantingEnable(mHairModeImg.isSelected());
                mBrush.setChecked(true);
                mEraser.setChecked(false);
                mHiarContentView.switchToDraw();
                TcAgents.setEvent(getContext(), "HairMoreCli", (mHairModeImg.isSelected() ? "normal" : "auto"));
                break;
            case R.id.brush:
                mBrush.setChecked(true);
                mEraser.setChecked(false);
                mHiarContentView.switchToDraw();
                TcAgents.setEvent(getContext(), "HairPencilCli");
                break;
            case R.id.eraser:
                mBrush.setChecked(false);
                mEraser.setChecked(true);
                mHiarContentView.switchToErase();
                TcAgents.setEvent(getContext(), "HairEraserCli");
                break;
            default:
                break;
        }
    }

    /**
     * Built by appending "autohair" to the camera folder constant; no separator is added here.
     */
    public static final String HAIR_SD_DATA = Constant.SDCARD_CAMERA_FOLDER + "autohair";
}

/*
 * Runs the breast-shaping edit screen. It builds a full-size SexyView as content, an inflated
 * seek-bar panel as the operation view, and a reset ImageView as the other view. onActivate binds
 * the listeners once, then on every activation disables reset, confirm and compare and loads the
 * current source into the view. Seek-bar changes go to the view live; releasing the bar shows the
 * circle again and calls doBreast. The view reports back through mStatusListener, which toggles
 * the buttons and resets progress. Confirm writes the view's bitmap back as the new source.
 */
package com.miritix.camera.android.edit.body.sexy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.body.sexy.view.SexyView;
import com.miritix.camera.android.edit.body.utils.IImageChangeListener;
import com.miritix.camera.android.edit.ui.NumberSeekBar;
import com.miritix.camera.android.edit.util.GifGuideDialog;
import com.miritix.camera.android.filter.core.GPUImageFilter;

public class SexyController extends EditBaseController<SexyView, View, View> implements SeekBar
        .OnSeekBarChangeListener, View.OnClickListener {
    private NumberSeekBar mSexSeekBar;
    private ImageView mHelpIv;
    private GifGuideDialog mGifGuideDialog;

    private static final int DEFAULT_SEXY_PROGRESS = 0;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean firstIn) {
        if (firstIn) {
            // Lookups and listeners are set only on the first activation; the fields keep them for
            // later activations.
            mSexSeekBar = (NumberSeekBar) mOperationView.findViewById(R.id.number_seekbar);
            mHelpIv = (ImageView) mOperationView.findViewById(R.id.help);
            mSexSeekBar.setOnSeekbarChangeListener(this);
            mSexSeekBar.setProgress(DEFAULT_SEXY_PROGRESS);
            mContentView.setStatusListener(mStatusListener);
            mHelpIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The guide dialog is created and filled on the first tap, then reused.
                    if (null == mGifGuideDialog) {
                        mGifGuideDialog = new GifGuideDialog(getContext());
                        mGifGuideDialog.bindDatas(R.raw.sexy, getContext()
                                .getString(R.string.sexy_guide_title), getContext().getString(R
                                .string.sexy_guide_content), getContext().getString(R.string
                                .slim_guide_botton));
                    }

                    mGifGuideDialog.show();
                }
            });
        }
        // Runs on every activation, so each session starts with the reset, confirm and compare
        // buttons disabled until the view reports a change.
        resetOperationBtnState();
        setBottomBarName(R.string.edit_sexy);
        mContentView.setNeedDrawBeans(true);
        mContentView.setOriginalBitmap((Bitmap) getSource().getCurrentSource());
        // The source goes in as the original for comparison, and the view gets a separate mutable
        // ARGB_8888 copy to work on.
        mContentView.setImageBitmap(((Bitmap) getSource().getCurrentSource()).copy(Bitmap.Config
                .ARGB_8888, true), true);
        TcAgents.setEvent(getContext(), "SexyCli");
    }

    private void resetOperationBtnState() {
        setOtherViewEnable(false);
        setConfirmEnable(false);
        setCompareEnable(false);
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        // Leaving the screen returns progress to the default and calls destory on the view, so the
        // next activation starts from fresh bitmaps.
        reset();
    }

    private void reset() {
        mSexSeekBar.setProgress(DEFAULT_SEXY_PROGRESS);
        mContentView.destory();
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public SexyView onCreateContentView() {
        SexyView mSexyView = new SexyView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSexyView.setLayoutParams(lp);
        return mSexyView;
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sexy_seekbar, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public View onCreateOtherView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.taller_reset);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int bottom = (int) getContext().getResources().getDimension(R.dimen
                .edit_other_view_botttom_magrin);
        int right = Math.round(getOperationContainerHeight() + getBottomContainerHeight()
                + getContext().getResources().getDimension(R.dimen.edit_other_view_right_magrin));
        lp.setMargins(0, 0, bottom, right);
        // The reset button is a fixed square of default_button_size, and CENTER scaling shows the
        // icon unscaled inside it.
        float size = getContext().getResources().getDimension(R.dimen.default_button_size);
        lp.width = (int) size;
        lp.height = (int) size;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(this);
        return imageView;
    }

    /**
     * 确定时调用
     */
    @Override
    public boolean onConfirm() {
        // The view's bitmap must become the source before navigating away. The analytics event
        // records the final progress, and Constant.USER_BODY is set for code outside this class.
        updateSrcBitmap(mContentView.getSrcBitmap());
        TcAgents.setEvent(getContext(), "SexyUsed", "" + mSexSeekBar.getProgress());
        navigationToParent();
        Constant.USER_BODY = true;
        return false;
    }

    /**
     * 取消时调用
     */
    @Override
    public boolean onCancel() {
        navigationToParent();
        return false;
    }

    /**
     * 按返回键调用
     */
    @Override
    public boolean onBackPressed() {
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

    /**
     * 按下对比按钮时显示原图
     */
    @Override
    public void onTouchCompare(boolean down) {
        if (down) {
            // While the compare button is held, the view shows the original and the seek bar is
            // disabled, so progress cannot change mid-compare.
            mContentView.showOriginalBitmap();
        } else {
            mContentView.showEffect();
        }
        mSexSeekBar.setEnabled(!down);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        super.setFilter(filter);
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
    public void destroy() {

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is forwarded, including programmatic ones such as resets to
        // DEFAULT_SEXY_PROGRESS.
        mContentView.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The circle is hidden while the bar is dragged and shown again on release, just before
        // doBreast.
        mContentView.setCircleVisiable(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mContentView.setCircleVisiable(true);
        mContentView.doBreast();
    }

    private IImageChangeListener mStatusListener = new IImageChangeListener() {
        @Override
        public void onImageChanged(boolean revert) {
            // When revert is true, the image is back to an unchanged state, so compare, confirm
            // and reset are all disabled; otherwise they are all enabled.
            setCompareEnable(!revert);
            setConfirmEnable(!revert);
            setOtherViewEnable(!revert);
        }

        @Override
        public void onPositionChange(boolean positionChange) {
            if (positionChange) {
                // Moving the circle starts the effect over, so the bar returns to the default.
                mSexSeekBar.setProgress(DEFAULT_SEXY_PROGRESS);
            }
        }
    };


    @Override
    public void onClick(View view) {

        // Only the reset button is handled. It clears the view, zeroes progress, and disables the
        // buttons, just as a fresh activation does.
        if (view == mOtherView) {
            mContentView.reset();
            mSexSeekBar.setProgress(DEFAULT_SEXY_PROGRESS);
            resetOperationBtnState();
        }
    }

    /**
     * 设置重置按钮是否可用
     *
     * @param enable
     */
    private void setOtherViewEnable(boolean enable) {
        mOtherView.setEnabled(enable);
        // A disabled reset button is dimmed to 60% opacity instead of being hidden.
        mOtherView.setAlpha(enable ? 1f : 0.6f);
    }
}

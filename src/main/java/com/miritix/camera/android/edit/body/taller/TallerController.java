/*
 * Controls an edit step in which a NumberSeekBar drives a TallerView showing the current photo,
 * with a reset button placed over the bottom right corner. Each activation loads the current
 * source bitmap and sets the bar to 50, and each deactivation resets and tears down the content
 * view. Confirm writes the view's result back as the new source and returns to the parent step,
 * while cancel and back only return. Confirm, compare and the reset button are enabled only while
 * the view reports a change.
 */
package com.miritix.camera.android.edit.body.taller;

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
import com.miritix.camera.android.edit.body.taller.view.TallerView;
import com.miritix.camera.android.edit.ui.NumberSeekBar;
import com.miritix.camera.android.filter.core.GPUImageFilter;

public class TallerController extends EditBaseController<TallerView, View, View> implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Slider value set on every activation and by the reset button.
     */
    private static final int DEFAULT_TALLER_PROGRESS = 50;
    private NumberSeekBar mTallerSeekBar;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // Views are looked up and listeners attached only on the first activation. Later
        // activations reuse mTallerSeekBar, so a first activation must come before any other.
        if (isFirstIn) {
            mTallerSeekBar = mOperationView.findViewById(R.id.taller_number_seekbar);
            mTallerSeekBar.setOnSeekbarChangeListener(this);
            // The content view reports its own progress back, so the bar follows changes made in
            // the view.
            mContentView.setProgressListener(new TallerView.IProgressListener() {
                @Override
                public void onProgress(int progress) {
                    mTallerSeekBar.setProgress(progress);
                }
            });
        }
        mTallerSeekBar.setProgress(DEFAULT_TALLER_PROGRESS);
        setBottomBarName(R.string.edit_taller);
        // The bitmap is set on every activation because onDeactivate resets and tears down the
        // content view.
        mContentView.setImageBitmap((Bitmap) getSource().getCurrentSource(), true);
        TcAgents.setEvent(getContext(), "TallerCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    private void reset() {
        mContentView.reset();
        mContentView.ondestroy();
    }

    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        return false;
    }

    @Override
    public TallerView onCreateContentView() {
        return new TallerView(getContext());
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taller_seekbar, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public View onCreateOtherView() {
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.taller_reset);

        imageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The right margin is one dimension. The bottom margin sums the operation and bottom
        // container heights plus another dimension and is rounded, so the button sits above both
        // bars; for example 48 + 56 + 12 gives 116.
        imageLp.setMargins(0, 0, (int) getContext().getResources()
                .getDimension(R.dimen.edit_other_view_botttom_magrin),
                Math.round(getOperationContainerHeight() + getBottomContainerHeight()
                        + getContext().getResources().getDimension(R.dimen.edit_other_view_right_magrin)));
        // The button is square, each side being the default button size truncated to whole pixels.
        float width = getContext().getResources().getDimension(R.dimen.default_button_size);
        imageLp.width = (int) width;
        imageLp.height = (int) width;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(imageLp);
        imageView.setOnClickListener(this);

        return imageView;
    }

    @Override
    public boolean onConfirm() {
        // Stores the edited bitmap as the new source before leaving, then logs the final slider
        // value and sets the shared USER_BODY flag.
        updateSrcBitmap(mContentView.getCurBitmap(true));
        TcAgents.setEvent(getContext(), "TallerUsed", "" + mTallerSeekBar.getProgress());
        navigationToParent();
        Constant.USER_BODY = true;
        return false;
    }

    @Override
    public boolean onCancel() {
        // Leaves without writing the bitmap. onBackPressed does the same but returns true where
        // confirm and cancel return false.
        navigationToParent();
        return false;
    }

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

    @Override
    public void onTouchCompare(boolean isTouch) {
        // While pressed the unedited bitmap shows, and on release the edited one returns.
        if (isTouch) {
            mContentView.showOriginalBitmap();
        } else {
            mContentView.showEffect();
        }
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        super.setFilter(filter);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves flagged as coming from the user are applied to the view.
        if(fromUser) {
            // The view answers with a progress value; when it differs from the request it is
            // applied again, so a request of 95 answered with 80 applies 80.
            int maxProgressOrCur = mContentView.setProgress(progress);
            if(maxProgressOrCur != progress) {
                mContentView.setProgress(maxProgressOrCur);
            }
            // Confirm, compare and reset availability all follow whether the view now differs from
            // its start.
            setConfirmEnable(mContentView.isChanged());
            setCompareEnable(mContentView.isChanged());
            setOtherViewEnable(mContentView.isChanged());
        }
    }

    private void setOtherViewEnable(boolean changed) {
        mOtherView.setEnabled(changed);
        // A disabled reset button is dimmed to 60% opacity.
        mOtherView.setAlpha(changed ? 1f : 0.6f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_adjust_tab_Height);
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_little_tab_list_Height);
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is handled here: it restores the view and the default slider
        // value, then disables confirm and itself.
        if (v == mOtherView) {
            mContentView.reset();
            mTallerSeekBar.setProgress(DEFAULT_TALLER_PROGRESS);
            setConfirmEnable(false);
            setOtherViewEnable(false);
        }
    }
}

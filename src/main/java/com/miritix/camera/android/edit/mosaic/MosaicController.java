/*
 * Runs the mosaic editing mode, where a MosaicImageView draws shapes or brush strokes on the
 * current bitmap. The operation view holds a horizontal list of mosaic styles, a seekbar for
 * stroke size and an eraser toggle. The first activation wires these controls, and every
 * activation resets the buttons and reloads the current source bitmap. The view's operation
 * listener keeps the undo, redo, compare and confirm buttons in step with its history. Confirm
 * writes the combined bitmap back through updateSrcBitmap, while cancel and back only return to
 * the parent controller, dropping the strokes.
 */
package com.miritix.camera.android.edit.mosaic;

import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.mosaic.adapter.MosaicAdapter;
import com.miritix.camera.android.edit.mosaic.bean.MosaicBean;
import com.miritix.camera.android.edit.mosaic.bean.MosaicType;
import com.miritix.camera.android.edit.mosaic.utils.IShapeOperationListener;
import com.miritix.camera.android.edit.mosaic.view.MosaicImageView;
import com.miritix.camera.android.ui.CheckableImageView;

public class MosaicController extends EditBaseController<MosaicImageView, View, View>
        implements MosaicAdapter.OnItemClickListener, View.OnClickListener{
    /**
     * Stroke size the seekbar starts at and returns to on deactivation.
     */
    public static final int DEFAULT_PROGRESS = 25   ;
    private CheckableImageView mosaicEraser;
    private AppCompatSeekBar mosaicSeekbar;
    private RecyclerView mosaicRecycer;
    private MosaicAdapter mosaicAdapter;
    /**
     * Last seekbar value, kept only so that confirm can report the size in its analytics event.
     */
    private int seekbarProgress = DEFAULT_PROGRESS;
    /**
     * Created on the first eraser tap and reused after that, so repeated taps pass the same bean
     * to the view.
     */
    private MosaicBean eraser;

    @Override
    protected void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // Views and listeners are bound only once, and they need mOperationView and mContentView
        // to exist already.
        if (isFirstIn) {
            mosaicSeekbar = (AppCompatSeekBar) mOperationView.findViewById(R.id.mosaic_intensity_seekbar);
            mosaicRecycer = (RecyclerView) mOperationView.findViewById(R.id.mosaic_list);
            mosaicEraser = (CheckableImageView) mOperationView.findViewById(R.id.mosair_eraser);
            mosaicEraser.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
            mosaicRecycer.setLayoutManager(layoutManager);
            mosaicAdapter = new MosaicAdapter(getContext());
            mosaicAdapter.setOnItemClickListener(this);
            mosaicRecycer.setAdapter(mosaicAdapter);
            // The progress is set before the change listener is attached, so this first value does
            // not call setStrokeSize.
            mosaicSeekbar.setProgress(DEFAULT_PROGRESS);
            mContentView.setOperationListener(new IShapeOperationListener(){

                @Override public void onOperationSizeChanged() {
                    setUndoEnable(mContentView.canUndo());
                    setRedoEnable(mContentView.canRedo());
                    // Compare and confirm both follow isChanged, so confirm stays disabled until
                    // the picture actually differs from the source.
                    setCompareEnable(mContentView.isChanged());
                    setConfirmEnable(mContentView.isChanged());
                }
            });
            mosaicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    seekbarProgress = i;
                    mContentView.setStrokeSize(i, true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mContentView.setStrokeSize(0, false);
                }
            });
        }
        // Every activation starts with all four buttons disabled, before the view is loaded with
        // mSource's current bitmap.
        resetOperationBtnState();
        mContentView.setImageBitmap(mSource.getCurrentSource(), true);
        setBottomBarName(R.string.edit_mosaic);
        TcAgents.setEvent(getContext(), "MosaicCli");
    }

    @Override
    protected void onDeactivate(PhotoEditDelegate delegate) {
        mosaicEraser.setChecked(false);
        // The listener is attached by now, so if the progress was not 25 this call also resets
        // seekbarProgress and sends setStrokeSize(25, true). mContentView.reset() then runs after
        // it.
        mosaicSeekbar.setProgress(DEFAULT_PROGRESS);
        // -1 clears the list selection, the same value the eraser click uses.
        mosaicAdapter.setSelectPosition(-1);
        mContentView.reset();
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public MosaicImageView onCreateContentView() {
        MosaicImageView view = new MosaicImageView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mosaic_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back acts as cancel: it logs the cancel event and leaves without applying any strokes.
        return onCancel();
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override public boolean showCompareButton() {
        return true;
    }

    // 展示比较的框
    @Override public void onTouchCompare(boolean isTouch) {
        // Confirm is disabled while the original is shown, so the user cannot apply while
        // comparing, and on release it goes back to whether the view has changed.
        if (isTouch) {
            setConfirmEnable(false);
            mContentView.showOriginalBitmap(isTouch);
        } else {
            setConfirmEnable(mContentView.isChanged());
            mContentView.showEffect(isTouch);
        }
    }

    @Override
    public boolean onConfirm() {
        if (mContentView.getMosaicName() != null) {
            // The event value joins the mosaic name and size, for example "circle--大小：25". It is
            // skipped when the view has no mosaic name.
            TcAgents.setEvent(getContext(), "MosaicSaveCli", mContentView.getMosaicName()+"--大小："+ seekbarProgress);
        }
        // The combined bitmap replaces the shared source before leaving, and this is the only path
        // that keeps the mosaic work.
        updateSrcBitmap(mContentView.getCombinedBitmap());
        navigationToParent();
        return true;
    }

    @Override
    public boolean onCancel() {
        TcAgents.setEvent(getContext(), "MosaicCannelCli");
        navigationToParent();
        return true;
    }

    @Override
    public boolean showRedoButton() {
        return true;
    }

    @Override public boolean showUndoButton() {
        return true;
    }

    @Override
    public boolean onUndo() {
        mContentView.undo();
        return true;
    }

    @Override
    public boolean onRedo() {
        mContentView.redo();
        return super.onRedo();
    }

    @Override
    public void destroy() {

    }

    /**
     * Turns off undo, redo, compare and confirm, which the view's operation listener turns back on
     * as edits happen.
     */
    private void resetOperationBtnState() {
        setUndoEnable(false);
        setRedoEnable(false);
        setCompareEnable(false);
        setConfirmEnable(false);
    }

    @Override
    public void onItemClick(MosaicBean item, int position) {
        // Picking a list style leaves eraser mode, so the eraser toggle is unchecked.
        mContentView.setMosaicType(item);
        mosaicEraser.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mosair_eraser:
                TcAgents.setEvent(getContext(), "EraserCli");
                // Choosing the eraser clears the list selection, which mirrors onItemClick
                // unchecking the eraser, so only one of the two appears active.
                mosaicAdapter.setSelectPosition(-1);
                if (eraser == null) {
                    eraser = new MosaicBean("eraser", MosaicType.ERASER, 0, 0);
                }
                mContentView.setMosaicType(eraser);
                break;
            default:
                break;
        }
    }
}

/*
 * Runs the slim edit screen: it builds a full-size SlimView as content and a seek-bar panel as the
 * operation view. On first activation it sets up a five-stop CustomSeekButton whose taps set the
 * SlimView brush size, adds listeners that copy SlimView's undo, redo and change state onto the
 * editor buttons, and adds a help dialog. Every activation loads the current source bitmap into
 * the view as the original plus a mutable ARGB_8888 copy. Confirm writes the view's bitmap back
 * with updateSrcBitmap before leaving, cancel and back leave without writing, and deactivation
 * resets the view.
 */
package com.miritix.camera.android.edit.body.slim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.body.slim.view.CustomSeekButton;
import com.miritix.camera.android.edit.body.slim.view.SlimView;
import com.miritix.camera.android.edit.body.utils.IImageChangeListener;
import com.miritix.camera.android.edit.body.utils.IShapeOperationListener;
import com.miritix.camera.android.edit.util.GifGuideDialog;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.util.DimensUtil;

public class SlimController extends EditBaseController<SlimView, View, View> {

    /**
     * Brush size in pixels before any tap; 12.5dp is the same size getPaintSize gives for index 3,
     * the stop selected at first activation.
     */
    private static final int DEFAULT_SLIM_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 12.5F);

    private ImageView mHelpIv;

    private CustomSeekButton mSeekButton;

    private GifGuideDialog mGifGuideDialog;

    /**
     * SlimView reports whether its image is empty, and undo is enabled only when it is not;
     * position changes are ignored here.
     */
    private IImageChangeListener mStatusListener = new IImageChangeListener() {
        @Override
        public void onImageChanged(boolean isEmpty) {
            setUndoEnable(!isEmpty);
        }

        @Override
        public void onPositionChange(boolean isOverPosition) {

        }
    };

    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        return false;
    }

    @Override
    public SlimView onCreateContentView() {
        SlimView view = new SlimView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slim_seekbar, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {
        // The edited bitmap from the view replaces the source before navigating away, so cancel
        // and back, which skip this call, leave the source as it was.
        updateSrcBitmap(mContentView.getSrcBitmap());

        // The selected stop index is sent as a string, for example "3" when the default stop was
        // never changed.
        TcAgents.setEvent(getContext(), "SlimUsed", mSeekButton.getCurSelectIndex() + "");

        navigationToParent();
        Constant.USER_BODY = true;
        return false;
    }

    @Override
    public boolean onCancel() {
        navigationToParent();
        return false;
    }

    /**
     * Returns true where onCancel returns false, though both just navigate to the parent.
     */
    @Override
    public boolean onBackPressed() {
        navigationToParent();
        return true;
    }

    @Override
    public void destroy() {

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
    public boolean showRedoButton() {
        return true;
    }

    @Override
    public boolean showUndoButton() {
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        if (isFirstIn) {
            // Setup runs only on the first activation because create() appends the builder's
            // labels, so a second call would double the stops.
            mSeekButton = (CustomSeekButton) mOperationView.findViewById(R.id.seekbtn_remove_freckle_paint);
            // Five unlabeled stops; with min 10dp and max 30dp the circle diameters step by 20/4 =
            // 5dp, giving 10, 15, 20, 25 and 30dp.
            CustomSeekButton.Builder builder = new CustomSeekButton.Builder()
                    .addButton("")
                    .addButton("")
                    .addButton("")
                    .addButton("")
                    .addButton("")
                    .minHeight(DimensUtil.dip2px(CameraApp.getApplication(), 10))
                    .maxHeight(DimensUtil.dip2px(CameraApp.getApplication(), 30))
                    .margin(DimensUtil.dip2px(CameraApp.getApplication(), 22));
            mSeekButton.create(builder);
            // Needed because the setCurSelectIndex call below passes false as the tap flag, so the
            // listener never sets the progress for this initial stop.
            mContentView.setProgress(DEFAULT_SLIM_SIZE);
            mSeekButton.setCurSelectIndex(3, false);
            mSeekButton.setSelectedListener(new CustomSeekButton.ISelectListener() {
                @Override
                public boolean onSelected(boolean needAnimation, int index) {
                    // The first argument is true only when the stop was tapped, so only taps
                    // change the brush size.
                    if (needAnimation) {
                        int size = getPaintSize(index);
                        mContentView.setProgress(size);
                    }
                    // Returning true lets the seek button keep the new index; false would keep the
                    // old one.
                    return true;
                }
            });
            mContentView.setOperationListener(new IShapeOperationListener() {
                @Override
                public void onOperationSizeChanged() {
                    // Called after each change to SlimView's operation lists; compare and confirm
                    // stay enabled only while the image differs from the original.
                    setUndoEnable(mContentView.isUndoListNotEmpty());
                    setRedoEnable(mContentView.isRedoListNotEmpty());
                    setCompareEnable(mContentView.isChanged());
                    setConfirmEnable(mContentView.isChanged());
                }
            });
            mContentView.setStatusListener(mStatusListener);
            mHelpIv = (ImageView) mOperationView.findViewById(R.id.help);
            mHelpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap of the help icon and reused after that.
                    if (mGifGuideDialog == null) {
                        mGifGuideDialog = new GifGuideDialog(getContext());
                        mGifGuideDialog.bindDatas(R.raw.slim_guide, getContext().getString(R.string.slim_guide_title), getContext().getString(R.string.slim_guide_content), getContext().getString(R.string.slim_guide_botton));
                    }
                    mGifGuideDialog.show();
                }
            });
        }
        // Buttons start disabled on every activation and are turned back on only by the operation
        // listener.
        resetOperationBtnState();
        setBottomBarName(R.string.edit_slim);

        // The original is kept for compare, and the view edits a mutable copy so the source bitmap
        // is not drawn on.
        mContentView.setOriginalBitmap((Bitmap) getSource().getCurrentSource());
        mContentView.setImageBitmap(((Bitmap) getSource().getCurrentSource()).copy(Bitmap.Config.ARGB_8888, true), true);

        TcAgents.setEvent(getContext(), "SlimCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    private void reset() {
        mContentView.reset();
    }

    @Override
    public void onTouchCompare(boolean isTouched) {
        // Holding compare shows the untouched original; releasing it shows the effect again.
        if (isTouched) {
            mContentView.showOriginalBitmap();
        } else {
            mContentView.showEffect();
        }

        // Stop selection is blocked while the original is shown.
        mSeekButton.setEnabled(!isTouched);
    }

    @Override
    public boolean onUndo() {
        // Always reports the undo as handled, whereas onRedo returns whatever the base class
        // returns.
        mContentView.undo();
        return true;
    }

    @Override
    public boolean onRedo() {
        mContentView.redo();
        return super.onRedo();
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

    private void resetOperationBtnState() {
        setUndoEnable(false);
        setRedoEnable(false);
        setCompareEnable(false);
        setConfirmEnable(false);
    }

    /**
     * Maps a stop index to a brush size in pixels: 0→5dp, 1→7.5dp, 2→10dp, 3→12.5dp and 4→15dp,
     * converted with dip2px. Any other index, for example -1, falls back to 7.5dp.
     */
    private int getPaintSize(int index) {
        float size;
        switch (index) {
            case 0:
                size = 5;
                break;
            case 1:
                size = 7.5f;
                break;
            case 2:
                size = 10f;
                break;
            case 3:
                size = 12.5f;
                break;
            case 4:
                size = 15f;
                break;
            default:
                size = 7.5f;
                break;
        }
        return DimensUtil.dip2px(CameraApp.getApplication(), size);
    }
}

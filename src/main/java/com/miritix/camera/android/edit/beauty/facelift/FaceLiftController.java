/*
 * Drives the face-slimming edit step with the same flow as eye enlarging. The current source
 * bitmap's pixels go into a new BeautyFilter set as the display filter, and seekbar progress sets
 * its face-thinning level. The draw callback keeps requesting renders and counts frames; if
 * tracking has not ended after more than 50 frames, a full-size overlay appears, the bottom line
 * background is hidden and the seekbar is disabled. While that overlay is visible, confirm and
 * cancel do nothing; its close button restores the controls, and its tip button opens another
 * function. Otherwise, confirming captures the next rendered frame as the new source and returns
 * to the parent.
 */
package com.miritix.camera.android.edit.beauty.facelift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.beauty.BeautyFilter;
import com.miritix.camera.android.edit.beauty.Utils.IFaceCheckListener;
import com.miritix.camera.android.edit.ui.NumberSeekBar;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.faceunity.GlDrawFrameListener;
import com.miritix.camera.faceunity.OnFaceBeautyInitOverListener;

import java.nio.ByteBuffer;

public class FaceLiftController extends EditBaseController<View, View, View> implements SeekBar.OnSeekBarChangeListener, IFaceCheckListener, FiltFrameListener, View.OnClickListener {
    /**
     * Starting thinning level and seekbar position, applied again on each activation.
     */
    private static final int DEFAULT_SKIN_PROGRESS = 50;
    private BeautyFilter mBeautyFilter;
    private NumberSeekBar mfaceSeekBar;
    private ByteBuffer byteBuffer;
    /**
     * Frames drawn while tracking is unfinished; reset to 0 on deactivation.
     */
    private int trackFrame;
    /**
     * Stays true until reset, once the tracking callback or the frame timeout sets it.
     */
    private boolean mFaceTrackEnd;
    /**
     * Buttons inside the failure overlay; onClick matches them by identity.
     */
    private View closeImage;
    private View tipImage;
    private GPUImageFilter mOriginalFilter;
    /**
     * Set on deactivation to stop the render loop that keeps scheduling itself.
     */
    private boolean hasleft;
    private boolean needSaveImg;

    /**
     * Renders the first frame once the filter reports that it is initialised.
     */
    private OnFaceBeautyInitOverListener onFaceBeautyInitOverListener = new OnFaceBeautyInitOverListener() {
        @Override
        public void onInited() {
            requestRender();
        }
    };
    private GlDrawFrameListener glDrawFrameListener = new GlDrawFrameListener() {
        @Override
        public void onDrawFrame() {
            if (!mFaceTrackEnd) {
                // With trackFrame starting at 0, the 52nd frame without a tracking end sees 51 >
                // 50. The early return then skips requestRender, so the loop stops.
                if (trackFrame > 50) {
                    CameraApp.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view changes are posted to the UI thread, where the failure
                            // overlay appears and the slider is locked.
                            mOtherView.setVisibility(View.VISIBLE);
                            ((PhotoEditActivity) getContext()).setBottomLineBgVisiable(false);
                            mfaceSeekBar.setEnabled(false);
                        }
                    });
                    // Makes sure the overlay is posted only once per activation.
                    mFaceTrackEnd = true;
                    return;
                }
                trackFrame++;
            }
            // After a normal tracking end, frames keep being rendered until deactivation sets
            // hasleft.
            if (!hasleft) {
                requestRender();
            }
        }
    };

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean firstActivate) {
        // The seekbar lookup and the plain filter are done once; later activations reuse them.
        if (firstActivate) {
            mfaceSeekBar = (NumberSeekBar) mOperationView.findViewById(R.id.face_number_seekbar);
            mfaceSeekBar.setOnSeekbarChangeListener(this);
            mOriginalFilter = new GPUImageFilter();
        }
        // Undoes the slider lock and the overlay left by an earlier failed detection.
        mfaceSeekBar.setEnabled(true);
        mOtherView.setVisibility(View.GONE);
        // The overlay container is a click target too; onClick acts only on the close and tip
        // buttons.
        mOtherView.setOnClickListener(this);
        hasleft = false;
        setFiltFrameListener(this);

        Bitmap currentSource = mSource.getCurrentSource();
        // The buffer is sized to the bitmap's byte count, e.g. 720x1280 ARGB_8888 gives 3,686,400
        // bytes.
        int bytes = currentSource.getByteCount();
        byteBuffer = ByteBuffer.allocate(bytes);
        mSource.getCurrentSource().copyPixelsToBuffer(byteBuffer);
        // Builds a new filter on every activation, wired to the init and draw listeners above.
        mBeautyFilter = new BeautyFilter(onFaceBeautyInitOverListener, glDrawFrameListener);
        mBeautyFilter.setFaceTrackingListner(this);
        mBeautyFilter.setImageBitmapByte(byteBuffer.array(), currentSource.getWidth(), currentSource.getHeight());
        // Applied directly because onProgressChanged ignores programmatic setProgress calls like
        // the one below.
        updateLevel(DEFAULT_SKIN_PROGRESS);
        setFilter(mBeautyFilter);
        setConfirmEnable(true);
        setCompareEnable(true);
        mfaceSeekBar.setProgress(DEFAULT_SKIN_PROGRESS);
        setBottomBarName(R.string.edit_facelift);

        TcAgents.setEvent(getContext(), "FaceliftCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * Clears the tracking state and the buffer, and sets hasleft so draws stop scheduling new
     * ones. It then detaches the frame listener before putting back the plain filter, so nothing
     * is captured after leaving.
     */
    private void reset() {
        mFaceTrackEnd = false;
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
        hasleft = true;
        trackFrame = 0;
        mBeautyFilter.reset();
        setFiltFrameListener(null);
        setFilter(mOriginalFilter);
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    public View onCreateOtherView() {
        // The failure layout is stretched to fill its parent; it starts hidden because onActivate
        // sets it to GONE.
        RelativeLayout.LayoutParams otherViewLayoutlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View otherViewLayout = LayoutInflater.from(getContext()).inflate(R.layout.facelift_detection_fail_layout, null);
        closeImage = otherViewLayout.findViewById(R.id.face_detection_fail_close);
        tipImage = otherViewLayout.findViewById(R.id.tip_icon);
        otherViewLayoutlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        otherViewLayoutlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        otherViewLayout.setLayoutParams(otherViewLayoutlp);

        closeImage.setOnClickListener(this);
        tipImage.setOnClickListener(this);
        return otherViewLayout;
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
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.facelift_seekbar, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public boolean onConfirm() {
        if (mOtherView.getVisibility() == View.VISIBLE) {  // 检测不到大脸要隐藏这个ui  返回保存一样的无效果
            return true;
        }
        // The next rendered frame reaches onFiltFrameDraw through needCallback; the render request
        // makes sure one is drawn even if the loop has stopped.
        needSaveImg = true;
        requestRender();
        // Sends the chosen thinning level as the analytics value.
        TcAgents.setEvent(getContext(), "FaceliftUsed", "" + mfaceSeekBar.getProgress());
        return true;
    }

    @Override
    public boolean onCancel() {
        if (mOtherView.getVisibility() == View.VISIBLE) {  // 检测不到大脸要隐藏这个ui  返回保存一样的无效果
            return true;
        }
        navigationToParent();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        ((PhotoEditActivity)getContext()).setBottomLineBgVisiable(true);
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
    public void onTouchCompare(boolean isDown) {
        // Shows the unedited image while pressed; the render makes the switch visible.
        mBeautyFilter.setIsShowOriginal(isDown);
        requestRender();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            updateLevel(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTrackingStatusChange(boolean status) {
        // A later false cannot clear an end that is already recorded.
        if (!mFaceTrackEnd) {
            mFaceTrackEnd = status;
        }
    }

    // 更新程度
    private void updateLevel(int progress) {
        mBeautyFilter.setFaceThinningLevel(progress);
    }

    @Override
    public boolean needCallback() {
        return needSaveImg;
    }

    @Override
    public void onFiltFrameDraw(final Bitmap bitmap) {
        // Cleared first so that only one frame is captured.
        needSaveImg = false;
        // The source replacement and the exit run on the UI thread.
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSrcBitmap(bitmap);
                navigationToParent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close hides the overlay and re-enables the bottom line and slider. The tip button calls
        // navigationToFunction with 24 and false.
        if (v == closeImage) {
            mOtherView.setVisibility(View.GONE);
            ((PhotoEditActivity) getContext()).setBottomLineBgVisiable(true);
            mfaceSeekBar.setEnabled(true);
        } else if (v == tipImage) {
            navigationToFunction(24, false);
        }
    }
}

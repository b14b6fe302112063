/*
 * Drives the eye-enlarge edit step. On activation it copies the current source bitmap's pixels
 * into a byte buffer and hands them to a new BeautyFilter, which becomes the display filter;
 * seekbar progress sets the filter's eye level. The filter's draw callback keeps requesting
 * renders and counts frames until face tracking reports an end; if more than 50 frames pass first,
 * a toast is shown and the loop stops. Confirming raises needSaveImg, so the next rendered bitmap
 * is written back as the source before the step returns to its parent. Deactivation clears this
 * state and puts back a plain GPUImageFilter.
 */
package com.miritix.camera.android.edit.beauty.enlarge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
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

public class EyesController extends EditBaseController<View,View,View> implements SeekBar.OnSeekBarChangeListener,IFaceCheckListener,FiltFrameListener {
    /**
     * Starting eye level and seekbar position, applied again on every activation.
     */
    private static final int DEFAULT_SKIN_PROGRESS = 50;
    private BeautyFilter mBeautyFilter;
    private ByteBuffer byteBuffer;
    private NumberSeekBar mEyesSeekBar;
    /**
     * Frames drawn while tracking is unfinished; reset to 0 on deactivation.
     */
    private int trackFrame;
    /**
     * Once true it stays true until reset, whether the tracking callback or the frame timeout set
     * it.
     */
    private boolean mFaceTrackEnd;
    private GPUImageFilter mOriginalFilter;
    /**
     * True after deactivation; it halts the render loop that the draw callback keeps scheduling.
     */
    private boolean hasleft;
    private boolean needSaveImg;

    /**
     * Renders the first frame once the beauty filter reports that it is initialised.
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
                // Trace: trackFrame starts at 0 and rises by one per frame, so the 52nd frame
                // without a tracking end sees 51 > 50 and times out. The early return then skips
                // requestRender, which ends the loop.
                if (trackFrame > 50) {
                    CameraApp.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the toast if the activity is already finishing.
                            if (!getContext().isFinishing()) {
                                Toast.makeText(getContext(), R.string.eye_detection_fail_tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Marks tracking as ended so the timeout fires only once per activation.
                    mFaceTrackEnd = true;
                    return;
                }
                trackFrame++;
            }
            // When tracking has ended through the callback, the loop keeps rendering until hasleft
            // is set.
            if (!hasleft) {
                requestRender();
            }
        }
    };

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean firstActivate) {
        // The seekbar lookup and the plain filter are done once and reused on later activations.
        if (firstActivate) {
            mEyesSeekBar = (NumberSeekBar) mOperationView.findViewById(R.id.eyes_number_seekbar);
            mEyesSeekBar.setOnSeekbarChangeListener(this);
            mOriginalFilter = new GPUImageFilter();
        }
        // Registered again on each activation because reset clears it.
        setFiltFrameListener(this);
        hasleft = false;
        setConfirmEnable(true);
        setCompareEnable(true);
        Bitmap currentSource = mSource.getCurrentSource();
        // The buffer size equals the bitmap's byte count, e.g. a 1000x800 ARGB_8888 bitmap gives
        // 3,200,000 bytes, so the copy fits exactly.
        int bytes = currentSource.getByteCount();
        byteBuffer = ByteBuffer.allocate(bytes);
        mSource.getCurrentSource().copyPixelsToBuffer(byteBuffer);
        // Builds a new filter on every activation, wired to the init and draw listeners above.
        mBeautyFilter = new BeautyFilter(onFaceBeautyInitOverListener, glDrawFrameListener);
        mBeautyFilter.setFaceTrackingListner(this);
        mBeautyFilter.setImageBitmapByte(byteBuffer.array(), currentSource.getWidth(),currentSource.getHeight());
        // The level is applied directly because onProgressChanged ignores changes the user did not
        // make, such as the setProgress call below.
        updateLevel(DEFAULT_SKIN_PROGRESS);
        setFilter(mBeautyFilter);
        mEyesSeekBar.setProgress(DEFAULT_SKIN_PROGRESS);
        setBottomBarName(R.string.edit_enlarge);
        TcAgents.setEvent(getContext(), "EnlargeCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * Clears the tracking state and drops the pixel buffer. It sets hasleft so the draw callback
     * stops requesting renders. Then it swaps back to the plain filter and detaches the frame
     * listener, so no bitmap is captured after leaving.
     */
    private void reset(){
        mFaceTrackEnd = false;
        mBeautyFilter.reset();
        if (byteBuffer != null) {
            byteBuffer.clear();
        }
        byteBuffer = null;
        hasleft = true;
        trackFrame = 0;
        setFilter(mOriginalFilter);
        setFiltFrameListener(null);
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
        return null;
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.eyes_seekbar, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public boolean onConfirm() {
        // Raises the flag and requests a frame, since the redraw loop may already have stopped.
        // The bitmap is written back later in onFiltFrameDraw, once
        // needCallback lets the next frame through.
        needSaveImg = true;
        requestRender();
        // Sends the chosen level as the analytics value.
        TcAgents.setEvent(getContext(), "EnlargeUsed", "" + mEyesSeekBar.getProgress());
        return true;
    }

    @Override
    public boolean onCancel() {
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
        // While pressed, the filter shows the unedited image; the render makes the switch visible.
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
        // A later false never undoes an end that is already recorded.
        if (!mFaceTrackEnd) {
            mFaceTrackEnd = status;
        }
    }

    // 更新程度
    private void updateLevel(int progress) {
        mBeautyFilter.setEyesLevel(progress);
    }

    @Override
    public boolean needCallback() {
        return needSaveImg;
    }

    @Override
    public void onFiltFrameDraw(final Bitmap bitmap) {
        // Cleared first so that only this one frame is captured.
        needSaveImg = false;
        // Posted to the UI thread, where the source bitmap is replaced and the controller exits.
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSrcBitmap(bitmap);
                navigationToParent();
            }
        });
    }

}

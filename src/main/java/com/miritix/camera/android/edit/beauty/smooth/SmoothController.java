/*
 * Runs the skin-smoothing step of the photo editor. Each activation copies the current bitmap's
 * pixels into a byte buffer, loads them into a new BeautyFilter with blur level 50, and displays
 * that filter. Slider drags by the user change only the blur level and re-render. Confirming
 * raises needSaveImg, so the next rendered frame comes back through onFiltFrameDraw. That method
 * writes the frame back as the source bitmap and navigates to the parent. Deactivation restores a
 * plain filter and releases the pixel copy.
 */
package com.miritix.camera.android.edit.beauty.smooth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.beauty.BeautyFilter;
import com.miritix.camera.android.edit.ui.NumberSeekBar;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.faceunity.OnFaceBeautyInitOverListener;

import java.nio.ByteBuffer;

public class SmoothController extends EditBaseController<View ,View ,View> implements
        SeekBar.OnSeekBarChangeListener, FiltFrameListener {


    /**
     * Plain filter swapped back in by reset. It is created only on the first activation.
     */
    private GPUImageFilter mOriginalFilter; /* 原始滤镜 */
    private BeautyFilter beautyFilter;
    private NumberSeekBar mSmoothSeekBar;
    private ByteBuffer buf;
    /**
     * Holds the source pixels given to beautyFilter. It is allocated per activation and set to
     * null on deactivation.
     */
    private ByteBuffer byteBuffer;
    /**
     * Set by onConfirm and cleared when the captured frame arrives. needCallback reports it.
     */
    private boolean needSaveImg;

    private final static int DEFAULT_SMOOTH_PROGRESS = 50;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // The seek bar is found and wired only on the first activation. Everything after this
        // block runs on every activation.
        if (isFirstIn){
            mSmoothSeekBar = (NumberSeekBar) mOperationView.findViewById(R.id.smooth_number_seekbar);
            mSmoothSeekBar.setOnSeekbarChangeListener(this);
            mOriginalFilter = new GPUImageFilter();
        }
        Bitmap currentSource = mSource.getCurrentSource();
        setFiltFrameListener(this);
        int bytes = currentSource.getByteCount();
        // The buffer's capacity equals the bitmap's byte count. For example, a 1200×900 bitmap at
        // 4 bytes per pixel needs 4,320,000 bytes.
        byteBuffer = ByteBuffer.allocate(bytes);
        mSource.getCurrentSource().copyPixelsToBuffer(byteBuffer);

        beautyFilter = new BeautyFilter(new OnFaceBeautyInitOverListener() {
            @Override
            public void onInited() {
                // Triggers a render once the filter has finished initialising.
                requestRender();
            }
        });
        beautyFilter.setImageBitmapByte(byteBuffer.array(),currentSource.getWidth(),
                currentSource.getHeight());
        // The blur level is set before the filter goes live, so the first frame already shows
        // level 50.
        beautyFilter.setBlurLevel(DEFAULT_SMOOTH_PROGRESS);
        setFilter(beautyFilter);
        setConfirmEnable(true);
        mSmoothSeekBar.setProgress(DEFAULT_SMOOTH_PROGRESS);
        setBottomBarName(R.string.edit_smooth);
        setCompareEnable(true);

        TcAgents.setEvent(getContext(), "SmoothCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * The plain filter goes back in and the frame listener is removed before beautyFilter is
     * reset. The buffer reference is dropped only if one exists.
     */
    private void reset() {
        setFilter(mOriginalFilter);
        setFiltFrameListener(null);
        beautyFilter.reset();
        if(byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
    }


    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        return false;
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    public View onCreateOperationView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.smooth_seekbar, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return v;

    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {
        // Marks the next render as the result and requests it. Saving and leaving the screen
        // happen in onFiltFrameDraw, not here.
        needSaveImg = true;
        requestRender();
        // The current slider value is sent as text; for example, 35 is sent as "35".
        TcAgents.setEvent(getContext(), "SmoothUsed", ""+mSmoothSeekBar.getProgress());

        return false;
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
    public void onTouchCompare(boolean isPress) {
        // Shows the original image while the button is held, and the smoothed one again on
        // release.
        beautyFilter.setIsShowOriginal(isPress);
        requestRender();
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        super.setFilter(filter);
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
        // Only moves made by the user change the blur. The null check covers events that arrive
        // before the first activation has built the filter.
        if(fromUser) {
            if(beautyFilter != null) {
                beautyFilter.setBlurLevel(progress);
                requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean needCallback() {
        return needSaveImg;
    }

    @Override
    public void onFiltFrameDraw(final Bitmap bitmap) {
        // Resets the flag before posting, so later renders are not treated as results. The source
        // update and navigation run on the UI thread.
        needSaveImg = false;
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSrcBitmap(bitmap);
                navigationToParent();
            }
        });

    }
}

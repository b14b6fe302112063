/*
 * Runs the skin-tone step of the photo editor. Each activation copies the current bitmap's pixels,
 * gives them to a new BeautyFilter set to level 50, and shows that filter on the GPU image view.
 * When the user drags the seek bar, the value goes into the filter's colour and red levels and the
 * view re-renders. Confirming raises needSaveImg. The next rendered frame then arrives in
 * onFiltFrameDraw, which replaces the source bitmap on the UI thread and returns to the parent.
 * Deactivation puts back a plain GPUImageFilter and drops the pixel copy.
 */
package com.miritix.camera.android.edit.beauty.skin;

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

public class SkinController extends EditBaseController<View ,View ,View> implements
        SeekBar.OnSeekBarChangeListener, FiltFrameListener {


    /**
     * Pass-through filter that is restored on deactivation. It is created once, on the first
     * activation.
     */
    private GPUImageFilter mOriginalFilter; /* 原始滤镜 */
    private BeautyFilter beautyFilter;
    private NumberSeekBar mSmoothSeekBar;
    /**
     * Pixel copy of the source bitmap that is handed to beautyFilter. It is rebuilt on every
     * activation and nulled in reset.
     */
    private ByteBuffer byteBuffer;
    /**
     * True from onConfirm until the next frame reaches onFiltFrameDraw. needCallback returns it.
     */
    private boolean needSaveImg;

    private final static int DEFAULT_SKIN_PROGRESS = 50;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // View lookup and listener wiring happen only on the first activation. The pixel copy and
        // the filter below are rebuilt every time.
        if (isFirstIn){
            mSmoothSeekBar = (NumberSeekBar) mOperationView.findViewById(R.id.skin_number_seekbar);
            mSmoothSeekBar.setOnSeekbarChangeListener(this);
            mOriginalFilter = new GPUImageFilter();
        }
        setFiltFrameListener(this);

        Bitmap currentSource = mSource.getCurrentSource();
        // Sized to the bitmap's full byte count so that copyPixelsToBuffer fills it exactly. For
        // example, 1000×800 pixels at 4 bytes each gives 3,200,000 bytes.
        int bytes = currentSource.getByteCount();
        byteBuffer = ByteBuffer.allocate(bytes);
        mSource.getCurrentSource().copyPixelsToBuffer(byteBuffer);
        beautyFilter = new BeautyFilter(new OnFaceBeautyInitOverListener() {
            @Override
            public void onInited() {
                // Renders again once the filter reports that it has finished initialising.
                requestRender();
            }
        });

        beautyFilter.setImageBitmapByte(byteBuffer.array(),currentSource.getWidth(),
                currentSource.getHeight());
        // The levels are set before the filter is installed, so its first render already uses the
        // default of 50.
        setSkinLevel(DEFAULT_SKIN_PROGRESS);

        setFilter(beautyFilter);
        setConfirmEnable(true);
        setCompareEnable(true);
        mSmoothSeekBar.setProgress(DEFAULT_SKIN_PROGRESS);
        setBottomBarName(R.string.edit_skin);
        TcAgents.setEvent(getContext(), "SkinCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {
        reset();
    }

    /**
     * Installs the plain filter and unregisters the frame listener before resetting beautyFilter.
     * clear() only rewinds the buffer; nulling the field is what drops this controller's
     * reference.
     */
    private void reset() {
        setFilter(mOriginalFilter);
        setFiltFrameListener(null);
        if(byteBuffer != null) {
            byteBuffer.clear();
        }
        beautyFilter.reset();
        byteBuffer = null;
    }


    /**
     * Applies one slider value to both the colour and red levels, with skin detection on. It does
     * nothing until an activation has created beautyFilter.
     */
    private void setSkinLevel(int progress) {
        if (beautyFilter != null) {
            beautyFilter.setSkinDetectSelected(true);
            beautyFilter.setColorLevel(progress);
            beautyFilter.setRedLevel(progress);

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
        View v = LayoutInflater.from(getContext()).inflate(R.layout.skin_seekbar, null);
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
        // Requests one more render with the flag set. The edited frame then arrives in
        // onFiltFrameDraw, which stores it and leaves the screen, so this method does not
        // navigate.
        needSaveImg = true;
        requestRender();
        TcAgents.setEvent(getContext(), "SkinUsed", ""+mSmoothSeekBar.getProgress());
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
        // While the button is pressed the filter shows the unedited image; releasing it re-renders
        // the adjusted one.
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
        // Only changes made by the user reach the filter. Changes made in code, such as the reset
        // to the default, are ignored here.
        if(fromUser) {
            setSkinLevel(progress);
            requestRender();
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
        // Clears the flag first so that only this one frame is taken as the result. The bitmap
        // swap and the return to the parent then run on the UI thread.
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

/*
 * Runs one photo adjustment (brightness, contrast, vignette, fade, temperature, saturation or
 * sharpen), chosen by getFunctionId, with a seek bar and a live GPU preview. The first activation
 * wires the seek bar and builds the live filter for the current id. Every activation puts that
 * filter on the preview and resets the bar. Each bar move maps progress 0..100 through range into
 * that filter and requests a render. Confirm builds a fresh filter from the bar value, bakes it
 * into the current source bitmap and returns to the parent; compare swaps in a pass-through filter
 * while pressed.
 */
package com.miritix.camera.android.edit.adjust;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.ui.NumberSeekBar;
import com.miritix.camera.android.filter.core.GPUImageBaseAdjustFilter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageLookupFilter;
import com.miritix.camera.android.filter.core.GPUImageSharpenFilter;
import com.miritix.camera.android.filter.core.GPUImageTemperatureAndToneCurveFilter;
import com.miritix.camera.android.filter.core.GPUImageVignetteFilter;

public class AdjustFunctionController extends EditBaseController<View, View, View> {

    /**
     * Pass-through filter shown while comparing and after deactivation; it is created only on the
     * first activation.
     */
    private GPUImageFilter mDefaultFilter;
    /**
     * Shared by ids 9, 10 and 15; only the filter field matching the id seen at first activation
     * is created, and the others stay null.
     */
    private GPUImageBaseAdjustFilter mBaseAdjustFilter;
    private GPUImageSharpenFilter mSharpenFilter;
    private GPUImageVignetteFilter mVignetteFilter;
    private GPUImageLookupFilter mFadeFilter;
    private GPUImageTemperatureAndToneCurveFilter mOtherFilter;
    /**
     * Its max is set to 100, so progress is the percentage fed to range.
     */
    private NumberSeekBar mSeekbar;

    @Override
    public View onCreateContentView() {
        // No content view; the picture is shown in the GPU image view instead.
        return null;
    }

    @Override
    public View onCreateOperationView() {
        // Inflated without a parent, so the root's XML layout params are dropped and the height is
        // set explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adjust_function_layout, null);
        int height = getResources().getDimensionPixelSize(R.dimen.edit_default_tab_Height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean showGPUImageView() {
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public boolean showCompareButton() {
        return true;
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    // Function ids: 9 brightness, 10 contrast, 11 vignette, 13 fade,
    // 14 temperature, 15 saturation, 16 sharpen.
    @Override
    protected void onActivate(PhotoEditDelegate editDelegate, boolean isFirst) {
        // Listener and filters are set up once and reused by later activations.
        if (isFirst) {
            mSeekbar = (NumberSeekBar) mOperationView.findViewById(R.id.number_seekbar);
            mSeekbar.setMax(100);
            mSeekbar.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The id is read on each change rather than captured, so the listener follows
                    // the current function.
                    int id = getFunctionId();

                    // Any other id changes nothing and requests no render.
                    if (id == 9) {
                        // Progress 50 gives (0.5 - -0.5) * 50 / 100 + -0.5 = 0, the neutral
                        // midpoint; 0 and 100 give -0.5 and 0.5.
                        mBaseAdjustFilter.setBrightness(range(mSeekbar.getProgress(), -0.5f, 0.5f));
                        requestRender();
                    } else if (id == 10) {
                        // Progress 50 gives 0.4 + 1.2 * 0.5 = 1.0.
                        mBaseAdjustFilter.setContrast(range(mSeekbar.getProgress(), 0.4f, 1.6f));
                        requestRender();
                    } else if (id == 11) {
                        // Start and end are reversed: progress 0 gives 0.7, the constructor's
                        // start value, and 100 gives 0, so the vignette grows as the bar moves
                        // right.
                        mVignetteFilter.setVignetteStart(range(mSeekbar.getProgress(), 0.7f, 0f));
                        requestRender();
                    } else if (id == 13) {
                        mFadeFilter.setIntensity(range(mSeekbar.getProgress(), 0f, 1f));
                        requestRender();
                    } else if (id == 14) {
                        // Progress 50 gives 4000 + 2000 * 0.5 = 5000.
                        mOtherFilter.setTemperature(range(mSeekbar.getProgress(), 4000f, 6000f));
                        requestRender();
                    } else if (id == 15) {
                        // Progress 50 gives saturation 1.
                        mBaseAdjustFilter.setSaturation(range(mSeekbar.getProgress(), 0f, 2f));
                        requestRender();
                    } else if (id == 16) {
                        mSharpenFilter.setSharpness(range(mSeekbar.getProgress(), 0f, 1.5f));
                        requestRender();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Plain filter with no adjustment, used as the "before" image.
            mDefaultFilter = new GPUImageFilter();
            int id = getFunctionId();
            if (id == 9) {
                mBaseAdjustFilter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            } else if (id == 10) {
                mBaseAdjustFilter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            } else if (id == 11) {
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                float[] vignetteColor = {0.0f, 0.0f, 0.0f};
                // Centred at (0.5, 0.5) with black colour; start 0.7 matches what progress 0 maps
                // to.
                mVignetteFilter = new GPUImageVignetteFilter(centerPoint, vignetteColor, 0.7f, 1.0f);
            } else if (id == 13) {
                mFadeFilter = new GPUImageLookupFilter();
                mFadeFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.raw.filter_fade));
                // Intensity 0 keeps the fade invisible until the bar moves, matching progress 0.
                mFadeFilter.setIntensity(0);
            } else if (id == 14) {
                mOtherFilter = new GPUImageTemperatureAndToneCurveFilter();
            } else if (id == 15) {
                mBaseAdjustFilter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            } else if (id == 16) {
                mSharpenFilter = new GPUImageSharpenFilter(0f);
            }
        }

        int id = getFunctionId();
        // Kept as the title if the id matches no branch.
        int titleId = R.string.edit_brightness;
        if (id == 9) {
            setFilter(mBaseAdjustFilter);
            titleId = R.string.edit_brightness;
            // Progress 50 is the value whose mapped brightness is 0, so the picture starts
            // unchanged.
            mSeekbar.setProgress(50);
            mSeekbar.setMinValue(-50);
        } else if (id == 10) {
            setFilter(mBaseAdjustFilter);
            titleId = R.string.edit_constrast;
            mSeekbar.setProgress(50);
            mSeekbar.setMinValue(-50);
        } else if (id == 11) {
            setFilter(mVignetteFilter);
            titleId = R.string.edit_vignette;
            // Progress 0 maps to vignette start 0.7, the same value the filter was built with.
            mSeekbar.setProgress(0);
        } else if (id == 13) {
            setFilter(mFadeFilter);
            titleId = R.string.edit_fade;
            mSeekbar.setProgress(0);
        } else if (id == 14) {
            setFilter(mOtherFilter);
            titleId = R.string.edit_temperature;
            mSeekbar.setProgress(50);
            mSeekbar.setMinValue(-50);
        } else if (id == 15) {
            setFilter(mBaseAdjustFilter);
            titleId = R.string.edit_saturation;
            mSeekbar.setProgress(50);
            mSeekbar.setMinValue(-50);
        } else if (id == 16) {
            setFilter(mSharpenFilter);
            titleId = R.string.edit_sharpen;
            mSeekbar.setProgress(0);
        }

        // Title, confirm and compare are set after the branch, whatever the id.
        setBottomBarName(titleId);
        setConfirmEnable(true);
        setCompareEnable(true);
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public boolean onConfirm() {
        // A new filter is built from the seek bar and applied off-screen to the current source.
        // Its result replaces the source before returning to the parent.
        updateSrcBitmap(getExternalBitmapWithFilterApplied(mSource.getCurrentSource(), newCurrentFilter()));
        navigationToParent();
        return true;
    }

    @Override
    public boolean onCancel() {
        // No bitmap is written back, so the source stays as it was before this function.
        navigationToParent();
        return true;
    }

    @Override
    protected void onDeactivate(PhotoEditDelegate editDelegate) {
        // Puts the pass-through filter back on the preview when leaving.
        setFilter(mDefaultFilter);
    }

    /**
     * Rebuilds the live filter's setup from scratch for the current id, using the same
     * constructors and range mappings as onActivate and the listener; those places must change
     * together. Unknown ids fall back to a pass-through filter.
     */
    private GPUImageFilter newCurrentFilter() {
        GPUImageFilter filter;
        int id = getFunctionId();

        if (id == 9) {
            // Same constructor arguments as the live filter, then the bar value is applied on top.
            filter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            ((GPUImageBaseAdjustFilter)filter).setBrightness(range(mSeekbar.getProgress(), -0.5f, 0.5f));
        } else if (id == 10) {
            filter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            ((GPUImageBaseAdjustFilter)filter).setContrast(range(mSeekbar.getProgress(), 0.4f, 1.6f));
        } else if (id == 11) {
            PointF centerPoint = new PointF();
            centerPoint.x = 0.5f;
            centerPoint.y = 0.5f;
            float[] vignetteColor = {0.0f, 0.0f, 0.0f};
            filter = new GPUImageVignetteFilter(centerPoint, vignetteColor, 0.7f, 1.0f);
            ((GPUImageVignetteFilter)filter).setVignetteStart(range(mSeekbar.getProgress(), 0.7f, 0f));
        } else if (id == 13) {
            // The fade lookup bitmap is decoded again on each confirm rather than taken from the
            // live filter.
            filter = new GPUImageLookupFilter();
            ((GPUImageLookupFilter)filter).setBitmap(BitmapFactory.decodeResource(getResources(), R.raw.filter_fade));
            ((GPUImageLookupFilter)filter).setIntensity(range(mSeekbar.getProgress(), 0f, 1f));
        } else if (id == 14) {
            filter = new GPUImageTemperatureAndToneCurveFilter();
            ((GPUImageTemperatureAndToneCurveFilter)filter).setTemperature(range(mSeekbar.getProgress(), 4000f, 6000f));
        } else if (id == 15) {
            filter = new GPUImageBaseAdjustFilter(1.0f, 0f, 1f);
            ((GPUImageBaseAdjustFilter)filter).setSaturation(range(mSeekbar.getProgress(), 0f, 2f));
        } else if (id == 16) {
            filter = new GPUImageSharpenFilter(0f);
            ((GPUImageSharpenFilter)filter).setSharpness(range(mSeekbar.getProgress(), 0f, 1.5f));
        } else {
            filter = new GPUImageFilter();
        }

        return filter;
    }

    /**
     * Linear interpolation from start to end; for example percentage 25 with 4000 and 6000 gives
     * 2000 * 25 / 100 + 4000 = 4500. Values outside 0..100 extrapolate beyond the bounds.
     */
    private float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves exactly as cancel.
        return onCancel();
    }

    @Override
    public void onTouchCompare(boolean isTouch) {
        // While pressed, the unadjusted image shows; on release the live filter for the id returns
        // with the parameters it already held.
        if (isTouch) {
            setFilter(mDefaultFilter);
        } else {
            int id = getFunctionId();
            if (id == 9) {
                setFilter(mBaseAdjustFilter);
            } else if (id == 10) {
                setFilter(mBaseAdjustFilter);
            } else if (id == 11) {
                setFilter(mVignetteFilter);
            } else if (id == 13) {
                setFilter(mFadeFilter);
            } else if (id == 14) {
                setFilter(mOtherFilter);
            } else if (id == 15) {
                setFilter(mBaseAdjustFilter);
            } else if (id == 16) {
                setFilter(mSharpenFilter);
            }
        }
    }
}

/*
 * Builds one Paint whose color filter combines saturation, brightness, hue, alpha and contrast
 * adjustments, each driven by an integer progress value. initAdjust must run first to allocate the
 * five input matrices, the composed matrix and the paint. Each setter then rebuilds its own
 * matrix, composes all five into mEffectMatrix through ColorMatrixOperation, and installs a new
 * ColorMatrixColorFilter on that same paint, so callers holding the paint from getCurPaint see the
 * change. destory drops all of this and restores the neutral progress values, after which
 * initAdjust is needed again.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.miritix.camera.android.edit.util.ColorMatrixOperation;

public class AdjustHelper {
    private ColorMatrix mSaturationMatrix;
    private ColorMatrix mBrightnessMatrix;
    private ColorMatrix mHueMatrix;
    private ColorMatrix mAlphaMatrix;
    private ColorMatrix mEffectMatrix;
    private ColorMatrix mContrastMatrix;//对比度
    private Paint mAdjustPaint;

    /**
     * Neutral progress values are 100 for alpha, 50 for the centred adjustments and 0 for hue;
     * isAdjustChanged compares against these.
     */
    private int mAlphaProgress = 100;
    private int mBrightnessProgress = 50;
    private int mSaturationProgress = 50;
    private int mHueProgress = 0;
    private int mContrastProgress = 50;

    /**
     * Guards initAdjust, so repeated calls keep the existing matrices and paint.
     */
    private boolean mAdjustInit;

    public void initAdjust() {
        if (isAdjustInit()) {
            return;
        }
        mSaturationMatrix = new ColorMatrix();
        mBrightnessMatrix = new ColorMatrix();
        mHueMatrix = new ColorMatrix();
        mAlphaMatrix = new ColorMatrix();
        mEffectMatrix = new ColorMatrix();
        mContrastMatrix = new ColorMatrix();

        mAdjustPaint = new Paint();

        setAdjustInit(true);
    }

    public void setAdjustInit(boolean adjustInit) {
        mAdjustInit = adjustInit;
    }

    public boolean isAdjustInit() {
        return mAdjustInit;
    }

    public Paint getCurPaint() {
        return mAdjustPaint;
    }

    //饱和度
    public void setSaturation(int progress) {
        this.mSaturationProgress = progress;
        // Maps progress to -1..1 with 50 as neutral: 0 gives -1, 50 gives 0 and 75 gives 0.5.
        ColorMatrixOperation.adjustSaturation(mSaturationMatrix, (progress - 50) / 50.0f);
        // All five matrices are recomposed, not only this one, so mEffectMatrix always reflects
        // every current value.
        ColorMatrixOperation.composeMatrix(mEffectMatrix, mSaturationMatrix, mBrightnessMatrix,
                mHueMatrix, mAlphaMatrix, mContrastMatrix);
        mAdjustPaint.setColorFilter(new ColorMatrixColorFilter(mEffectMatrix));
    }

    public void setAlpha(int progress) {//透明度
        mAlphaProgress = progress;
        // Alpha never goes below 0.2: progress 0 gives 0.2, 50 gives 0.6 and 100 gives 1.0.
        ColorMatrixOperation.adjustAlpha(mAlphaMatrix, progress / 100.0f * 80 / 100 + 0.2f);
        ColorMatrixOperation.composeMatrix(mEffectMatrix, mSaturationMatrix, mBrightnessMatrix,
                mHueMatrix, mAlphaMatrix, mContrastMatrix);
        mAdjustPaint.setColorFilter(new ColorMatrixColorFilter(mEffectMatrix));
    }

    public void setHue(int progress) {//色相
        this.mHueProgress = progress;
        // Progress is read as a fraction of a full turn in degrees, so 25 gives 90.
        ColorMatrixOperation.adjustHue(mHueMatrix, progress / 100.0f * 360);
        ColorMatrixOperation.composeMatrix(mEffectMatrix, mSaturationMatrix, mBrightnessMatrix,
                mHueMatrix, mAlphaMatrix, mContrastMatrix);
        mAdjustPaint.setColorFilter(new ColorMatrixColorFilter(mEffectMatrix));
    }

    public void setBrightness(int progress) {//明度
        this.mBrightnessProgress = progress;
        ColorMatrixOperation.adjustLightness(mBrightnessMatrix,(progress - 50) / 50.0f);
        ColorMatrixOperation.composeMatrix(mEffectMatrix, mSaturationMatrix, mBrightnessMatrix,
                mHueMatrix, mAlphaMatrix, mContrastMatrix);
        mAdjustPaint.setColorFilter(new ColorMatrixColorFilter(mEffectMatrix));
    }

    public void setContrast(int progress){//对比度
        this.mContrastProgress = progress;
        // Uses the same centred -1..1 mapping as saturation and brightness.
        ColorMatrixOperation.adjustContrast(mContrastMatrix,(progress - 50) / 50.0f);
        ColorMatrixOperation.composeMatrix(mEffectMatrix, mSaturationMatrix, mBrightnessMatrix,
                mHueMatrix, mAlphaMatrix, mContrastMatrix);
        mAdjustPaint.setColorFilter(new ColorMatrixColorFilter(mEffectMatrix));
    }

    /**
     * Calls the saturation, hue, brightness and alpha setters with their neutral values, each of
     * which recomposes the filter; contrast is not passed here, so its progress and matrix keep
     * their current values.
     */
    public void resetAdjust() {
        setSaturation(50);
        setHue(0);
        setBrightness(50);
        setAlpha(100);
    }

    /**
     * True when any of the five progress values differs from its neutral value, for example hue at
     * 1.
     */
    public boolean isAdjustChanged() {
        return mAlphaProgress != 100 || mSaturationProgress != 50 || mBrightnessProgress != 50
                || mHueProgress != 0||mContrastProgress!=50;
    }

    public int getAlphaProgress() {
        return mAlphaProgress;
    }

    public int getBrightnessProgress() {
        return mBrightnessProgress;
    }

    public int getSaturationProgress() {
        return mSaturationProgress;
    }

    public int getHueProgress() {
        return mHueProgress;
    }
    public int getContrastProgress() {
        return mContrastProgress;
    }

    /**
     * The matrices and paint become null, so the setters and getCurPaint must not be used until
     * initAdjust runs again.
     */
    public void destory() {
        mSaturationMatrix = null;
        mBrightnessMatrix = null;
        mHueMatrix = null;
        mAlphaMatrix = null;
        mContrastMatrix = null;
        mEffectMatrix = null;
        mAdjustPaint = null;
        mAlphaProgress = 100;
        mBrightnessProgress = 50;
        mSaturationProgress = 50;
        mHueProgress = 0;
        mContrastProgress = 50;
        setAdjustInit(false);
    }
}

/*
 * Holds the editable state of one text box: text with a default fallback, colour, alpha, style,
 * font, shadow and alignment, plus scale, rotation, flips and an on-screen valid rect. Setters
 * store the value, push anything that affects drawing into mTextPaint or mBackgroundPaint, and end
 * with refresh, which passes this instance to the InvalidateObserver so a view can redraw it.
 * Two-pointer touch input becomes a clamped scale factor and a rotation about the valid rect's
 * centre. Both constructors end by calling initBasedProperty, with or without a templet to copy
 * from.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.miritix.camera.android.util.MathUtil;

public abstract class SingleTextTemplet implements ITextTemplet {

    protected Resources mResources;
    protected String mBaseTypefacePath;

    /**
     * Fallback text used whenever setText receives null or an empty string.
     */
    protected String mDefaultString = "";
    protected String mTextString = "";

    protected int mTextColor = Color.WHITE;
    protected Layout.Alignment mTextAlign = Layout.Alignment.ALIGN_CENTER;

    protected boolean mShadow = false;

    protected TextStyle mTextStyle = TextStyle.NORMAL;

    protected String mDefaultFontPackageName;
    protected String mDefaultFontPath;
    protected String mCurrentFontPackageName;
    protected String mCurrentFontPath;
    protected Typeface mTypeface = null;

    protected TextPaint mTextPaint;

    /**
     * Text and background alpha are stored as 0 to 255 and exposed as 0 to 1 floats.
     */
    protected int mTextAlpha = 0xff;

    /**
     * Limits for ensureScale; both are 0 until setMaxFontSize and setMinFontSize run.
     */
    protected float mMaxFontSize;
    protected float mMinFontSize;

    /**
     * Running product of every applied scale factor, not a font size.
     */
    protected float mScale = 1;
    protected float mRotate = 0;
    protected boolean mFlipHorizontal = false;
    protected boolean mFlipVertical = false;

    protected Paint mBackgroundPaint;
    protected int mBackgroundAlpha = 0xff;

    protected boolean mSelected = false;
    protected boolean mOperationFoucsed = false;

    protected float mFontSize;

    protected RectF mBoundRectF;
    /**
     * Screen area used for hit tests and as the rotation pivot. It starts empty, and in this class
     * only move changes it.
     */
    protected RectF mVaildRectF = new RectF();

    /**
     * The original layer has zero radius and is applied when shadow is off. mEffectShadowLayer is
     * applied when shadow is on and stays null until setShaderLayer runs.
     */
    protected ShadowLayer mOriginalShadowLayer;
    protected ShadowLayer mEffectShadowLayer;

    protected InvalidateObserver mInvalidateObserver;

    protected boolean mLineBound = true;

    public SingleTextTemplet(Resources resources, String baseTypefacePath, RectF boundRectF) {
        mResources = resources;
        mBaseTypefacePath = baseTypefacePath;

        mOriginalShadowLayer = new ShadowLayer(0, 0, 0, 0);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint
                .DITHER_FLAG);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint
                .DITHER_FLAG);

        mBoundRectF = boundRectF;

        // Runs after the paints, resources and bound are set, so initBasedProperty can read them.
        // Null means there is no templet to copy from.
        initBasedProperty(null);
    }

    public SingleTextTemplet(Resources resources, String baseTypefacePath, RectF boundRectF, ITextTemplet baseTextTemplet) {
        mResources = resources;
        mBaseTypefacePath = baseTypefacePath;

        mOriginalShadowLayer = new ShadowLayer(0, 0, 0, 0);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint
                .DITHER_FLAG);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint
                .DITHER_FLAG);

        mBoundRectF = boundRectF;

        initBasedProperty(baseTextTemplet);
    }

    @Override
    public Resources getPluginResources() {
        return mResources;
    }

    @Override
    public String getBaseTypefacePath() {
        return mBaseTypefacePath;
    }

    @Override
    public void setText(String textStr) {
        // TextUtils.isEmpty treats null and "" alike, so both restore the default text.
        if (TextUtils.isEmpty(textStr)) {
            mTextString = mDefaultString;
        } else {
            mTextString = textStr;
        }
        refresh();
    }

    @Override
    public String getText() {
        return mTextString;
    }

    @Override
    public String getDefaultText() {
        return mDefaultString;
    }

    @Override
    public void setColor(int textColor) {
        mTextColor = textColor;
        mTextPaint.setColor(textColor);
        // Paint.setColor also replaces the paint's alpha with the colour's alpha, so the stored
        // text alpha is applied again. Example: colour 0x00FFFFFF with mTextAlpha 0xff still draws
        // opaque white.
        mTextPaint.setAlpha(mTextAlpha);
        refresh();
    }

    @Override
    public void setColor(String textColor) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        setColor(Color.parseColor(textColor));
    }

    @Override
    public int getColor() {
        return mTextColor;
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        mTextAlign = align;
        refresh();
    }

    @Override
    public Layout.Alignment getAlign() {
        return mTextAlign;
    }

    @Override
    public void setShadow(boolean isShadow) {
        mShadow = isShadow;

        // Applying the zero-radius original layer removes the shadow from the paint. Turning
        // shadow on needs setShaderLayer to have run first, because mEffectShadowLayer is null
        // until then.
        if (mShadow) {
            mEffectShadowLayer.apply(mTextPaint);
        } else {
            mOriginalShadowLayer.apply(mTextPaint);
        }
        refresh();
    }

    @Override
    public boolean isShadow() {
        return mShadow;
    }

    @Override
    public void setStyle(TextStyle textStyle) {
        mTextStyle = textStyle;

        // Bold and italic are synthesised on the paint, as fake bold or a horizontal skew of
        // -0.25. Each branch resets the other attribute, so switching styles leaves nothing
        // behind.
        if (mTextStyle == TextStyle.BOLD) {
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSkewX(0);
        } else if (mTextStyle == TextStyle.ITALIC) {
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSkewX(-0.25f);
        } else {
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSkewX(0);
        }

        refresh();
    }

    @Override
    public TextStyle getStyle() {
        return mTextStyle;
    }

    @Override
    public void setFont(String fontPackageName, String fontPath) {
        mCurrentFontPackageName = fontPackageName;
        mCurrentFontPath = fontPath;
        // Only the pair "default"/"default" picks the system typeface. Any other pair loads from
        // getCurrentFontPath, which falls back to the default path when fontPath is empty. A load
        // failure is logged and also falls back to the system default, so mTypeface is set in
        // every branch.
        if ("default".equals(fontPackageName) && "default".equals(fontPath)) {
            //Android原生字体 defaultFromStyle(0) = Typeface.NORMAL
            mTypeface = Typeface.defaultFromStyle(0);
        } else {
            try {
                mTypeface = Typeface.createFromFile(getCurrentFontPath());
            } catch (Throwable e) {
                e.printStackTrace();
                mTypeface = Typeface.defaultFromStyle(0);
            }
        }

        mTextPaint.setTypeface(mTypeface);
        refresh();
    }

    @Override
    public String getDefaultFontPackageName() {
        return mDefaultFontPackageName;
    }

    @Override
    public String getDefaultFontPath() {
        return mDefaultFontPath;
    }

    @Override
    public String getCurrentFontPackageName() {
        // Empty or null current values fall back to the defaults, so these getters report the
        // default font until setFont stores a non-empty value.
        if (TextUtils.isEmpty(mCurrentFontPackageName)) {
            return mDefaultFontPackageName;
        } else {
            return mCurrentFontPackageName;
        }
    }

    @Override
    public String getCurrentFontPath() {
        if (TextUtils.isEmpty(mCurrentFontPath)) {
            return mDefaultFontPath;
        } else {
            return mCurrentFontPath;
        }

    }

    @Override
    public void setTextAlpha(float textAlpha) {
        // Example: 0.5f becomes round(127.5) = 128, and getTextAplha then returns 128/255 ≈ 0.502,
        // so a round trip can shift the value slightly.
        mTextAlpha = Math.round(textAlpha * 0xff);
        mTextPaint.setAlpha(mTextAlpha);
        refresh();
    }

    @Override
    public float getTextAplha() {
        return mTextAlpha / 255f;
    }

    @Override
    public float setScale(float scale) {
        // ensureScale checks the factor against the unscaled mFontSize, not mFontSize times
        // mScale. The clamped factor is multiplied into mScale and returned, so callers can tell
        // whether clamping happened.
        scale = ensureScale(scale);
        mScale *= scale;
        refresh();
        return scale;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void rotate(float degrees) {
        // Rotation accumulates without wrapping, so repeated turns can go past 360.
        mRotate += degrees;
        refresh();
    }

    @Override
    public float getRotate() {
        return mRotate;
    }

    @Override
    public void flipHorizontal() {
        mFlipHorizontal = !mFlipHorizontal;
        refresh();
    }

    @Override
    public boolean isFlipHorizontal() {
        return mFlipHorizontal;
    }

    @Override
    public void flipVertical() {
        mFlipVertical = !mFlipVertical;
        refresh();
    }

    @Override
    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    @Override
    public void setBackgroundAlpha(float backgroundAlpha) {
        mBackgroundAlpha = Math.round(backgroundAlpha * 0xff);
        mBackgroundPaint.setAlpha(mBackgroundAlpha);
        refresh();
    }

    @Override
    public float getBackgroundAlpha() {
        return mBackgroundAlpha / 255f;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        refresh();
    }

    @Override
    public void setOperationFocused(boolean operationFocused) {
        mOperationFoucsed = operationFocused;
        refresh();
    }

    @Override
    public boolean getOperationFocused() {
        return mOperationFoucsed;
    }

    @Override
    public void move(float distanceX, float distanceY) {
        // Only the valid rect moves; scale, rotation and the bound rect stay as they are.
        mVaildRectF.offset(distanceX, distanceY);

        refresh();
    }

    @Override
    public void click(float x, float y) {
        setSelected(true);
    }

    @Override
    public RectF getValidRect() {
        return mVaildRectF;
    }

    @Override
    public int getTextTempletCount() {
        return 1;
    }

    @Override
    public ITextTemplet getSelectedTextTemplet() {
        return this;
    }

    @Override
    public void setInvalidateObserver(InvalidateObserver observer) {
        mInvalidateObserver = observer;
    }

    @Override
    public float getFontSize() {
        return mFontSize;
    }

    @Override
    public void setFontSize(float size) {
        mFontSize = size;
        mTextPaint.setTextSize(mFontSize);
        refresh();
    }

    public float ensureScale(float scale) {
        // Example: font size 20 with a maximum of 60 and scale 4 gives 80, so the factor becomes
        // 60/20 = 3. With a minimum of 10 and scale 0.25 it becomes 10/20 = 0.5. A factor already
        // inside the range is returned unchanged.
        float fontNewSize = getFontSize() * scale;

        if (fontNewSize > mMaxFontSize) {
            scale = mMaxFontSize / getFontSize();
        } else if (fontNewSize < mMinFontSize) {
            scale = mMinFontSize / getFontSize();
        }
        return scale;
    }

    @Override
    public void refresh() {
        if (mInvalidateObserver != null) {
            mInvalidateObserver.onInvalidate(this);
        }
    }

    @Override
    public void setShaderLayer(ShadowLayer shadowLayer) {
        // Stores the layer and applies whichever layer matches the current shadow flag. Unlike the
        // other setters it does not call refresh.
        mEffectShadowLayer = shadowLayer;
        if (isShadow()) {
            mEffectShadowLayer.apply(mTextPaint);
        } else {
            mOriginalShadowLayer.apply(mTextPaint);
        }
    }

    public void setMaxFontSize(float maxFontSize) {
        mMaxFontSize = maxFontSize;
    }

    public void setMinFontSize(float minFontSize) {
        mMinFontSize = minFontSize;
    }

    @Override
    public final boolean dealCurScaleAndRotation(float lastX0, float lastY0, float offsetX1, float offsetY1) {
        // 获得中心点的坐标
        float mCenterPointX = mVaildRectF.centerX();
        float mCenterPointY = mVaildRectF.centerY();

        // Both pointer positions are taken relative to the rect centre. The scale is the ratio of
        // their distances from it, so moving from 50 px away to 100 px away gives 2.
        float startX0 = lastX0 - mCenterPointX;
        float startY0 = lastY0 - mCenterPointY;

        float startX1 = offsetX1 - mCenterPointX;
        float startY1 = offsetY1 - mCenterPointY;

        // 计算比例
        float scale = (float) (Math.sqrt(startX1 * startX1 + startY1 * startY1)
                / Math.sqrt(startX0 * startX0 + startY0 * startY0));
        // 计算旋转角度
        double lastDegree = MathUtil.getDegree(mCenterPointX, mCenterPointY, lastX0, lastY0, mCenterPointX + 1f,
                mCenterPointY);
        double curDegree = MathUtil.getDegree(mCenterPointX, mCenterPointY, offsetX1, offsetY1, 1f + mCenterPointX,
                mCenterPointY);

        // 按所在位置修正角度的符号
        int lastLocation = MathUtil.getLocation(startX0, startY0);
        int curLocation = MathUtil.getLocation(startX1, startY1);
        // Each angle comes from MathUtil.getDegree against the point one unit right of the centre,
        // and its sign is flipped when getLocation reports 1 or 2. The rotation applied is the
        // difference between the two signed angles.
        if (curLocation == 1 || curLocation == 2) {
            curDegree = -curDegree;
        }
        if (lastLocation == 1 || lastLocation == 2) {
            lastDegree = -lastDegree;
        }

        double degree = curDegree - lastDegree;

        // setScale may clamp, so true means the full requested factor was applied and false means
        // it was limited by the font size range.
        float ensuredScale = setScale(scale);
        rotate((float) degree);

        return ensuredScale == scale;
    }

    @Override
    public final float[] getBeforeRotationPoints(@NonNull Matrix cacheMatrix, float lastX0, float lastY0) {
        // Rotates the point by the negative of the current angle about the valid rect's centre,
        // giving its position in the unrotated frame for tests against the axis-aligned rect. The
        // caller's matrix is reset and overwritten so it can be reused.
        float[] pointsSrc = {lastX0, lastY0};
        cacheMatrix.reset();
        cacheMatrix.setRotate(-getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        cacheMatrix.mapPoints(pointsSrc);
        return pointsSrc;
    }

    @Override
    public void setShowSelfLineBound(boolean show) {
        mLineBound = show;
        refresh();
    }

    @Override
    public boolean getSelfLineBound() {
        return mLineBound;
    }

    public static int dip2px(Resources resources, float dip) {
        float density = resources.getDisplayMetrics().density;
        return dip2px(density, dip);
    }

    public static int dip2px(float density, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * density + 0.5f);
    }

    public static int sp2px(Resources resources, float sp) {
        float scaledDensity = resources.getDisplayMetrics().scaledDensity;
        return sp2px(scaledDensity, sp);
    }

    public static int sp2px(float scaledDensity, float sp) {
        // Same rounding as dip2px, but scaledDensity makes the user's font-size setting affect the
        // result.
        return (int) (sp * scaledDensity + 0.5f);
    }

    @Override
    public void applyText(ITextTemplet baseTextTemplet) {
        // Text is copied only from a single templet whose text differs from its own default. A
        // group source or an unedited source leaves this templet on its own default text through
        // setText(null).
        if (baseTextTemplet instanceof GroupTextTemplet) {
            setText(null);
        } else {
            if (!baseTextTemplet.getDefaultText().equals(baseTextTemplet.getText())) {
                setText(baseTextTemplet.getText());
            } else {
                setText(null);
            }
        }
    }
}

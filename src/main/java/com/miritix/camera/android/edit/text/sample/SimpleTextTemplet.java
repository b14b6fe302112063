/*
 * Draws one block of multi-line text from a StaticLayout as wide as its widest line, and keeps
 * mVaildRectF fitted around that layout. initBasedProperty sets up the dashed outline paint and
 * the default text properties, builds the layout, and centers the rect on the based template or
 * the bound rect. Each setter that can change text metrics (text, scale, align, font, shadow,
 * style) calls super and then refreshText. refreshText rebuilds the layout and resizes the rect
 * about its current center. draw rotates and flips about the rect center and draws the layout at
 * the rect's top-left. After restoring the canvas, it may outline the rect.
 */
package com.miritix.camera.android.edit.text.sample;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.io.File;

public class SimpleTextTemplet extends SingleTextTemplet {
    
    /**
     * Rebuilt by refreshText whenever text metrics change; draw only reads it.
     */
    private StaticLayout mTextLayout;
    /**
     * Dashed outline for the rect: half-transparent white normally, switched by setSelected.
     */
    private Paint mLinePaint;
    /**
     * Zero, so the rect hugs the layout exactly.
     */
    private float mPadding;
    
    private Matrix mCacheMatrix;
    
    public SimpleTextTemplet(Resources res,
            String typefaceBasePath, RectF boundRect,
            ITextTemplet basedTemplet) {
        super(res, typefaceBasePath, boundRect, basedTemplet);
    }

    public SimpleTextTemplet(Resources res, String typefaceBasePath, RectF boundRect) {
        super(res, typefaceBasePath, boundRect);
    }

    @Override
    public void initBasedProperty(ITextTemplet basedTemplet) {
        // The paint, padding and matrix are set before the setters below, because setSelected
        // recolors mLinePaint and refreshText reads mPadding.
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        float dashWidth = dip2px(getPluginResources(), 2);
        // Dash pattern of 2 dip on and 2 dip off, starting at phase 0.
        PathEffect effect = new DashPathEffect(new float[] { dashWidth, dashWidth }, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(effect);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1));
        
        mPadding = 0F;
        mCacheMatrix = new Matrix();
        
        mDefaultString = "VISION\nOF\nPHOTO";
        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        setFontSize(dip2px(getPluginResources(), 30));
        
        setText(null);
        setColor(Color.WHITE);
        setAlign(Layout.Alignment.ALIGN_CENTER);
        setShadow(false);
        setStyle(TextStyle.NORMAL);
        
        mDefaultFontPackageName = "com.miritix.camera.android.text.font.roboto-normal";
        mDefaultFontPath = getBaseTypefacePath() +
            File.separator + mDefaultFontPackageName + ".ttf";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());
        
        setTextAlpha(1F);
        setBackgroundAlpha(1F);
        setSelected(false);
        setOperationFocused(false);
        
        setShaderLayer(new ShadowLayer(4F, 4F, 4F, Color.BLACK));
        
        // The desired width of text containing newlines is its widest line. Rounding up (e.g.
        // 123.4 to 124) keeps the layout from being narrower than that line, which would force an
        // extra wrap.
        int maxWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, maxWidth, 
                getAlign(), 1.0F, 0.0F, false);
        
        int height = mTextLayout.getHeight();
        
        if (basedTemplet != null) {
            RectF rect = basedTemplet.getValidRect();
            Utils.countRectF(mVaildRectF, rect.centerX(), rect.centerY(), 
                    maxWidth + mPadding * 2, height + mPadding * 2);
            // setScale multiplies the font size by the applied factor and refreshes the layout and
            // rect.
            setScale(basedTemplet.getScale());
            rotate(basedTemplet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), 
                    maxWidth + mPadding * 2, height + mPadding * 2);
            setScale(1F);
            rotate(0F);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);

        refreshText();
    }

    @Override
    public boolean isSupportShadow() {
        return true;
    }

    @Override
    public boolean isSupportTextStyle() {
        return true;
    }

    @Override
    public boolean isSupportTextFont() {
        return true;
    }

    @Override
    public float setScale(float scale) {
        float appliedScale = super.setScale(scale);
        
        // The current font size, not a base size, is multiplied by the factor super returns.
        setFontSize(getFontSize() * appliedScale);
        refreshText();
        
        return appliedScale;
    }
    
    @Override
    public void move(float dx, float dy) {
        super.move(dx, dy);
    }
    
    
    // Rebuilds the text layout and resizes the valid rect around its current center.
    private void refreshText() {
        // Same width rule as in initBasedProperty, so the layout never wraps beyond the text's own
        // line breaks.
        int maxWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, maxWidth, 
                getAlign(), 1.0F, 0.0F, false);

        int height = mTextLayout.getHeight();
        
        // The center is kept, so a size change grows or shrinks the rect equally on both sides.
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), 
                maxWidth + mPadding * 2, height + mPadding * 2);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        
        // Pink outline while selected, half-transparent white otherwise.
        mLinePaint.setColor(Color.parseColor(isSelected ? "#FD3987" : "#7FFFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, RectF rect) {
        int c = canvas.save();
        
        // Rotation and flip are both about the rect center, so the text turns in place.
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        mCacheMatrix.reset();
        mCacheMatrix.setScale(this.isFlipHorizontal() ? -1f: 1f, 
                this.isFlipVertical() ? -1f : 1f, 
                mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);
        
        // StaticLayout draws from the origin, so the canvas is moved to the rect's padded top-left
        // first.
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        mTextLayout.draw(canvas);
        
        // Restoring before the outline draws the rect axis-aligned, unrotated and unflipped, in
        // the caller's coordinates.
        canvas.restoreToCount(c);
        
        // Whether the outline appears is decided by getSelfLineBound, not by the selection state.
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
        refreshText();
    }

    @Override
    public void setFont(String fontName, String fontPath) {
        super.setFont(fontName, fontPath);
        refreshText();
    }

    @Override
    public void setShadow(boolean on) {
        super.setShadow(on);
        refreshText();
    }

    @Override
    public void setStyle(TextStyle style) {
        super.setStyle(style);
        refreshText();
    }
}

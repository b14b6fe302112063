/*
 * Contract for a text template that draws itself onto a Canvas within a given rectangle and
 * carries its own text, appearance and transform. Content and look are set through setter and
 * getter pairs (text, colour as an int or a String, alignment, shadow, style, font, alpha, size),
 * and the isSupport methods report which of shadow, style and font apply. Placement changes
 * through scale, rotation, flips and moves, while click, the selected and operation-focused flags
 * and the valid rectangle serve touch handling. initBasedProperty and applyText take another
 * template as their source. Redraw requests leave through the InvalidateObserver it is given.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.Layout;

/**
 * A text template drawn on the edit image. Built-in samples and the PluginTextTemplet classes of
 * downloaded text packs implement it.
 */
public interface ITextTemplet {

    void initBasedProperty(ITextTemplet baseTextTemplet);

    void draw(Canvas canvas, RectF rect);

    boolean isSupportShadow();

    boolean isSupportTextStyle();

    boolean isSupportTextFont();

    Resources getPluginResources();

    String getBaseTypefacePath();

    void setText(String textStr);

    String getText();

    String getDefaultText();

    void setColor(int textColor);

    void setColor(String textColor);

    int getColor();

    void setAlign(Layout.Alignment align);

    Layout.Alignment getAlign();

    void setShadow(boolean isShadow);

    boolean isShadow();

    void setStyle(TextStyle textStyle);

    TextStyle getStyle();

    void setFont(String fontPackageName, String fontPath);

    String getDefaultFontPackageName();

    String getDefaultFontPath();

    String getCurrentFontPackageName();

    String getCurrentFontPath();

    void setTextAlpha(float textAlpha);

    float getTextAplha();

    float setScale(float scale);

    float getScale();

    void rotate(float degrees);

    float getRotate();

    void flipHorizontal();

    boolean isFlipHorizontal();

    void flipVertical();

    boolean isFlipVertical();

    void setBackgroundAlpha(float backgroundAlpha);

    float getBackgroundAlpha();

    void setSelected(boolean selected);

    void setOperationFocused(boolean operationFocused);

    boolean getOperationFocused();

    void move(float distanceX, float distanceY);

    void click(float x, float y);

    RectF getValidRect();

    int getTextTempletCount();

    ITextTemplet getSelectedTextTemplet();

    /**
     * The observer's onInvalidate receives an ITextTemplet, so one observer can serve several
     * templates and tell them apart.
     */
    void setInvalidateObserver(InvalidateObserver observer);

    float getFontSize();

    void setFontSize(float size);

    void refresh();

    void setShaderLayer(ShadowLayer shadowLayer);

    boolean dealCurScaleAndRotation(float lastX0, float lastY0, float offsetX1, float offsetY1);

    float[] getBeforeRotationPoints(@NonNull Matrix cacheMatrix, float lastX0, float lastY0);

    void setShowSelfLineBound(boolean show);

    boolean getSelfLineBound();

    void applyText(ITextTemplet baseTextTemplet);
}

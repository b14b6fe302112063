/*
 * Draws plain text from a StaticLayout inside a valid rectangle with no padding, plus a dashed
 * border whose color depends on selection. initBasedProperty builds the border paint first and
 * sets the text defaults. It then sizes the rectangle to the layout and centers it on a base
 * template's rectangle or on the bound rectangle. The overrides of setText, setScale, setAlign,
 * setFont, setShadow and setStyle each rebuild the layout and resize the rectangle about its
 * center. draw rotates and flips the text about that center and draws the border afterwards.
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

/**
 * General text template
 */
public class Simple1TextTemplet extends SingleTextTemplet {
    /**
     * 描边画笔
     */
    private Paint mLinePaint;
    private StaticLayout mTextLayout;

    /**
     * 当前绘制标签的四边距离padding使用
     */
    private float mPadding;
    /**
     * 复用的矩阵使用
     */
    private Matrix mCacheMatrix;

    public Simple1TextTemplet(Resources resources, String baseTypefacePath, RectF containerRectF, ITextTemplet basedBaseTemplet) {
        super(resources, baseTypefacePath, containerRectF, basedBaseTemplet);
    }

    public Simple1TextTemplet(Resources resources, String baseTypefacePath, RectF containerRectF) {
        super(resources, baseTypefacePath, containerRectF);
    }

    @Override
    public void initBasedProperty(ITextTemplet basedTextTemplet) {
        // Created first because initBasedProperty calls setSelected, and the override below
        // recolors this paint.
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        float stokeWidth = dip2px(getPluginResources(), 2);
        // The intervals are one stokeWidth on and one off, so dashes and gaps are each 2 dp long
        // while the line itself is 1 dp wide.
        final PathEffect mEffects = new DashPathEffect(new float[]{stokeWidth, stokeWidth}, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(mEffects);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1));

        // 四边间距
        mPadding = 0;

        mCacheMatrix = new Matrix();

        mDefaultString = "A+Camera";

        // 文本最大,最小字号
        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        setFontSize(dip2px(getPluginResources(), 30));
        // 文字集合
        setText(null);
        // 字体颜色
        setColor(Color.WHITE);
        // 文本对齐方式:居中
        setAlign(Layout.Alignment.ALIGN_CENTER);
        // 默认关闭阴影
        setShadow(false);
        // 设置默认样式:正体,正粗体,斜体和不规则的字体
        setStyle(TextStyle.NORMAL);

        mDefaultFontPackageName = "com.miritix.camera.android.text.font.roboto-normal";
        // 加载默认字体路径
        mDefaultFontPath = getBaseTypefacePath() + File.separator + mDefaultFontPackageName + ".ttf";
        // 设置字体,使用默认字体文件
        setFont(getDefaultFontPackageName(), getDefaultFontPath());

        // 文本透明为1
        setTextAlpha(1f);
        // 背景透明为1
        setBackgroundAlpha(1f);

        setSelected(false);

        setOperationFocused(false);

        // 着色器
        setShaderLayer(new ShadowLayer(2 * 2f, 2 * 2f, 2 * 2f, Color.BLACK));

        // 计算文字显示区域的宽和高
        final int width = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        // The width is the widest line rounded up, so lines break only where the text itself has
        // line breaks.
        mTextLayout = new StaticLayout(getText(), mTextPaint, width, getAlign(), 1, 0, false);
        final int height = mTextLayout.getHeight();

        if (null != basedTextTemplet) {
            final RectF oraginvalidRectF = basedTextTemplet.getValidRect();
            // A template built from another keeps its center, scale and rotation; since mPadding
            // is zero, a 180 by 50 layout gives a 180 by 50 rectangle there.
            Utils.countRectF(mVaildRectF, oraginvalidRectF.centerX(), oraginvalidRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
            setScale(basedTextTemplet.getScale());
            rotate(basedTextTemplet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
            // setScale(1) leaves the font size as it is but still rebuilds the layout and
            // rectangle.
            setScale(1);
            rotate(0);
        }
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
    public void setText(String text) {
        super.setText(text);
        refreshText();
    }

    @Override
    public float setScale(float scale) {
        scale = super.setScale(scale);

        // The factor multiplies the current font size: 30 px scaled by 2 becomes 60 px, then the
        // layout and rectangle follow.
        setFontSize(getFontSize() * scale);

        refreshText();
        return scale;
    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
        refreshText();
    }

    @Override
    public void setFont(String packageName, String fontPath) {
        super.setFont(packageName, fontPath);
        refreshText();
    }

    @Override
    public void setShadow(boolean shadow) {
        super.setShadow(shadow);
        refreshText();
    }

    @Override
    public void setStyle(TextStyle style) {
        super.setStyle(style);
        refreshText();
    }

    /**
     * 刷新高度和宽度
     */
    private void refreshText() {
        final int width = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, width, getAlign(), 1, 0, false);
        final int height = mTextLayout.getHeight();
        // The rectangle is resized about its current center, so the text keeps its position while
        // its size changes.
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection only changes the border color; whether the border is drawn at all depends on
        // getSelfLineBound in draw.
        mLinePaint.setColor(Color.parseColor(selected ? "#FD3987" : "#7FFFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, RectF realRectF) {
        // 当计算完宽度和高度之后,即可开始创建图层绘制
        final int checkPoint = canvas.save();

        // 进行旋转
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());

        // 是否进行上下左右翻转
        mCacheMatrix.reset();
        // Scaling by -1 about the rectangle's center mirrors the text in place without shifting
        // it.
        mCacheMatrix.setScale(isFlipHorizontal() ? -1.0f : 1.0f,
                isFlipVertical() ? -1.0f : 1.0f,
                mVaildRectF.centerX(),
                mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);

        // 进行画图和绘制标签
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        // With zero padding, the translate puts the layout origin exactly at the rectangle's
        // top-left corner.
        mTextLayout.draw(canvas);

        // The border is drawn after the restore, so it uses the caller's untransformed canvas: it
        // stays axis-aligned and unflipped even when the text is rotated, and no clip is applied.
        canvas.restoreToCount(checkPoint);

        // 选中时绘制虚线边框
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
    }
}

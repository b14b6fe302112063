/*
 * Draws the text after passing it through a divide step with a slash, as one StaticLayout inset by
 * a fixed padding inside the valid rectangle. initBasedProperty sets the defaults, then sizes the
 * rectangle and centers it on a base template's rectangle or on the bound rectangle. The overrides
 * of setText, setScale, setAlign, setFont, setShadow and setStyle each rebuild the layout through
 * refreshText. draw rotates and flips about the rectangle's center before painting the layout.
 */
package com.miritix.camera.android.edit.text.sample;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;
import com.miritix.camera.android.util.DimensUtil;

import java.io.File;

/**
 * slash divide text typface
 */
public class DivideTextTemplet extends SingleTextTemplet {
    private StaticLayout mTextLayout;

    /**
     * 当前绘制标签的四边距离padding使用
     */
    private float mPadding;
    /**
     * 复用的矩阵使用
     */
    private Matrix mCacheMatrix;

    public DivideTextTemplet(Resources resources, String baseTypefacePath, RectF containerRectF, ITextTemplet basedBaseTemplet) {
        super(resources, baseTypefacePath, containerRectF, basedBaseTemplet);
    }

    public DivideTextTemplet(Resources resources, String baseTypefacePath, RectF containerRectF) {
        super(resources, baseTypefacePath, containerRectF);
    }

    @Override
    public void initBasedProperty(ITextTemplet baseTextTemplet) {
        // 四边间距
        mPadding = DimensUtil.dip2px(CameraApp.getApplication(), 10);

        mCacheMatrix = new Matrix();

        mDefaultString = "天空之城";
        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        setFontSize(DimensUtil.sp2px(CameraApp.getApplication(), 25));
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
        setTextAlpha(1);

        // 背景透明为1
        setBackgroundAlpha(1);

        // 未选中
        setSelected(false);

        // 执行操作不处于聚焦状态
        setOperationFocused(false);

        // 着色器
        setShaderLayer(new ShadowLayer(2 * 2f, 2 * 2f, 2 * 2f, Color.BLACK));

        // The width is the widest line rounded up, so the layout breaks only at the text's own
        // line breaks; spacing multiplier 1, extra 0 and no font padding keep the height to bare
        // line heights.
        final int width = (int) Math.ceil(StaticLayout.getDesiredWidth(mDivideText, mTextPaint));
        mTextLayout = new StaticLayout(mDivideText, mTextPaint, width, getAlign(), 1, 0, false);

        final int height = mTextLayout.getHeight();

        if (null != baseTextTemplet) {
            final RectF oraginvalidRectF = baseTextTemplet.getValidRect();
            // A template built from another keeps its center, scale and rotation; with a 30 px
            // padding, a 200 by 60 layout gives a 260 by 120 rectangle around the old center.
            Utils.countRectF(mVaildRectF, oraginvalidRectF.centerX(), oraginvalidRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
            setScale(baseTextTemplet.getScale());
            rotate(baseTextTemplet.getRotate());
        } else {
            // Without a base template, setScale(1) leaves the font size unchanged but still
            // rebuilds the layout through refreshText.
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
            setScale(1);
            rotate(0);
        }
    }

    private String mDivideText;

    @Override
    public void setText(String text) {
        super.setText(text);
        // That derived string, not getText(), is what refreshText measures and draw renders.
        mDivideText = Utils.buildDivideText(Utils.removeAllBlankWithoutEnter(getText()), "/", true);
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
        scale = super.setScale(scale);

        // The factor multiplies the current font size: 25 px at 1.5 becomes 37.5 px before the
        // layout is rebuilt.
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
        final int width = (int) Math.ceil(StaticLayout.getDesiredWidth(mDivideText, mTextPaint));
        mTextLayout = new StaticLayout(mDivideText, mTextPaint, width, getAlign(), 1, 0, false);
        final int height = mTextLayout.getHeight();
        // The rectangle is resized about its current center, so edits grow or shrink the text in
        // place rather than moving it.
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), (width + mPadding * 2), (height + mPadding * 2));
    }

    @Override
    public void draw(Canvas canvas, RectF realRectF) {
        // 当计算完宽度和高度之后,即可开始创建图层绘制
        final int checkPoint = canvas.save();

        // While an operation is focused the clip is skipped, so the text can draw past realRectF
        // during manipulation.
        if (!getOperationFocused()) {
            canvas.clipRect(realRectF);
        }

        // 进行旋转
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());

        // 是否进行上下左右翻转
        mCacheMatrix.reset();
        // A factor of -1 about the center mirrors the text in place; since canvas operations act
        // on later drawing in reverse order, the layout is translated first, then flipped, then
        // rotated.
        mCacheMatrix.setScale(isFlipHorizontal() ? -1.0f : 1.0f,
                isFlipVertical() ? -1.0f : 1.0f,
                mVaildRectF.centerX(),
                mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);

        // 进行画图和绘制标签
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        mTextLayout.draw(canvas);

        // Restoring to the saved count undoes the clip, rotation, flip and translation before the
        // caller draws anything else.
        canvas.restoreToCount(checkPoint);
    }
}

/*
 * Groups several child text templets into one editable templet that acts on one child at a time.
 * The selected child takes every text, colour, alpha, style, font, alignment and capability call.
 * Scale, move, observer and bound-line changes go to the group and then to every child, so all
 * children move together. A click re-runs group selection and then hit-tests the children in list
 * order to choose which one is edited. refresh reports the selected child rather than the group,
 * so the redraw targets the child being edited.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;

import java.util.List;

public abstract class GroupTextTemplet extends SingleTextTemplet {

    /**
     * Children in insertion order, and that order decides both hit-test priority in click and the
     * fallback child for setSelected. No code here creates the list, so a subclass must assign it
     * before any method that reads it runs.
     */
    protected List<ITextTemplet> mChildTextTemplet;
    /**
     * Target of all forwarded getters and setters. It is null until the first child is added or
     * selected.
     */
    protected ITextTemplet mSelectedChildTemplet;

    public GroupTextTemplet(Resources resources, String baseTypefacePath, RectF boundRectF) {
        super(resources, baseTypefacePath, boundRectF);
    }

    public GroupTextTemplet(Resources resources, String baseTypefacePath, RectF boundRectF, ITextTemplet baseTextTemplet) {
        super(resources, baseTypefacePath, boundRectF, baseTextTemplet);
    }

    /**
     * The first child added becomes the selected one, so forwarding calls have a target as soon as
     * the group has a child. Later additions leave the selection unchanged.
     */
    public void addTextTemplet(ITextTemplet textTemplet) {
        mChildTextTemplet.add(textTemplet);
        if (mChildTextTemplet.size() == 1) {
            setSelectedChildTemplet(mChildTextTemplet.get(0));
        }
    }

    @Override
    public int getTextTempletCount() {
        return mChildTextTemplet.size();
    }

    /**
     * A no-op at group level, so no text is taken from baseTextTemplet by the group itself.
     */
    @Override
    public void applyText(ITextTemplet baseTextTemplet) {
    }

    @Override
    public String getText() {
        // This and the text-related getters and setters below delegate to the selected child, so
        // they throw NullPointerException while no child is selected.
        return getSelectedTextTemplet().getText();
    }

    @Override
    public void setText(String textStr) {
        getSelectedTextTemplet().setText(textStr);
    }

    @Override
    public float getBackgroundAlpha() {
        return getSelectedTextTemplet().getBackgroundAlpha();
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        getSelectedTextTemplet().setBackgroundAlpha(alpha);
    }

    @Override
    public float getTextAplha() {
        return getSelectedTextTemplet().getTextAplha();
    }

    @Override
    public void setTextAlpha(float textAlpha) {
        getSelectedTextTemplet().setTextAlpha(textAlpha);
    }

    @Override
    public TextStyle getStyle() {
        return getSelectedTextTemplet().getStyle();
    }

    @Override
    public void setStyle(TextStyle textStyle) {
        getSelectedTextTemplet().setStyle(textStyle);
    }

    @Override
    public boolean isShadow() {
        return getSelectedTextTemplet().isShadow();
    }

    @Override
    public void setShadow(boolean isShadow) {
        getSelectedTextTemplet().setShadow(isShadow);
    }

    @Override
    public void setFont(String fontPackageName, String fontPath) {
        getSelectedTextTemplet().setFont(fontPackageName, fontPath);
    }

    @Override
    public String getDefaultFontPackageName() {
        return getSelectedTextTemplet().getDefaultFontPackageName();
    }

    @Override
    public String getDefaultFontPath() {
        return getSelectedTextTemplet().getDefaultFontPath();
    }

    @Override
    public String getCurrentFontPackageName() {
        return getSelectedTextTemplet().getCurrentFontPackageName();
    }

    @Override
    public String getCurrentFontPath() {
        return getSelectedTextTemplet().getCurrentFontPath();
    }

    @Override
    public int getColor() {
        return getSelectedTextTemplet().getColor();
    }

    @Override
    public void setColor(int textColor) {
        getSelectedTextTemplet().setColor(textColor);
    }

    @Override
    public Layout.Alignment getAlign() {
        return getSelectedTextTemplet().getAlign();
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        getSelectedTextTemplet().setAlign(align);
    }

    @Override
    public float setScale(float scale) {
        // The group clamps first against its own font limits. That clamped factor is then passed
        // to each child, which may clamp it again against its own limits, while only the group's
        // value is returned. Example: the group clamps 4 to 3, and a child whose maximum allows
        // only 2 scales by 2.
        scale = super.setScale(scale);

        for (ITextTemplet textTemplet : mChildTextTemplet) {
            textTemplet.setScale(scale);
        }

        return scale;
    }

    @Override
    public void move(float dx, float dy) {
        // Every child's rect shifts by the same offset as the group's, so the children keep their
        // place relative to the group.
        super.move(dx, dy);

        for (ITextTemplet textTemplet : mChildTextTemplet) {
            textTemplet.move(dx, dy);
        }
    }

    @Override
    public void click(float x, float y) {
        // super.click calls setSelected(true), which here resets the selection to the first child
        // and shows bounds. The loop then picks the first child, in list order, whose valid rect
        // holds the point; a miss leaves the first child selected.
        super.click(x, y);

        int size = mChildTextTemplet.size();
        for (int i = 0; i < size; i++) {
            ITextTemplet textTemplet = mChildTextTemplet.get(i);

            RectF vaildRectF = textTemplet.getValidRect();

            if (vaildRectF.contains(x, y)) {
                setSelectedChildTemplet(textTemplet);
                break;
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Falls back to the first child on both select and deselect. This needs at least one
        // child, or get(0) throws IndexOutOfBoundsException.
        setSelectedChildTemplet(mChildTextTemplet.get(0));

        if (selected) {
            //主动显示选中
            setShowSelfLineBound(true);
        } else {
            setShowSelfLineBound(false);
        }
    }

    @Override
    public ITextTemplet getSelectedTextTemplet() {
        return mSelectedChildTemplet;
    }

    @Override
    public void refresh() {
        // The observer receives the selected child, not the group, and receives null when no child
        // is selected.
        if (mInvalidateObserver != null) {
            //刷新孩子所在的视图
            mInvalidateObserver.onInvalidate(mSelectedChildTemplet);
        }
    }

    @Override
    public void setInvalidateObserver(InvalidateObserver observer) {
        // Children share the group's observer so their own refresh calls reach the same listener.
        super.setInvalidateObserver(observer);

        for (ITextTemplet textTemplet : mChildTextTemplet) {
            textTemplet.setInvalidateObserver(observer);
        }
    }

    @Override
    public void setShowSelfLineBound(boolean show) {
        super.setShowSelfLineBound(show);

        for (ITextTemplet textTemplet : mChildTextTemplet) {
            textTemplet.setShowSelfLineBound(show);
        }
    }

    /**
     * 设置选中孩子
     */
    public void setSelectedChildTemplet(ITextTemplet textTemplet) {
        // Null is ignored, and reselecting the current child does nothing, so no extra setSelected
        // calls or refreshes happen. Otherwise the old child is deselected before the new one is
        // marked selected.
        if (textTemplet == null) {
            return;
        }

        if (mSelectedChildTemplet != textTemplet) {
            if (mSelectedChildTemplet != null) {
                mSelectedChildTemplet.setSelected(false);
            }

            mSelectedChildTemplet = textTemplet;
            mSelectedChildTemplet.setSelected(true);
        }
    }

    @Override
    public boolean isSupportShadow() {
        // Capability checks also follow the selected child, so they can change when a click
        // selects a different child.
        return getSelectedTextTemplet().isSupportShadow();
    }

    @Override
    public boolean isSupportTextStyle() {
        return getSelectedTextTemplet().isSupportTextStyle();
    }

    @Override
    public boolean isSupportTextFont() {
        return getSelectedTextTemplet().isSupportTextFont();
    }
}

/*
 * Combines two child text templates, a SimpleTextTemplet above a Simple1TextTemplet, into one
 * group that is sized, transformed and drawn as a unit. initBasedProperty builds both children
 * from one base rect: the based template's valid rect when one is given, else the bound rect.
 * countValidRect then sizes the group's valid rect around the children and stacks them vertically.
 * The setters for text, scale, font and shadow call the superclass and then re-run countValidRect,
 * so the children stay stacked inside the group rect. draw rotates and flips the canvas about the
 * group center before handing each child the group rect.
 */
package com.miritix.camera.android.edit.text.sample;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Layout;

import com.miritix.camera.android.edit.text.core.GroupTextTemplet;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class SimpleGroupTextTemplet extends GroupTextTemplet {
	/**
	 * Space added on every side of the stacked children when the group rect is sized (10 dip).
	 */
	private float mPadding;
	/**
	 * Reused by draw for the flip transform, so no Matrix is allocated per frame.
	 */
	private Matrix mCacheMatrix;
	
	public SimpleGroupTextTemplet(Resources res, String typefaceBasePath, RectF boundRect) {
		super(res, typefaceBasePath, boundRect);
	}
	
	public SimpleGroupTextTemplet(Resources res,
			String typefaceBasePath, RectF boundRect, ITextTemplet basedTemplet) {
		super(res, typefaceBasePath, boundRect, basedTemplet);
	}
	
	@Override
	public void initBasedProperty(ITextTemplet basedTemplet) {
		// The list must exist before addTextTemplet and before the setters below, which read the
		// children by index.
		mChildTextTemplet = new ArrayList<ITextTemplet>();
		mPadding = dip2px(getPluginResources(), 10);
		mCacheMatrix = new Matrix();
		
		mDefaultString = "天空之城";
		
		// Children are centered on the based template's valid rect, so a replacement group keeps
		// the old template's position.
		RectF countRect = mBoundRectF;
		if (basedTemplet != null) {
			countRect = basedTemplet.getValidRect();
		}
		
		SimpleTextTemplet childTemplet0 = new SimpleTextTemplet(getPluginResources(), 
			getBaseTypefacePath(), countRect);
		Simple1TextTemplet childTemplet1 = new Simple1TextTemplet(getPluginResources(), 
			getBaseTypefacePath(), countRect);
		addTextTemplet(childTemplet0);
		addTextTemplet(childTemplet1);

		RectF childRect0 = childTemplet0.getValidRect();
		RectF childRect1 = childTemplet1.getValidRect();
		
		// Run before the setters below, because they re-stack around mVaildRectF's current center.
		countValidRect(countRect.centerX(), countRect.centerY(), childRect0, childRect1);
		
		setMaxFontSize(dip2px(getPluginResources(), 100));
		setMinFontSize(dip2px(getPluginResources(), 7));
		setFontSize(dip2px(getPluginResources(), 25));
		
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
		// setScale here also multiplies the font size and re-stacks the children.
		if (basedTemplet != null) {
			setScale(basedTemplet.getScale());
			rotate(basedTemplet.getRotate());
		} else {
			setScale(1F);
			rotate(0F);
		}
	}
	
	// Stacks the two child rects vertically, centered inside the padded group rect.
	private void countValidRect(float centerX, float centerY, RectF childRect0, RectF childRect1) {
		float width0 = childRect0.width();
		float height0 = childRect0.height();
		float width1 = childRect1.width();
		float height1 = childRect1.height();

		// Example: children of 200x60 and 150x40 with 10 padding give a 220x120 group rect. Child
		// 0 sits at (left+10, top+10) and child 1 at left+35, 4 dip below child 0. That gap is not
		// counted in totalHeight, so it comes out of the bottom padding.
		float totalHeight = height0 + height1;
		float maxWidth = Math.max(width0, width1);
		float top0, left0, top1, left1;
		
		Utils.countRectF(mVaildRectF, centerX, centerY, 
			maxWidth + mPadding * 2f, totalHeight + mPadding * 2f);

		left0 = mVaildRectF.left + (mVaildRectF.width() - width0) / 2f;
		top0 = mVaildRectF.top + (mVaildRectF.height() - totalHeight) / 2f;
		// Positions are written into the rect objects passed in, not into new rects.
		childRect0.left = left0;
		childRect0.top = top0;
		childRect0.right = childRect0.left + width0;
		childRect0.bottom = childRect0.top + height0;
		
		left1 = mVaildRectF.left + (mVaildRectF.width() - width1) / 2f;
		top1 = childRect0.bottom + dip2px(getPluginResources(), 4);
		childRect1.left = left1;
		childRect1.top = top1;
		childRect1.right = childRect1.left + width1;
		childRect1.bottom = childRect1.top + height1;
	}
	
	@Override
	public ITextTemplet getSelectedTextTemplet() {
		return super.getSelectedTextTemplet();
	}

	@Override
	public boolean isSupportShadow() {
		return false;
	}

	@Override
	public boolean isSupportTextStyle() {
		return false;
	}

	@Override
	public boolean isSupportTextFont() {
		return false;
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
		// Re-stacking needs both children, so it is skipped until exactly two have been added.
		if (mChildTextTemplet.size() == 2) {
			ITextTemplet childTemplet0 = mChildTextTemplet.get(0);
			ITextTemplet childTemplet1 = mChildTextTemplet.get(1);
			countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), 
				childTemplet0.getValidRect(), childTemplet1.getValidRect());
		}
	}

	@Override
	public float setScale(float scale) {
		float appliedScale = super.setScale(scale);
		// The font size is multiplied by the factor super reports as applied, which is not
		// necessarily the requested one.
		setFontSize(getFontSize() * appliedScale);
		ITextTemplet childTemplet0 = mChildTextTemplet.get(0);
		ITextTemplet childTemplet1 = mChildTextTemplet.get(1);
		countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), 
			childTemplet0.getValidRect(), childTemplet1.getValidRect());
		
		return appliedScale;
	}
	
	@Override
	public void setAlign(Layout.Alignment align) {
		super.setAlign(align);
	}
	
	@Override
	public void setFont(String fontName, String fontPath) {
		super.setFont(fontName, fontPath);
		ITextTemplet childTemplet0 = mChildTextTemplet.get(0);
		ITextTemplet childTemplet1 = mChildTextTemplet.get(1);
		countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), 
			childTemplet0.getValidRect(), childTemplet1.getValidRect());
	}
	
	@Override
	public void setShadow(boolean on) {
		super.setShadow(on);
		ITextTemplet childTemplet0 = mChildTextTemplet.get(0);
		ITextTemplet childTemplet1 = mChildTextTemplet.get(1);
		countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), 
			childTemplet0.getValidRect(), childTemplet1.getValidRect());
	}
	
	@Override
	public void setStyle(TextStyle style) {
		super.setStyle(style);
	}
	
	
	@Override
	public void draw(Canvas canvas, RectF rect) {
		// The save count lets restoreToCount undo the clip, rotation and flip together, so none of
		// them leak to later drawing.
		int c = canvas.save();
		
		// While an operation is focused, no clip is set, so the group may draw outside rect.
		if (!getOperationFocused()) {
			canvas.clipRect(rect);
		}

		canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
		mCacheMatrix.reset();
		// A scale of -1 about the rect center mirrors the content without moving its center.
		mCacheMatrix.setScale(this.isFlipHorizontal() ? -1f: 1f, 
				this.isFlipVertical() ? -1f : 1f, 
				mVaildRectF.centerX(), mVaildRectF.centerY());
		canvas.concat(mCacheMatrix);
		
		for (ITextTemplet childTemplet : mChildTextTemplet) {
			// Each child gets the group's valid rect rather than the caller's rect.
			childTemplet.draw(canvas, getValidRect());
		}
		
		canvas.restoreToCount(c);
	}
}

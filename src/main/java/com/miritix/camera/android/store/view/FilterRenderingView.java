/*
 * Draws a top bitmap over the ImageView's own bottom image, covering only the part of the
 * drawable's area to the right of a progress fraction: at 0 the top image fills the whole area, at
 * 1 none of it shows. An ObjectAnimator drives the "progress" property through setProgress from 0
 * to 1, wiping the top image away left to right to reveal the bottom one. Pressing shows the top
 * image fully and releasing replays the wipe.
 */
package com.miritix.camera.android.store.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.ImageRectUtils;

public class FilterRenderingView extends ImageView {
	/**
	 * Wipe length in milliseconds used by startAnimator().
	 */
	public static final int DEFUALT_ANIMATION_DURATION = 1300;

	private Bitmap mTopImage;
	private Paint mPaint;
	private Rect mSrc;
	private RectF mDst;
	private RectF mImageRect;
	private float mProgress = 0.0f;
	private Context mContext;
	private ObjectAnimator mAnimatior;

	public FilterRenderingView(Context context) {
		super(context);
		mSrc = new Rect();
		mDst = new RectF();
		mImageRect = new RectF();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Only the end value is given, so the animator reads the start value from getProgress when
		// it starts.
		mAnimatior = ObjectAnimator.ofFloat(this, "progress", 1f);

		init(context);
	}

	public FilterRenderingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSrc = new Rect();
		mDst = new RectF();
		mImageRect = new RectF();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mAnimatior = ObjectAnimator.ofFloat(this, "progress", 1f);

		init(context);
	}

	public FilterRenderingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSrc = new Rect();
		mDst = new RectF();
		mImageRect = new RectF();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mAnimatior = ObjectAnimator.ofFloat(this, "progress", 1f);

		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		RectF rect = ImageRectUtils.getViewRect(this);
		mImageRect = ImageRectUtils.getDrawableRect(this);
		// Subtracting the view rectangle's top-left measures the drawable rectangle from the
		// view's own origin, the frame the canvas uses in onDraw.
		mImageRect.offset(-rect.left, -rect.top);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTopImage != null) {
			Loger.d("mProgressaaaa", "mProgress : " + mProgress);
			// Example: for a 400-pixel-wide top image at progress 0.25 the source starts at column
			// 100, and for an 800-wide image area the destination starts 200 pixels in, so the
			// right three quarters of both line up.
			mSrc.left = (int) (mTopImage.getWidth() * mProgress + 0.5f);
			mSrc.top = 0;
			mSrc.right = mTopImage.getWidth();
			mSrc.bottom = mTopImage.getHeight();
			
			mDst.set(mImageRect);
			mDst.left = mDst.left + mDst.width() * mProgress;
			
			canvas.drawBitmap(mTopImage, mSrc, mDst, mPaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Without a top image, touches go to the normal ImageView handling.
		if (mTopImage != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mAnimatior.cancel();
				mProgress = 0.0f;
				invalidate();
				// Returning true on down keeps the following up or cancel coming to this view.
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mProgress = 0.0f;
				startAnimator();
				return true;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	public void setRenderingImages(Bitmap bottomImage, Bitmap topImage) {
		mTopImage = topImage;
		// Starts fully wiped so only the bottom image shows until a touch or startAnimator.
		mProgress = 1.0f;
		setImageBitmap(bottomImage);
	}
	
	public void setBottomImage(Bitmap bottomImage) {
		setImageBitmap(bottomImage);
	}

	public void setTopImage(Bitmap topImage) {
		mTopImage = topImage;
		mProgress = 1.0f;
		invalidate();
	}
	
	public void startAnimator() {
		startAnimator(DEFUALT_ANIMATION_DURATION);
	}
	
	public void startAnimator(long duration) {
		// Reset to 0 first because the animator takes its start value from the current progress.
		mProgress = 0.0f;
		mAnimatior.setDuration(duration);
		mAnimatior.start();
	}
	
	public float getProgress() {
		return mProgress;
	}

	/**
	 * Called by the animator on each frame; invalidate redraws with the new split.
	 */
	public void setProgress(float progress) {
		this.mProgress = progress;
		invalidate();
	}
}

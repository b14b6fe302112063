/*
 * A PhotoView that slims parts of a photo as the user drags one finger. The drag's start and end
 * points are mapped from screen to bitmap coordinates, packed into an IdentityControl and handed
 * to ImageUtils.translateBitmap on a background executor, and the warped copy is posted back as
 * the shown bitmap. Multi-finger gestures go to the PhotoView attacher for zoom and pan, and the
 * matrix listener keeps mDrawableRect equal to the image's on-screen bounds, which every
 * coordinate conversion and the overlay depend on. Each finished edit pushes the replaced bitmap
 * and its control onto parallel undo stacks, and redo reapplies a stored control to the current
 * bitmap.
 */
package com.miritix.camera.android.edit.body.slim.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.body.slim.utils.IdentityControl;
import com.miritix.camera.android.edit.body.utils.IImageChangeListener;
import com.miritix.camera.android.edit.body.utils.IShapeOperationListener;
import com.miritix.camera.android.edit.body.utils.ImageUtils;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.miritix.camera.android.util.MathUtil;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Stack;

public class SlimView extends PhotoView implements
		View.OnTouchListener {
	private static final String TAG = "SlimView";
	private static final int MODE_NONE = 0; //正常模式
	private static final int MODE_SLIM = 1; //瘦身模式
	/**
	 * Value in dp, converted on every draw; it is half the side of the centred preview box, so the
	 * box is 100dp square.
	 */
	private static final int RECT_DIRECT = 50; //圆圈矩形偏移

	/**
	 * 触摸最大的点的大小
	 */
	private static final float MAX_TOUCH_SIZE = DimensUtil.dip2px(
			CameraApp.getApplication(), 80);

	//最大进度时圆圈的半径
	private static final int MAX_RADIUS_PROGRESS = DimensUtil.dip2px(
			CameraApp.getApplication(), 30);

	private IImageChangeListener mStatusListener;

	private int mTouchMode = MODE_NONE; //标记触控模式

	private Paint mCurRingPaint;
	private Paint mTouchOutSidePaint;
	private Paint mCirclePaint;
	private Paint mCenterPaint;
	private Paint mLinePaint;
	private Paint mRingPaint;
	/**
	 * Side of the square mTouchRect, capped both by MAX_TOUCH_SIZE and by the shorter side of the
	 * image.
	 */
	private float mTouchSize;

	private int mTouchOutSideBoundsWidth = DimensUtil.dip2px(
			CameraApp.getApplication(), 2); //触控外边距
	/**
	 * Cleared by setImageBitmap whenever the bitmap's size changes; until onLayout sets it again,
	 * onDraw skips the overlay and onTouch falls back to the default touch handling.
	 */
	private boolean mIsInit = false;


	private ProgressDialog mProgressDialog;

	//记录当前触点位置
	private float mCurX, mCurY;
	//记录手指 上次位置
	private float mDownX, mDownY;
	//记录手指触点的目标位置
	private float mActionX, mActionY;

	private RectF mRect; //整个图片区域
	private RectF mBaseDrawableRect; //初始图片RECT
	/**
	 * Created lazily by the matrix listener, so it stays null until PhotoView reports its first
	 * matrix.
	 */
	private RectF mDrawableRect; //图片实时矩阵
	private RectF mTouchRect;
	private RectF mCacheRect;
	private boolean mTouchIsInLeft = true;
	/**
	 * Set once an undo entry has been dropped by trimming, so isChanged stays true even after
	 * every remaining step is undone.
	 */
	private boolean isMaxUndoSteps = false;

	private IShapeOperationListener mOperationListener;

	private Bitmap mOriginalBitmap;
	private Bitmap mSrcBitmap;

	private static final int MAX_UNDO_STEP = 3; //最大反撤销步数
	/**
	 * mUndoList and mUndoBmps are pushed and popped together: entry i of mUndoBmps is the bitmap
	 * that was shown before control i was applied.
	 */
	private Stack<IdentityControl> mUndoList;
	private Stack<IdentityControl> mRedoList;
	private Stack<Bitmap> mUndoBmps;

	private RectF mSupportDrawableRect;

    /**
     * When true, onDraw shows a centred preview of the current brush radius.
     */
    private boolean mDrawCenterCircle=false;
    private RectF bgRect;
		private boolean mIsDetailMirror = false;  //是否用详情页模式

	public SlimView(Context context) {
		this(context, null);
	}

	public SlimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlimView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The fling listener swallows flings, and this view is its own touch listener, so every
		// touch goes through onTouch first.
		setOnMatrixChangeListener(mMatrixChangeListener);
		setOnSingleFlingListener(OnSingleFlingListener);
		setOnTouchListener(this);
		initialize();
	}

	/**
	 * Screen-pixel radius of the brush circle, set directly from the progress value by
	 * setProgress.
	 */
	private float mCurRadius = MAX_RADIUS_PROGRESS;

	private void initialize() {
		setWillNotDraw(false);
		// A software layer is used for all drawing in this view, including the overlay circles
		// drawn in onDraw.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setMaximumScale(8);
		setMediumScale(1);
		mUndoList = new Stack<>();
		mRedoList = new Stack<>();
		mUndoBmps = new Stack<>();

		mCurRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurRingPaint.setStyle(Paint.Style.STROKE);
		mCurRingPaint.setColor(Color.WHITE);
		mCurRingPaint.setStrokeWidth(DimensUtil.dip2px(CameraApp.getApplication(), (float) 1));

		mTouchOutSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTouchOutSidePaint.setStyle(Paint.Style.STROKE);
		mTouchOutSidePaint.setColor(Color.WHITE);
		mTouchOutSidePaint.setStrokeWidth(2 * mTouchOutSideBoundsWidth);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor("#33000000"));
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCenterPaint.setColor(Color.WHITE);
		mCenterPaint.setStrokeCap(Paint.Cap.ROUND);
		mCenterPaint.setStrokeJoin(Paint.Join.ROUND);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.FILL);
		mLinePaint.setColor(Color.parseColor("#99FFFFFF"));
		mLinePaint.setStrokeWidth(DimensUtil.dip2px(
				CameraApp.getApplication(), 2));
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.WHITE);
		mRingPaint.setStrokeWidth(DimensUtil.dip2px(
				CameraApp.getApplication(), 2));
		mTouchRect = new RectF();
		mCacheRect = new RectF();
        bgRect = new RectF();

	}

	/**
	 * Starts a new editing session by dropping undo history. The redo stack is not cleared here.
	 */
	public void setOriginalBitmap(Bitmap bm) {
		mOriginalBitmap = bm;
		mUndoBmps.clear();
		mUndoList.clear();
		isMaxUndoSteps = false;
	}

	@Override public void setImageBitmap(Bitmap bm, boolean updateMatrix) {
		super.setImageBitmap(bm, updateMatrix);
		// Rect setup is redone only for a first or null bitmap or one of a different size.
		// Slimming results and undo bitmaps keep the source size, so swapping them keeps the
		// current rects.
		if (mSrcBitmap == null || bm == null || (mSrcBitmap != bm
				&& (mSrcBitmap.getWidth() != bm.getWidth() || mSrcBitmap
				.getHeight() != bm.getHeight()))) {
			mIsInit = false;
		}
		mSrcBitmap = bm;
	}

	@Override public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, false);
	}

	@Override protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Rects depend on the view's size, so they are built at layout time, once per new bitmap
		// size.
		if (!mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
			initRect(ImageRectUtils.getViewRect(this));
			updateAttacher();
		}
	}

	/**
	 * mBaseDrawableRect holds the drawable's own pixel size. Dividing its width by the on-screen
	 * width later gives the screen-to-bitmap scale.
	 */
	public void initRect(RectF rect) {
		if (mIsInit) return;
		mRect = rect;
		countSupportPosition(rect);
		mBaseDrawableRect = new RectF(0, 0,
				getDrawable().getIntrinsicWidth(),
				getDrawable().getIntrinsicHeight());

		// For example, a 300x200 fitted image gives a touch size of min(300, 80dp, 200).
		mTouchSize = Math.min(mSupportDrawableRect.width(), MAX_TOUCH_SIZE);
		mTouchSize = Math.min(mSupportDrawableRect.height(), mTouchSize);
		mTouchRect.set(0, 0, mTouchSize, mTouchSize);
		// Insets the touch square by the outside border width so its 2*width stroke is not cut off
		// at the view edge.
		mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
		mTouchIsInLeft = true;
		mIsInit = true;
	}

	@Override protected void onDraw(Canvas canvas) {
		if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
			super.onDraw(canvas);
			if (mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {

				// Clipping to the image bounds keeps the brush circle and the preview from being
				// drawn over the empty area around the photo.
				int saveCount = canvas.save();
				canvas.clipRect(mDrawableRect);
				if(mDrawCenterCircle){
                    //画圆角矩形
                    mCacheRect.set(mRect);
                    // Moves the copy of mRect to start at 0,0 so its centre is in the view's own
                    // drawing coordinates.
                    mCacheRect.offset(-mRect.left, -mRect.top);
                    float left =
                            mCacheRect.centerX() - DimensUtil.dip2px(CameraApp.getApplication(),
                                    RECT_DIRECT);
                    float top =
                            mCacheRect.centerY() - DimensUtil.dip2px(CameraApp.getApplication(),
                                    RECT_DIRECT);
                    float right =
                            mCacheRect.centerX() + DimensUtil.dip2px(CameraApp.getApplication(),
                                    RECT_DIRECT);
                    float bottomm =
                            mCacheRect.centerY() + DimensUtil.dip2px(CameraApp.getApplication(),
                                    RECT_DIRECT);
                    float rx = DimensUtil.dip2px(CameraApp.getApplication(), 10);
                    mCirclePaint.setColor(Color.parseColor("#33000000"));
                    bgRect.set(left, top, right, bottomm);
                    canvas.drawRoundRect(bgRect, rx, rx, mCirclePaint);
                    // mCirclePaint is shared with drawCircle, so its translucent colour is
                    // restored after the white preview disc is drawn.
                    mCirclePaint.setColor(Color.WHITE);
                    canvas.drawCircle(mCacheRect.centerX(), mCacheRect.centerY(), mCurRadius,
                            mCirclePaint);
                    mCirclePaint.setColor(Color.parseColor("#33000000"));
                }
				// Clamps the brush centre to the image edge, so a finger outside the image still
				// shows a circle on the border.
				float centerX = Math.max(mDrawableRect.left, mCurX);
				centerX = Math.min(mDrawableRect.right, centerX);
				float centerY = Math.max(mDrawableRect.top, mCurY);
				centerY = Math.min(mDrawableRect.bottom, centerY);
				if(mDrawCurrentCircle){
					//画选中圆
                    drawCircle(canvas, centerX, centerY, mCurRingPaint);
                }
				canvas.restoreToCount(saveCount);
			}
		}
	}

	/**
	 * Draws the translucent fill first and the ring on top, both with the same radius.
	 */
	private void drawCircle(Canvas canvas, float centerX, float centerY,
			Paint ringPaint) {
		canvas.drawCircle(centerX, centerY, mCurRadius, mCirclePaint);
		canvas.drawCircle(centerX, centerY, mCurRadius, ringPaint);
	}

	/**
	 * 计算每次的目标点
	 * @param r 半径
	 */
	private void countActionPoint(float x0, float y0, float x1, float y1,
			float r) {
		// Finds the point at distance r from (x0, y0) toward (x1, y1). For a vertical drag with r
		// = 30, a finger moving down gives y0 + 30, and a finger moving up gives y0 - 30.
		if (x1 == x0) { //点y轴上
			mActionX = x0;
			if (y1 > y0) {
				mActionY = y0 + r;
			} else {
				mActionY = y0 - r;
			}
		} else {
			float x0x1 = x1 - x0;
			float y0y1 = y1 - y0;
			int location = MathUtil.getLocation(x0x1, y0y1);

			// Math.atan only returns angles between -90 and 90 degrees, whose cosine is positive,
			// so the raw offset always points toward larger x. For locations other than 1 and 4,
			// both offsets are negated to flip the direction.
			double p =
					(Math.atan((y1 - y0) / (x1 - x0)));
			double deltaY = r * Math.sin(p);
			double deltaX = r * Math.cos(p);

			//X轴正负轴不同
			if (location != 1 && location != 4) {
				mActionX = (float) (x0 - deltaX);
				mActionY = (float) (y0 - deltaY);
			} else {
				mActionX = (float) (x0 + deltaX);
				mActionY = (float) (y0 + deltaY);
			}
		}

		// Each axis is checked on its own: a coordinate that leaves the image falls back to the
		// touch-down coordinate on that axis only.
		if (mActionX < mDrawableRect.left || mActionX > mDrawableRect.right) {
			mActionX = mDownX;
		}
		if (mActionY < mDrawableRect.top || mActionY > mDrawableRect.bottom) {
			mActionY = mDownY;
		}
		invalidate();
	}

	/**
	 * 获取真实处理的半径
	 */
	private float getRealRadius() {
		// For example, a 1000-pixel-wide bitmap shown 500 pixels wide gives scale 2, so a 30-pixel
		// screen radius becomes 30 * 2 * 1.8 = 108 bitmap pixels.
		float scale = mBaseDrawableRect.width() / mDrawableRect.width();
		return mCurRadius * (scale) * 1.8f;
	}

	/**
	 * The progress value is used directly as a radius in screen pixels, with no conversion.
	 */
	public void setProgress(int progress) {
		mCurRadius = progress;
		this.invalidate();
	}


	/**
	 * 设置是否绘制当前触点圆圈
	 */
	private boolean mDrawCurrentCircle = false;
	/**
	 * The status listener is only notified in detail-page mode; redrawing happens either way.
	 */
	public void setDrawCurrentCircle(boolean drawCurrentCircle) {
		this.mDrawCurrentCircle = drawCurrentCircle;
		if(mStatusListener!=null&&mIsDetailMirror){
			mStatusListener.onImageChanged(drawCurrentCircle);
		}
		this.invalidate();
	}

	/**
	 * 操作步数改变监听
	 */
	public void setOperationListener(IShapeOperationListener operationListener) {
		mOperationListener = operationListener;
	}

	/**
	 * 状态改变监听
	 */
	public void setStatusListener(IImageChangeListener listener){
	    this.mStatusListener = listener;
	}

	/**
	 * 准备处理 瘦身
	 */
	private void setSlimmingBean(float preX, float preY, float curX, float curY) {

		// Runs first because it sets mActionX and mActionY, which become the warp centre below.
		countActionPoint(preX, preY, curX, curY, mCurRadius);
		IdentityControl curBean = new IdentityControl();

		// All three points are converted the same way: subtract the image's on-screen top-left,
		// then multiply by bitmap width over displayed width.
		float scale = mBaseDrawableRect.width() / mDrawableRect.width();

		//原点坐标
		int x0 = (int) ((preX - mDrawableRect.left) * scale);
		int y0 = (int) ((preY - mDrawableRect.top) * scale);

		//目标点坐标
		int orig_x = (int) ((mActionX - mDrawableRect.left) * scale);
		int orig_y = (int) ((mActionY - mDrawableRect.top) * scale);
		curBean.circle_center_x = (orig_x);
		curBean.circle_center_y = (orig_y);

		//移动点坐标
		int x1 = (int) ((curX - mDrawableRect.left) * scale);
		int y1 = (int) ((curY - mDrawableRect.top) * scale);

		//计算移动距离
		int dx = (x1 - x0);
		int dy = (y1 - y0);

		//设置半径对象
		curBean.circle_radio = (getRealRadius());
		curBean.circle_radio_sq =
				(curBean.circle_radio * curBean.circle_radio);

		//计算当前点的差量
		float squ = dx * dx + dy * dy;
		// Caps the drag vector's length at the bitmap-space radius, then divides by 9. For
		// example, dx = 300, dy = 400 with radius 108 gives ratio 108 / 500 = 0.216, so mou_dx =
		// 64.8 / 9 = 7.2 and mou_dy = 9.6.
		float ratio = 1;
		if (squ > curBean.circle_radio_sq) {

			ratio = (float) (curBean.circle_radio / (Math.sqrt(squ)));
		}

		//设置触点对象相对中心的偏移量
		curBean.mou_dx = (dx * ratio) / 9;
		curBean.mou_dy = (dy * ratio) / 9;

		//清空队列
		mRedoList.clear(); //重做是 当做新的一个进行处理, 你都修改了 之前的就无所谓了
		// The redo stack is cleared before the new edit, so after a fresh stroke, redo can no
		// longer replay older undone steps.
		doSlimming(mSrcBitmap, curBean);
	}

	private boolean isDealing;

	private void doSlimming(final Bitmap srcBitmap, final IdentityControl curBean) {
		// A stroke that arrives while an earlier one is still processing is dropped, not queued.
		if (isDealing) return;
		//显示进度条
		if (mProgressDialog == null) {
			mProgressDialog =
					DialogUtils.showConmonProgressDialog(getContext(), false, false);
		} else {
			mProgressDialog.show();
		}

		isDealing = true;
		AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() { //统一使用双线程池
			@Override public void run() {
				if (srcBitmap == null || srcBitmap.isRecycled()) return;
				// Works on a mutable ARGB_8888 copy, so the current bitmap stays intact and can be
				// pushed as the undo image.
				Bitmap tempBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

				Bitmap bitmap =
						ImageUtils.translateBitmap(getContext(), tempBitmap, curBean);

				// Runs on the executor thread; onDealOver posts the rest back to the UI thread.
				onDealOver(bitmap, curBean);
			}
		});
	}

	private void onDealOver(final Bitmap bitmap, final IdentityControl curBean) {
		post(new Runnable() {
			@Override public void run() {
				// Trimming happens before the push, so with MAX_UNDO_STEP = 3 a stack at size 4
				// drops its oldest entry back to 3 and then grows to 4 again.
				if (mUndoList.size() > MAX_UNDO_STEP) {
					mUndoList.remove(0);
					isMaxUndoSteps = true;
				}

				if (mUndoBmps.size() > MAX_UNDO_STEP) {
					Bitmap bmp = mUndoBmps.remove(0);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					isMaxUndoSteps = true;
				}

				mUndoList.push(curBean);
				// mSrcBitmap must be pushed before setImageBitmap replaces it, because this is the
				// only reference kept to the pre-edit image.
				mUndoBmps.push(mSrcBitmap);
				setImageBitmap(bitmap, false);//刷新图像

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				isDealing = false;
				if (mOperationListener != null) {
					mOperationListener.onOperationSizeChanged();
				}
			}
		});
	}

	//是否有效改变
	public boolean isChanged() {
		// True if any undo step remains, or if older steps were discarded by trimming.
		return isMaxUndoSteps || (mUndoList.size() > 0);
	}

	//撤销栈是否为空
	public boolean isUndoListNotEmpty() {
		return mUndoList.size() != 0;
	}

	//重做栈是否为空
	public boolean isRedoListNotEmpty() {
		return mRedoList.size() != 0;
	}

	public void showOriginalBitmap() {
		// Calls the superclass's setter directly rather than this class's override.
		super.setImageBitmap(mOriginalBitmap);
	}

	public void showEffect() {
		setImageBitmap(mSrcBitmap, false);
	}

	OnSingleFlingListener OnSingleFlingListener =
			new OnSingleFlingListener() {
				// Returning true consumes every fling, so a quick swipe made while slimming does
				// not also scroll the image.
				@Override public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return true;
				}
			};

	/**
	 * 撤销
	 */
	public void undo() {
		if (isDealing || mUndoList.size() <= 0) return;
		//显示进度条
		if (mProgressDialog == null) {
			mProgressDialog =
					DialogUtils.showConmonProgressDialog(getContext(), false, false);
		} else {
			mProgressDialog.show();
		}
		isDealing = true;
		// The undone control moves to the redo stack, and the bitmap from before it becomes the
		// shown image.
		IdentityControl warpControl = mUndoList.pop();
		//更新撤销和重做步数
		mRedoList.push(warpControl);
		//取出上一步的图像
		Bitmap bmp = mUndoBmps.pop();
		setImageBitmap(bmp, false);
		isDealing = false;
		if (mOperationListener != null) {
			mOperationListener.onOperationSizeChanged();
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 重做
	 */
	public void redo() {
		// Takes the most recent redo entry and reapplies it to the current bitmap. Because
		// doSlimming is called directly, the other redo entries survive.
		if (mRedoList.size() <= 0) return;
		IdentityControl warpControl =
				mRedoList.remove(mRedoList.size() - 1);
		doSlimming(mSrcBitmap, warpControl);
	}

	/**
	 * 重置
	 */
	public void reset() {
		// Recycles the current bitmap and empties all three stacks. Only the shown bitmap is
		// recycled here.
		if (mSrcBitmap != null) {
			mSrcBitmap.recycle();
		}
		mSrcBitmap = null;
		isMaxUndoSteps = false;
		mUndoList.clear();
		mRedoList.clear();
		mUndoBmps.clear();
		setImageBitmap(null);
	}

	/**
	 * 获取当前图像
	 */
	public Bitmap getSrcBitmap(){
		return mSrcBitmap;
	}

	private OnMatrixChangedListener mMatrixChangeListener =
			new OnMatrixChangedListener() {

				@Override public void onMatrixChanged(RectF rect) {
					// Every matrix change from zooming or panning updates the rect that the
					// drawing and coordinate code read.
					if (mDrawableRect == null) {
						mDrawableRect = new RectF();
					}
					mDrawableRect.set(rect);

					mTouchSize = Math.min(mDrawableRect.width(), MAX_TOUCH_SIZE);
					mTouchSize = Math.min(mDrawableRect.height(), mTouchSize);
					//重置触控点位置
					if (mTouchIsInLeft) {
						// Keeps the touch square at the top-left corner, or at the top-right when
						// mTouchIsInLeft is false, sized to the new image bounds.
						mTouchRect.set(0, 0, mTouchSize, mTouchSize);
						mTouchRect.offset(mTouchOutSideBoundsWidth,
								mTouchOutSideBoundsWidth);
					} else {
						mTouchRect.set(mRect.width() - mTouchSize, 0,
								mRect.width(), mTouchSize);
						mTouchRect.offset(-mTouchOutSideBoundsWidth,
								-mTouchOutSideBoundsWidth);
					}
				}
			};

	private void countSupportPosition(RectF viewRect) {
		mSupportDrawableRect = new RectF();
		float width = mSrcBitmap.getWidth();
		float height = mSrcBitmap.getHeight();

		float vW = viewRect.width();
		float vH = viewRect.height();
		float w, h;
		// Fit-centre: a 2000x1000 bitmap in a 1080x1920 view is wider in ratio (2 > 0.5625), so it
		// becomes 1080x540 with top (1920 - 540) / 2 = 690.
		if (width / height > vW / vH) {
			w = vW;
			h = (w / width) * height;
		} else {
			h = vH;
			w = (h / height) * width;
		}

		mSupportDrawableRect.left = (vW - w) / 2 + viewRect.left;
		mSupportDrawableRect.top = (vH - h) / 2 + viewRect.top;
		mSupportDrawableRect.right = mSupportDrawableRect.left + w;
		mSupportDrawableRect.bottom = mSupportDrawableRect.top + h;
	}

	public void cancel() {
		mOriginalBitmap = null;
		setImageBitmap(null, false);
		// The view's bitmap is cleared before recycling, so the recycled bitmap is no longer the
		// one being displayed.
		if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
			mSrcBitmap.recycle();
		}
	}

	/**
	 * The dialog is dismissed and nulled, so a later stroke or undo creates a fresh one for the
	 * current window.
	 */
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageBitmap(null);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override public boolean onTouch(View v, MotionEvent event) {
		// Before the rects exist, coordinates cannot be mapped to the bitmap, so the event gets
		// the default handling.
		if (!mIsInit) return super.onTouchEvent(event);
		// A second finger cancels any slim stroke and turns the gesture into zoom and pan. Mode
		// stays NONE until the next single-finger down.
		if (event.getPointerCount() != 1) {
			setDrawCurrentCircle(false);
			attacher.onTouch(this, event);
			mTouchMode = MODE_NONE;
		} else {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The down event also goes to the attacher, so it has a start point if the gesture
				// turns into a pinch.
				mTouchMode = MODE_SLIM;
				mCurX = event.getX();
				mCurY = event.getY();
				mDownX = event.getX();
				mDownY = event.getY();
				setDrawCurrentCircle(true);
				attacher.onTouch(this, event);
				return true;
			case MotionEvent.ACTION_MOVE:
				mCurX = event.getX();
				mCurY = event.getY();
				// While slimming, moves only redraw the brush circle; the warp is applied once, on
				// release.
				if (mTouchMode == MODE_SLIM) {
					invalidate();
				} else {
					attacher.onTouch(this, event);
				}
				break;
			case MotionEvent.ACTION_UP:
				setDrawCurrentCircle(false);

				if (mTouchMode == MODE_SLIM) {
					mCurX = event.getX();
					mCurY = event.getY();
					// A tap without movement produces no edit.
					if (mCurX != mDownX || mCurY != mDownY) {
						setSlimmingBean(mDownX, mDownY, mCurX, mCurY);
					}
					return true;
				} else {
					attacher.onTouch(this, event);
					mTouchMode = MODE_NONE;
				}
				break;
			default:
				// Any other action, such as cancel or a pointer going up, ends slim mode and hides
				// the circle.
				mTouchMode = MODE_NONE;
				setDrawCurrentCircle(false);
				attacher.onTouch(this, event);
				break;
			}
		}
		return true;
	}
}

/*
 * Displays a large image by drawing a downsampled preview bitmap. When zoomed in, it also draws
 * square tiles on top, decoded on demand from a BitmapRegionDecoder at the level of detail that
 * matches the current scale. The preview, decoder and full image size arrive through mListener and
 * mHandler on the main looper, and that sets up the fitted rectangle and the default scale.
 * Gestures and animation steps move or scale mViewTargetRect; setTileViewPosition turns that
 * rectangle into an image-space center and scale, and layoutTiles picks levels and activates
 * tiles. onDraw queues visible tiles for a TileDecoder job on a pool thread, and the view's
 * monitor guards tile state and the queues.
 */
package com.miritix.camera.android.image.tile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.image.tile.cache.DecoderLoader;
import com.miritix.camera.android.image.tile.cache.GalleryBitmapPool;
import com.miritix.camera.android.image.tile.cache.PreViewBitmap;
import com.miritix.camera.android.image.tile.execute.Future;
import com.miritix.camera.android.image.tile.execute.ThreadPollFactory;
import com.miritix.camera.android.image.tile.execute.ThreadPool;
import com.miritix.camera.android.image.tile.util.GestureRecognizer;
import com.miritix.camera.android.image.tile.util.TileBitmapQueue;
import com.miritix.camera.android.image.tile.util.TileSource;
import com.miritix.camera.android.image.tile.util.Utils;

public class TileImageView extends View implements View.OnTouchListener {
	/**
	 * Limits relative to mDefaultScale: a pinch that would go below mDefaultScale * MIN_SCALE is
	 * ignored, and MAX_SCALE is the factor a double tap zooms in by from the default scale.
	 */
	private static final float MIN_SCALE = 1.0f/8.0f;
	private static final float MAX_SCALE = 4.0f;
	/**
	 * Message codes for mHandler: MSG_REFRESH only invalidates, while MSG_DECODED_BITMAP carries
	 * the preview, the region decoder and the full image size.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_DECODED_BITMAP = 2;
	static final int EDGE_NONE = -1;// 边界类型-无边界
	static final int EDGE_LEFT = 0;// 边界类型-左边界
	static final int EDGE_RIGHT = 1;// 边界类型-右边界
	static final int EDGE_BOTH = 2;// 边界类型-左右边界
    /**
     * Static, so init picks it once from the device resolution and every instance then shares it;
     * all tile math uses sTileSize << level as the image-space side of a tile at that level.
     */
    public static int sTileSize = 0;// 分片图像的大小

	public interface OnDecodeListener {
		public void onDecodeOver(View view,boolean success);
	}
    
	public interface OnViewTapListener
	{
		public void onViewTap(View view, float x, float y);
	}

	/**
	 * Full image size in pixels, taken from arg1/arg2 of the decode message; tile ranges are
	 * clamped to it.
	 */
	private int mImageWidth;
	private int mImageHeight;
	/**
	 * Display rotation in degrees; setTileViewPosition accepts only 0, 90, 180 or 270 and throws
	 * for any other value.
	 */
	private int mRotation;
	/**
	 * Number of detail levels, set by initBitmapAndShow; when the current level equals
	 * mLevelCount, only the preview is drawn.
	 */
	protected int mLevelCount;
	/**
	 * Packs the decode result into a message so that the preview, decoder and size are applied on
	 * the main looper through mHandler. The bitmap travels in a Bundle because a Message's int
	 * args cannot hold it.
	 */
	private PreViewBitmap.DecodeListener mListener = new PreViewBitmap.DecodeListener(){
		@Override
		public void onDecodeOver(Bitmap bitmap, int w, int h,
								 BitmapRegionDecoder decoder) {
			Message msg = Message.obtain(mHandler,MSG_DECODED_BITMAP,decoder);
			msg.arg1 = w;
			msg.arg2 = h;
			Bundle b = new Bundle();
			b.putParcelable("bitmap", bitmap);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	};


	private Paint mPaint;//画笔对象
	/**
	 * Source rectangle for drawing the preview: always the whole preview bitmap, set in
	 * getFiterMatrix.
	 */
	private Rect mBitmapDefaultRect = new Rect();//显示图片的实际区域
	/**
	 * Where the fitted preview sits at mDefaultScale. doScale, pinch zoom-out and cancel rebuild
	 * mViewTargetRect from it.
	 */
	private RectF mViewDefaultRect = new RectF();//显示图片的实际区域-经过矩阵变换后
	/**
	 * Kept in unrotated coordinates, because onDraw rotates the canvas about the view center
	 * before drawing.
	 */
	private RectF mViewTargetRect = new RectF();//当前显示矩形,根据手势处理不断变化.
	/**
	 * mCacheRect receives mViewTargetRect mapped through the rotation, so edge checks compare it
	 * with the real screen; ensureRect uses mViewCacheRect as the view bounds.
	 */
	private RectF mCacheRect = new RectF();
    private RectF mViewCacheRect = new RectF();
    private Matrix mCacheMatrix;
    private Matrix mSupportMatrix;
    /**
     * Target scale of the current pinch, double tap or animation step; it is passed on to
     * setTileViewPosition.
     */
    private float mCacheScale;
	/**
	 * True when the fit in getFiterMatrix was limited by width, false when it was limited by
	 * height.
	 */
	private boolean mFlag = false;

	/**
	 * 区域块
	 * */
	private int mLevel = 0;// 0 is the full picture.
	/**
	 * Holds the preview bitmap and the region decoder that getTile reads under this view's lock.
	 */
	private PreViewBitmap mScreen;
    /**
     * Tile-aligned image rectangle of the current level; onDraw walks it in steps of one tile.
     */
    private final Rect mTileRange = new Rect();
    /**
     * One range per level, for the one or two levels that layoutTiles keeps active.
     */
    private final Rect[] mActiveRange = {new Rect(), new Rect()};
    /**
     * mRecycledQueue holds TileBitmap objects for reuse, and mDecodeQueue feeds TileDecoder; both
     * are accessed while holding this view's monitor.
     */
    private final TileBitmapQueue mRecycledQueue = new TileBitmapQueue();
    private final TileBitmapQueue mUploadQueue = new TileBitmapQueue();
    private final TileBitmapQueue mDecodeQueue = new TileBitmapQueue();
    /**
     * Active tiles keyed by makeTileKey; layoutTiles fills it and onDraw reads it.
     */
    private final LongSparseArray<TileBitmap> mActiveTiles =
            new LongSparseArray<TileBitmap>();
	
	/**
	 * Non-null while a TileDecoder job is running; resume creates it, and cancel and recycle end
	 * it.
	 */
	private Future<?> mTileDecoder;
	/**
	 * 中心点坐标
	 * */
	protected int mCenterX = -1;
	protected int mCenterY = -1;
	/**
	 * View pixels per image pixel; mDefaultScale is the scale at which the whole image fits the
	 * view.
	 */
	private float mScale = 0;
	private float mDefaultScale;
	
	private final Rect mSourceRect = new Rect();
    private final RectF mTargetRect = new RectF();
    
    /**
     * Fling bounds: the fling starts at MIN_VALUE, midway in 0..MAX_VALUE, so either direction has
     * 10000 of room.
     */
    private final int MAX_VALUE = 20000;
    private final int MIN_VALUE = 10000;
	
    private AnimationHelper mAnimationHelper;

    private OnViewTapListener mTapViewListener;
    private OnDecodeListener mDecodeListener;

    /**
     * Set by doScale; onDraw skips tiles while it is true and redraws once with tiles when the
     * animation ends.
     */
    private boolean mIsAnimation = false;
    private MyGestureListener mGestureListener;
    private GestureRecognizer mGestureRecognizer;
    
    private boolean mIsInit = false;//是否图片解码已经完成
	/**
	 * While true, onDraw draws only the preview; resume, a double tap and a pinch clear it, and
	 * cancel and recycle set it.
	 */
	private boolean mDontNeedTile = true;//是否退出相册,未决定
    
	public TileImageView(Context context) {
		this(context, null);
	}

	public TileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// While not initialised, a layout with a size can finish setup. This covers a preview that
		// arrived through MSG_DECODED_BITMAP while the view still had zero size.
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			if(!isInit()){
				Bitmap bitmap = null;
				if (getWidth() != 0 && getHeight() != 0 && (bitmap = mScreen.getScreenBitmap()) != null) {
					initBitmapAndShow(bitmap);
				}
				return;
			}
			// -1 means no position has been set yet, so the view center is used.
			if(mCenterX == -1) {
				mCenterX = getWidth() / 2;
				mCenterY = getHeight() / 2;
			}
		}
		// Runs on every layout, changed or not, so the tile ranges follow the current position.
		layoutTiles(mCenterX, mCenterY, mScale, mRotation);
	}

	private void init() {
		// The view paints its content in onDraw, so drawing must be enabled; recycle turns it off
		// again and resume back on.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		setBackgroundColor(Color.TRANSPARENT);
		mCacheMatrix = new Matrix();
		mSupportMatrix = new Matrix();
		if (sTileSize == 0) {
			if (Utils.isHighResolution((CameraApp) CameraApp.getApplication())) {
				sTileSize = 512;
			} else {
				sTileSize = 256;
			}
		}
		setOnTouchListener(this);
		mGestureListener = new MyGestureListener();
		mGestureRecognizer = new GestureRecognizer(getContext(), mGestureListener);
		mAnimationHelper = new AnimationHelper(getContext());
	}


	/**
	 * Computes the level count and default scale from the preview, then places the image centered
	 * at that scale. Example: a 4000x3000 image with a 1000x750 preview in a 1080x1920 view gives
	 * bitmapScale 0.25, screenScale 1.08 and mDefaultScale 0.27.
	 */
	private void initBitmapAndShow(Bitmap bitmap) {
		// For 90 or 270 degrees the preview is shown sideways, so image and preview dimensions are
		// swapped together and the ratios still compare matching sides.
		if (isNeedRotation(mRotation)) {
			int iw = mImageHeight;
			int ih = mImageWidth;
			float screenScale = getFiterMatrix(bitmap,mRotation);//包括根据initBitmap变化后发生
			int bw = bitmap.getHeight();
			int bh = bitmap.getWidth();
			mLevelCount = calculateLevelCount(iw, bw);
			float bitmapScale = Math.max((bh * 1.0f) / ih, (bw * 1.0f) / iw);
			mDefaultScale = bitmapScale * screenScale;
			// setTileViewPosition converts the view center into an image center and runs
			// layoutTiles through setPosition.
			setTileViewPosition(getWidth() / 2, getHeight() / 2, getWidth(),
					getHeight(), mDefaultScale);

        } else {
			float screenScale = getFiterMatrix(bitmap,mRotation);//包括根据initBitmap变化后发生
			mLevelCount = calculateLevelCount(mImageWidth, bitmap.getWidth());
			float bitmapScale = Math.max((bitmap.getHeight() * 1.0f) / mImageHeight, (bitmap.getWidth() * 1.0f) / mImageWidth);
			mDefaultScale = bitmapScale * screenScale;
			setTileViewPosition(getWidth() / 2, getHeight() / 2, getWidth(),getHeight(), mDefaultScale);
		}
		// Marked initialised only after the position is set; from here on, drawing, touch and
		// gestures are handled.
		mIsInit = true;
		refresh();
		if(mDecodeListener != null)
		{
			mDecodeListener.onDecodeOver(this,true);
		}
	}

	private boolean isNeedRotation(int rotation) {
		return rotation == 90 ||rotation == 270;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!isInit()){
			return;
		}
		// Rotates the canvas about the view center so that every rectangle can stay in unrotated
		// coordinates.
		if(mRotation!=0 ) {
			canvas.save();
			int centerX = getWidth() / 2;
			int centerY = getHeight() / 2;
			canvas.translate(centerX, centerY);
			canvas.rotate(mRotation, 0, 0);
			canvas.translate(-centerX, -centerY);
		}
		final int level = mLevel;
        // Tiles are drawn only when levels exist, the current level is finer than the coarsest, no
        // scale animation is running and tiles are allowed.
        if (mLevelCount != 0 && level != mLevelCount && !mIsAnimation
				&& !mDontNeedTile) {
			// size is the image-space side of one tile and length its side on screen; at level 1
			// with 256-pixel tiles and scale 0.5 that is 512 and 256.
			final int size = sTileSize << level;
            final float length = size * mScale;
            final Rect r = mTileRange;
			// The preview goes underneath as a backdrop for tiles not yet decoded, and the clip
			// keeps tiles inside the image rectangle.
			mScreen.draw(canvas, mBitmapDefaultRect, mViewTargetRect);
			canvas.save();
			canvas.clipRect(mViewTargetRect);
			// Screen positions step from mOffsetX/mOffsetY, which layoutTiles computed for the
			// top-left corner of mTileRange.
			for (int ty = r.top, i = 0; ty < r.bottom; ty += size, i++) {
				float y = mOffsetY + i * length;
				for (int tx = r.left, j = 0; tx < r.right; tx += size, j++) {
					float x = mOffsetX + j * length;
					drawTile(canvas, tx, ty, level, x, y, length);
				}
			}
			canvas.restore();
		} else if (mScreen != null) {
			mScreen.draw(canvas, mBitmapDefaultRect, mViewTargetRect);
			//不进入的情况一定原因:1.未初始化,2.解码第一层图像
		}
		if(mRotation!=0 ) {
			canvas.restore();
		}
		//动画处理
        if (!mAnimationHelper.isFinished()) {
			final AnimationHelper.Point p = mAnimationHelper.getNextValue();
			if(p!=null) {
				// Mode 3 is handled as a scale step and mode 2 as a scroll step; an unchanged
				// scale only refreshes, so frames keep coming.
				if(mAnimationHelper.getMode() == 3) {
					if (mScale == p.x) {
						refresh();
					} else {
						doScale(p.x, p.foucusX, p.foucusY);
					}
				}else if(mAnimationHelper.getMode() == 2){
					doScroll(p.x, p.y);
				}
			}else{
				// When the sequence ends, mIsAnimation is cleared and one more redraw brings the
				// tiles back.
				if(mIsAnimation) {
					mIsAnimation = false;
					refresh();
				}
			}
		}else{
			mAnimationHelper.setMode(0);
			if(mIsAnimation) {
				mIsAnimation = false;
				refresh();
			}
		}
	}

    /**
     * Moves mViewTargetRect by the point's x and y as offsets, with the same edge clamp as
     * onScroll, then updates the tile position. An axis where the image fits the view does not
     * move; if neither axis can move, the animation is stopped.
     */
    private void doScroll(float dx,float dy){
		final float mTranslateX = dx;
		final float mTranslateY = dy;
		if(mRotation!=0) {
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
		}else{
			mCacheRect.set(mViewTargetRect);
		}
		float mt = mTranslateX;
		if (mCacheRect.width() <= getWidth()) {
			mt = 0f;
		}
		float my = mTranslateY;
		if (mCacheRect.height() <= getHeight()) {
			my = 0f;
		}
		if (my == 0 && mt == 0) {
			mAnimationHelper.foreFinish();
			refresh();
		}else{
			boolean flagX = false,flagY = false;
			//对于图像处理边界的情况
			if (mCacheRect.height() > getHeight()) {
				if (mCacheRect.top + my > 0) {
					my = -mCacheRect.top;
					flagY = true;
				} else if (mCacheRect.bottom + my < getHeight()) {
					my = getHeight() - mCacheRect.bottom;
					flagY = true;
				}
			}
			if (mCacheRect.width() > getWidth()) {
				if (mCacheRect.left + mt > 0) {
					mt = -mCacheRect.left;
					flagX = true;
				} else if (mCacheRect.right + mt < getWidth()) {
					mt = getWidth() - mCacheRect.right;
					flagX = true;
				}
			}
			// Offsets are measured on screen while the rectangle is unrotated, so they are turned
			// back; at 90 degrees, screen (mt, my) becomes (my, -mt).
			if(mRotation == 90){
				float cache = mt;
				mt = my;
				my = - cache;
			}else if(mRotation == 180){
				mt = - mt;
				my = - my;
			}else if(mRotation == 270){
				float cache = mt;
				mt = - my;
				my = cache;
			}
			mViewTargetRect.offset(mt, my);
			if(mRotation!=0) {
				mCacheMatrix.reset();
				mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
				mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
				setTileViewPosition(mCacheRect.centerX(),mCacheRect.centerY(),getWidth(), getHeight(), mScale);
			}else{
				setTileViewPosition(mViewTargetRect.centerX(),mViewTargetRect.centerY(),getWidth(), getHeight(), mScale);
			}
			// Both axes pinned at an edge, so the fling has nothing left to move.
			if (flagX && flagY) {
				mAnimationHelper.foreFinish();
			}
		}
	}

    /**
     * Rebuilds the rectangle from mViewDefaultRect, scaled by scale/mDefaultScale about the focus,
     * so each step is absolute rather than cumulative; ensureRect then centers it or closes edge
     * gaps.
     */
    private void doScale(float scale,float foucusX,float foucusY){
		mIsAnimation = true;
		mCacheScale = scale;
		float currentScale = mCacheScale/mDefaultScale;
		mViewTargetRect.set(mViewDefaultRect);
		mCacheMatrix.reset();
		mCacheMatrix.setScale(currentScale,currentScale,foucusX,foucusY);
		mCacheMatrix.mapRect(mViewTargetRect);
		ensureRect();
		if (mRotation != 0) {
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
			setTileViewPosition(mCacheRect.centerX(),mCacheRect.centerY(),getWidth(), getHeight(), mCacheScale);
		} else {
			setTileViewPosition(mViewTargetRect.centerX(),mViewTargetRect.centerY(),getWidth(), getHeight(), mCacheScale);
		}
	}

	/**
	 * Sets the target square and a full-tile source, then queues the tile for decoding unless an
	 * earlier decode failed. It then draws the tile or its nearest decoded ancestor; a tile
	 * missing from mActiveTiles is skipped, leaving the preview visible.
	 */
	public void drawTile(Canvas canvas, int tx, int ty, int level, float x,
			float y, float length) {
		Rect source = mSourceRect;
		RectF target = mTargetRect;
        target.set(x, y, x + length, y + length);
        source.set(0, 0, sTileSize, sTileSize);
		TileBitmap tile = getTile(tx, ty, level);
		if (tile != null) {
			if (tile.mStatus != TileBitmap.STATE_DECODE_FAIL) {
				queueForDecode(tile);
			}
			if (drawTile(tile, canvas, source, target)) {
				return;
			}
		}
	}

	/**
	 * Walks up through parent tiles until one has a bitmap, halving the source rectangle into the
	 * matching quarter at each step. With 256-pixel tiles, a level-0 tile at x=256 under a parent
	 * at x=0 gets source x 128..256, the parent's right half. Returns false when no ancestor has a
	 * bitmap.
	 */
	static boolean drawTile(TileBitmap tile, Canvas canvas,
			Rect source, RectF target) {
		while (true) {
			if (tile.mTiledBitmap != null) {
				break;
			}
			TileBitmap parent = tile.getParentTile();
			if (parent == null) {
				return false;
			}
			if (tile.mX == parent.mX) {
				source.left = Math.round(source.left / 2f);
				source.right = Math.round(source.right / 2f);
			} else {
				source.left = (int) ((sTileSize + source.left) / 2f + 0.5f);
				source.right = (int) ((sTileSize + source.right) / 2f + 0.5f);
			}
			if (tile.mY == parent.mY) {
				source.top = Math.round(source.top / 2f);
				source.bottom = Math.round(source.bottom / 2f);
			} else {
				source.top = (int) ((sTileSize + source.top) / 2f + 0.5f);
				source.bottom = (int) ((sTileSize + source.bottom) / 2f + 0.5f);
			}
			tile = parent;
		}
		tile.draw(canvas, source, target);
		return true;
	}

	/**
	 * Only ACTIVATED tiles enter, so a tile already queued, decoding, decoded or recycled is not
	 * pushed twice; notifyAll wakes a TileDecoder waiting on this monitor.
	 */
	synchronized void queueForDecode(TileBitmap tile) {
		if (tile.mStatus == TileBitmap.STATE_ACTIVATED) {
			tile.mStatus = TileBitmap.STATE_IN_QUEUE;
			if (mDecodeQueue.push(tile)) {
				notifyAll();
			}
		}
	}

	/**
	 * Stores the rotation and clears mIsInit, so drawing and gestures stop until the new preview
	 * arrives through mListener.
	 */
	public void setBitmapPath(String bitmapPath,int rotation,boolean isPrivate,DecoderLoader decoder)
	{
		mRotation = rotation;
		if (mScreen == null) {
			mScreen = new PreViewBitmap(bitmapPath,mListener,isPrivate,decoder);
		}else{
			mScreen.update(bitmapPath,isPrivate);
		}
		mIsInit = false;
	}

	/**
	 * Cancels the decoder job and calls get on it before touching any tile; then it recycles
	 * active tile bitmaps, empties the queues and frees pooled tiles and the preview under the
	 * lock. Unlike recycleTile, it recycles bitmaps instead of returning them to the pool.
	 */
	public void recycle() {
		setWillNotDraw(true);
		mIsInit = false;
		mDecodeListener = null;
		mDontNeedTile = true;
		if (mTileDecoder != null) {
			mTileDecoder.cancel();
			mTileDecoder.get();
			mTileDecoder = null;
		}
		for (int i = 0, n = mActiveTiles.size(); i < n; i++) {
			TileBitmap texture = mActiveTiles.valueAt(i);
			texture.recycle();
		}
		mActiveTiles.clear();
		mTileRange.set(0, 0, 0, 0);
		synchronized (this) {
			mUploadQueue.clean();
			mDecodeQueue.clean();
			TileBitmap tile = mRecycledQueue.pop();
			while (tile != null) {
				tile.recycle();
				tile = mRecycledQueue.pop();
			}
			if(mScreen != null){
			    mScreen.recycle();
			}
		}
	}

	/**
	 * Fits the preview, swapped for 90 or 270 degrees, into the view while keeping its aspect
	 * ratio, fills mViewDefaultRect, resets mViewTargetRect and returns the scale. A 1000x750
	 * preview in a 1080x1920 view: 1.333 > 0.5625, so width-limited, scale 1.08, rectangle
	 * (0,555,1080,1365).
	 */
	private float getFiterMatrix(Bitmap bitmap,int rotation){
		//画布宽高
		float vw = getWidth();
		float vh = getHeight();
		//初始化bitmap的大小
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		if(isNeedRotation(rotation)){
			float cache = bw;
            bw = bh;
            bh = cache;
		}
		float left=0,top=0,right,bottom,scale = 1;
		if( bw / bh > vw / vh) {
			//开始宽固定
			scale = vw/bw;
			right = vw;
			bottom = (vw / bw)*bh;
			top = (vh - bottom) / 2;
            mFlag = true;
		}else{
			//开始高固定
			scale = vh/bh;
			bottom = vh;
			right = (vh / bh) * bw;
			left = (vw - right) / 2;
            mFlag = false;
		}
        // The unrotated preview rectangle is shifted so its center meets the view center, then
        // scaled about dst's center, which is also the view center.
        mBitmapDefaultRect.set(0,0, bitmap.getWidth(), bitmap.getHeight());
		RectF dst = new RectF(left, top, left + right, top + bottom);
        mViewDefaultRect.set(mBitmapDefaultRect);
		mSupportMatrix.reset();
		mSupportMatrix.preTranslate(vw / 2 - mViewDefaultRect.centerX(), vh / 2 - mViewDefaultRect.centerY());
		mSupportMatrix.postScale(scale, scale, dst.centerX(), dst.centerY());
		mSupportMatrix.mapRect(mViewDefaultRect);
        mViewTargetRect.set(mViewDefaultRect);
		return scale;
	}
	
	/**
	 * Takes the bounding box of the rotated view (90 degrees swaps width and height), divides it
	 * by scale around (cX, cY), then snaps left and top down to a tile boundary. View 1080x1920,
	 * scale 0.5, center (2000,1500), level 1 with 256-pixel tiles: raw left 920, top -420, right
	 * 3080, bottom 3420; snapped left 512, top 0.
	 */
	private void getRange(Rect out, int cX, int cY, int level, float scale, int rotation) {
		double radians = Math.toRadians(-rotation);
		double w = getWidth();
		double h = getHeight();
		double cosValue = Math.cos(radians);
		double sinValue = Math.sin(radians);
		double w1 = Math.abs(w*cosValue - h*sinValue);
		double w2 = Math.abs(w*cosValue + h*sinValue);
		int width = (int)Math.ceil(Math.max(w1,w2));
		double h1 = Math.abs(w*sinValue + h*cosValue);
		double h2 = Math.abs(w*sinValue - h*cosValue);
		int height = (int)Math.ceil(Math.max(h1,h2));
		int left = (int) Math.floor(cX - (width / (2.0f * scale)));
		int top = (int) Math.floor(cY - (height / (2.0f * scale)));
		int right = (int) Math.ceil(left + width / scale);
		int bottom = (int) Math.ceil(top + height / scale);
		int size = sTileSize << level;
		left = Math.max(0, size * (left / size));
		// Integer division truncates toward zero, so a negative top such as -420 already becomes 0
		// before the max.
		top = Math.max(0, size * (top / size));
		right = Math.min(mImageWidth, right);
		bottom = Math.min(mImageHeight, bottom);
		out.set(left, top, right, bottom);
	}
	/**
	 * Uses scale 1/2^(level+1), which is 0.5 for level 0 and 0.25 for level 1, giving a wider
	 * range than the part visible at that level.
	 */
	private void getRange(Rect out, int cX, int cY, int level, int rotation) {
		getRange(out, cX, cY, level, (float)(1.0f / (1 << (level + 1))), rotation);
	}
	/**
	 * Screen position of the top-left corner of mTileRange, written by layoutTiles and read by
	 * onDraw.
	 */
	private int mOffsetX,mOffsetY;
	/**
	 * Picks the level for the scale, computes the drawn range and its offset, chooses up to two
	 * active levels, drops tiles outside their ranges and activates the rest.
	 */
	private void layoutTiles(int centerX, int centerY, float scale, int rotation) {
		final int width = getWidth();
		final int height = getHeight();
        // The level comes from 1/scale and is clamped to 0..mLevelCount; mLevelCount itself means
        // only the preview is drawn.
        int fromLevel = Utils.floorLog2(1.0f/scale);
        int level = Utils.clamp(fromLevel, 0, mLevelCount);
        mLevel = level;
        if (level != mLevelCount) {
            Rect range = mTileRange;
            getRange(range, centerX, centerY, level, scale, rotation);
            // we need to translate it to the screen position;
            mOffsetX = Math.round(width / 2f + (range.left - centerX) * scale);
            mOffsetY = Math.round(height / 2f + (range.top - centerY) * scale);
            // When the scale is near the next finer level, that level stays active too: level 1 at
            // scale 0.45 gives 0.9, so levels 0 and 1.
            if((1 << level) * scale > 0.75f)
                fromLevel = level - 1;
            else
                fromLevel = level;
        } else {
            fromLevel = level - 2;
            mOffsetX = Math.round(width / 2f - centerX * scale);
            mOffsetY = Math.round(height / 2f - centerY * scale);
        }

        // If this is the last level, skip it.
        fromLevel = Math.max(0, Math.min(fromLevel, mLevelCount - 2));
        int endLevel = Math.min(fromLevel + 2, mLevelCount);
        Rect[] range = mActiveRange;

        for (int i = fromLevel; i < endLevel; ++i) {
            getRange(range[i - fromLevel], centerX, centerY, i, rotation);
        }
        // For a rotation that is not a multiple of 90 degrees, only the ranges are updated and the
        // tile set stays as it was.
        if(rotation%90 != 0) {
            return;
        }
        // Remove tiles that are outside the active range
        synchronized (this) {
            mDecodeQueue.clean();
            mUploadQueue.clean();
            for (int i = 0, n = mActiveTiles.size(); i < n; i++) {
                TileBitmap tile = mActiveTiles.valueAt(i);
                int tileLevel = tile.mTileLevel;
                if (tileLevel < fromLevel || tileLevel >= endLevel
                        || !range[tileLevel - fromLevel].contains(tile.mX, tile.mY)) {
                    mActiveTiles.removeAt(i);
                    i--;
                    n--;
                    recycleTile(tile);
                }
            }
        }

        // Reuse recycled tiles
        for (int i = fromLevel; i < endLevel; ++i) {
            int size = sTileSize << i;
            Rect r = range[i - fromLevel];
            for (int y = r.top, bottom = r.bottom; y < bottom; y += size) {
                for (int x = r.left, right = r.right; x < right; x += size) {
                    activateTile(x, y, i);
                }
            }
        }
        refresh();
	}

	/**
	 * A tile the worker is decoding is only marked RECYCLING, and decodeTile finishes the recycle
	 * after its decode returns. Any other tile returns its bitmap to the pool and goes into
	 * mRecycledQueue for obtainTile.
	 */
	synchronized void recycleTile(TileBitmap tile) {
		if (tile.mStatus == TileBitmap.STATE_DECODING) {
			tile.mStatus = TileBitmap.STATE_RECYCLING;
			return;
		}
        tile.mStatus = TileBitmap.STATE_RECYCLED;
        if(tile.mTiledBitmap != null) {
            GalleryBitmapPool.getInstance().put(tile.mTiledBitmap);
            tile.mTiledBitmap = null;
        }
        mRecycledQueue.push(tile);
	}
	
	/**
	 * A tile still IN_QUEUE was dropped by the queue clean in layoutTiles, so it goes back to
	 * ACTIVATED and can be queued again.
	 */
	private void activateTile(int x, int y, int level) {
		long key = makeTileKey(x, y, level);
		TileBitmap tile = mActiveTiles.get(key);
		if (tile != null) {
			if (tile.mStatus == TileBitmap.STATE_IN_QUEUE) {
				tile.mStatus = TileBitmap.STATE_ACTIVATED;
			}
			return;
		}
		tile = obtainTile(x, y, level);
		mActiveTiles.put(key, tile);
	}

	//must be thread safe
	private synchronized TileBitmap obtainTile(int x, int y, int level) {
		TileBitmap tile = mRecycledQueue.pop();
		if (tile != null) {
			tile.mStatus = TileBitmap.STATE_ACTIVATED;
			tile.update(x, y, level);
			return tile;
		}
		return new TileBitmap(x, y, level);
	}
	
	private TileBitmap getTile(int x, int y, int level) {
		return mActiveTiles.get(makeTileKey(x, y, level));
	}
    
	/**
	 * Packs the level in the low 16 bits, y in the next 16 and x above them; x=512, y=256, level 1
	 * gives (512<<32)|(256<<16)|1.
	 */
	private static long makeTileKey(int x, int y, int level) {
		long result = x;
		result = (result << 16) | y;
		result = (result << 16) | level;
		return result;
	}
	
	/**
	 * Runs on the worker thread. The lock is held only around the state changes, not during the
	 * decode, and only IN_QUEUE tiles proceed. Returns true only when the decode succeeded and the
	 * tile was not recycled in the meantime.
	 */
	boolean decodeTile(TileBitmap tile) {
		synchronized (this) {
			if (tile.mStatus != TileBitmap.STATE_IN_QUEUE) {
				return false;
			}
			tile.mStatus = TileBitmap.STATE_DECODING;
		}
		boolean decodeComplete = tile.decode();
		synchronized (this) {
            if(tile.mStatus == TileBitmap.STATE_RECYCLING) {
                tile.mStatus = TileBitmap.STATE_RECYCLED;
                if(tile.mTiledBitmap != null) {
                    GalleryBitmapPool.getInstance().put(tile.mTiledBitmap);
                    tile.mTiledBitmap = null;
                }
                mRecycledQueue.push(tile);
                return false;
            }
            tile.mStatus = decodeComplete
                    ? TileBitmap.STATE_DECODED
                    : TileBitmap.STATE_DECODE_FAIL;
            return decodeComplete;
        }
	}

	/**
	 * 计算缩放的等级数
	 * */
	private int calculateLevelCount(int iw,int bw) {
		// Utils.ceilLog2 of the ratio of image width to preview width, never below zero.
		return Math.max(0, Utils.ceilLog2((float)iw/bw));
	}

	// Decodes the tile into a newly allocated bitmap. Returns null if no
	// decoder is available.
	private Bitmap getTileWithoutReusingBitmap(int level, int x, int y, int tileSize) {
		// Decodes only the part of the tile inside the image, subsampled by 2^level. A tile
		// crossing the image edge is copied into a fresh tileSize square at offset (overlap -
		// want) >> level, since subtraction binds before the shift. assertTrue requires the tile
		// to overlap the image.
		int t = tileSize << level;
		Rect wantRegion = new Rect(x, y, x + t, y + t);
		BitmapRegionDecoder regionDecoder;
		Rect overlapRegion;
		synchronized (this) {
			regionDecoder = this.mScreen.mDecoder;
			if (regionDecoder == null) return null;
			overlapRegion = new Rect(0, 0, mImageWidth, mImageHeight);
			Utils.assertTrue(overlapRegion.intersect(wantRegion));
		}

		// Decode only the part of the tile that lies inside the image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPreferQualityOverSpeed = true;
		options.inSampleSize = (1 << level);
		Bitmap bitmap;
		synchronized (regionDecoder) {
			bitmap = regionDecoder.decodeRegion(overlapRegion, options);
		}
		if (wantRegion.equals(overlapRegion)) return bitmap;
		// Otherwise draw the decoded part into a bitmap of size (tileSize, tileSize).
		Bitmap result = Bitmap.createBitmap(
				tileSize, tileSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, overlapRegion.left - wantRegion.left >> level,
				overlapRegion.top - wantRegion.top >> level, null);
		return result;

	}

	// Decodes the tile at the given level and position, reusing a bitmap from
	// the global pool when one is available. Returns null if no decoder is
	// available.
	public Bitmap getTile(int level, int x, int y,int tileSize) {
		int t = tileSize << level;
		Rect wantRegion = new Rect(x, y, x + t, y + t);
		BitmapRegionDecoder regionDecoder;
		boolean needClear;
		synchronized (this) {
			regionDecoder = this.mScreen.mDecoder;
			if (regionDecoder == null) {
				return null;
			}
			// A tile reaching past the image edge is only partly covered, so a reused bitmap must
			// be erased first or old pixels would show there.
			needClear = !new Rect(0, 0, mImageWidth, mImageHeight).contains(wantRegion);
		}

		// Reuse a tile from the global tile pool
		Bitmap bitmap = GalleryBitmapPool.getInstance().get(tileSize,tileSize);
		if (bitmap != null) {// if we can reuse its bitmap
			if (needClear) {
				bitmap.eraseColor(0);
			}
		} else {
			bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPreferQualityOverSpeed = true;
		options.inSampleSize = (1 << level);
		options.inBitmap = bitmap;
		try {
			synchronized (regionDecoder) {
				bitmap = regionDecoder.decodeRegion(wantRegion, options);
			}
		} finally {
			// If the decoder returned a bitmap other than inBitmap, the unused one goes back to
			// the pool; this runs in finally, so it also happens when decoding throws.
			if (options.inBitmap != bitmap && options.inBitmap != null) {
                GalleryBitmapPool.getInstance().put(options.inBitmap);
				options.inBitmap = null;
			}
		}
		return bitmap;
	}

    /**
     * Refreshes only once the decode queue is empty, so a batch of tiles produces one redraw.
     */
    void queueForUpload(TileBitmap tile) {
		synchronized (this) {
			mUploadQueue.push(tile);
			if(mDecodeQueue.isEmpty())
			refresh();
		}
	}

	private boolean isInit() {
		return mIsInit;
	}
    /**
     * 双击屏幕,缩放到适当的比例
     * */
    private void dealDoubleTapNew(float x,float y){
		int doubleCur = (int)(mScale*100000/10);
		int doubleInit = (int)(mDefaultScale*100000/10);
		if(doubleCur == doubleInit) {
			if((1/mScale) >= MAX_SCALE){
                mCacheScale = 1;
			}else {
                mCacheScale = mScale * MAX_SCALE;
			}
			boolean flag = this.mFlag;
			if(isNeedRotation(mRotation)){
				flag = !flag;
			}
			float[] cu = new float[2];
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(-mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapPoints(cu, new float[]{x, y});
			if (mViewTargetRect.contains(cu[0], cu[1])) {
                mAnimationHelper.scale(cu[0],cu[1], mScale, mCacheScale);
			}else {
                mAnimationHelper.scale(mViewTargetRect.centerX(),mViewTargetRect.centerY(), mScale, mCacheScale);
			}
				refresh();
		}else{
			float[] cu = new float[2];
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(-mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapPoints(cu, new float[]{x, y});
			if (mViewTargetRect.contains(cu[0], cu[1])) {
                mAnimationHelper.scale(cu[0],cu[1], mScale, mDefaultScale);
			}else {
                mAnimationHelper.scale(mViewTargetRect.centerX(),mViewTargetRect.centerY(), mScale, mDefaultScale);
			}
			refresh();
		}
	}

	/**
	 * Chooses the same targets, but an in-image tap keeps only one coordinate: its x with the
	 * view-center y when the toggled mFlag is set, its y with the view-center x otherwise. Other
	 * cases focus on the view center, and each call passes 400 to scale.
	 */
	private void dealDoubleTapOld(float x,float y){
		int doubleCur = (int)(mScale*100000/10);
		int doubleInit = (int)(mDefaultScale*100000/10);
		if(doubleCur == doubleInit) {
			if((1/mScale) >= MAX_SCALE){
                mCacheScale = 1;
			}else {
                mCacheScale = mScale * MAX_SCALE;
			}
			boolean flag = this.mFlag;
			if(isNeedRotation(mRotation)){
				flag = !flag;
			}
			float[] cu = new float[2];
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(-mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapPoints(cu, new float[]{x, y});
			if (mViewTargetRect.contains(cu[0], cu[1])) {
				if(flag) {
                    mAnimationHelper.scale(cu[0],getHeight() / 2, mScale, mCacheScale, 400);
				}else{
                    mAnimationHelper.scale(getWidth() / 2,cu[1], mScale, mCacheScale, 400);
				}
			}else {
                mAnimationHelper.scale(getWidth() / 2,getHeight() / 2, mScale, mCacheScale, 400);
			}
			refresh();
		}else{
			mAnimationHelper.scale(getWidth() / 2,getHeight() / 2, mScale, mDefaultScale, 400);
			refresh();
		}
	}

	/**
	 * New scale = mScale * factor. Between 1/8 of default and default, the rectangle is rebuilt
	 * from the fitted one about the view center, so zooming out stays centered: default 0.27 with
	 * factor 0.5 gives 0.135 and half the fitted size. Above default, the current rectangle is
	 * scaled about the focus and then clamped; below the minimum nothing changes.
	 */
	private void dealOnScaleNew(float focusX,float focusY,float scale){
        mCacheScale = mScale * scale;
		if(mCacheScale<=mDefaultScale&&mCacheScale>=(mDefaultScale*MIN_SCALE)) {
			mViewTargetRect.set(mViewDefaultRect);
			float values = mCacheScale/mDefaultScale;
			mCacheMatrix.reset();
			mCacheMatrix.setScale(values, values, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapRect(mViewTargetRect);
			setTileViewPosition(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), mCacheScale);
		}else if(mCacheScale >mDefaultScale){
			boolean flag = this.mFlag;
			if(isNeedRotation(mRotation)){
				flag = !flag;
			}
			float[] cu = new float[2];
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(-mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapPoints(cu, new float[]{focusX, focusY});
			float values = scale;
			mCacheMatrix.reset();
			if(mViewTargetRect.contains(cu[0],cu[1])) {
				mCacheMatrix.setScale(values, values, cu[0],cu[1]);
				mCacheMatrix.mapRect(mViewTargetRect);
				//对于图像处理边界的情况
				ensureRect();
			}else{
				mCacheMatrix.setScale(values, values, mViewTargetRect.centerX(),mViewTargetRect.centerY());
				mCacheMatrix.mapRect(mViewTargetRect);
				ensureRect();
			}
			if (mRotation != 0) {
				mCacheMatrix.reset();
				mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
				mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
				setTileViewPosition(mCacheRect.centerX(),mCacheRect.centerY(),getWidth(), getHeight(), mCacheScale);
			}else {
				setTileViewPosition(mViewTargetRect.centerX(),mViewTargetRect.centerY(),getWidth(), getHeight(), mCacheScale);
			}
		}
	}

	/**
	 * Same as dealOnScaleNew, except an in-image focus keeps the view center on one axis, chosen
	 * by mFlag, which is toggled for 90 or 270 degrees.
	 */
	private void dealOnScaleOld(float focusX,float focusY,float scale){
        mCacheScale = mScale * scale;
		if(mCacheScale<=mDefaultScale&&mCacheScale>=(mDefaultScale*MIN_SCALE)) {
			mViewTargetRect.set(mViewDefaultRect);
			float values = mCacheScale/mDefaultScale;
			mCacheMatrix.reset();
			mCacheMatrix.setScale(values,values,getWidth() / 2,getHeight() / 2);
			mCacheMatrix.mapRect(mViewTargetRect);
			setTileViewPosition(getWidth() / 2,getHeight() / 2,getWidth(),getHeight(),mCacheScale);
		}else if(mCacheScale>mDefaultScale){
			boolean flag = this.mFlag;
			if(isNeedRotation(mRotation)){
				flag = !flag;
			}
			float[] cu = new float[2];
			mCacheMatrix.reset();
			mCacheMatrix.setRotate(-mRotation, getWidth() / 2, getHeight() / 2);
			mCacheMatrix.mapPoints(cu, new float[]{focusX, focusY});
			float values = scale;
			mCacheMatrix.reset();
			if(mViewTargetRect.contains(cu[0], cu[1])) {
				if(flag){
					mCacheMatrix.setScale(values,values,cu[0],getHeight()/2);
					mCacheMatrix.mapRect(mViewTargetRect);
				}else{
					mCacheMatrix.setScale(values,values,getWidth()/2,cu[1]);
					mCacheMatrix.mapRect(mViewTargetRect);
				}
				//对于图像处理边界的情况
				ensureRect();
			}else{
				mCacheMatrix.setScale(values, values, mViewTargetRect.centerX(),mViewTargetRect.centerY());
				mCacheMatrix.mapRect(mViewTargetRect);
				ensureRect();
			}
			if(mRotation!=0) {
				mCacheMatrix.reset();
				mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
				mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
				setTileViewPosition(mCacheRect.centerX(),mCacheRect.centerY(),getWidth(), getHeight(), mCacheScale);
			}else{
				setTileViewPosition(mViewTargetRect.centerX(),mViewTargetRect.centerY(),getWidth(), getHeight(), mCacheScale);
			}
		}
	}
	
	/**
	 * For each axis: a rectangle larger than the view loses any gap at an edge, and a smaller one
	 * is centered. Height 1000 with top 300 in a 1920 view: (1920-1000)/2 - 300 = 160, so top
	 * becomes 460.
	 */
	private void ensureRect() {
		float mTranslateX = 0f;
		float mTranslateY = 0f;
		if (mViewTargetRect.height() > getHeight()) {
			if (mViewTargetRect.top > 0) {
				mTranslateY = -mViewTargetRect.top;
			} else if (mViewTargetRect.bottom < getHeight()) {
				mTranslateY = getHeight() - mViewTargetRect.bottom;
			}
		} else {
			mViewCacheRect.set(0,0,getWidth(),getHeight());
			mTranslateY = (mViewCacheRect.height()-mViewTargetRect.height())/2+mViewCacheRect.top - mViewTargetRect.top;
		}
		if (mViewTargetRect.width() > getWidth()) {
			if (mViewTargetRect.left > 0) {
				mTranslateX = -mViewTargetRect.left;
			} else if (mViewTargetRect.right < getWidth()) {
				mTranslateX = getWidth() - mViewTargetRect.right;
			}
		} else {
			mViewCacheRect.set(0,0,getWidth(),getHeight());
			mTranslateX = (mViewCacheRect.width()-mViewTargetRect.width())/2+mViewCacheRect.left - mViewTargetRect.left;
		}
		mViewTargetRect.offset(mTranslateX,mTranslateY);
	}

	/**
	 * mIsScale blocks scrolling during a pinch, and mIsDoubleTap blocks single-tap confirms and
	 * new pinches until onUp.
	 */
	private class MyGestureListener implements GestureRecognizer.Listener {
		private float mTranslateX = 0f,mTranslateY = 0f;
		private boolean mIsScale = false;
		private boolean mIsDoubleTap = false;
		@Override
		public boolean onSingleTapUp(float x, float y) {
			return true;
		}

		@Override
		public boolean onSingleTapComfirm(float x, float y) {
			// A confirm after a double tap is dropped; the tap listener is told even before the
			// image is initialised.
			if(mIsDoubleTap){
				return false;
			}
			if(mTapViewListener !=null) {
				mTapViewListener.onViewTap(TileImageView.this,x,y);
			}
			if(!isInit()){
				return false;
			}
			mAnimationHelper.foreFinish();//停止正在运行的动画
			return true;
		}

		@Override
		public boolean onDoubleTap(float x, float y) {
			if(!isInit()){
	    		return false;
	    	}
			// A double tap or a pinch turns tile drawing on.
			if(mDontNeedTile){
				mDontNeedTile = false;
			}
			mAnimationHelper.foreFinish();//停止正在运行的动画
			//双击事件处理,看到大图的某个区域
			dealDoubleTapNew(x,y);
			mIsDoubleTap = true;
			return true;
		}

		@Override
		public boolean onScroll(float dx, float dy, float totalX, float totalY) {
			if(!isInit()){
	    		return false;
	    	}
			if (!mIsScale) {
				mAnimationHelper.foreFinish();
				//正在进行缩放的判断,如果正在缩放,不执行
				mTranslateX = -dx;
				mTranslateY = -dy;
				if(mRotation!=0) {
					mCacheMatrix.reset();
					mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
					mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
				}else{
					mCacheRect.set(mViewTargetRect);
				}
				float mt = mTranslateX;
				// mScrollEdge becomes EDGE_BOTH when the width fits; otherwise it becomes
				// EDGE_LEFT or EDGE_RIGHT at an edge, or EDGE_NONE.
				if (mCacheRect.width() <= getWidth()) {//如果当前矩形宽度<=显示试图的宽度,不移动
					mt = 0f;
					mScrollEdge = EDGE_BOTH;
				}else{
					mScrollEdge = EDGE_NONE;
				}
				float my = mTranslateY;
				if (mCacheRect.height() <= getHeight()) {//如果当前矩形高度<=显示试图的高度,不移动
					my = 0f;
				}
				if (mCacheRect.left >= 0 && mScrollEdge == EDGE_NONE) {// 达到左边界
					mScrollEdge = EDGE_LEFT;
				} else if (mCacheRect.right <= getWidth() && mScrollEdge == EDGE_NONE) {// 达到右边界
					mScrollEdge = EDGE_RIGHT;
				}
				// A mainly horizontal move (|dx| > 2|dy|) that isUnInterceptTouchEvent allows
				// hands the gesture back to the parent and returns false.
				if((2f*Math.abs(dy))<Math.abs(dx) && isUnInterceptTouchEvent(-dx,-dy)) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);//由父视图处理该事件
					}
					return false;
				}
				if (mt!=0||my!=0) {
					//对于图像处理边界的情况
					if (mCacheRect.height() > getHeight()) {
						if (mCacheRect.top + my > 0) {
							my = -mCacheRect.top;
						} else if (mCacheRect.bottom + my < getHeight()) {
							my = getHeight() - mCacheRect.bottom;
						}
					}
					if (mCacheRect.width() > getWidth()) {
						if (mCacheRect.left + mt > 0) {
							mt = -mCacheRect.left;
						} else if (mCacheRect.right + mt < getWidth()) {
							mt = getWidth() - mCacheRect.right;
						}
					}
					if(mRotation == 90){
						float cache = mt;
						mt = my;
						my = - cache;
					}else if(mRotation == 180){
						mt = - mt;
						my = - my;
					}else if(mRotation == 270){
						float cache = mt;
						mt = - my;
						my = cache;
                    }
					mViewTargetRect.offset(mt,my);
					if(mRotation!=0) {
						mCacheMatrix.reset();
						mCacheMatrix.setRotate(mRotation, getWidth() / 2, getHeight() / 2);
						mCacheMatrix.mapRect(mCacheRect, mViewTargetRect);
						setTileViewPosition(mCacheRect.centerX(),mCacheRect.centerY(),getWidth(), getHeight(), mScale);
					}else{
						setTileViewPosition(mViewTargetRect.centerX(),mViewTargetRect.centerY(),getWidth(), getHeight(), mScale);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			if(!isInit()){
	    		return false;
	    	}
			// A running mode 3 (scale) animation is not interrupted by a fling.
			if(mAnimationHelper.getMode() == 3){
				return true;
			}
			mAnimationHelper.foreFinish();
			mAnimationHelper.fling(MIN_VALUE, MIN_VALUE, Math.round(velocityX),
					Math.round(velocityY), 0, MAX_VALUE, 0, MAX_VALUE);
			refresh();
			return true;
		}

		@Override
		public boolean onScaleBegin(float focusX, float focusY) {
			if(!isInit()){
	    		return false;
	    	}
			if(mIsDoubleTap){
				return false;
			}
			mAnimationHelper.foreFinish();
			mIsScale = true;
			return true;
		}

		@Override
		public boolean onScale(float focusX, float focusY, float scale) {
			if(!isInit()){
	    		return false;
	    	}
			// Scale factors that are NaN or infinite are dropped before they reach the scale math.
			if(Float.isNaN(scale) || Float.isInfinite(scale)){
				return false;
			}
			if(mDontNeedTile){
				mDontNeedTile = false;
			}
			dealOnScaleNew(focusX, focusY, scale);
			return true;
		}

		@Override
		public void onScaleEnd() {
 			if(!isInit()){
	    		return;
	    	}
			mTranslateX = 0f;
			mTranslateY = 0f;
			mIsScale = false;
		}

		@Override
		public void onDown(float x, float y) {
			if(!isInit()){
	    		return;
	    	}
			mTranslateX = 0f;
			mTranslateY = 0f;
			mIsScale = false;
		}

		@Override
		public void onUp() {
			if(!isInit()){
	    		return;
	    	}
			mTranslateX = 0f;
			mTranslateY = 0f;
			mIsScale = false;
			mIsDoubleTap = false;
		}
	}
	
    /**
     * Pops tiles under the lock and waits on the view's monitor when the queue is empty.
     * queueForDecode's notifyAll wakes it, and so does the cancel listener, so isCancelled is
     * checked again. Tiles that decode successfully go on to queueForUpload.
     */
    private class TileDecoder implements ThreadPool.Job<Void> {
        private ThreadPool.CancelListener mNotifier =
                new ThreadPool.CancelListener() {
                    @Override
                    public void onCancel() {
                        synchronized (TileImageView.this) {
                            TileImageView.this.notifyAll();
                        }
                    }
                };

        @Override
        public Void run(ThreadPool.JobContext jc) {
            jc.setMode(0);
            jc.setCancelListener(mNotifier);
            while (!jc.isCancelled()) {
                TileBitmap tile = null;
                synchronized (TileImageView.this) {
                    tile = mDecodeQueue.pop();
                    if (tile == null && !jc.isCancelled()) {
                        Utils.waitWithoutInterrupt(TileImageView.this);
                    }
                }
                // A wake-up without a tile loops back to check for cancellation.
                if (tile == null) continue;
                if (decodeTile(tile)) {
                    queueForUpload(tile);
                }
            }
            return null;
        }
    }
    
    /**
     * States run ACTIVATED, IN_QUEUE, DECODING, then DECODED or DECODE_FAIL; RECYCLING marks a
     * tile recycled mid-decode and RECYCLED a tile waiting in mRecycledQueue. The outer class
     * changes states under its lock.
     */
    public class TileBitmap implements TileSource {
        // Position of the tile in image coordinates
        public int mX, mY;
        public int mTileLevel;// mTileLevel must be in range [0, mLevelCount).
        public static final int STATE_ACTIVATED = 1;
        public static final int STATE_IN_QUEUE = 2;
        public static final int STATE_DECODING = 4;
        public static final int STATE_DECODED = 8;
        public static final int STATE_RECYCLING = 0x20;
        public static final int STATE_RECYCLED = 0x40;
        public static final int STATE_DECODE_FAIL = 0x10;

        // mStatus can be accessed by multiple threads, so "volatile" is used.
        public volatile int mStatus = STATE_ACTIVATED;
        public Bitmap mTiledBitmap;// BitmapRegionDecoder.decodeRegion()
        public TileBitmap mNext;// this is for linking bitmap inside tile bitmap pool
        public int mWidth;// The width of the current tile for draw.
        public int mHeight;// The height of the current tile for draw.
        public int mLevelCount;// Total levels in the tile pyramid.
        public TileBitmap(int x, int y, int level) {
            mX = x;
            mY = y;
            mTileLevel = level;
        }

        @Override
        public void draw(Canvas canvas, Rect source, RectF target) {
            // A recycled bitmap is skipped rather than passed to the canvas.
            if (mTiledBitmap != null && !mTiledBitmap.isRecycled()) {
                canvas.drawBitmap(mTiledBitmap, source, target, mPaint);
            }
        }

        @Override
        public void draw(Canvas canvas, Matrix matrix) {
            if (mTiledBitmap != null && !mTiledBitmap.isRecycled()) {
                canvas.drawBitmap(mTiledBitmap, matrix, mPaint);
            }
        }

        /**
         * Recycles the bitmap directly instead of returning it to GalleryBitmapPool.
         */
        @Override
        public void recycle() {
            if(mTiledBitmap != null && !mTiledBitmap.isRecycled()) {
                mTiledBitmap.recycle();
            }
            mTiledBitmap = null;
        }

        // Returns the active tile of the next level that covers this tile.
        public TileBitmap getParentTile() {
            if (mTileLevel + 1 == mLevelCount) return null;
            int size = sTileSize << (mTileLevel + 1);
            int x = size * (mX / size);
            int y = size * (mY / size);
            return getTile(x, y, mTileLevel + 1);
        }

        /**
         * Recycles the old bitmap so a reused tile starts empty at its new position.
         */
        public void update(int x, int y, int level) {
            mX = x;
            mY = y;
            mTileLevel = level;
            recycle();
        }

        // Decodes the bitmap of this tile; returns whether a bitmap was obtained.
        boolean decode(){
            try {
                mTiledBitmap = getTile(mTileLevel, mX, mY, sTileSize);
            } catch(Throwable t) {}
            return mTiledBitmap != null;
        }
    }
    
	public void setDecodeListener(OnDecodeListener decodeListener) {
		this.mDecodeListener = decodeListener;
	}

	public void setOnViewTapListener(OnViewTapListener tapListener)
	{
		this.mTapViewListener = tapListener;
	}

	/**
	 * Acts only when no decoder job exists; it starts one, enables tiles and reloads the preview
	 * if it is missing or recycled.
	 */
	public void resume() {
		setWillNotDraw(false);
		if (mTileDecoder == null) {
			mDontNeedTile = false;
			mTileDecoder = ThreadPollFactory.getThreadPool().submit(new TileDecoder());
			if(mScreen != null && (mScreen.getScreenBitmap() == null || mScreen.getScreenBitmap().isRecycled())){
			    mScreen.reload();
			}
			refresh();
		}
	}

	/**
     * 在暂停的时候,将高分辨率图像恢复到适合的比例
	 * */
	public void cancel(){
		if (mTileDecoder != null) {
			mDontNeedTile = true;
			mTileDecoder.cancel();
			mTileDecoder.get();
			mTileDecoder = null;
			mViewTargetRect.set(mViewDefaultRect);
			setTileViewPosition(getWidth()/2,getHeight()/2,getWidth(), getHeight(), mDefaultScale);
		}
	}

	/**
	 * Returns false and skips layoutTiles when center, scale and rotation are all unchanged.
	 */
	public boolean setPosition(int centerX,int centerY,float scale,int rotate){
		if(mCenterX == centerX && mCenterY == centerY && mScale == scale && mRotation == rotate) {
            return false;
		}
		mCenterX = centerX;
		mCenterY = centerY;
		mScale = scale;
        mRotation = rotate;
        layoutTiles(centerX,centerY,scale,rotate);
		return true;
	}
	
	/**
	 * Converts the view-space center of the shown rectangle into image coordinates for
	 * setPosition. Unrotated, 4000x3000 image, view width 1080, scale 0.5, cx 340: 2000 + (540 -
	 * 340) / 0.5 = 2400.
	 */
	private void setTileViewPosition(float cx,float cy,int viewW,int viewH,float scale) {
		int centerX,centerY;
		int width = mImageWidth;
		int height = mImageHeight;

        if(isNeedRotation(mRotation)) {
			float cache = width;
			width = height;
			height = (int) cache;
		}
		centerX = (int) (width / 2f + (viewW / 2f - cx) / scale + 0.5f);
		centerY = (int) (height / 2f + (viewH / 2f - cy) / scale + 0.5f);
		int mCenterX,mCenterY;
		int myCenterX = width - centerX;
		int myCenterY = height - centerY;;
		// Maps the center from rotated into unrotated image coordinates; these locals shadow the
		// fields, which setPosition assigns.
		switch(mRotation){
			case 0:
				mCenterX = centerX;
				mCenterY = centerY;
                break;
			case 90:
				mCenterX = centerY;
				mCenterY = myCenterX;
                break;
			case 180:
				mCenterX = myCenterX;
				mCenterY = myCenterY;
                break;
			case 270:
				mCenterX = myCenterY;
				mCenterY = centerX;
                break;
			default:
				throw new RuntimeException(String.valueOf(mRotation));
		}
		setPosition(mCenterX,mCenterY,scale,mRotation);
	}
	
	/**
	 * Keeps at most one MSG_REFRESH pending, so many calls before it runs produce a single
	 * invalidate.
	 */
	private void refresh(){
		if(!mHandler.hasMessages(MSG_REFRESH)){
			mHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}
	/**
	 * Written by onScroll and read by isUnInterceptTouchEvent.
	 */
	private int mScrollEdge = EDGE_BOTH;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!isInit()){
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			mGestureRecognizer.onTouchEvent(event);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(this.mScale<this.mDefaultScale){
				mAnimationHelper.foreFinish();
				mAnimationHelper.scale(getWidth()/2,getHeight()/2,mScale,mDefaultScale);
				refresh();
			}
			mGestureRecognizer.onTouchEvent(event);
			return true;
		default:
			mGestureRecognizer.onTouchEvent(event);
			return true;
		}
	}
	/**
	 * dx is the finger movement (onScroll passes -dx). Returns true at the default scale, when the
	 * width fits, at the left edge moving right by at least 1, or at the right edge moving left by
	 * at least 1.
	 */
	private boolean isUnInterceptTouchEvent(float dx, float dy) {
        if(mScale == mDefaultScale){
            return true;
        }
		return mScrollEdge == EDGE_BOTH
				|| (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f);
	}
	
	/**
	 * Runs on the main looper, so view state from decode results and all invalidates happen on the
	 * UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_REFRESH) {
				invalidate();
			}else if(msg.what == MSG_DECODED_BITMAP) {
				BitmapRegionDecoder decoder = (BitmapRegionDecoder) msg.obj;
				Bitmap bitmap = msg.getData().getParcelable("bitmap");
				// A null preview is reported as a failed decode and leaves the current state
				// unchanged.
				if(bitmap == null)
				{
					if(mDecodeListener!=null) {
						mDecodeListener.onDecodeOver(TileImageView.this,false);
					}
				}else {
					mScreen.setDecoder(decoder);
					mScreen.setBitmap(bitmap);
					mImageWidth = msg.arg1;
					mImageHeight = msg.arg2;
					// With no size yet, setup waits for onLayout, which finds the preview through
					// mScreen.
					if (getWidth() != 0 && getHeight() != 0) {
						initBitmapAndShow(bitmap);
					}
				}
			}
		}
	};
}

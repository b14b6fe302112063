/*
 * Shows a photo whose pan and zoom are driven by PhotoViewAttacher, and layers selectable stickers
 * over it, grouped by resource type. Stickers live in one list per type, and mPriorityList sets
 * both the draw order (the last entry is drawn first, the first entry ends on top) and the
 * hit-test order. onTouchEvent is a state machine keyed on mMode that sends each gesture either to
 * the selected sticker (move, handle drags, doodle, warp) or to the attacher, and reports results
 * through the wrapped listener. Sticker rects are in view coordinates: when the attacher changes
 * the image matrix, onMatrixChanged updates mDrawableRect and, once init has run after layout,
 * countScaleAndDo lets every sticker follow. getFinalBitmap maps those rects back onto a bitmap
 * the size of the source.
 */
package com.miritix.camera.android.cutout.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerStatusWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerWrapper;
import com.miritix.camera.android.edit.sticker.bean.AbsStickerBean;
import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.edit.sticker.bean.ChestStickerBean;
import com.miritix.camera.android.edit.sticker.bean.CutoutStickerBean;
import com.miritix.camera.android.edit.sticker.function.ChangeColorHelper;
import com.miritix.camera.android.edit.sticker.function.ImageWarpUtils;
import com.miritix.camera.android.edit.sticker.util.AutoReleaseLinkedList;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerOperationUIListener;
import com.miritix.camera.android.edit.util.ScaleRotationRecognizer;
import com.miritix.camera.android.edit.util.TouchUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CutoutEditView extends AppCompatImageView {
    /**
     * Edit-mode flags: apart from EDIT_MODE_STIKCER, which is 0, each value is a distinct bit (1,
     * 2, 4, 8). They are passed to the sticker's enableEditMode, disableEditMode, isModeEnable and
     * switchToMode.
     */
    public final static int EDIT_MODE_STIKCER = 0;// 表情编辑
    public final static int EDIT_MODE_DOODLE = 1;// 涂鸦编辑
    public final static int EDIT_MODE_ADJUST = 1 << 1;// 调整编辑
    public final static int EDIT_MODE_WARP = 1 << 2;// 变形编辑
    public final static int EDIT_MODE_CHANGE_COLOR = 1 << 3;// 变色编辑
    /**
     * Message code for the coalesced redraw: refresh() queues at most one message with this code,
     * and mHandler turns it into postInvalidate().
     */
    public static final int DO_ON_DRAW = 257;
    /**
     * One sticker list per resource type, keyed by ResourceType.toInt(). initDataStructure creates
     * a list for every type in mPriorityList, so get() on those keys never returns null.
     */
    private SparseArray<AutoReleaseLinkedList> mStickers;
    // 渲染优先级，排在前面的优先渲染（最后渲染，显示在顶层）
    private ArrayList<Integer> mPriorityList;
    // 可选资源类型列表
    private List<Integer> mCanSelectedType;

    /**
     * Last pointer position applied to the selected sticker. Modes 2, 3, 5 and 7 to 10 reset it
     * after each step, so their deltas are per event; in other modes it stays at the down point.
     */
    private float mDownX;
    private float mDownY;
    private AbstractStickerBean mCurrentSticker;
    /**
     * Touch state for onTouchEvent. It is 0 after an up, 6 when the gesture belongs to the
     * attacher, and 12 during two-finger sticker scaling; other values come from the sticker's
     * getSelectMode or from the down handling.
     */
    private int mMode;
    /**
     * While true, onTouchEvent handles no gesture and only reports onTouchDown(0f).
     */
    private boolean mHasPopView;
    /**
     * Set by init and cleared whenever a different bitmap is installed. Touch handling, sticker
     * adding and reset do nothing, or fall back to defaults, until it is true.
     */
    private boolean mIsInit = false;
    private Paint mBoundPaint, mLinePaint;
    private IStickerOperationListener mListener;
    // 屏幕动画线程通知进行绘制
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so the redraw runs on the UI thread wherever
        // refresh() was called. The same handler is given to StickerOperationUIListener in
        // setListener.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DO_ON_DRAW:
                postInvalidate();
                break;
            }
        }
    };
    private ScaleRotationRecognizer mScaleRotationGesture;
    // 表情编辑框
    private RectF mRect, mSupportDrawableRect, mDrawableRect, mBaseDrawableRect;
    private Rect mCacheRect;
    // 恢复初始drawable状态的矩阵
    private Matrix mSupportMatrix;
    private Matrix mCacheMatrix;
    // 原始资源bitmap
    private Bitmap mSrcBitmap;

    /**
     * Number of stickers across all types. Adds raise it and removals lower it, and
     * needSaveChanged(false) is sent only when it returns to 0.
     */
    private int mStickerSize;
    private InvalidateObserver mInvalidateObserver;
    /**
     * PhotoViewAttacher calls this with the image's displayed rectangle after each matrix change.
     */
    private OnMatrixChangedListener mMatrixChangeListener = new OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (mDrawableRect == null) {
                mDrawableRect = new RectF();
            }
            // mDrawableRect is the image's on-screen rect in view coordinates. Copying into one
            // instance keeps the reference returned by getDrawableRect() current as the image
            // moves.
            mDrawableRect.set(rect);
            // 是否初始化
            if (mIsInit) {
                // 计算缩放比
                countScaleAndDo();
            }
            refresh();
        }
    };
    // 是否是编辑模式，该字段主要作为区分当前是编辑模式还是贴纸调整模式的标志
    private boolean mIsEditMode = false;

    private PhotoViewAttacher mAttacher;
    private ProgressDialog mProgressDialog;
    private ImageWarpUtils mImageWarpHelper;
    private ChangeColorHelper mChangeColorHelper;
    // 为true时只显示原始位图，不绘制贴纸
    private boolean mShowOriginalBitmap;

    /**
     * Running counter used only by refreshSticker to stagger offsets; refreshSticker sets it back
     * to 0 when it finishes.
     */
    int size = 0;

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 强制Matrix
        super.setScaleType(ImageView.ScaleType.MATRIX);
        // The attacher drives the image matrix for pan and zoom, and its matrix listener keeps
        // mDrawableRect and the stickers in step.
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setOnMatrixChangeListener(mMatrixChangeListener);
        // initialize() configures mAttacher, so it has to run after the attacher is created.
        initialize();
        initDataStructure();
        mShowOriginalBitmap = false;


    }

    private void initialize() {
        // Keeps onDraw running, because that is where the stickers are painted on top of the
        // image.
        setWillNotDraw(false);
        mCacheMatrix = new Matrix();
        mCacheRect = new Rect();
        // Zoom range for the image: up to 8x, with the medium level at 1x.
        mAttacher.setMaximumScale(8);
        mAttacher.setMediumScale(1);
        // Each sticker receives this observer when it is constructed, and every onInvalidate
        // becomes a coalesced refresh().
        mInvalidateObserver = new InvalidateObserver() {
            @Override
            public void onInvalidate(AbstractStickerBean emoji) {
                refresh();
            }
        };
        // Two-finger gestures in mode 12 feed this recognizer. It scales and rotates only the
        // selected sticker, and its callbacks ignore the gesture when no sticker is selected.
        mScaleRotationGesture = new ScaleRotationRecognizer(getContext(),
                new ScaleRotationRecognizer.IScaleRotateListener() {
                    @Override
                    public boolean onScaleChanged(float dx, float dy,
                            float factor) {
                        if (mCurrentSticker == null) {
                            return true;
                        }
                        mCurrentSticker.changeScale(factor);
                        // invalidate所有需要观察者对象使用的属性即可，防止多次调用
                        refresh();
                        return true;
                    }

                    @Override
                    public void onRotateChanged(float degree) {
                        if (mCurrentSticker == null) {
                            return;
                        }
                        mCurrentSticker.addDegree(degree);
                        refresh();
                    }
                });
    }

    /**
     * 通过PhotoView代理，完成图片视区操作
     *
     * @param bm
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only a different bitmap object forces a re-init: mIsInit is cleared and a layout pass is
        // requested, so onLayout calls onInit with the new size. Setting the same bitmap again
        // only updates the attacher.
        if (mSrcBitmap == null || mSrcBitmap != bm) {
            // 原始bitmap发生改变，重新初始化相关bitmap
            mIsInit = false;
            requestLayout();
        }
        mSrcBitmap = bm;
        // This can run from the superclass constructor, before mAttacher is assigned, hence the
        // null check.
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only bitmap drawables update mSrcBitmap and the attacher. Any other drawable leaves the
        // previous source bitmap in place.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (mSrcBitmap == null || mSrcBitmap != bm) {
                // 原始bitmap发生改变，重新初始化相关bitmap
                mIsInit = false;
                requestLayout();
            }
            mSrcBitmap = bm;
            if (null != mAttacher) {
                mAttacher.update();
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // layout之后需要在初始化时检查一次位图大小，防止延迟
        onInit();
    }

    /**
     * 初始化所有信息，外部调用
     */
    public void onInit() {
        // init runs once per bitmap and only with a live bitmap. A missing or recycled bitmap
        // leaves the view uninitialised, so stickers cannot be added yet.
        if (!mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            init(ImageRectUtils.getViewRect(this),
                    ImageRectUtils.getDrawableRect(this));
        }
    }

    /**
     * bitmap初始化
     *
     * @param rect view比例
     */
    public void init(RectF rect, RectF dRect) {
        // The paints are built only on the first init; later inits after a bitmap change just
        // recompute the rects.
        if (!mIsInit) {
            // The 1 dp stroke width for the selection bound paint.
            int offset = DimensUtil.dip2px(getContext(), 1);
            if (mBoundPaint == null) {
                mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mBoundPaint
                        .setColor(getResources().getColor(
                                R.color.edit_sticker_bound_color));
                mBoundPaint.setAntiAlias(true);
                mBoundPaint.setStrokeWidth(offset);
                mBoundPaint.setStyle(Paint.Style.STROKE);
                // Clears any selection, which also turns off edit mode through switchToMove; this
                // happens only on the first init.
                setSelectStickerBean(null);
                mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                offset = DimensUtil.dip2px(getContext(), 2);
                // Dash pattern of 2 dp on and 2 dp off; the same 2 dp value is also the stroke
                // width.
                PathEffect effect = new DashPathEffect(new float[] { offset,
                        offset }, (float) 0.0);
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(Color.RED);
                mLinePaint.setPathEffect(effect);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(offset);
            }
            // 设置当前view的显示范围
            mRect = rect;
            // mRect is the view bounds moved to the origin, e.g. (20, 40, 620, 840) becomes (0, 0,
            // 600, 800). The passed rect object itself is changed and kept.
            mRect.offset(-mRect.left, -mRect.top);
            // mBaseDrawableRect is the intrinsic size of the current drawable and is the source
            // rect for the fit computed in countDrawableInitPosition.
            mBaseDrawableRect = new RectF(0f, 0f, getDrawable()
                    .getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            countDrawableInitPosition(rect);
            mIsInit = true;
        }
    }

    /**
     * 数据结构
     */
    private void initDataStructure() {
        mStickers = new SparseArray<AutoReleaseLinkedList>();
        mPriorityList = new ArrayList<Integer>();
        // 优先级原则是，表情在顶层，背景在最底层，
        // 一般情况一个界面必定只存在的类型放在最后渲染（优先级降低）
        mPriorityList.add(ResourceType.NORMAL_STICKER.toInt());
        mPriorityList.add(ResourceType.CHEST_STICKER.toInt());
        mPriorityList.add(ResourceType.MALE_ABS_STICKER.toInt());
        mPriorityList.add(ResourceType.FEMALE_ABS_STICKER.toInt());
        mPriorityList.add(ResourceType.CUTOUT_TEMPLATE.toInt());
        // Every type gets its list up front, so the draw, hit-test and clear loops can call get()
        // on any priority entry without a null check.
        for (Integer type : mPriorityList) {
            mStickers.put(type, new AutoReleaseLinkedList());
        }
        mStickerSize = 0;
        mCanSelectedType = new ArrayList<Integer>();
        // By default every type is selectable; setCanSelectedType replaces this list.
        mCanSelectedType.addAll(mPriorityList);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a usable bitmap, only the plain ImageView drawing is shown.
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return;
        }
        // 让位图显示原始样子
        if (mShowOriginalBitmap) {
            return;
        }
        LinkedList<AbstractStickerBean> typedStickers;
        int size = mPriorityList.size();
        AbstractStickerBean stickerBean;
        int type;
        // 逆向绘制，对应priority优先展示
        for (int i = size - 1; i >= 0; i--) {
            type = mPriorityList.get(i);
            typedStickers = mStickers.get(type);
            int length = typedStickers.size();
            // 绘制所有表情
            for (int j = 0; j < length; j++) {
                stickerBean = typedStickers.get(j);
                // 正在移动的表情，放在所有状态之后画，防止被其上层的某些表情遮挡影响体验
                if (mCurrentSticker != stickerBean) {
                    // Each sticker draws itself from the view rect, the displayed image rect and
                    // the current touch mode, using the shared bound and dashed paints.
                    stickerBean.draw(canvas, mRect, mDrawableRect, mMode,
                            mBoundPaint, mLinePaint);
                }
            }
        }
        // 完成剩余的画图操作
        if (mCurrentSticker != null) {
            mCurrentSticker.draw(canvas, mRect, mDrawableRect, mMode,
                    mBoundPaint, mLinePaint);
        }
    }

    /**
     * 获取位图的显示矩形
     *
     * @return
     */
    public RectF getDrawableRect() {
        // Returns the live instance that the attacher listener updates, so callers see later pans
        // and zooms. It is null before the first matrix callback.
        return mDrawableRect;
    }

    /**
     * 获取原始的位图显示区域
     *
     * @return
     */
    public RectF getOriginalDrawableRect() {
        // The fitted rect from init, in view coordinates, before any zoom; it is null until init
        // has run.
        return mSupportDrawableRect;
    }

    /**
     * 根据当前触摸点，选择对应的表情对象返回
     *
     * @param x
     * @param y
     * @return
     */
    private AbstractStickerBean getTouchStickerBean(float x, float y) {
        AbstractStickerBean stickerBean;
        int type;
        AutoReleaseLinkedList typedStickers;
        int size = mPriorityList.size();
        float[] morePoint;
        // Types are walked in priority order, so the topmost drawn type is tested first, and only
        // types listed in mCanSelectedType are tested.
        for (int i = 0; i < size; i++) {
            // 当前优先级的类型
            type = mPriorityList.get(i);
            // 判断当前类型是否可被选中
            if (mCanSelectedType.contains(type)) {
                typedStickers = mStickers.get(type);
                // 从尾部开始查找，尾部元素最后渲染，处于最上层
                int length = typedStickers.size();
                for (int j = length - 1; j >= 0; j--) {
                    stickerBean = typedStickers.get(j);
                    // 判断是否落在当前sticker的rect范围中
                    morePoint = stickerBean.getBeforeRotationPoints(x, y);
                    // The touch point is mapped into the sticker's unrotated frame, so the
                    // axis-aligned inRect test works for a rotated sticker. A hit also needs the
                    // sticker to be drawn and selectable, and hasContent must be true at that
                    // point; otherwise the touch falls through to the stickers below.
                    if (stickerBean.isEnableDraw()
                            && stickerBean.canSelected()
                            && stickerBean.inRect(morePoint[0], morePoint[1])
                            && stickerBean.hasContent(morePoint[0],
                                    morePoint[1])) {
                        // 由原理可知，LinkedList是有序的，要让choose的这个表情放在最顶层，需要移除重新添加
                        // default is not auto delete
                        typedStickers.remove(stickerBean, false);
                        typedStickers.addLast(stickerBean);
                        return stickerBean;
                    }
                }
            }
        }
        // Null when no selectable sticker is under the point; callers then treat the touch as an
        // image gesture.
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未初始化时交给默认处理
        if (!mIsInit) {
            return super.onTouchEvent(event);
        }
        // A pop-up view blocks all sticker and image gestures. Returning false on the down means
        // the rest of that gesture is not delivered here.
        if (mHasPopView) {
            if (null != mListener) {
                mListener.onTouchDown(0f);
            }
            return false;
        }
        // 多点触摸
        if (event.getPointerCount() != 1) {
            // A second finger ends a sticker drag. The move end is reported with the sticker
            // centre in bitmap pixels, and the gesture passes to the attacher as mode 6 so the
            // image pans and zooms instead.
            if (mMode == 2 || mMode == 5) {
                // 回调移动结束
                if (null != mListener) {
                    mListener.onMoveEnd(mCurrentSticker,
                            countOriginalStickerCenterPointF());
                }
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else if (mMode == 16) {
                // A warp drag in progress is dropped: because the mode is no longer 16 when the
                // finger lifts, warpImage never runs for it.
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else if (mMode == 11) {// 移动的过程中来多点触控
                // The current point of the first pointer closes the doodle stroke through
                // setUpPoint before the gesture goes to the attacher.
                float nowX = event.getX(), nowY = event.getY();
                float[] nowPoint = mCurrentSticker.getBeforeRotationPoints(
                        nowX, nowY);
                mCurrentSticker.setUpPoint(nowPoint[0], nowPoint[1]);
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else {
                // Once the gesture is in mode 6, the attacher keeps it.
                if (mMode == 6) {
                    mAttacher.onTouch(this, event);
                    mMode = 6;
                } else {
                    // in edit mode donot allow sticker scale
                    if (!isEditMode()) {
                        // Outside edit mode, a two-finger gesture scales and rotates the sticker
                        // and sets mode 12. The recognizer runs even when nothing is selected, but
                        // its callbacks ignore that case.
                        mScaleRotationGesture.onTouchEvent(event);
                        mMode = 12;
                    } else {
                        mMode = 6;
                        mAttacher.onTouch(this, event);
                    }
                }
            }
        } else {
            // down
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mListener != null) {
                    // Reports 1f here, whereas the pop-up case reports 0f.
                    mListener.onTouchDown(1f);
                }
                AbstractStickerBean stickerBean;
                mDownX = event.getX();
                mDownY = event.getY();
                // The attacher always sees the down, so it has a start point if the gesture later
                // becomes mode 6.
                mAttacher.onTouch(this, event);
                // In edit mode only mEditSticker is tested and the down is always consumed.
                // isEditMode() is true only while mEditSticker is set, because every path that
                // clears mEditSticker also clears the flag.
                if (isEditMode()) {
                    float[] morePoint = mEditSticker.getBeforeRotationPoints(mDownX,
                            mDownY);
                    boolean inRect = mEditSticker.inRect(morePoint[0], morePoint[1]);
                    // 处于edit模式
                    if (mEditSticker.isSelected()) {
                        // In doodle-warp mode, active mode 1 starts a doodle stroke (mode 11) at
                        // the unrotated point. Any other active mode sets mode 1, which the move
                        // handler turns into 16 once the drag passes TouchUtil.OFFSET with warp
                        // enabled.
                        if (mEditSticker.isDoodleWarpMode()) {
                            if (inRect) {
                                if (mEditSticker.getActiveMode() == 1) {
                                    mEditSticker.setDownPoint(morePoint[0], morePoint[1]);
                                    mMode = 11;
                                } else {
                                    mMode = 1;
                                }
                            } else {
                                // Touching outside the edited sticker hands the gesture to the
                                // attacher so the image moves.
                                mMode = 6;
                                refresh();
                            }
                        } else if (mEditSticker.isModeEnable(EDIT_MODE_DOODLE) && mEditSticker.canDoodle()) {
                            // A plain doodle needs both the doodle flag and canDoodle(); otherwise
                            // the next branch may arm a warp.
                            if (inRect) {
                                mEditSticker.setDownPoint(morePoint[0], morePoint[1]);
                                mMode = 11;
                            } else {
                                mMode = 6;
                                refresh();
                            }
                        } else if (mEditSticker.isModeEnable(EDIT_MODE_WARP)) {
                            if (inRect) {
                                mMode = 1;
                            } else {
                                mMode = 6;
                                refresh();
                            }
                        }
                    } else {
                        mMode = 6;
                        refresh();
                    }
                    return true;
                }
                // 上次点中的情况下
                if (mCurrentSticker != null) {
                    float[] morePoint = mCurrentSticker.getBeforeRotationPoints(mDownX,
                            mDownY);
                    // getSelectMode returns the mode for the unrotated point and falls back to 1.
                    // A drag turns mode 1 into a move (mode 2); a tap makes it report
                    // onFunctionClick(9).
                    if (mCurrentSticker.inRect(morePoint[0], morePoint[1])) {
                        mCurrentSticker.setTouching(true);
                        mMode = mCurrentSticker.getSelectMode(morePoint[0],
                                morePoint[1], 1);
                        refresh();
                        return true;
                    } else {
                        // Outside the sticker's rect, getSelectMode is still asked, this time with
                        // 6 as the fallback. Only a result of 6 lets the touch select another
                        // sticker or go to the image.
                        mMode = mCurrentSticker.getSelectMode(morePoint[0],
                                morePoint[1], 6);
                        if (mMode == 6) {
                            // 选中sticker中最后一个sticker
                            stickerBean = getTouchStickerBean(mDownX, mDownY);
                            setSelectStickerBean(stickerBean);
                            if (mCurrentSticker != null) {
                                mCurrentSticker.setTouching(true);
                                // A newly selected sticker starts in mode 4: a drag moves it (mode
                                // 5), and a tap reports onFunctionClick(9).
                                mMode = 4;
                            }
                        } else {
                            mCurrentSticker.setTouching(true);
                        }
                        refresh();
                        return true;
                    }
                }
                // 上次未点中的情况下
                // 选中sticker中最后一个sticker
                stickerBean = getTouchStickerBean(mDownX, mDownY);
                setSelectStickerBean(stickerBean);
                if (mCurrentSticker != null) {
                    mCurrentSticker.setTouching(true);
                    mCurrentSticker.setSelected(true);
                    mMode = 4;
                } else {
                    // Nothing is under the finger, so the gesture goes to the attacher.
                    mMode = 6;
                }
                refresh();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // In mode 6 the attacher pans the image, and nothing below changes a sticker in
                // that mode.
                if (mMode == 6) {
                    mAttacher.onTouch(this, event);
                }
                float nowX = event.getX();
                float nowY = event.getY();
                // Deltas are measured from the last applied point. Until a drag passes
                // TouchUtil.OFFSET that is still the down point, so the threshold measures total
                // displacement.
                float dx = nowX - mDownX;
                float dy = nowY - mDownY;
                // 编辑模式下且开启了变形
                if (isEditMode()
                        && mEditSticker != null
                        && mEditSticker.isModeEnable(EDIT_MODE_WARP)) {
                    // Mode 1 becomes a warp (mode 16) once either axis moves TouchUtil.OFFSET.
                    // mDownX is not updated afterwards, so the warp on up spans from the down
                    // point to the up point.
                    if (mMode == 1) {
                        if (Math.abs(dx) >= TouchUtil.OFFSET
                                || Math.abs(dy) >= TouchUtil.OFFSET) {
                            mMode = 16;
                        }
                    }

                } else {// 非编辑模式下
                    // 如果处于移动模式或者点中之后的模式下
                    if ((mMode == 1 || mMode == 4)
                            && (Math.abs(dx) >= TouchUtil.OFFSET || Math
                                    .abs(dy) >= TouchUtil.OFFSET)) {
                        // Past the threshold, a press on the selected sticker (mode 1) becomes
                        // move mode 2, and a fresh selection (mode 4) becomes move mode 5. Below
                        // the threshold both stay taps.
                        if (mMode == 1) {
                            mMode = 2;
                        } else if (mMode == 4) {
                            mMode = 5;
                        }
                    }
                }

                if (mCurrentSticker != null) {
                    if (mMode == 2
                            || mMode == 5) {
                        // 移动
                        mCurrentSticker.move(dx, dy);
                        if (mListener != null) {
                            // Each step reports the sticker centre, converted to source-bitmap
                            // pixels by convertToBitmapPoint.
                            mListener.onMove(mCurrentSticker,
                                    countOriginalStickerCenterPointF());
                        }
                        // Rebasing the anchor makes the next dx and dy per-event deltas, so move()
                        // is applied incrementally.
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 3) {
                        // 旋转缩放
                        mCurrentSticker.dealCurScaleAndRotation(mDownX, mDownY,
                                nowX, nowY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 7) {

                        // 裁剪
                        float[] downPoint = mCurrentSticker
                                .getBeforeRotationPoints(mDownX, mDownY);
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);

                        // Both points are taken into the sticker's unrotated frame, so the edge
                        // change follows the sticker's own axes. Modes 7 and 8 use only the x
                        // offset; modes 9 and 10 use only y.
                        float offsetX = nowPoint[0] - downPoint[0];
                        @SuppressWarnings("unused")
                        float offsetY = nowPoint[1] - downPoint[1];
                        mCurrentSticker.operationX(true, offsetX);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 8) {
                        // 裁剪
                        float[] downPoint = mCurrentSticker
                                .getBeforeRotationPoints(mDownX, mDownY);
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);

                        float offsetX = nowPoint[0] - downPoint[0];
                        @SuppressWarnings("unused")
                        float offsetY = nowPoint[1] - downPoint[1];
                        mCurrentSticker.operationX(false, offsetX);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 9) {
                        // 裁剪
                        float[] downPoint = mCurrentSticker
                                .getBeforeRotationPoints(mDownX, mDownY);
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);

                        @SuppressWarnings("unused")
                        float offsetX = nowPoint[0] - downPoint[0];
                        float offsetY = nowPoint[1] - downPoint[1];
                        mCurrentSticker.operationY(true, offsetY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 10) {
                        // 裁剪
                        float[] downPoint = mCurrentSticker
                                .getBeforeRotationPoints(mDownX, mDownY);
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);

                        @SuppressWarnings("unused")
                        float offsetX = nowPoint[0] - downPoint[0];
                        float offsetY = nowPoint[1] - downPoint[1];
                        mCurrentSticker.operationY(false, offsetY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 11) {
                        // Each move sends the doodle point to the sticker in its unrotated frame.
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);
                        mCurrentSticker.setMovePoint(nowPoint[0], nowPoint[1]);
                    }
                }
            } else {
                // up / cancel
                if (mMode == 3) {
                    if (mCurrentSticker != null) {
                        if (mListener != null) {
                            mListener
                                    .onFunctionClick(
                                            1,
                                            mCurrentSticker);
                        }
                        mCurrentSticker.ensureMiniWidth();
                    }
                } else if (mMode == 2
                        || mMode == 5) {
                    // A finished drag reports its final centre in bitmap pixels.
                    if (mListener != null) {
                        mListener.onMoveEnd(mCurrentSticker,
                                countOriginalStickerCenterPointF());
                    }
                } else if (mMode == 6) {
                    // The attacher also receives the up, so its own gesture ends.
                    mAttacher.onTouch(this, event);
                } else if (mMode == 11) {
                    if (mCurrentSticker != null) {
                        float nowX = event.getX();
                        float nowY = event.getY();
                        float[] nowPoint = mCurrentSticker
                                .getBeforeRotationPoints(nowX, nowY);
                        // setUpPoint closes the doodle stroke at the unrotated up point.
                        mCurrentSticker.setUpPoint(nowPoint[0], nowPoint[1]);
                    }
                } else if (mMode == 16) {
                    if (mCurrentSticker != null) {
                        float nowX = event.getX();
                        float nowY = event.getY();
                        // Warps from the down point to the up point in a single call. It then
                        // reports the undo, redo and effect state for this sticker's key, read
                        // from the sticker's warp helper.
                        mCurrentSticker.warpImage(mDownX, mDownY, nowX, nowY);
                        if (mListener != null) {
                            mListener
                                    .onStickerWarpOperation(
                                            !mCurrentSticker
                                                    .getImageWarpHelper().isUndoListEmpty(
                                                            mCurrentSticker.getKey()),
                                            !mCurrentSticker
                                                    .getImageWarpHelper().isRedoListEmpty(
                                                            mCurrentSticker.getKey()),
                                            mCurrentSticker
                                                    .getImageWarpHelper()
                                                    .isEffected(
                                                            mCurrentSticker.getKey()));
                        }
                    }
                } else if (mMode == 12) {
                    // The recognizer also gets the final up, which ends the two-finger gesture it
                    // tracked.
                    mScaleRotationGesture.onTouchEvent(event);
                } else if (mMode == 1
                        || mMode == 4) {
                    // A press that never passed the drag threshold counts as a tap and is reported
                    // as onFunctionClick(9).
                    if (null != mListener) {
                        mListener
                                .onFunctionClick(
                                        9,
                                        mCurrentSticker);
                    }
                } else if (mMode == 13) {
                    // 删除贴纸
                    if (mCurrentSticker != null) {
                        if (mListener != null) {
                            mListener
                                    .onFunctionClick(
                                            2,
                                            mCurrentSticker);
                        }
                        deleteSticker(mCurrentSticker);
                    }
                } else if (mMode == 18) {
                    if (mCurrentSticker != null && mListener != null) {
                        mListener.onFunctionClick(
                                11,
                                mCurrentSticker);
                    }

                } else if (mMode == 14) {
                    // 翻转
                    if (mCurrentSticker != null) {
                        // This is the same flip and the same listener code 7 as flip().
                        mCurrentSticker.flip(true, true);
                        if (mListener != null) {
                            mListener
                                    .onFunctionClick(
                                            7,
                                            mCurrentSticker);
                        }
                    }
                } else if (mMode == 15) {
                    // Modes 15 and 17 both report a function click and then onEnterEditMode. Mode
                    // 17 does so even when no sticker is selected.
                    if (mCurrentSticker != null && null != mListener) {
                        mListener
                                .onFunctionClick(
                                        8,
                                        mCurrentSticker);
                        mListener.onEnterEditMode();
                    }
                } else if (mMode == 17) {
                    if (null != mListener) {
                        mListener
                                .onFunctionClick(
                                        10,
                                        mCurrentSticker);
                        mListener.onEnterEditMode();
                    }
                }
                if (mCurrentSticker != null) {
                    mCurrentSticker.setTouching(false);
                }
                mMode = 0;
                refresh();
            }
        }

        // Only the down paths return early; move, up and multi-touch events also go through the
        // ImageView's own handling.
        return super.onTouchEvent(event);
    }

    /**
     * 添加抠图贴纸
     *
     * @param resourceName  资源名称
     * @param packageName   包名
     * @param displayBitmap 展示资源
     * @param show          是否自动选中
     */
    public void addNormalSticker(String resourceName, String packageName,
            Bitmap displayBitmap, boolean show) {
        // Does nothing before init, because the sticker is constructed with mRect, which init
        // sets.
        if (!mIsInit) {
            return;
        }
        // The sticker is created as a CutoutStickerBean and stored in the CUTOUT_TEMPLATE list.
        // That is the last priority entry, so it draws beneath every other type.
        StickerWrapper wrapper = new StickerWrapper(resourceName, packageName,
                displayBitmap, ResourceType.CUTOUT_TEMPLATE);
        // An unusable wrapper ends the call with no sticker added, no count change and no listener
        // call.
        if (!wrapper.isAvailable()) {
            return;
        }

        AbstractStickerBean stickerBean = new CutoutStickerBean(wrapper, mInvalidateObserver,
                getImageMatrix(), mRect);

        AutoReleaseLinkedList typedStickers = mStickers
                .get(ResourceType.CUTOUT_TEMPLATE.toInt());
        // Appended at the tail, which is the top of its type when drawing and the first tried by
        // hit-testing.
        typedStickers.add(stickerBean);
        if (show && stickerBean.canSelected()) {
            // 自动选中
            setSelectStickerBean(stickerBean);
        }
        mStickerSize++;
        refresh();
        if (null != mListener) {
            // Adding any sticker marks the picture as needing a save.
            mListener.needSaveChanged(true);
        }
    }

    // update CutoutStickerBean
    public void refreshSticker() {
        // Re-fits every cutout sticker to mRect and then shifts the n-th one by 10n pixels on both
        // axes (10, 20, 30, and so on). The cast expects every entry in that list to be a
        // CutoutStickerBean.
        AutoReleaseLinkedList typedStickers = mStickers
                .get(ResourceType.CUTOUT_TEMPLATE.toInt());
        Iterator<AbstractStickerBean> it = typedStickers.iterator();
        CutoutStickerBean cutoutStickerBean = null;
        while (it.hasNext()) {
            cutoutStickerBean = (CutoutStickerBean) it.next();
            cutoutStickerBean.refreshRectF(mRect);
            size++;
            cutoutStickerBean.move(size*10, size*10);
        }
       size = 0;
    }

    // copy CutoutSticker
    public void copySutoutSticker(String resourceName, String packageName,
                                  Bitmap displayBitmap, boolean show) {
        // Builds a new cutout sticker the same way as addNormalSticker, then offsets it.
        if (!mIsInit) {
            return;
        }
        StickerWrapper wrapper = new StickerWrapper(resourceName, packageName,
                    displayBitmap, ResourceType.CUTOUT_TEMPLATE);
        if (!wrapper.isAvailable()) {
            return;
        }

        AbstractStickerBean stickerBean = new CutoutStickerBean(wrapper, mInvalidateObserver,
                getImageMatrix(), mRect);
        AutoReleaseLinkedList typedStickers = mStickers
                    .get(ResourceType.CUTOUT_TEMPLATE.toInt());
        typedStickers.add(stickerBean);
        if (show && stickerBean.canSelected()) {
            // 自动选中
            setSelectStickerBean(stickerBean);
        }
        mStickerSize++;
        refresh();
        if (null != mListener) {
            mListener.needSaveChanged(true);
        }
        // The shift is the sticker count times 10. With two stickers already present, the copy
        // moves 30 px right and down. It acts on the new copy, whether or not it was selected.
        stickerBean.move(mStickerSize * 10, mStickerSize * 10);
        refresh();
    }

    /**
     * 添加或替换指定类型的贴纸，每种类型只保留一个
     *
     * @param resourceName 资源名称
     * @param packageName 包名，相当于资源的主键值
     * @param displayBitmap 展示资源
     * @param resourceType 资源类型
     * @param show 是否立即展示资源
     * @param isSynAdjust 是否同步调整状态
     */
    public void addReplaceSticker(String resourceName, String packageName,
            Bitmap displayBitmap, ResourceType resourceType, boolean show,
            boolean isSynAdjust) {
        if (!mIsInit) {
            return;
        }
        // 每种类型只保留一个贴纸
        AbstractStickerBean stickerBean;
        // For the first sticker of this type, the wrapper carries only the resource, and the bean
        // is given mRect to place itself.
        if (mStickers.get(resourceType.toInt()).size() == 0) {
            // 该类型还没有贴纸
            StickerStatusWrapper wrapper = new StickerStatusWrapper(
                    resourceName, packageName, displayBitmap, resourceType);
            if (!wrapper.isAvailable()) {
                return;
            }
            if (resourceType == ResourceType.CHEST_STICKER) {
                stickerBean = new ChestStickerBean(wrapper,
                        mInvalidateObserver, getImageMatrix(), mRect);
            } else {
                stickerBean = new AbsStickerBean(wrapper, mInvalidateObserver,
                        getImageMatrix(), mRect);
            }
        } else {
            // A replacement takes the old sticker's rect and rotation through the wrapper, so it
            // appears where the old one was; mRect is not passed in this case.
            AbstractStickerBean sticker = mStickers
                    .get(resourceType.toInt()).get(0);
            StickerStatusWrapper wrapper = new StickerStatusWrapper(
                    resourceName, packageName, displayBitmap, resourceType,
                    sticker.getRect(), sticker.getDegree());
            if (!wrapper.isAvailable()) {
                return;
            }
            if (resourceType == ResourceType.CHEST_STICKER) {
                stickerBean = new ChestStickerBean(wrapper,
                        mInvalidateObserver, getImageMatrix());
            } else {
                stickerBean = new AbsStickerBean(wrapper, mInvalidateObserver,
                        getImageMatrix());
            }
        }
        AutoReleaseLinkedList typedStickers = mStickers
                .get(resourceType.toInt());
        boolean needDeselect = false;
        // 保证单列唯一
        if (typedStickers.size() > 0) {
            AbstractStickerBean sticker = typedStickers.get(0);
            // With isSynAdjust set, the adjust mode and the alpha carry over from the old sticker
            // when it had adjust enabled.
            if (isSynAdjust && sticker.isModeEnable(EDIT_MODE_ADJUST)) {
                // 调整
                stickerBean.enableEditMode(EDIT_MODE_ADJUST);
                stickerBean.setAlpha(sticker.getAlphaProgress());
            }
            // The old sticker is removed and the count lowered. After the add below, the count is
            // unchanged on a replacement and one higher on a first insert.
            typedStickers.remove(sticker);
            // If the removed sticker was selected and the new one is not shown, the selection is
            // cleared below, so mCurrentSticker does not keep pointing at the removed sticker.
            if (mCurrentSticker != null && sticker == mCurrentSticker) {
                needDeselect = true;
            }
            mStickerSize--;
        } else if (isSynAdjust) {
            // 当前列表已不存在sticker但是需要同步选中的调整模板

            stickerBean.enableEditMode(EDIT_MODE_ADJUST);
        }

        typedStickers.addLast(stickerBean);
        mStickerSize++;
        if (show && stickerBean.canSelected()) {
            // 自动选中
            setSelectStickerBean(stickerBean);
        } else if (needDeselect) {
            // 取消最近选中的sticker
            setSelectStickerBean(null);
        }
        refresh();
        if (null != mListener) {
            mListener.needSaveChanged(true);
        }
    }

    /**
     * 删除指定的sticker
     *
     * @param sticker
     */
    public void deleteSticker(AbstractStickerBean sticker) {
        if (sticker == null) {
            return;
        }
        // Only the list for the sticker's own type is searched, and entries are matched by equals.
        // A sticker not found there is still deselected, but the count stays the same.
        LinkedList<AbstractStickerBean> typedStickers = mStickers
                .get(sticker.getType().toInt());
        Iterator<AbstractStickerBean> it = typedStickers.iterator();
        AbstractStickerBean tempSticker;
        while (it.hasNext()) {
            tempSticker = it.next();
            if (tempSticker.equals(sticker)) {
                typedStickers.remove(tempSticker);
                mStickerSize--;
                // 列表已被修改，不能继续迭代
                break;
            }
        }
        // Deselecting the deleted sticker also turns off edit mode through switchToMove.
        if (sticker.isSelected()) {
            setSelectStickerBean(null);
        }
        refresh();
        // needSaveChanged(false) is sent only once the last sticker is gone.
        if (null != mListener && mStickerSize == 0) {
            mListener.needSaveChanged(false);
        }
    }

    public void deleteSelectedSticker() {
        if (mCurrentSticker == null) {
            return;
        }
        deleteSticker(mCurrentSticker);
    }

    /**
     * 清空表情集合
     */
    public void deleteAllSticker() {
        int size = mPriorityList.size();
        int type;
        int length;
        AbstractStickerBean sticker;
        LinkedList<AbstractStickerBean> typedStickers;
        for (int i = size - 1; i >= 0; i--) {
            type = mPriorityList.get(i);
            typedStickers = mStickers.get(type);
            length = typedStickers.size();
            // The head is removed length times, which empties the list without index shifting;
            // e.g. 3 entries give three removals of get(0).
            for (int j = 0; j < length; j++) {
                sticker = typedStickers.get(0);
                typedStickers.remove(sticker);
                mStickerSize--;
            }
        }
        setSelectStickerBean(null);
        refresh();
        if (null != mListener && mStickerSize == 0) {
            mListener.needSaveChanged(false);
        }
    }

    /**
     * remove uninstalled sticker
     *
     * @param packageName
     */
    public void removeUninstallSticker(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        int size = mPriorityList.size();
        int type;
        int length;
        AbstractStickerBean sticker;
        boolean needDeselect = false;
        LinkedList<AbstractStickerBean> typedStickers;
        for (int i = size - 1; i >= 0; i--) {
            type = mPriorityList.get(i);
            typedStickers = mStickers.get(type);
            length = typedStickers.size();
            // Removing index j shifts the next entry into j, so j and length are both stepped
            // back. With [A(p), B(p), C] and package p: j=0 removes A, index 0 is checked again
            // and B is removed, then C at index 0 is kept.
            for (int j = 0; j < length; j++) {
                sticker = typedStickers.get(j);
                if (packageName.equals(sticker.getPackageName())) {
                    typedStickers.remove(sticker);
                    // The selection is cleared once, after the loop, and only if the selected
                    // sticker was among those removed.
                    if (!needDeselect && sticker.equals(mCurrentSticker)) {
                        needDeselect = true;
                    }
                    mStickerSize--;
                    j--;
                    length--;
                }
            }
        }
        if (needDeselect) {
            setSelectStickerBean(null);
        }
        refresh();
        if (null != mListener && mStickerSize == 0) {
            mListener.needSaveChanged(false);
        }
    }

    /**
     * set select sticker bean
     *
     * @param sticker
     */
    public void setSelectStickerBean(AbstractStickerBean sticker) {
        // 保持唯一性，如果没有选中== 非第一个被拖动
        if (mCurrentSticker == sticker) {
            return;
        }
        // The old sticker is unselected and onUnSelected fires before the new one is set, so
        // listeners see the unselect first.
        if (mCurrentSticker != null) {
            // 取消之前选中的表情
            mCurrentSticker.setSelected(false);
            AbstractStickerBean temp = mCurrentSticker;
            if (null != mListener) {
                mListener.onUnSelected(temp);
            }
        }
        mCurrentSticker = sticker;
        // Clearing the selection also turns off edit mode through switchToMove, which leaves
        // mEditSticker in place with active mode 0.
        if(sticker == null){
            switchToMove();
        }
        if (mCurrentSticker != null) {
            // 选中当前表情
            mCurrentSticker.setSelected(true);
            AbstractStickerBean temp = mCurrentSticker;
            if (null != mListener) {
                mListener.onSelected(temp);
            }
        }
        refresh();
    }

    /**
     * 重置所有贴纸
     *
     */
    public void reset() {
        if (!mIsInit) {
            return;
        }
        // reset current sticker
        if (mCurrentSticker != null) {
            setSelectStickerBean(null);
        }
        int size = mPriorityList.size();
        int type;
        LinkedList<AbstractStickerBean> typedStickers;
        int length;
        // 清理所有类型的表情列表
        for (int index = size - 1; index >= 0; index--) {
            type = mPriorityList.get(index);
            typedStickers = mStickers.get(type);
            length = typedStickers.size();
            // remove(i) with i stepped back always removes index 0. With 2 entries: remove(0), i
            // becomes 0 again, remove(0), and the loop ends.
            for (int i = 0; i < length; i++) {
                typedStickers.remove(i);
                i--;
                length--;
            }
        }
        refresh();
        mStickerSize = 0;
        if (null != mListener) {
            mListener.needSaveChanged(false);
        }
        if (null != mAttacher) {
            mAttacher.update();
        }
        // All stickers share the warp and colour helpers through createWarpHelper and
        // createColorChangeHelper. Releasing and nulling them makes the next request build new
        // ones.
        if (null != mImageWarpHelper) {
            mImageWarpHelper.release();
            mImageWarpHelper = null;
        }
        if (mChangeColorHelper != null) {
            mChangeColorHelper.release();
            mChangeColorHelper = null;
        }
    }

    /**
     * 是否使用了vip资源，当前始终返回false
     *
     * @return
     */
    public boolean isUseVipResource() {
        return false;
    }

    /**
     * 获取与贴纸合成后的bitmap
     *
     * @return
     */
    public Bitmap getFinalBitmap() {
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            // bitmap has recycle or not init
            return mSrcBitmap;
        }
        // begin combine two bitmap
        Matrix curMatrix = getImageMatrix();
        // Only entries 0 and 4 (Matrix.MSCALE_X and MSCALE_Y) of the image matrix are used; the
        // matrix's nine values fit in this array.
        float[] matrixValues = new float[10];
        curMatrix.getValues(matrixValues);
        // The output has the source bitmap's own size, not the on-screen size.
        Bitmap targetBitmap = Bitmap.createBitmap(mSrcBitmap.getWidth(),
                mSrcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        canvas.drawBitmap(mSrcBitmap, 0, 0, paint);
        RectF rect = new RectF();
        LinkedList<AbstractStickerBean> typedStickers;
        Bitmap bitmap;
        int length;
        AbstractStickerBean sticker;
        float centerX;
        float centerY;
        int size = mPriorityList.size();
        int type;

        // Same order as onDraw, with the last priority type drawn first so the first type ends on
        // top. Unlike onDraw, the selected sticker is not moved to the front.
        for (int index = size - 1; index >= 0; index--) {
            type = mPriorityList.get(index);
            typedStickers = mStickers.get(type);
            length = typedStickers.size();
            for (int i = 0; i < length; i++) {
                sticker = typedStickers.get(i);
                RectF stickerRect = sticker.getRect();
                // Sticker rects are in view coordinates. Subtracting the displayed image origin
                // gives an offset that is still in screen pixels, which the canvas scale below
                // turns into bitmap pixels.
                rect.left = stickerRect.left - mDrawableRect.left;
                rect.top = stickerRect.top - mDrawableRect.top;
                rect.right = stickerRect.right - mDrawableRect.left;
                rect.bottom = stickerRect.bottom - mDrawableRect.top;
                centerX = rect.centerX();
                centerY = rect.centerY();
                canvas.save();
                // Dividing by the display scale maps screen pixels to bitmap pixels. E.g. a 1080
                // px wide bitmap shown 540 px wide has scale 0.5, so a sticker 100 px right of the
                // image edge lands at bitmap x = 200. Rotation and flips then pivot on the sticker
                // centre in that scaled space.
                canvas.scale(1 / matrixValues[0], 1 / matrixValues[4]);
                canvas.rotate(sticker.getDegree(), centerX, centerY);
                if (sticker.hasFlipHorizontal()) {
                    canvas.scale(-1, 1, centerX, centerY);
                }
                if (sticker.hasFlipVertical()) {
                    canvas.scale(1, -1, centerX, centerY);
                }
                bitmap = sticker.getCurrentBitmap();
                if (null != bitmap) {
                    // Stickers in adjust mode are drawn with the adjust helper's paint; other
                    // stickers are drawn with no paint.
                    if (sticker.isModeEnable(EDIT_MODE_ADJUST)) {

                        canvas.drawBitmap(bitmap, null, rect, sticker
                                .getAdjustHelper().getCurPaint());
                    } else {

                        canvas.drawBitmap(bitmap, null, rect, null);
                    }
                }

                canvas.restore();
            }
        }
        return targetBitmap;
    }

    /**
     * 設置回調
     *
     * @param listener
     */
    public void setListener(IStickerOperationListener listener) {
        // The listener is wrapped together with the main-looper handler. That wrapper is what
        // stickers receive in the edit-mode entry methods, and passing null removes it.
        if (listener != null) {
            mListener = new StickerOperationUIListener(mHandler, listener);
        } else {
            mListener = null;
        }
    }

    /**
     * whether has popview like adjust
     *
     * @return
     */
    public boolean isHasPopView() {
        return mHasPopView;
    }

    public void setHasPopView(boolean hasPopView) {
        this.mHasPopView = hasPopView;
    }

    /**
     * send msg for refresh
     */
    public void refresh() {
        // Coalesces redraws: while a DO_ON_DRAW message is pending no second one is queued, so
        // many calls during one touch event produce a single invalidate.
        if (!mHandler.hasMessages(DO_ON_DRAW)) {
            mHandler.sendEmptyMessage(DO_ON_DRAW);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    /**
     * 计算bitmap初始coordinate
     */
    private void countDrawableInitPosition(RectF viewRect) {
        mSupportMatrix = new Matrix();
        mSupportDrawableRect = new RectF();
        float bitmapWidth = mSrcBitmap.getWidth();
        float bitmapHeight = mSrcBitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        float width;
        float height;
        // Fits the bitmap inside the view while keeping its aspect ratio: a relatively wider
        // bitmap fills the width, otherwise it fills the height. E.g. 1000x500 in an 800x800 view
        // gives ratio 2 > 1, so width 800, height 400, left 0 and top 200.
        if (bitmapWidth / bitmapHeight > viewWidth / viewHeight) {
            width = viewWidth;
            height = width / bitmapWidth * bitmapHeight;
        } else {
            height = viewHeight;
            width = height / bitmapHeight * bitmapWidth;
        }
        mSupportDrawableRect.left = ((viewWidth - width) / 2) + viewRect.left;
        mSupportDrawableRect.top = ((viewHeight - height) / 2) + viewRect.top;
        mSupportDrawableRect.right = mSupportDrawableRect.left + width;
        mSupportDrawableRect.bottom = mSupportDrawableRect.top + height;
        // mSupportMatrix maps the intrinsic drawable rect onto that fitted rect.
        mSupportMatrix.setRectToRect(mBaseDrawableRect, mSupportDrawableRect,
                Matrix.ScaleToFit.CENTER);
    }

    public void countScaleAndDo() {
        AbstractStickerBean sticker;
        LinkedList<AbstractStickerBean> typedStickers;
        int length;
        int size = mPriorityList.size();
        int type;
        // Called from the attacher listener after init. Every sticker of every type gets the
        // current image matrix and the one shared mCacheMatrix instance.
        for (int index = size - 1; index >= 0; index--) {
            type = mPriorityList.get(index);
            typedStickers = mStickers.get(type);
            length = typedStickers.size();
            for (int i = 0; i < length; i++) {
                sticker = typedStickers.get(i);
                sticker.dealImageScaleMove(getImageMatrix(), mCacheMatrix);
            }
        }
    }

    /**
     * The sticker under edit. enterEditMode and enterMakeoverEditMode set it together with
     * mIsEditMode, and cancel or save clear both, while switchToMove clears only the flag. Methods
     * gated by isEditMode() rely on it being set whenever the flag is true.
     */
    private AbstractStickerBean mEditSticker;

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        if (mCurrentSticker == null) {
            return;
        }
        mIsEditMode = true;
        mEditSticker = mCurrentSticker;
        mEditSticker.setEditStickerListener(mListener);
        mEditSticker.setEnterEditMode(true);
        refresh();
    }

    /**
     * 取消编辑
     */
    public void cancelAndExitEditMode() {
        mIsEditMode = false;
        if (null != mEditSticker) {
            mEditSticker.setEnterEditMode(false);
            mEditSticker = null;
        }
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /**
     * 保存并退出编辑
     */
    public void saveAndExitEditMode() {
        mIsEditMode = false;
        if (null != mEditSticker) {
            // Saving commits the current doodle and adjust state before leaving; cancelling skips
            // that step.
            mEditSticker.saveCurrentDoodleAndAdjust();
            mEditSticker.setEnterEditMode(false);
            mEditSticker = null;
        }
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /**
     * 进入美妆编辑模式
     */
    private void enterMakeoverEditMode() {
        if (mCurrentSticker == null) {
            return;
        }
        mIsEditMode = true;
        mEditSticker = mCurrentSticker;
        // Unlike enterEditMode, this opens doodle and warp on the sticker and does not call
        // setEnterEditMode.
        mEditSticker.openDoodleAndWarp();
        mEditSticker.setEditStickerListener(mListener);
        refresh();
    }

    /**
     * 退出编辑模式
     */
    public void cancelMakeoverEditMode() {
        if (mEditSticker == null) {
            return;
        }
        mIsEditMode = false;
        // The makeover pair of methods ends with cancel() or save() on the sticker, instead of
        // setEnterEditMode(false).
        mEditSticker.cancel();
        mEditSticker = null;
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /*
     * 保存美妆贴纸编辑模式
     */
    public void saveMakeoverEditMode() {
        if (mEditSticker == null) {
            return;
        }
        mIsEditMode = false;
        mEditSticker.save();
        mEditSticker = null;
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /**
     * 切换编辑模式
     *
     * @param editMode
     */
    public void switchToMode(int editMode) {
        if (mCurrentSticker == null) {
            return;
        }
        // The shared warp helper is attached first. Then doodle and warp are opened and the
        // requested mode is applied to the same sticker, which is now mEditSticker.
        mCurrentSticker.setImageWarpHelper(createWarpHelper());
        enterMakeoverEditMode();
        mEditSticker.switchToMode(editMode);
        refresh();
    }

    /**
     * 处于编辑模式中切换到移动/缩放
     */
    public void switchToMove() {
        // Turns off the edit gating but keeps mEditSticker, so the touch handler goes back to
        // moving and selecting stickers.
        mIsEditMode = false;
        if (null != mEditSticker) {
            mEditSticker.setActiveMode(0);
        }
        refresh();
    }

    /**
     * 设置可被选中的类型
     *
     * @param list
     */
    public void setCanSelectedType(List<Integer> list) {
        // The list is kept by reference, and getTouchStickerBean checks it with contains() on each
        // touch. An empty list makes no sticker selectable.
        mCanSelectedType = list;
    }

    /**
     * 判断当前是否处于编辑模式
     *
     * @return
     */
    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * 为指定类型的所有贴纸开启编辑模式
     *
     * @param type
     */
    public void enableEditMode(ResourceType type, int mode) {
        LinkedList<AbstractStickerBean> typedStickers = mStickers.get(type
                .toInt());
        Iterator<AbstractStickerBean> it = typedStickers.iterator();
        AbstractStickerBean sticker = null;
        while (it.hasNext()) {
            sticker = it.next();
            // Every sticker of the type gets the same helper instance, because createWarpHelper
            // and createColorChangeHelper return the view's single cached object.
            if (mode == EDIT_MODE_WARP) {
                sticker.setImageWarpHelper(createWarpHelper());
            } else if (mode == EDIT_MODE_CHANGE_COLOR) {
                sticker.setChangeColorHelper(createColorChangeHelper());
            }
            sticker.enableEditMode(mode);
        }

    }


    /**
     * 开启eidtmode
     *
     * @param mode
     */
    public void enableEditMode(int mode) {
        if (mCurrentSticker == null) {
            return;
        }
        // Acts only on the selected sticker, attaching the helper before enabling the mode, in the
        // same order as the per-type version.
        if (mode == EDIT_MODE_WARP) {
            mCurrentSticker.setImageWarpHelper(createWarpHelper());
        } else if (mode == EDIT_MODE_CHANGE_COLOR) {
            mCurrentSticker.setChangeColorHelper(createColorChangeHelper());
        }
        mCurrentSticker.enableEditMode(mode);
    }

    /**
     * 关闭editmode
     *
     * @param mode
     */
    public void disableEditMode(int mode) {
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.disableEditMode(mode);
    }

    /**
     * switch to paint mode
     */
    public void switchToPaint() {
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.switchToPaint();
    }

    /**
     * switch to eraser mode
     */
    public void switchToEraser() {
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.switchToEraser();
    }

    //切换至硬笔
    public void switchToHardPen() {
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.switchToHardPen();
    }

    //切换至软笔
    public void switchToSoftPen() {
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.switchToSoftPen();
    }

    public void showOriginalBitmap() {
        // onDraw then stops after drawing the image, hiding every sticker until showEffect() is
        // called.
        mShowOriginalBitmap = true;
        refresh();
    }

    /**
     * 翻转
     */
    public void flip() {
        if (mCurrentSticker != null) {
            // The same flip and listener code as the up path for touch mode 14.
            mCurrentSticker.flip(true, true);
            if (mListener != null) {
                mListener.onFunctionClick(7,
                        mCurrentSticker);
            }
        }
    }

    public void showEffect() {
        mShowOriginalBitmap = false;
        refresh();
    }

    /**
     * 设置饱和度
     */
    public void setSaturation(int value) {
        if (mCurrentSticker != null) {
            // Colour adjustments apply only to the selected sticker; with none selected the value
            // is dropped.
            mCurrentSticker.setSaturation(value);
        }
    }

    /**
     * 设置stickerbean的alpha值
     *
     * @param type
     * @param value
     */
    public void setAlphaProgress(ResourceType type, int value) {
        LinkedList<AbstractStickerBean> typedStickers = mStickers.get(type
                .toInt());
        Iterator<AbstractStickerBean> it = typedStickers.iterator();
        AbstractStickerBean sticker = null;
        // Applies to every sticker of the type, whether or not it is selected.
        while (it.hasNext()) {
            sticker = it.next();
            sticker.setAlpha(value);
        }
    }

    /**
     * 设置色相
     */
    public void setHue(int value) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setHue(value);
        }
    }

    /**
     * 设置亮度
     * 
     */
    public void setBrightness(int value) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setBrightness(value);
        }
    }

    /**
     * 设置对比度
     */
    public void setContrast(int value) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setContrast(value);
        }
    }

    /**
     * 设置笔刷尺寸
     *
     * @param mStrokeWidth
     */
    public void setStrokeWidth(float mStrokeWidth) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidth(mStrokeWidth);
        }
    }

    /**
     * 设置开始doodle的笔刷
     */
    public void setStrokeWidthStart() {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidthStart();
        }
    }

    /**
     * 设置doodle结束之后的笔刷
     */
    public void setStrokeWidthEnd() {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidthEnd();
        }
    }

    /**
     * 调整模式影响
     *
     * @return
     */
    public boolean isAdjustChanged() {
        // Returns false unless the selected sticker has adjust mode on; only then is
        // getAdjustHelper() consulted.
        if (mCurrentSticker != null
                && mCurrentSticker.isModeEnable(EDIT_MODE_ADJUST)) {
            return mCurrentSticker.getAdjustHelper().isAdjustChanged();
        }
        return false;
    }

    /**
     * doodle影响
     *
     * @return
     */
    public boolean isDoodleChanged() {
        if (mCurrentSticker != null
                && mCurrentSticker.isModeEnable(EDIT_MODE_DOODLE)) {
            return mCurrentSticker.getDoodleHelper().isDoodleChanged();
        }
        return false;
    }

    /**
     * create originalsticker center pointf
     *
     * @return
     */
    private PointF countOriginalStickerCenterPointF() {
        // With no selection, the listener gets the point (0, 0).
        if (mCurrentSticker == null) {
            return new PointF();
        }
        return convertToBitmapPoint(mCurrentSticker.getRect().centerX(),
                mCurrentSticker.getRect().centerY());
    }

    private PointF convertToBitmapPoint(float x, float y) {
        PointF curPoint = new PointF();
        // Maps a view point into source-bitmap pixels. E.g. with a displayed rect at left 100, 500
        // wide, and a 1000 px bitmap, x = 350 gives (350 - 100) * 1000 / 500 = 500.
        x -= mDrawableRect.left;
        y -= mDrawableRect.top;
        curPoint.x = (mSrcBitmap.getWidth() * x) / mDrawableRect.width();
        curPoint.y = (mSrcBitmap.getHeight() * y) / mDrawableRect.height();
        return curPoint;
    }

    /**
     * singleton create imagewarphelper
     *
     * @return
     */
    private ImageWarpUtils createWarpHelper() {
        // Builds one helper per view on first use and reuses it until reset() releases it.
        if (mImageWarpHelper == null) {
            mImageWarpHelper = new ImageWarpUtils(getContext());
        }
        return mImageWarpHelper;
    }

    /**
     * singleton create color change helper
     *
     * @return
     */
    private ChangeColorHelper createColorChangeHelper() {
        if (mChangeColorHelper == null) {
            mChangeColorHelper = new ChangeColorHelper(getContext());
        }
        return mChangeColorHelper;
    }

    /**
     * get current sticker
     *
     * @return
     */
    public AbstractStickerBean getCurrentSticker() {
        return mCurrentSticker;
    }

    /**
     * 保存涂鸦
     */
    public void saveDoodle() {
        // Calls gated on edit mode do nothing outside it, and the isEditMode() check guarantees
        // that mEditSticker is set.
        if (isEditMode()) {
            mEditSticker.saveDoodle();
        }
    }

    /**
     * 保存变形
     */
    public void saveWarp() {
        if (isEditMode()) {
            mEditSticker.saveWarp();
        }
    }

    /**
     * 此条方法需要进入编辑模式后再有效
     *
     * @param canDoodle
     */
    public void setCanDoodle(boolean canDoodle) {
        if (isEditMode()) {
            mEditSticker.setCanDoodle(canDoodle);
        }
    }

    /**
     * redo doodle or made over
     */
    public void redo() {
        if (!isEditMode()) {
            return;
        }
        mEditSticker.redo();
    }

    /**
     * check is undo empty
     *
     * @return
     */
    public boolean isUndoEmpty() {
        // Outside edit mode this returns true without asking a sticker; isRedoEmpty does the same,
        // and isEffected returns false.
        if (!isEditMode()) {
            return true;
        }
        return mEditSticker.isUndoEmpty();
    }

    /**
     * check is redo empty
     *
     * @return
     */
    public boolean isRedoEmpty() {
        if (!isEditMode()) {
            return true;
        }
        return mEditSticker.isRedoEmpty();
    }

    /**
     * check is made over has effected
     *
     * @return
     */
    public boolean isEffected() {
        if (!isEditMode()) {
            return false;
        }
        return mEditSticker.isEffected();
    }

    /**
     * change color for hex
     *
     * @param hex as color string
     */
    public void changeColor(String hex) {
        if (!isEditMode()) {
            return;
        }
        mEditSticker.changeColor(hex);
    }

    /**
     * get current color
     *
     * @return
     */
    public String getCurColor() {
        // Outside edit mode this returns an empty string instead of asking a sticker.
        if (!isEditMode()) {
            return "";
        }
        return mEditSticker.getCurColor();
    }
}

/*
 * Shows a photo whose pan and zoom are run by a PhotoViewAttacher, draws layered stickers over it,
 * and sends each touch either to the attacher or to the selected sticker. Stickers are kept in one
 * list per resource type inside a SparseArray, and mPriorityList fixes both the draw order and the
 * hit-test order. During a gesture the touch handler stores its state in the number mMode: it is
 * set on down and read on move, extra pointers and up. Every visual change goes through refresh(),
 * which merges redraw requests into a single message on the main looper. Geometry exists only
 * after onLayout has run init() for the current bitmap, so the touch, add and reset methods do
 * nothing before that. getFinalBitmap() draws all stickers into a full-resolution copy of the
 * source bitmap.
 */
package com.miritix.camera.android.edit.sticker.view;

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

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerStatusWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerWrapper;
import com.miritix.camera.android.edit.sticker.bean.AbsStickerBean;
import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.edit.sticker.bean.ChestStickerBean;
import com.miritix.camera.android.edit.sticker.bean.NormalStickerBean;
import com.miritix.camera.android.edit.sticker.function.ChangeColorHelper;
import com.miritix.camera.android.edit.sticker.function.ImageWarpUtils;
import com.miritix.camera.android.edit.sticker.util.AutoReleaseLinkedList;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerOperationUIListener;
import com.miritix.camera.android.edit.util.ScaleRotationRecognizer;
import com.miritix.camera.android.edit.util.TouchUtil;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The scale type is MATRIX so the attached PhotoViewAttacher controls the image matrix, and
 * stickers follow that matrix through the change callback below.
 */
public class StickerEditView extends AppCompatImageView {

    /**
     * Edit modes passed to the sticker beans. The non-zero values 1, 2, 4 and 8 are distinct
     * single bits, and switchToMove puts EDIT_MODE_STIKCER back as the edit sticker's active mode.
     */
    public static final int EDIT_MODE_STIKCER = 0;
    public static final int EDIT_MODE_DOODLE = 1;
    public static final int EDIT_MODE_ADJUST = 2;
    public static final int EDIT_MODE_WARP = 0x04;
    public static final int EDIT_MODE_CHANGE_COLOR = 0x08;

    /**
     * False until init() has worked out the view and drawable geometry for the current bitmap. It
     * is cleared whenever a different bitmap is set, and touch, add and reset check it first.
     */
    private boolean mIsInit = false;

    /**
     * Last bitmap received through setImageBitmap or inside a BitmapDrawable. Its size drives the
     * fit and point conversions, and it is the base layer of the final composite.
     */
    private Bitmap mSrcBitmap;
    /**
     * View bounds moved so the left-top corner is at the origin. This rect is passed to each
     * sticker when it is drawn and when a new one is built.
     */
    private RectF mRect;
    private Paint mBoundPaint;
    private Paint mLinePaint;
    /**
     * On-screen rectangle of the displayed image in view coordinates, copied from the attacher on
     * every matrix change. It stays null until the first callback.
     */
    private RectF mDrawableRect;
    /**
     * Intrinsic drawable size placed at the origin; it is the source rect of the fit-center
     * mapping in countDrawableInitPosition.
     */
    private RectF mBaseDrawableRect;
    /**
     * Fit-center rectangle of the image in the view at its initial layout, before any zoom;
     * getOriginalDrawableRect returns it.
     */
    private RectF mSupportDrawableRect;
    private Matrix mSupportMatrix;
    /**
     * Scratch matrix handed to every sticker in countScaleAndDo, so a sticker must not keep it
     * between calls.
     */
    private Matrix mCacheMatrix;
    private Rect mCacheRect;
    private SparseArray<AutoReleaseLinkedList> mStickers; // 贴纸列表
    private ArrayList<Integer> mPriorityList; // 贴纸类型深度优先级，前面的比后面的深度高
    private InvalidateObserver mInvalidateObserver; // 到底是否需要更新UI的观察者
    private List<Integer> mCanSelectedType;  // 可选择的贴纸类型
    /**
     * Running count of stickers across all type lists. When a removal brings it to zero, the
     * listener is told there is nothing to save.
     */
    private int mStickerSize; // 贴纸个数
    private float mDownX = 0f, mDownY = 0f; // down点坐标
    /**
     * Gesture state read across down, move and up. The view itself uses 0 for idle, 1 and 4 for a
     * press on an already-selected or a newly picked sticker, 2 and 5 for their drags, 6 for image
     * pan and zoom, 11 for a doodle stroke, 12 for two-finger scale and rotate, and 16 for a warp
     * drag; other values come from the sticker's getSelectMode.
     */
    private int mMode; // 几种操作模式
    private boolean mHasPopView; // 是否弹出窗口
    private boolean mIsEditMode = false; // 是否是编辑模式

    /**
     * Sticker that is drawn on top and receives move, scale and adjust calls. Changing it through
     * setSelectStickerBean keeps the beans' selected flags and the listener in step.
     */
    private AbstractStickerBean mCurrentSticker; // 当前选中的贴纸
    /**
     * Non-null whenever mIsEditMode is true: both enter methods set it before raising the flag,
     * and every path that clears it also clears the flag.
     */
    private AbstractStickerBean mEditSticker; // 当前正在编辑模式下的贴纸

    private ScaleRotationRecognizer mScaleRotationGesture;

    /**
     * Handles DO_ON_DRAW messages from refresh(). Because the handler is bound to the main looper,
     * postInvalidate runs from there whatever thread asked for the refresh.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_ON_DRAW) {
                postInvalidate();
            }
        }
    };

    /**
     * The attacher reports the new displayed image rect after every pan or zoom. Once geometry is
     * initialised, each sticker is moved and scaled to stay fixed on the image.
     */
    private OnMatrixChangedListener mMatrixChangeListener = new OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            // The first callback can come before init(), so the rect is created lazily here rather
            // than in the constructor.
            if (mDrawableRect == null) {
                mDrawableRect = new RectF();
            }
            mDrawableRect.set(rect);
            if (mIsInit) {
                countScaleAndDo();
            }
            StickerEditView.this.refresh();
        }
    };

    private PhotoViewAttacher mAttacher;

    public StickerEditView(Context context) {
        this(context, null);
    }

    public StickerEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attacher is created before initialize() because initialize() sets its scale limits.
     * initDataStructure() must run before any touch or draw, since both read mPriorityList and
     * mStickers.
     */
    public StickerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setOnMatrixChangeListener(mMatrixChangeListener);
        initialize();
        initDataStructure();
        mShowOriginalBitmap = false;
    }

    /**
     * Sets the zoom range from medium scale 1 up to 8 and creates the two-finger gesture
     * recognizer that scales and rotates the selected sticker.
     */
    private void initialize() {
        // A view that does not draw would skip onDraw, and onDraw is where the sticker layer is
        // painted.
        setWillNotDraw(false);
        mCacheMatrix = new Matrix();
        mCacheRect = new Rect();
        mAttacher.setMaximumScale(8);
        mAttacher.setMediumScale(1);
        mInvalidateObserver = new InvalidateObserver() {
            @Override
            public void onInvalidate(AbstractStickerBean emoji) {
                refresh();
            }
        };
        // Fed only while mMode is 12, meaning two fingers outside edit mode. Scale and rotation
        // deltas go straight to the selected sticker.
        mScaleRotationGesture = new ScaleRotationRecognizer(getContext(),
            new ScaleRotationRecognizer.IScaleRotateListener() {
                @Override
                public boolean onScaleChanged(float fx,
                                              float fy, float scale) {
                    // With no selection the scale event is still reported as handled, so the
                    // recognizer keeps tracking the gesture.
                    if (mCurrentSticker == null) {
                        return true;
                    }

                    mCurrentSticker.changeScale(scale);
                    StickerEditView.this.refresh();
                    return true;
                }

                @Override
                public void onRotateChanged(
                    float degrees) {
                    if (mCurrentSticker == null) {
                        return;
                    }
                    mCurrentSticker.addDegree(degrees);
                    StickerEditView.this.refresh();
                }
            });
    }

    /**
     * A bitmap other than the current one makes the geometry stale, so mIsInit is cleared and a
     * layout is requested, which makes onLayout run init() again.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (mSrcBitmap == null || mSrcBitmap != bm) {
            mIsInit = false;
            requestLayout();
        }
        mSrcBitmap = bm;
        // mAttacher is assigned only after the super constructor returns, so an image set during
        // construction sees null here.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawables update mSrcBitmap; any other drawable leaves the previous bitmap
        // and init state unchanged.
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (mSrcBitmap == null || mSrcBitmap != bm) {
                mIsInit = false;
                requestLayout();
            }
            mSrcBitmap = bm;
            if (mAttacher != null) {
                mAttacher.update();
            }
        }
    }

    /**
     * Runs init() once per bitmap after layout, when the view and drawable rects are known. A
     * missing or recycled bitmap postpones it to a later layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mIsInit) {
            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                init(ImageRectUtils.getViewRect(this),
                    ImageRectUtils.getDrawableRect(this));
            }
        }
    }

    /**
     * Sets up paints once, stores the view rect and computes the fit-center geometry, then marks
     * the view initialised. A drawable must already be set, because its intrinsic size is read
     * here.
     */
    public void init(RectF rect, RectF dRect) {
        if (mIsInit) {
            return;
        }
        // The bound outline is 1 dp wide; the dashed line below reuses this variable at 2 dp.
        int mStrokeWidth = DimensUtil.dip2px(getContext(), 1);
        // The paints are built only on the first init; later re-inits for new bitmaps keep them.
        if (mBoundPaint == null) {
            mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBoundPaint.setColor(getResources().getColor(R.color.edit_sticker_bound_color));
            mBoundPaint.setAntiAlias(true);
            mBoundPaint.setStrokeWidth(mStrokeWidth);
            mBoundPaint.setStyle(Paint.Style.STROKE);
            setSelectStickerBean(null);

            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStrokeWidth = DimensUtil.dip2px(getContext(), 2);
            // The dash pattern draws 2 dp and skips 2 dp, so the dash length follows screen
            // density.
            final PathEffect effects = new DashPathEffect(new float[] {mStrokeWidth, mStrokeWidth}, 0);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setColor(Color.RED);
            mLinePaint.setPathEffect(effects);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(mStrokeWidth);
        }

        // mRect is the caller's object, changed in place. Because it is moved to the origin first,
        // countDrawableInitPosition works in view-local coordinates.
        mRect = rect;
        mRect.offset(-mRect.left, -mRect.top);

        mBaseDrawableRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        countDrawableInitPosition(rect);
        mIsInit = true;
    }

    /**
     * The order of adds sets the priority: normal stickers first, then chest, then the two abs
     * types. Every listed type gets an empty list, so mStickers.get never returns null for these
     * types, and all of them start out selectable.
     */
    private void initDataStructure() {
        mStickers = new SparseArray<>();
        mPriorityList = new ArrayList<>();
        mPriorityList.add(ResourceType.NORMAL_STICKER.toInt());
        mPriorityList.add(ResourceType.CHEST_STICKER.toInt());
        mPriorityList.add(ResourceType.MALE_ABS_STICKER.toInt());
        mPriorityList.add(ResourceType.FEMALE_ABS_STICKER.toInt());
        for (Integer type : mPriorityList) {
            mStickers.put(type, new AutoReleaseLinkedList());
        }
        mStickerSize = 0;
        mCanSelectedType = new ArrayList<>();
        mCanSelectedType.addAll(mPriorityList);
    }

    /**
     * The attacher's image matrix draws the photo in super.onDraw; stickers are painted over it
     * unless the original-only flag is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            if (mShowOriginalBitmap) {
                return;//直接返回不画贴纸
            }
            // Types are painted from the end of mPriorityList backwards, so the first type ends up
            // on top. Inside one list, later entries are painted over earlier ones.
            for (int i = mPriorityList.size() - 1; i >= 0; i--) {
                int type = mPriorityList.get(i);

                LinkedList<AbstractStickerBean> linkedList = mStickers.get(type);
                for (int j = 0; j < linkedList.size(); j++) {
                    AbstractStickerBean emoji = linkedList.get(j);
                    // The selected sticker is skipped here and painted last, so it is always on
                    // top whatever its type.
                    if (mCurrentSticker != emoji) {
                        emoji.draw(canvas, mRect, mDrawableRect, mMode,
                            mBoundPaint, mLinePaint);
                    }
                }
            }

            if (mCurrentSticker != null) {
                mCurrentSticker.draw(canvas, mRect, mDrawableRect, mMode,
                    mBoundPaint, mLinePaint);
            }
        }
    }

    public RectF getDrawableRect() {
        return mDrawableRect;
    }

    /**
     * Fit-center rect from the first layout, not the current zoomed rect that getDrawableRect
     * returns.
     */
    public RectF getOriginalDrawableRect() {
        return mSupportDrawableRect;
    }

    /**
     * 判断当前点，最上层是否有贴纸
     */
    private AbstractStickerBean getTouchStickerBean(float x, float y) {
        // Walks types in priority order and each list from its end. This is the reverse of the
        // draw order, so the topmost visible sticker under the point wins.
        for (int i = 0; i < mPriorityList.size(); i++) {
            int type = mPriorityList.get(i);

            if (mCanSelectedType.contains(type)) {
                AutoReleaseLinkedList linkedList = mStickers.get(type);
                for (int j = linkedList.size() - 1; j >= 0; j--) {
                    AbstractStickerBean emoji = (AbstractStickerBean) linkedList.get(j);

                    // Maps the touch point into the sticker's unrotated frame, so inRect and
                    // hasContent can test an axis-aligned rect.
                    float[] dst = emoji.getBeforeRotationPoints(x, y);
                    if (emoji.isEnableDraw() && emoji.canSelected() && emoji.inRect(dst[0], dst[1])
                        && emoji.hasContent(dst[0], dst[1])) {//判断当前触点是否位于该贴纸范围以及判断的像素点是否有值
                        // Moving the hit sticker to the end of its list makes it paint on top of
                        // its type from now on.
                        linkedList.remove(emoji, false);
                        linkedList.addLast(emoji);
                        return emoji;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Routes each event by mMode. Extra pointers end a sticker drag or doodle and hand control to
     * the attacher, except outside edit mode, where they drive the scale-rotate gesture on the
     * sticker. Single-pointer events pick a sticker on down, move or edit it on move, and fire the
     * pending action on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before init() there is no geometry to hit-test against, so the event goes to the default
        // ImageView handling.
        if (!mIsInit) {
            return super.onTouchEvent(event);
        }

        // While a popup is shown the view only reports the touch with 0f and refuses the event, so
        // no later events of this gesture reach it.
        if (mHasPopView) {//如果有弹出的view
            if (mListener != null) {
                mListener.onTouchDown(0f);
            }
            return false;
        }

        // A second finger ends any sticker drag first; otherwise a sticker move and an image pan
        // would run at the same time.
        if (event.getPointerCount() != 1) {
            // A sticker drag in progress is reported as finished at the current center, then the
            // attacher takes over as pan and zoom.
            if (mMode == 2 || mMode == 5) {
                if (mListener != null) {
                    mListener.onMoveEnd(mCurrentSticker, countOriginalStickerCenterPointF());
                }
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else if (mMode == 16) {
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else if (mMode == 11) {//为编辑模式下
                float nowX = event.getX();
                float nowY = event.getY();
                float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                mCurrentSticker.setUpPoint(sda[0], sda[1]);
                mMode = 6;
                mAttacher.onTouch(this, event);
            } else if (mMode == 6) {
                mAttacher.onTouch(this, event);
                mMode = 6;
            } else {
                // Outside edit mode, two fingers scale and rotate the selected sticker. Mode 12
                // routes all later multi-pointer events and the final up to the recognizer.
                if (!isEditMode()) {//不在编辑模式，缩放旋转贴纸
                    mScaleRotationGesture.onTouchEvent(event);
                    mMode = 12;
                } else {//在编辑模式下
                    mMode = 6;
                    mAttacher.onTouch(this, event);
                }
            }
        } else {
            // Any event with one pointer that is neither DOWN nor MOVE, that is UP or CANCEL,
            // falls to the last branch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mListener != null) {
                    mListener.onTouchDown(1f);
                }
                mDownX = event.getX();
                mDownY = event.getY();
                // The attacher sees every down, so it has a start point if the gesture later turns
                // into mode 6.
                mAttacher.onTouch(this, event);

                // In edit mode only mEditSticker is hit-tested and the normal selection logic is
                // skipped.
                if (isEditMode()) {//编辑模式下
                    float[] dst = mEditSticker.getBeforeRotationPoints(mDownX, mDownY);
                    boolean inRect = mEditSticker.inRect(dst[0], dst[1]);
                    // 处理编辑相关操作
                    if (mEditSticker.isSelected()) {
                        // 按下的时候，判断对应在哪个模式（涂鸦、移动）
                        if (mEditSticker.isDoodleWarpMode()) {
                            // In doodle-warp mode a press inside the sticker starts a stroke when
                            // doodle is active, and otherwise arms a warp press (mode 1) that
                            // turns into mode 16 after the move threshold.
                            if (inRect) {
                                if (mEditSticker.getActiveMode() == EDIT_MODE_DOODLE) {
                                    mEditSticker.setDownPoint(dst[0], dst[1]);
                                    mMode = 11;
                                } else {
                                    mMode = 1;
                                }
                            } else {
                                // A press outside the edited sticker pans the image instead.
                                mMode = 6;
                                refresh();
                            }
                        } else if (mEditSticker.isModeEnable(EDIT_MODE_DOODLE) && mEditSticker.canDoodle()) {
                            //涂鸦模式可以用,并且处于涂鸦状态
                            if (inRect) {
                                mEditSticker.setDownPoint(dst[0], dst[1]);
                                mMode = 11;
                            } else {
                                mMode = 6;
                                refresh();
                            }
                        } else if (mEditSticker.isModeEnable(EDIT_MODE_WARP)) {
                            //形变模式可以用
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

                // A press inside the selected sticker gets its mode from getSelectMode, with 1
                // meaning a plain press. A press outside can still hit one of its controls,
                // because the default there is 6.
                if (mCurrentSticker != null) { // 之前选中过贴纸
                    float[] dst = mCurrentSticker.getBeforeRotationPoints(mDownX, mDownY);
                    if (mCurrentSticker.inRect(dst[0], dst[1])) {//在矩形内部
                        mCurrentSticker.setTouching(true);
                        mMode = mCurrentSticker.getSelectMode(dst[0], dst[1], 1);
                        refresh();
                        return true;
                    } else {
                        // Still 6 means no control of the current sticker was hit, so another
                        // sticker may be picked. If none is, the selection is cleared and the
                        // press pans the image.
                        mMode = mCurrentSticker.getSelectMode(dst[0], dst[1], 6);
                        if (mMode == 6) {
                            // 判断是否选择了其他贴纸
                            AbstractStickerBean emoji = getTouchStickerBean(mDownX, mDownY);
                            setSelectStickerBean(emoji);
                            if (mCurrentSticker != null) {
                                mCurrentSticker.setTouching(true);
                                mMode = 4;
                            }
                        } else {
                            mCurrentSticker.setTouching(true);
                        }
                        refresh();
                        return true;
                    }
                }

                // With nothing selected, the topmost sticker under the finger becomes selected as
                // mode 4, or the press becomes an image pan.
                AbstractStickerBean emoji = getTouchStickerBean(mDownX, mDownY);
                setSelectStickerBean(emoji);
                if (mCurrentSticker != null) {
                    mCurrentSticker.setTouching(true);
                    mCurrentSticker.setSelected(true);
                    mMode = 4;
                } else {
                    mMode = 6;
                }
                refresh();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Pan moves are forwarded to the attacher, but the code below still runs; with
                // mode 6 it changes nothing.
                if (mMode == 6) {
                    mAttacher.onTouch(this, event);
                }
                float nowX = event.getX();
                float nowY = event.getY();
                // Offsets are measured from the last handled point, because the move branches
                // reset mDownX and mDownY after each step.
                float dx = nowX - mDownX;
                float dy = nowY - mDownY;
                // For a sticker with warp enabled in edit mode, a press becomes a warp drag (16)
                // instead of a move. mDownX is then left at the press point, so the up handler
                // warps from there.
                if (isEditMode() && (null != mEditSticker) && mEditSticker.isModeEnable(EDIT_MODE_WARP)) {
                    //如果是在有warp模式下，则不进行move操作
                    if (mMode == 1) {
                        if (Math.abs(dx) >= TouchUtil.OFFSET || Math.abs(dy) >= TouchUtil.OFFSET) {
                            mMode = 16;
                        }
                    }
                } else if (mMode == 1
                    || mMode == 4) {
                    // A press becomes a drag only once either axis passes TouchUtil.OFFSET;
                    // smaller jitter stays a press and ends as a tap.
                    if (Math.abs(dx) >= TouchUtil.OFFSET || Math.abs(dy) >= TouchUtil.OFFSET) {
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
                        // Moves by the delta since the last event and reports the new center in
                        // bitmap coordinates to the listener.
                        mCurrentSticker.move(dx, dy);
                        if (mListener != null) {
                            mListener.onMove(mCurrentSticker, countOriginalStickerCenterPointF());
                        }
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 3) {
                        // The sticker derives its new scale and rotation from the previous and
                        // current finger positions.
                        mCurrentSticker.dealCurScaleAndRotation(mDownX, mDownY, nowX, nowY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 7) {
                        // Both points are mapped into the sticker's unrotated frame, so the edge
                        // drag follows the sticker's own axes. Modes 7 and 8 apply the X
                        // difference with the flag true or false, and modes 9 and 10 apply the Y
                        // difference.
                        float[] dst = mCurrentSticker.getBeforeRotationPoints(mDownX, mDownY);
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        float moveX = sda[0] - dst[0];
                        float moveY = sda[1] - dst[1];
                        mCurrentSticker.operationX(true, moveX);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 8) {
                        float[] dst = mCurrentSticker.getBeforeRotationPoints(mDownX, mDownY);
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        float moveX = sda[0] - dst[0];
                        float moveY = sda[1] - dst[1];
                        mCurrentSticker.operationX(false, moveX);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 9) {
                        float[] dst = mCurrentSticker.getBeforeRotationPoints(mDownX, mDownY);
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        float moveX = sda[0] - dst[0];
                        float moveY = sda[1] - dst[1];
                        mCurrentSticker.operationY(true, moveY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 10) {
                        float[] dst = mCurrentSticker.getBeforeRotationPoints(mDownX, mDownY);
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        float moveX = sda[0] - dst[0];
                        float moveY = sda[1] - dst[1];
                        mCurrentSticker.operationY(false, moveY);
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == 11) {//为编辑模式下
                        // The doodle stroke continues at the current point in the sticker's
                        // unrotated frame.
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        mCurrentSticker.setMovePoint(sda[0], sda[1]);
                    }
                }
            } else {
                // The sticker gets the chance to enforce its minimum width after a scale-rotate
                // drag.
                if (mMode == 3) {
                    if (mCurrentSticker != null) {
                        mCurrentSticker.ensureMiniWidth();
                    }
                } else if (mMode == 6) {
                    mAttacher.onTouch(this, event);
                } else if (mMode == 11) {
                    if (mCurrentSticker != null) {//为编辑模式下
                        float nowX = event.getX();
                        float nowY = event.getY();
                        float[] sda = mCurrentSticker.getBeforeRotationPoints(nowX, nowY);
                        mCurrentSticker.setUpPoint(sda[0], sda[1]);
                    }
                } else if (mMode == 12) {
                    mScaleRotationGesture.onTouchEvent(event);
                } else if (mMode == 1 || mMode == 4) {
                    if (mListener != null) {
                        mListener.onFunctionClick(9, mCurrentSticker);
                    }
                } else if (mMode == 13) {
                    // The listener hears about the deletion while the sticker is still in the
                    // view, then it is removed.
                    if (mCurrentSticker != null) {
                        if (mListener != null) {
                            mListener.onFunctionClick(2, mCurrentSticker);
                        }
                        deleteSticker(mCurrentSticker);//删除当前贴纸
                    }
                } else if (mMode == 14) {
                    if (mCurrentSticker != null) {
                        // Flips along both axes and reports the action with function code 7.
                        mCurrentSticker.flip(true, true);
                        if (mListener != null) {
                            mListener.onFunctionClick(7, mCurrentSticker);
                        }
                    }
                } else if (mMode == 15) {
                    // Only reports code 8 and asks the listener to enter edit mode; this view does
                    // not change its own edit state here.
                    if (mCurrentSticker != null) {
                        if (mListener != null) {
                            mListener.onFunctionClick(8, mCurrentSticker);
                            mListener.onEnterEditMode();
                        }
                    }
                } else if (mMode == 2
                    || mMode == 5) {
                    if (mListener != null) {
                        mListener.onMoveEnd(mCurrentSticker, countOriginalStickerCenterPointF());
                    }
                } else if (mMode == 16) {
                    // Warps from the press point to the release point, then reports undo and redo
                    // availability and whether the warp has an effect for this sticker's key.
                    if (mCurrentSticker != null) {
                        float nowX = event.getX();
                        float nowY = event.getY();
                        mCurrentSticker.warpImage(mDownX, mDownY, nowX, nowY);
                        if (mListener != null) {
                            mListener.onStickerWarpOperation(
                                !mCurrentSticker.getImageWarpHelper()
                                    .isUndoListEmpty(mCurrentSticker.getKey()),
                                !mCurrentSticker.getImageWarpHelper()
                                    .isRedoListEmpty(mCurrentSticker.getKey()),
                                mCurrentSticker.getImageWarpHelper().isEffected(
                                    mCurrentSticker.getKey()));
                        }
                    }
                } else if (mMode == 17) {
                    // Reports function code 10 and asks for edit mode, even if no sticker is
                    // selected.
                    if (mListener != null) {
                        mListener.onFunctionClick(10, mCurrentSticker);
                        mListener.onEnterEditMode();
                    }

                }

                // Every up or cancel clears the touching flag and returns to idle, so the next
                // down starts fresh.
                if (mCurrentSticker != null) {
                    mCurrentSticker.setTouching(false);
                }
                mMode = 0;
                refresh();
            }
        }
        // Move, up and cancel events also reach the default ImageView handling.
        return super.onTouchEvent(event);
    }


    /**
     * 加入一个非换装类型贴纸
     */
    public void addNormalSticker(String tag, String packageName,
                                 Bitmap sticker, boolean isNeedRedraw) {
        // Appends a normal sticker to the end of its list, so it paints on top of the other normal
        // stickers. A wrapper that is not available is silently dropped.
        if (!mIsInit) {
            return;
        }
        StickerWrapper stickerWrapper = new StickerWrapper(tag, packageName, sticker, ResourceType.NORMAL_STICKER);
        if (!stickerWrapper.isAvailable()) {
            return;
        }
        NormalStickerBean stickerBean;
        stickerBean = new NormalStickerBean(stickerWrapper, mInvalidateObserver, getImageMatrix(), mRect);
        AutoReleaseLinkedList linkedList = mStickers.get(ResourceType.NORMAL_STICKER.toInt());
        linkedList.add(stickerBean);
        // The new sticker is selected only when a redraw is asked for and the bean allows
        // selection.
        if (isNeedRedraw && stickerBean.canSelected()) {
            setSelectStickerBean(stickerBean);
        }

        mStickerSize++;
        refresh();
        if (mListener != null) {
            mListener.needSaveChanged(true);
        }
    }

    /**
     * 加入一个换装类型的贴纸
     */
    public void addReplaceSticker(String tag, String packageName,
                                  Bitmap sticker, ResourceType resourceType, boolean isNeedRedraw, boolean isSynAdjust) {
        // Each replace type holds at most one sticker: a new one takes the place of the existing
        // one. The size counter stays the same on a replacement and grows by one for a first
        // sticker.
        if (!mIsInit) {
            return;
        }

        AbstractStickerBean<StickerStatusWrapper> stickerBean;

        // A first sticker is placed from mRect; a replacement receives the old sticker's rect and
        // degree, so it appears at the same place and angle.
        if (mStickers.get(resourceType.toInt()).size() == 0) {
            StickerStatusWrapper stickerWrapper = new StickerStatusWrapper(tag, packageName, sticker, resourceType);
            if (!stickerWrapper.isAvailable()) {
                return;
            }

            if (resourceType == ResourceType.CHEST_STICKER) {
                stickerBean = new ChestStickerBean(stickerWrapper, mInvalidateObserver, getImageMatrix(), mRect);
            } else {
                stickerBean = new AbsStickerBean(stickerWrapper, mInvalidateObserver, getImageMatrix(), mRect);
            }
        } else {
            AbstractStickerBean oldStickerBean = mStickers.get(resourceType.toInt()).get(0);
            StickerStatusWrapper stickerWrapper = new StickerStatusWrapper(tag, packageName, sticker, resourceType, oldStickerBean.getRect(), oldStickerBean.getDegree());
            if (!stickerWrapper.isAvailable()) {
                return;
            }

            if (resourceType == ResourceType.CHEST_STICKER) {
                stickerBean = new ChestStickerBean(stickerWrapper, mInvalidateObserver, getImageMatrix());
            } else {
                stickerBean = new AbsStickerBean(stickerWrapper, mInvalidateObserver, getImageMatrix());
            }
        }

        AutoReleaseLinkedList linkedList = mStickers.get(resourceType.toInt());
        boolean hasRemove = false;
        // Adjust state is carried over only if the caller asks for it and the old sticker had
        // adjust enabled; the alpha progress is copied with it.
        if (linkedList.size() > 0) {
            AbstractStickerBean oldStickerBean = (AbstractStickerBean) linkedList.get(0);
            if (isSynAdjust && oldStickerBean.isModeEnable(EDIT_MODE_ADJUST)) {
                stickerBean.enableEditMode(EDIT_MODE_ADJUST);
                stickerBean.setAlpha(oldStickerBean.getAlphaProgress());
            }
            linkedList.remove(oldStickerBean);
            // Tracks whether the removed sticker was the selection, so the selection can be
            // cleared if the new one is not selected.
            if (mCurrentSticker != null && oldStickerBean == mCurrentSticker) {
                hasRemove = true;
            }

            mStickerSize--;
        } else if (isSynAdjust) {
            stickerBean.enableEditMode(EDIT_MODE_ADJUST);
        }
        linkedList.addLast(stickerBean);
        mStickerSize++;

        if (isNeedRedraw && stickerBean.canSelected()) {
            setSelectStickerBean(stickerBean);
        } else if (hasRemove) {
            setSelectStickerBean(null);
        }

        refresh();
        if (mListener != null) {
            mListener.needSaveChanged(true);
        }
    }

    /**
     * 删除指定贴纸
     */
    public void deleteSticker(AbstractStickerBean emoji) {
        // Removes the sticker from the list for its type, clears the selection if that sticker was
        // selected, and tells the listener nothing needs saving once no stickers remain.
        if (emoji != null) {
            LinkedList<AbstractStickerBean> linkedList = mStickers
                .get(emoji.getType().toInt());
            Iterator<AbstractStickerBean> iterator = linkedList.iterator();
            AbstractStickerBean stickerBean;
            while (iterator.hasNext()) {
                stickerBean = iterator.next();
                // Matches by equals and stops at the first hit, since the list has been changed.
                if (stickerBean.equals(emoji)) {
                    linkedList.remove(stickerBean);
                    mStickerSize--;
                    break;
                }
            }
            // The bean's own selected flag decides this, not a comparison with mCurrentSticker;
            // setSelectStickerBean keeps the two matching.
            if (emoji.isSelected()) {
                setSelectStickerBean(null);
            }
            refresh();

            if (mListener != null) {
                if (mStickerSize == 0) {
                    mListener.needSaveChanged(false);
                }
            }
        }
    }

    /**
     * 删除当前选中贴纸
     */
    public void deleteSelectedSticker() {
        if (mCurrentSticker == null) {
            return;
        }
        deleteSticker(mCurrentSticker);
    }

    /**
     * 删除所有贴纸
     */
    public void deleteAllSticker() {
        // Removes every sticker type by type, then clears the selection. After this the count is
        // expected to be zero, which tells the listener there is nothing to save.
        for (int i = mPriorityList.size() - 1; i >= 0; i--) {
            int type = mPriorityList.get(i);
            LinkedList<AbstractStickerBean> linkedList = mStickers
                .get(type);
            AbstractStickerBean stickerBean;
            // Removes the head of the list as many times as the list held entries, so every entry
            // goes without an index running out of bounds.
            for (int size = linkedList.size(); size > 0; size--) {
                stickerBean = linkedList.get(0);
                linkedList.remove(stickerBean);
                mStickerSize--;
            }
        }

        setSelectStickerBean(null);
        refresh();

        if (mListener != null) {
            if (mStickerSize == 0) {
                mListener.needSaveChanged(false);
            }
        }
    }

    /**
     * 移除包名为pkgName的贴纸
     */
    public void removeUninstallSticker(String pkgName) {
        // Drops every sticker whose package name equals pkgName in all types; an empty name does
        // nothing.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        boolean isRemove = false;
        for (int i = mPriorityList.size() - 1; i >= 0; i--) {
            int type = mPriorityList.get(i);

            LinkedList<AbstractStickerBean> linkedList = mStickers
                .get(type);
            AbstractStickerBean stickerBean;

            int size = linkedList.size();
            // After a removal, j and size both step back so the element that moved into slot j is
            // checked too. For example, removing the item at index 1 of three checks the old index
            // 2, now at index 1, next.
            for (int j = 0; j < size; j++) {
                stickerBean = linkedList.get(j);
                if (pkgName.equals(stickerBean
                    .getPackageName())) {
                    linkedList.remove(stickerBean);
                    // equals with a null mCurrentSticker is simply false, so the selection is
                    // cleared only when the selected sticker itself was removed.
                    if (!isRemove && stickerBean
                        .equals(mCurrentSticker)) {
                        isRemove = true;
                    }

                    mStickerSize--;
                    j--;
                    size--;
                }
            }
        }

        if (isRemove) {
            setSelectStickerBean(null);
        }
        refresh();

        if (mListener != null) {
            if (mStickerSize == 0) {
                mListener.needSaveChanged(false);
            }
        }
    }

    /**
     * 设置当前贴纸
     */
    public void setSelectStickerBean(AbstractStickerBean selectStickerBean) {
        // Unselects the old sticker and tells the listener, then selects the new one and tells the
        // listener. Passing the current sticker again does nothing.
        if (mCurrentSticker == selectStickerBean) {
            return;
        }
        if (mCurrentSticker != null) {
            mCurrentSticker.setSelected(false);
            AbstractStickerBean oldBean = mCurrentSticker;
            // 取消选中
            if (mListener != null) {
                mListener.onUnSelected(oldBean);
            }
        }
        mCurrentSticker = selectStickerBean;
        // Clearing the selection also drops the edit-mode flag through switchToMove.
        if (selectStickerBean == null) {
            switchToMove();
        }
        if (mCurrentSticker != null) {
            mCurrentSticker.setSelected(true);
            AbstractStickerBean newBean = mCurrentSticker;
            if (mListener != null) {
                mListener.onSelected(newBean);
            }
        }
        refresh();
    }

    /**
     * 重置控件
     */
    public void reset() {
        // Clears selection and every sticker list, resets the count, re-syncs the attacher with
        // the current drawable, and releases the shared warp and color helpers so the next edit
        // creates new ones.
        if (!mIsInit) {
            return;
        }
        if (mCurrentSticker != null) {
            setSelectStickerBean(null);
        }
        for (int i = mPriorityList.size() - 1; i >= 0; i--) {
            int type = mPriorityList.get(i);
            LinkedList<AbstractStickerBean> linkedList = mStickers
                .get(type);
            int len = linkedList.size();
            // Each pass removes index 0 and steps j back, so the loop empties the list head first.
            for (int j = 0; j < len; j++) {
                linkedList.remove(j);
                j--;
                len--;
            }
        }
        refresh();
        mStickerSize = 0;

        if (mListener != null) {
            mListener.needSaveChanged(false);
        }

        if (mAttacher != null) {
            mAttacher.update();
        }

        // The helpers are shared by all stickers through createWarpHelper and
        // createColorChangeHelper, so they are released here and not per sticker.
        if (mImageWarpHelper != null) {
            mImageWarpHelper.release();
            mImageWarpHelper = null;
        }

        if (mChangeColorHelper != null) {
            mChangeColorHelper.release();
            mChangeColorHelper = null;
        }
    }

    public boolean isUseVipResource() {
        return false;
    }

    /**
     * 获取最终的合成图片
     */
    public Bitmap getFinalBitmap() {
        // Draws the source bitmap at full resolution and then each sticker, in the same layer
        // order as onDraw, mapped from view space into bitmap pixels.
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            Matrix imageMatrix = getImageMatrix();
            // Only values[0] and values[4], the x and y scale of the image matrix, are read; the
            // composite assumes the image matrix has no rotation or skew.
            float[] values = new float[10];
            imageMatrix.getValues(values);
            Bitmap resultBitmap = Bitmap.createBitmap(mSrcBitmap.getWidth(),
                mSrcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            canvas.drawBitmap(mSrcBitmap, 0, 0, paint);
            RectF cRectF = new RectF();
            for (int i = mPriorityList.size() - 1; i >= 0; i--) {
                int type = mPriorityList.get(i);

                LinkedList<AbstractStickerBean> list = mStickers.get(type);
                int size = list.size();

                for (int j = 0; j < size; j++) {
                    AbstractStickerBean emoji = list.get(j);

                    RectF rect = emoji.getRect();
                    // The sticker rect is made relative to the displayed image's left-top corner.
                    cRectF.left = rect.left - mDrawableRect.left;
                    cRectF.top = rect.top - mDrawableRect.top;
                    cRectF.right = rect.right - mDrawableRect.left;
                    cRectF.bottom = rect.bottom - mDrawableRect.top;

                    float centerX = cRectF.centerX();
                    float centerY = cRectF.centerY();
                    canvas.save();
                    // Dividing by the display scale turns view distances into bitmap pixels. At
                    // scale 0.5, an offset of 100 view pixels becomes 200 pixels in the result.
                    canvas.scale(1 / values[0], 1 / values[4]);
                    // Rotation and flips are applied around the sticker center in the same
                    // pre-scale units as cRectF, so they match what was shown on screen.
                    canvas.rotate(emoji.getDegree(), centerX, centerY);
                    if (emoji.hasFlipHorizontal()) {
                        canvas.scale(-1, 1, centerX, centerY);
                    }
                    if (emoji.hasFlipVertical()) {
                        canvas.scale(1, -1, centerX, centerY);
                    }

                    Bitmap emojiBitmap = emoji.getCurrentBitmap();
                    if (emojiBitmap != null) {
                        // Stickers with adjust enabled are drawn with their adjust paint, so the
                        // result carries the same alpha and color changes seen on screen.
                        if (emoji.isModeEnable(EDIT_MODE_ADJUST)) {
                            canvas.drawBitmap(emojiBitmap, null, cRectF, emoji.getAdjustHelper().getCurPaint());
                        } else {
                            canvas.drawBitmap(emojiBitmap, null, cRectF, null);
                        }
                    }
                    canvas.restore();
                }
            }
            return resultBitmap;
        }
        // With no bitmap or a recycled one, the source is returned as is and no composite is made.
        return mSrcBitmap;
    }

    private IStickerOperationListener mListener;

    /**
     * The listener is wrapped together with the main-thread handler; passing null detaches it.
     */
    public void setListener(IStickerOperationListener listener) {
        if (listener != null) {
            mListener = new StickerOperationUIListener(mHandler, listener);
        } else {
            mListener = null;
        }
    }

    public boolean isHasPopView() {
        return mHasPopView;
    }

    public void setHasPopView(boolean mHasPopView) {
        this.mHasPopView = mHasPopView;
    }

    public static final int DO_ON_DRAW = 0x101;

    /**
     * Queues at most one DO_ON_DRAW message. Many refresh() calls before the handler runs produce
     * a single postInvalidate.
     */
    public void refresh() {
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
     * Fits the bitmap inside the view, keeping its aspect ratio, and centers it. For a 2000x1000
     * bitmap in a 1080x1920 view the ratio 2 is greater than 0.5625, so the width is 1080, the
     * height 540, and the top is (1920-540)/2 = 690.
     */
    private void countDrawableInitPosition(RectF imageViewRect) {
        mSupportMatrix = new Matrix();
        mSupportDrawableRect = new RectF();
        float w = mSrcBitmap.getWidth();
        float h = mSrcBitmap.getHeight();
        float vW = imageViewRect.width();
        float vH = imageViewRect.height();
        float newWidth = vW, newHeight = vH;
        if (w / h > vW / vH) {
            newWidth = vW;
            newHeight = (newWidth / w) * h;
        } else {
            newHeight = vH;
            newWidth = (newHeight / h) * w;
        }
        mSupportDrawableRect.left = (vW - newWidth) / 2 + imageViewRect.left;
        mSupportDrawableRect.top = (vH - newHeight) / 2 + imageViewRect.top;
        mSupportDrawableRect.right = mSupportDrawableRect.left + newWidth;
        mSupportDrawableRect.bottom = mSupportDrawableRect.top + newHeight;
        // Maps the intrinsic drawable rect onto the fitted rect; mSupportMatrix is rebuilt on
        // every init.
        mSupportMatrix.setRectToRect(mBaseDrawableRect, mSupportDrawableRect, Matrix.ScaleToFit.CENTER);
    }


    /**
     * Lets every sticker follow the new image matrix after the attacher pans or zooms.
     */
    private void countScaleAndDo() {
        for (int i = mPriorityList.size() - 1; i >= 0; i--) {
            int type = mPriorityList.get(i);
            LinkedList<AbstractStickerBean> linkedList = mStickers
                .get(type);
            for (int j = 0, len = linkedList.size(); j < len; j++) {
                AbstractStickerBean emoji = linkedList.get(j);
                emoji.dealImageScaleMove(getImageMatrix(), mCacheMatrix);
            }
        }
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Enters doodle or adjust editing for the selected sticker: the sticker becomes
        // mEditSticker and gets the listener. Does nothing if nothing is selected.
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
     * 退出编辑模式
     */
    public void cancelAndExitEditMode() {
        // Leaves edit mode without calling any save, then tells the listener.
        mIsEditMode = false;
        if (mEditSticker != null) {
            mEditSticker.setEnterEditMode(false);
            mEditSticker = null;
        }
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /**
     * Like cancelAndExitEditMode, but first lets the sticker keep its current doodle and adjust
     * work.
     */
    public void saveAndExitEditMode() {
        mIsEditMode = false;
        if (mEditSticker != null) {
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
     * 进入换装编辑模式
     */
    private void enterMakeoverEditMode() {
        // Enters editing for a makeover sticker: doodle and warp are opened on the sticker, and
        // setEnterEditMode is not called. It is paired with cancelMakeoverEditMode and
        // saveMakeoverEditMode.
        if (mCurrentSticker == null) {
            return;
        }
        mIsEditMode = true;
        mEditSticker = mCurrentSticker;
        mEditSticker.openDoodleAndWarp();
        mEditSticker.setEditStickerListener(mListener);
        refresh();
    }

    /**
     * 主动退出换装编辑模式
     */
    public void cancelMakeoverEditMode() {
        // Discards the sticker's makeover edits through cancel() and leaves edit mode; if no
        // sticker is being edited it does nothing.
        if (mEditSticker == null) {
            return;
        }
        mIsEditMode = false;
        mEditSticker.cancel();
        mEditSticker = null;
        refresh();
        if (mListener != null) {
            mListener.onExitEditMode();
        }
    }

    /**
     * Keeps the sticker's makeover edits through save() and leaves edit mode.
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
     * @param mode EDIT_MODE_XXX
     */
    public void switchToMode(int mode) {
        // The warp helper is attached before edit mode starts, so the sticker already has it when
        // switchToMode runs. mEditSticker is non-null here because enterMakeoverEditMode has just
        // set it from the selection.
        if (mCurrentSticker == null) {
            return;
        }
        mCurrentSticker.setImageWarpHelper(createWarpHelper());
        enterMakeoverEditMode();
        mEditSticker.switchToMode(mode);
        refresh();
    }


    /**
     * 切换到移动模式
     */
    public void switchToMove() {
        // Only the flag and the active mode change; mEditSticker stays set until one of the exit
        // methods runs.
        mIsEditMode = false;
        if (mEditSticker != null) {
            mEditSticker.setActiveMode(EDIT_MODE_STIKCER);
        }
        refresh();
    }

    /**
     * 设置可以选择（点按）的贴纸类型
     */
    public void setCanSelectedType(List<Integer> canSelectedType) {
        // The caller's list is kept by reference, so later changes to it take effect on the next
        // hit test.
        mCanSelectedType = canSelectedType;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Enables the mode on every sticker of the given type. Warp and color-change stickers all
     * share one lazily created helper.
     */
    public void enableEditMode(ResourceType type, int mode) {
        LinkedList<AbstractStickerBean> list = mStickers.get(type.toInt());
        for (AbstractStickerBean sticker : list) {
            if (mode == EDIT_MODE_WARP) {
                sticker.setImageWarpHelper(createWarpHelper());
            } else if (mode == EDIT_MODE_CHANGE_COLOR) {
                sticker.setChangeColorHelper(createColorChangeHelper());
            }
            sticker.enableEditMode(mode);
        }
    }

    /**
     * Same as the typed version, but only for the selected sticker.
     */
    public void enableEditMode(int mode) {
        if (mCurrentSticker == null) {
            return;
        }

        if (mode == EDIT_MODE_WARP) {
            mCurrentSticker.setImageWarpHelper(createWarpHelper());
        } else if (mode == EDIT_MODE_CHANGE_COLOR) {
            mCurrentSticker.setChangeColorHelper(createColorChangeHelper());
        }

        mCurrentSticker.enableEditMode(mode);
    }

    public void disableEditMode(int mode) {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.disableEditMode(mode);
    }

    public void switchToPaint() {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.switchToPaint();
    }

    public void switchToEraser() {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.switchToEraser();
    }

    public void switchToHardPen() {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.switchToHardPen();
    }

    public void switchToSoftPen() {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.switchToSoftPen();
    }

    private boolean mShowOriginalBitmap; // 是否显示原图的标志

    /**
     * Hides the sticker layer until showEffect() is called; the photo is still drawn.
     */
    public void showOriginalBitmap() {
        mShowOriginalBitmap = true;
        refresh();
    }

    /**
     * Flips both axes and reports code 7, the same as the on-screen flip control.
     */
    public void flip() {
        if (mCurrentSticker != null) {
            mCurrentSticker.flip(true, true);
            if (mListener != null) {
                mListener.onFunctionClick(7, mCurrentSticker);
            }
        }
    }

    public void showEffect() {
        mShowOriginalBitmap = false;
        refresh();
    }

    public void setSaturation(int progress) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setSaturation(progress);
        }
    }

    /**
     * Alpha applies to every sticker of the type, not only the selected one.
     */
    public void setAlphaProgress(ResourceType type, int progress) {
        LinkedList<AbstractStickerBean> list = mStickers.get(type.toInt());
        Iterator<AbstractStickerBean> iterator = list.iterator();
        AbstractStickerBean stickerBean;
        while (iterator.hasNext()) {
            stickerBean = iterator.next();
            stickerBean.setAlpha(progress);
        }
    }

    public void setHue(int progress) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setHue(progress);
        }
    }

    public void setBrightness(int progress) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setBrightness(progress);
        }
    }

    public void setContrast(int progress) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setContrast(progress);
        }
    }

    public void setStrokeWidth(float progress) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidth(progress);
        }
    }

    public void setStrokeWidthStart() {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidthStart();
        }
    }

    public void setStrokeWidthEnd() {
        if (mCurrentSticker != null) {
            mCurrentSticker.setStrokeWidthEnd();
        }
    }

    /**
     * Reports false unless the selected sticker has adjust mode enabled, since only then is there
     * an adjust helper to ask.
     */
    public boolean isAdjustChanged() {
        if (mCurrentSticker != null
            && mCurrentSticker.isModeEnable(EDIT_MODE_ADJUST)) {
            return mCurrentSticker.getAdjustHelper().isAdjustChanged();
        }
        return false;
    }

    public boolean isDoodleChanged() {
        if (mCurrentSticker != null
            && mCurrentSticker.isModeEnable(EDIT_MODE_DOODLE)) {
            return mCurrentSticker.getDoodleHelper().isDoodleChanged();
        }
        return false;
    }

    private ProgressDialog mProgressDialog;

    /**
     * The progress dialog is created once and shown again on later calls; the edit sticker
     * receives it along with this view for its undo work.
     */
    public void undo() {
        if (!isEditMode()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showConmonProgressDialog(getContext(), false, false);
        } else {
            mProgressDialog.show();
        }

        mEditSticker.undo(this, mProgressDialog);
    }

    /**
     * 计算当前贴纸中心点在原始图片中的坐标
     */
    private PointF countOriginalStickerCenterPointF() {
        // With nothing selected, the point stays at its default of (0, 0).
        if (mCurrentSticker == null) {
            return new PointF();
        }

        return convertToBitmapPoint(mCurrentSticker.getRect().centerX(), mCurrentSticker.getRect().centerY());
    }

    /**
     * 把视图中的点转化为原始图片的坐标系
     */
    private PointF convertToBitmapPoint(float x, float y) {
        // Scales the offset from the displayed image corner by bitmap size over displayed size.
        // With left 100, width 500 and a bitmap 2000 wide, x = 350 gives 2000 * 250 / 500 = 1000.
        PointF point = new PointF();
        float subX = x - mDrawableRect.left;
        float subY = y - mDrawableRect.top;
        point.x = (mSrcBitmap.getWidth() * subX / mDrawableRect.width());
        point.y = (mSrcBitmap.getHeight() * subY / mDrawableRect.height());
        return point;
    }

    private ImageWarpUtils mImageWarpHelper;

    /**
     * Lazily creates the one warp helper shared by all stickers; reset() releases it.
     */
    private ImageWarpUtils createWarpHelper() {
        if (mImageWarpHelper == null) {
            mImageWarpHelper = new ImageWarpUtils(getContext());
        }

        return mImageWarpHelper;
    }

    private ChangeColorHelper mChangeColorHelper;

    /**
     * Lazily creates the one color-change helper shared by all stickers; reset() releases it.
     */
    private ChangeColorHelper createColorChangeHelper() {
        if (mChangeColorHelper == null) {
            mChangeColorHelper = new ChangeColorHelper(getContext());
        }

        return mChangeColorHelper;
    }

    public AbstractStickerBean getCurrentSticker() {
        return mCurrentSticker;
    }

    /**
     * This guard and the ones below rely on mEditSticker being set whenever isEditMode() is true.
     */
    public void saveDoodle() {
        if (isEditMode()) {
            mEditSticker.saveDoodle();
        }
    }

    public void saveWarp() {
        if (isEditMode()) {
            mEditSticker.saveWarp();
        }
    }

    public void setCanDoodle(boolean active) {
        if (isEditMode()) {
            mEditSticker.setCanDoodle(active);
        }
    }

    public void redo() {
        if (!isEditMode()) {
            return;
        }
        mEditSticker.redo();
    }

    /**
     * Outside edit mode there is nothing to undo or redo, so both checks report empty.
     */
    public boolean isUndoEmpty() {
        if (!isEditMode()) {
            return true;
        }

        return mEditSticker.isUndoEmpty();
    }

    public boolean isRedoEmpty() {
        if (!isEditMode()) {
            return true;
        }

        return mEditSticker.isRedoEmpty();
    }

    public boolean isEffected() {
        if (!isEditMode()) {
            return false;
        }

        return mEditSticker.isEffected();
    }

    public void changeColor(final String color) {
        if (!isEditMode()) {
            return;
        }
        mEditSticker.changeColor(color);
    }

    public String getCurColor() {
        if (!isEditMode()) {
            return "";
        }
        return mEditSticker.getCurColor();
    }
}

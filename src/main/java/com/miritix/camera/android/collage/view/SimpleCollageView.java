/*
 * Runs a collage editor: a RelativeLayout that fits a template's aspect ratio inside its own
 * bounds, adds one SingleBlockView child per template block, and paints a colour or tiled-bitmap
 * background behind them. A layout change calls init, which records the view rect and posts
 * invalidateCollage to build the children. Later changes to the template, spacing or corner
 * rounding either rebuild the children or reuse them and rewrite only their path, rect and layout
 * params. Touches pass through onTouch, which keeps a touch-mode field and feeds a
 * CollageGestureRecognizer; its callbacks move, scale, select or swap bitmaps between blocks and
 * open the delegate's covers and popups. getCollageBitmap renders each child's path and bitmap
 * again at a save size into a new bitmap.
 */
package com.miritix.camera.android.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.miritix.camera.android.collage.ICollageDelegate;
import com.miritix.camera.android.collage.entity.Ratio;
import com.miritix.camera.android.collage.entity.SimpleTemplet;
import com.miritix.camera.android.collage.entity.SingleBlock;
import com.miritix.camera.android.collage.entity.attr.IAttr;
import com.miritix.camera.android.collage.gesture.CollageGestureRecognizer;
import com.miritix.camera.android.collage.utils.CollagePolicy;
import com.miritix.camera.android.collage.utils.RoundPathUtil;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.util.ImageRectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself both as its own OnTouchListener and as the recognizer's listener, so raw events
 * and recognized gestures both arrive in this class and share the mTouchMode state.
 */
public class SimpleCollageView extends RelativeLayout implements View.OnTouchListener, CollageGestureRecognizer.Listener {

    /**
     * Collage mode enables selection, scaling, tapping to edit and drag-to-swap. Mirror mode only
     * reacts to scrolling, which translates the touched block and, when share operation is on,
     * every other block.
     */
    public static final int MODE_COLLAGE = 0;
    public static final int MODE_MIRROR = 1;

    private SimpleTemplet mTemplet; // 拼图模板
    /**
     * Replaced by each init with the rect from ImageRectUtils.getViewRect. invalidateCollage and
     * invalidateType fit the template inside this rect.
     */
    private RectF mViewRect; // 整个view的区域
    /**
     * The largest rectangle with the template's ratio, centred in the view. Child layout rects are
     * offset by its top-left corner, and paths and hit tests use coordinates relative to that
     * corner.
     */
    private RectF mAllChildRect; // childview包含的区域

    /**
     * Set when a touch lands in a block. onUp and cancelSelectEdit clear it, but an edit-mode
     * selection is kept for later rotation, flip and bitmap changes.
     */
    private SingleBlockView mCurrentOperationView; // 当前操作的view，移动、缩放
    /**
     * The drop target while a block is dragged for swapping. onUp swaps with it only if it is
     * still highlighted when the finger lifts.
     */
    private SingleBlockView mChangeBitmapView;

    private Paint mBgPaint; // 背景画笔
    private int mBgColor; // 背景颜色
    private Paint mColorBgPaint; // 背景颜色画笔
    private Bitmap mBgBitmap; // 背景绘制的图片

    private CollageGestureRecognizer mGestureRecognizer; // 手势监听

    /**
     * Holds the snapped child rects in child order. It is cleared and refilled by every rebuild or
     * relayout.
     */
    private ArrayList<RectF> mChildBoundRect; // 记录所有子view的边界区域，暂时不用

    /**
     * Child i takes element i unless single-bitmap mode is on, in which case every child takes
     * element 0.
     */
    private List<Bitmap> mSourceBitmaps; // 原始资源数据
    /**
     * Set by the first init. Most setters only store their value until this is true, so layout
     * must have happened before they touch children.
     */
    private boolean mIsInit = false;
    private boolean mIsSingeleBitmapMode = false;

    /**
     * These two progress values go to RoundPathUtil.getFitPath. A distance of 0 also selects the
     * branch that places children by their bound rect instead of by their path bounds.
     */
    private int mRoundProgress = 0; // 区域圆角程度
    private int mDistanceProgress = 0; // 区域间距程度

    /**
     * Chooses mColorBgPaint or the shader-backed mBgPaint in both onDraw and getCollageBitmap.
     */
    private boolean mIsColorBg = true; // 是否使用色值背景，用于保存

    private int mMode = MODE_COLLAGE; // view 编辑模式

    private ICollageDelegate mCoverDelegate; // 用于通信

    private boolean mShareOperation = false; // 用于判断操作是否需要同步,镜像模式时用户操作是否需要同步

    /**
     * In list mode, touches go to the plain View handling, init posts no rebuild, and the caller
     * is expected to use invalidateListCollage.
     */
    private boolean mIsList = false; // 当前view是否是列表中的
    private final int SELECTED_NONE = 0; // 未选中任何区域
    private final int SELECTED_AND_MOVE = 1; // 选中一个区域 滑动
    private final int SELECTED_AND_SCALE = 2; // 选中一个区域 缩放
    private final int SELECTED_AND_CHANGE = 3; // 选中一个区域 换图
    private final int SELECTED_AND_EDIT = 4;
    /**
     * Touch state machine. A single-finger down in a block gives MOVE. A second finger gives
     * SCALE. A long press, or dragging a block out, gives CHANGE. A tap on a block gives EDIT.
     * onUp returns to NONE from every state except EDIT.
     */
    private int mTouchMode = SELECTED_NONE;
    /**
     * While true, onTouch consumes every event without acting. changeBitmap(primary, current) and
     * setFilterMode clear it.
     */
    boolean mInFilterMode = false;

    public SimpleCollageView(Context context) {
        this(context, null);
    }

    public SimpleCollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the paints, rects and recognizer always exist before
        // any setter runs.
        initWidthAttr(attrs);
    }

    /**
     * 设置外层传递的代理
     */
    public void setCoverDelegate(ICollageDelegate coverDelegate) {
        mCoverDelegate = coverDelegate;
    }

    private void initWidthAttr(AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; without this call the background rectangle would
        // never be painted.
        setWillNotDraw(false);
        mViewRect = new RectF();
        mAllChildRect = new RectF();
        mChildBoundRect = new ArrayList<RectF>();
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgColor = Color.WHITE;
        mColorBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorBgPaint.setColor(mBgColor);
        mColorBgPaint.setStyle(Paint.Style.FILL);
        // Routes every touch to onTouch below instead of onTouchEvent.
        setOnTouchListener(this);
        mGestureRecognizer = new CollageGestureRecognizer(getContext(), this);
    }

    private void init(RectF rectF) {
        // Runs only on the first layout or when the view rect really changes, so repeated layout
        // passes of the same size do not rebuild the children.
        if (!mIsInit || !mViewRect.equals(rectF)) {
            mIsInit = true;
            mViewRect = rectF;
            if (!isList()) {
                // Rebuilding removes and adds child views, so it is posted to run after the
                // current layout pass rather than inside onLayout.
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        invalidateCollage();
                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a changed layout can change the view rect, so other layout passes skip init.
        if (changed) {
            init(ImageRectUtils.getViewRect(this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only mAllChildRect is painted. The letterbox bands left outside the template ratio get
        // no background from this view.
        if (mIsInit) {
            if (mIsColorBg) {
                canvas.drawRect(mAllChildRect, mColorBgPaint);
            } else {
                canvas.drawRect(mAllChildRect, mBgPaint);
            }
        }
    }

    /**
     * 设置用于显示的数据
     */
    public void setSourceBitmaps(List<Bitmap> bitmaps) {
        // Keeps the caller's list itself, not a copy. changeBitmap later writes replacements into
        // it, and destory clears it.
        mSourceBitmaps = bitmaps;
        // A single-element list switches to single-bitmap mode, where every block shows the same
        // image.
        mIsSingeleBitmapMode = bitmaps.size() == 1;
        if (mIsInit) {
            int count = getChildCount();
            // In multi-bitmap mode, child i reads element i, so the list needs at least as many
            // entries as there are children.
            for (int i = 0; i < count; i++) {
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);
                if (mIsSingeleBitmapMode) {
                    pathView.setSourceBitmap(mSourceBitmaps.get(0));
                } else {
                    pathView.setSourceBitmap(mSourceBitmaps.get(i));
                }
            }
        }
    }

    public void setSourceBitmaps(Bitmap bitmap) {
        // Wraps the one bitmap in a new one-element list, which always puts the view into
        // single-bitmap mode.
        mSourceBitmaps = new ArrayList<Bitmap>(1);
        mSourceBitmaps.add(bitmap);
        if (mSourceBitmaps.size() == 1) {
            mIsSingeleBitmapMode = true;
        }
        if (mIsInit) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);
                if (mIsSingeleBitmapMode) {
                    pathView.setSourceBitmap(mSourceBitmaps.get(0));
                } else {
                    pathView.setSourceBitmap(mSourceBitmaps.get(i));
                }
            }
        }
    }

    /**
     * 设置模板，如果相同数量，类型不同则不需新建view
     */
    public void setTemplet(SimpleTemplet collageTemplet) {
        // isSample means the new template has the same block count as the previous one. With no
        // previous template both flags are false, which forces a full rebuild.
        boolean isSample = mTemplet != null ? collageTemplet.getBlockNumber() == mTemplet.getBlockNumber() : false;
        boolean isSampleType = mTemplet != null ? collageTemplet.getType() == mTemplet.getType() : false;
        mTemplet = collageTemplet;
        if (mIsInit) {
            // With the same count, a single-bitmap collage is rebuilt, a same-type template reuses
            // the children through initAllChildView, and a different type reuses them through
            // invalidateType. A different count always rebuilds.
            if (isSample) {
                if (mIsSingeleBitmapMode) {
                    invalidateCollage();
                } else if (isSampleType) {
                    initAllChildView();
                } else {
                    invalidateType();
                }
            } else {
                invalidateCollage();
            }
        }
    }

    public int getTempletNumber() {
        return mTemplet != null ? mTemplet.getBlockNumber() : 0;
    }

    public void setDistanceProgress(int progress) {
        mDistanceProgress = progress;
        if (mIsInit) {
            // Spacing changes the size and place of each child but not its data, so only the rects
            // and paths are redone.
            invalidateChildViewSize();
        }

    }

    public void setRoundProgress(int progress) {
        mRoundProgress = progress;

        if (mIsInit) {
            // Corner rounding only reshapes the paths, so the layout params stay as they are.
            invalidateRound();
        }

    }

    public int getRoundProgress() {
        return mRoundProgress;
    }

    public int getDistanceProgress() {
        return mDistanceProgress;
    }

    /**
     * Snaps the rect to whole pixels in place. Left and top are truncated, width and height are
     * rounded up, and one more pixel is added when the result still ends short. Example: left
     * 10.6, right 30.2 gives width ceil(19.6)=20; 10+20=30 is below 30.2, so width becomes 21 and
     * the rect is 10..31.
     */
    private void checkRectF(RectF rectF) {
        int width = (int) Math.ceil(rectF.width());
        int height = (int) Math.ceil(rectF.height());
        int left = (int) rectF.left;
        int top = (int) rectF.top;
        if ((width + left) < rectF.right) { // 右侧位置需要+1
            width = width + 1;
        }
        if ((height + top) < rectF.bottom) { // 底部位置需要+1
            height = height + 1;
        }
        rectF.set(left, top, width + left, height + top);
    }

    /**
     * 重建collage所有view
     */
    public void invalidateCollage() {
        // Without a template nothing is removed or built.
        if (mTemplet != null) {
            mChildBoundRect.clear();
            removeAllViews();
            int count = mTemplet.getBlockNumber();
            // The ratio acts as width divided by height: the fitted rect is as wide as the view
            // when width/ratio fits in the height, otherwise it is as tall as the view.
            float ratio = Ratio.SCALE_FACTOR[mTemplet.getType().ordinal()];
            // Example: a 1080x1920 view with ratio 1 has 1080 <= 1920, so the rect spans the full
            // width, top=(1920-1080)/2=420 and bottom=1500. With ratio 0.75 and a 1080x1200 view,
            // 1440 > 1200, so the rect is 900 wide with left=90.
            if (mViewRect.width() / ratio <= mViewRect.height()) {
                mAllChildRect.left = 0;
                mAllChildRect.top = (mViewRect.height() - mViewRect.width() / ratio) / 2;
                mAllChildRect.right = mViewRect.width();
                mAllChildRect.bottom = mAllChildRect.top + mViewRect.width() / ratio;
            } else {
                mAllChildRect.left = (mViewRect.width() - mViewRect.height() * ratio) / 2;
                mAllChildRect.top = 0;
                mAllChildRect.right = mAllChildRect.left + mViewRect.height() * ratio;
                mAllChildRect.bottom = mViewRect.height();

            }
            for (int i = 0; i < count; i++) {
                SingleBlock collage = mTemplet.getBlock(i);
                IAttr preAttr = mTemplet.getPreStatus(i);
                RectF boundRect = collage.getBound();
                // Block bounds are fractions of the fitted rect, turned into view coordinates.
                // With the fitted rect at (0,420,1080,1500) and a bound of (0.5,0,1,0.5), the
                // child rect becomes (540,420,1080,960).
                RectF childRect = new RectF(mAllChildRect.left + boundRect.left * mAllChildRect.width(), mAllChildRect.top + boundRect.top
                        * mAllChildRect.height(), mAllChildRect.left + boundRect.right * mAllChildRect.width(), mAllChildRect.top + boundRect.bottom
                        * mAllChildRect.height());
                checkRectF(childRect);
                mChildBoundRect.add(childRect);
                // With zero spacing the child fills its snapped bound rect exactly. The path is
                // sized against the whole fitted rect's width and height.
                if (mDistanceProgress == 0) {
                    Path path = RoundPathUtil.getFitPath(collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress, mDistanceProgress);
                    RectF current = new RectF(childRect);
                    // childRect was snapped by checkRectF, so these casts lose nothing.
                    LayoutParams lp = new LayoutParams((int) current.width(), (int) current.height());
                    lp.topMargin = (int) current.top;
                    lp.leftMargin = (int) current.left;
                    SingleBlockView pathView = new SingleBlockView(getContext(), childRect, path, current, mAllChildRect, collage, preAttr);
                    // A view with no source bitmaps yet still gets its children; setSourceBitmaps
                    // fills them in later.
                    if (mSourceBitmaps != null && mSourceBitmaps.size() > 0) {
                        if (mIsSingeleBitmapMode) {
                            pathView.setSourceBitmap(mSourceBitmaps.get(0));
                        } else {
                            pathView.setSourceBitmap(mSourceBitmaps.get(i));
                        }
                    }
                    addView(pathView, lp);
                } else {
                    // With spacing, the path's own bounds decide where the child sits. They are
                    // relative to the fitted rect, so they are offset by its corner and then
                    // snapped the same way as in checkRectF.
                    Path path = RoundPathUtil.getFitPath(collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress, mDistanceProgress);
                    RectF pathBound = new RectF();
                    path.computeBounds(pathBound, false);
                    RectF current = new RectF(pathBound);
                    current.offset(mAllChildRect.left, mAllChildRect.top);
                    int width = (int) Math.ceil(current.width());
                    int height = (int) Math.ceil(current.height());
                    int left = (int) current.left;
                    int top = (int) current.top;
                    if ((width + left) < current.right) { // 右侧位置需要+1
                        width = width + 1;
                    }
                    if ((height + top) < current.bottom) { // 底部位置需要+1
                        height = height + 1;
                    }
                    LayoutParams lp = new LayoutParams(width, height);
                    lp.topMargin = top;
                    lp.leftMargin = left;
                    current.set(left, top, width + left, height + top);
                    // This constructor takes no current rect, so setCurrentRect supplies the
                    // snapped rect and fitted rect before the view is added.
                    SingleBlockView pathView = new SingleBlockView(getContext(), childRect, path, collage, preAttr);
                    if (mSourceBitmaps != null && mSourceBitmaps.size() > 0) {
                        if (mIsSingeleBitmapMode) {
                            pathView.setSourceBitmap(mSourceBitmaps.get(0));
                        } else {
                            pathView.setSourceBitmap(mSourceBitmaps.get(i));
                        }
                    }
                    pathView.setCurrentRect(current, mAllChildRect);
                    addView(pathView, lp);
                }
            }
        }
    }

    /**
     * 模板类型改变时，更新已有view的区域和Path
     */
    public void invalidateType() {
        // Does the same fitting and rect maths as invalidateCollage but keeps the existing
        // children. Child i's Path object is refilled in place and handed back through setData.
        // setTemplet calls it only when the block counts match.
        if (mTemplet != null) {
            mChildBoundRect.clear();
            int count = mTemplet.getBlockNumber();
            // The type changed, so the ratio and the fitted rect are recomputed here, unlike
            // initAllChildView.
            float ratio = Ratio.SCALE_FACTOR[mTemplet.getType().ordinal()];
            if (mViewRect.width() / ratio <= mViewRect.height()) {
                mAllChildRect.left = 0;
                mAllChildRect.top = (mViewRect.height() - mViewRect.width() / ratio) / 2;
                mAllChildRect.right = mViewRect.width();
                mAllChildRect.bottom = mAllChildRect.top + mViewRect.width() / ratio;
            } else {
                mAllChildRect.left = (mViewRect.width() - mViewRect.height() * ratio) / 2;
                mAllChildRect.top = 0;
                mAllChildRect.right = mAllChildRect.left + mViewRect.height() * ratio;
                mAllChildRect.bottom = mViewRect.height();

            }

            for (int i = 0; i < count; i++) {
                SingleBlock collage = mTemplet.getBlock(i);
                IAttr preAttr = mTemplet.getPreStatus(i);
                RectF boundRect = collage.getBound();
                RectF childRect = new RectF(mAllChildRect.left + boundRect.left * mAllChildRect.width(), mAllChildRect.top + boundRect.top
                        * mAllChildRect.height(), mAllChildRect.left + boundRect.right * mAllChildRect.width(), mAllChildRect.top + boundRect.bottom
                        * mAllChildRect.height());
                checkRectF(childRect);
                mChildBoundRect.add(childRect);
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);
                LayoutParams lp = (LayoutParams) pathView.getLayoutParams();
                if (mDistanceProgress == 0) {
                    // This overload writes into the child's existing Path, so the same Path object
                    // is passed back through setData.
                    RoundPathUtil.getFitPath(pathView.getPath(), collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                            mDistanceProgress);
                    RectF current = new RectF(childRect);
                    lp.width = (int) current.width();
                    lp.height = (int) current.height();
                    lp.topMargin = (int) current.top;
                    lp.leftMargin = (int) current.left;
                    pathView.setData(childRect, pathView.getPath(), current, mAllChildRect, collage, preAttr);
                    pathView.setLayoutParams(lp);
                } else {
                    RoundPathUtil.getFitPath(pathView.getPath() ,collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                            mDistanceProgress);
                    RectF pathBound = new RectF();
                    // The path is refilled first, because the child's rect is derived from its new
                    // bounds.
                    pathView.getPath().computeBounds(pathBound, false);
                    RectF current = new RectF(pathBound);
                    current.offset(mAllChildRect.left, mAllChildRect.top);
                    int width = (int) Math.ceil(current.width());
                    int height = (int) Math.ceil(current.height());
                    int left = (int) current.left;
                    int top = (int) current.top;
                    if ((width + left) < current.right) { // 右侧位置需要+1
                        width = width + 1;
                    }
                    if ((height + top) < current.bottom) { // 底部位置需要+1
                        height = height + 1;
                    }
                    lp.width = width;
                    lp.height = height;
                    lp.topMargin = top;
                    lp.leftMargin = left;
                    current.set(left, top, width + left, height + top);
                    pathView.setData(childRect, pathView.getPath(), current, mAllChildRect, collage, preAttr);
                    pathView.setLayoutParams(lp);
                }
            }
            // The fitted rect may have moved, so the background in onDraw needs repainting.
            invalidate();
        }
    }

    /**
     * 因为没有数据的更换，只需更改view的Rect和Path
     */
    public void invalidateChildViewSize() {
        // Zero spacing puts each child back at the rect returned by getDefaultRect and then refits
        // its path. Nonzero spacing must refit the path first, because the rect is measured from
        // the path's bounds.
        if (mDistanceProgress == 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);

                RectF current = new RectF(pathView.getDefaultRect());

                LayoutParams lp = (LayoutParams) pathView.getLayoutParams();
                lp.width = (int) current.width();
                lp.height = (int) current.height();
                lp.topMargin = (int) current.top;
                lp.leftMargin = (int) current.left;
                // The current rect is updated together with the layout params so that later touch
                // maths matches the new placement.
                pathView.setCurrentRect(current, mAllChildRect);
                pathView.setLayoutParams(lp);
                SingleBlock points = pathView.getBlock();

                // Refills the Path in place, and setPath hands it back so the child sees the
                // change before refresh redraws it.
                RoundPathUtil.getFitPath(pathView.getPath(), points, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress, mDistanceProgress);
                pathView.setPath(pathView.getPath());
                pathView.refresh();
            }
        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);
                SingleBlock points = pathView.getBlock();
                RoundPathUtil.getFitPath(pathView.getPath(), points, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                        mDistanceProgress);

                pathView.setPath(pathView.getPath());
                // Bounds are relative to the fitted rect; the offset below converts them into view
                // coordinates for the margins.
                RectF pathBound = new RectF();
                pathView.getPath().computeBounds(pathBound, false);
                RectF current = new RectF(pathBound);
                current.offset(mAllChildRect.left, mAllChildRect.top);
                int width = (int) Math.ceil(current.width());
                int height = (int) Math.ceil(current.height());
                int left = (int) current.left;
                int top = (int) current.top;
                if ((width + left) < current.right) { // 右侧位置需要+1
                    width = width + 1;
                }
                if ((height + top) < current.bottom) { // 底部位置需要+1
                    height = height + 1;
                }
                LayoutParams lp = (LayoutParams) pathView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                lp.topMargin = top;
                lp.leftMargin = left;
                current.set(left, top, width + left, height + top);
                pathView.setCurrentRect(current, mAllChildRect);
                pathView.setLayoutParams(lp);
                pathView.refresh();
            }
        }
    }

    /**
     * 模板数量和类型相同时，更新collageView中的所有view
     */
    public void initAllChildView() {
        // Used when both count and type match. The ratio is indexed by type, so the fitted rect is
        // still valid and only the per-block rects, paths and preset attributes are reapplied.
        if (mTemplet != null) {
            mChildBoundRect.clear();
            int count = mTemplet.getBlockNumber();
            for (int i = 0; i < count; i++) {
                SingleBlock collage = mTemplet.getBlock(i);
                IAttr preAttr = mTemplet.getPreStatus(i);
                RectF boundRect = collage.getBound();
                RectF childRect = new RectF(mAllChildRect.left + boundRect.left * mAllChildRect.width(), mAllChildRect.top + boundRect.top
                        * mAllChildRect.height(), mAllChildRect.left + boundRect.right * mAllChildRect.width(), mAllChildRect.top + boundRect.bottom
                        * mAllChildRect.height());
                checkRectF(childRect);
                mChildBoundRect.add(childRect);
                SingleBlockView pathView = (SingleBlockView) getChildAt(i);
                LayoutParams lp = (LayoutParams) pathView.getLayoutParams();
                if (mDistanceProgress == 0) {
                    RoundPathUtil.getFitPath(pathView.getPath(), collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                            mDistanceProgress);
                    RectF current = new RectF(childRect);
                    lp.width = (int) current.width();
                    lp.height = (int) current.height();
                    lp.topMargin = (int) current.top;
                    lp.leftMargin = (int) current.left;
                    pathView.setData(childRect, pathView.getPath(), current, mAllChildRect, collage, preAttr);
                    pathView.setLayoutParams(lp);
                } else {
                    RoundPathUtil.getFitPath(pathView.getPath(), collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                            mDistanceProgress);

                    RectF pathBound = new RectF();
                    pathView.getPath().computeBounds(pathBound, false);
                    RectF current = new RectF(pathBound);
                    current.offset(mAllChildRect.left, mAllChildRect.top);
                    int width = (int) Math.ceil(current.width());
                    int height = (int) Math.ceil(current.height());
                    int left = (int) current.left;
                    int top = (int) current.top;
                    if ((width + left) < current.right) { // 右侧位置需要+1
                        width = width + 1;
                    }
                    if ((height + top) < current.bottom) { // 底部位置需要+1
                        height = height + 1;
                    }
                    lp.width = width;
                    lp.height = height;
                    lp.topMargin = top;
                    lp.leftMargin = left;
                    current.set(left, top, width + left, height + top);
                    pathView.setData(childRect, pathView.getPath(), current, mAllChildRect, collage, preAttr);
                    pathView.setLayoutParams(lp);
                }
            }
            invalidate();
        }

    }

    /**
     * 因为没有数据的更换，只需更改singleBlock区域的round
     */
    public void invalidateRound() {
        // Only the outline changes: each child's path is refilled in place using the current
        // spacing and rounding, and no layout params are touched.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SingleBlockView pathView = (SingleBlockView) getChildAt(i);
            RoundPathUtil.getFitPath(pathView.getPath(), pathView.getBlock(), mAllChildRect.width(), mAllChildRect.height(), mRoundProgress,
                    mDistanceProgress);
            pathView.setPath(pathView.getPath());
            pathView.refresh();
        }
    }

    /**
     * 设置画布的背景
     */
    public void setDefaultBg() {
        // Passing null makes setBgBitmap fall back to a white colour background.
        setBgBitmap(null);
    }

    /**
     * 设置画布的背景
     */
    public void setBgBitmap(Bitmap bitmap) {
        mBgBitmap = bitmap;
        // A null or recycled bitmap cannot back a shader, so the background reverts to a white
        // colour.
        if (mBgBitmap == null || mBgBitmap.isRecycled()) {
            mBgPaint.setShader(null);
            mBgColor = Color.WHITE;
            mColorBgPaint.setColor(mBgColor);
            mIsColorBg = true;
        } else {
            // REPEAT in both directions tiles the bitmap across any area larger than the bitmap.
            BitmapShader shader = new BitmapShader(mBgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mBgPaint.setShader(shader);
            mIsColorBg = false;
        }
        invalidate();
    }

    /**
     * 设置画布的背景
     */
    public void setBgResource(int id) {
        setBgDrawable(getResources().getDrawable(id));
    }

    /**
     * 设置画布的背景
     */
    public void setBgDrawable(Drawable d) {
        // Bitmap drawables reuse their bitmap, colour drawables become a colour background, and
        // any other drawable is rendered into a new ARGB bitmap at its intrinsic size.
        if (d instanceof BitmapDrawable) {
            setBgBitmap(((BitmapDrawable) d).getBitmap());
        } else if (d instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) d;
            int color = colorDrawable.getColor();
            setBgColor(color);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            setBgBitmap(bitmap);
        }
    }

    /**
     * 设置画布的背景
     */
    public void setBgColor(int color) {
        // Switches the background mode to colour without touching the shader, so a later
        // setBgBitmap(null) or a valid bitmap can switch it back.
        mIsColorBg = true;
        mBgColor = color;
        mColorBgPaint.setColor(mBgColor);
        invalidate();
    }

    /**
     * 按保存尺寸绘制拼图，返回结果图片
     */
    public Bitmap getCollageBitmap() {
        // The output keeps the template ratio. The width comes from getCollageBitmapWidth and the
        // height is the rounded width/ratio, for example 2000 and ratio 0.75 giving 2667.
        float ratio = Ratio.SCALE_FACTOR[mTemplet.getType().ordinal()]; // 画布比例
        int width = getCollageBitmapWidth(ratio);
        int height = Math.round(width / ratio);
        // Any scale other than 1 from Decoder.checkCanvasAndTextureSizeHalf divides both sides; a
        // scale of 2 turns 2000x2000 into 1000x1000.
        float scale = Decoder.checkCanvasAndTextureSizeHalf(width, height, 1f);
        if (scale != 1.0f) {
            width =  (int) (width / scale);
            height = (int) (height / scale);
        }
        // 计算长宽比例系数
        float currentWidth = mAllChildRect.width();
        float currentHeight = mAllChildRect.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With SRC_IN the bitmap drawn next keeps only the pixels where the block's path fill
        // already sits in the layer, which clips each image to its block with anti-aliased edges.
        Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint dSTPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dSTPaint.setXfermode(sXfermode);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // The fill only marks coverage for SRC_IN. The source bitmap then replaces its colour.
        bitmapPaint.setColor(mBgColor);
        Canvas canvas = new Canvas(bitmap);
        // A colour fills the whole output directly. A bitmap background is drawn through the
        // tiling shader in screen units and scaled, so the tiles keep their on-screen size
        // relative to the collage.
        if (mIsColorBg) {
            canvas.drawColor(mBgColor);
        } else {
            int saveCount = canvas.save();
            canvas.scale(width / currentWidth, height / currentHeight); // 设置缩放比例,转为保存时的长度
            canvas.drawRect(new RectF(0, 0, currentWidth, currentHeight), mBgPaint);
            canvas.restoreToCount(saveCount);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // A separate layer for each child makes SRC_IN combine only with this child's path,
            // not with the background or earlier blocks. Restoring the layer composites it onto
            // the bitmap.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            int saveCount2 = canvas.save();
            canvas.scale(width / currentWidth, height / currentHeight); // 设置缩放比例,转为保存时的长度
            SingleBlockView pathView = (SingleBlockView) getChildAt(i);
            canvas.drawPath(pathView.getPath(), bitmapPaint);
            int saveCount1 = canvas.save();
            // Shifts by the child's negative translation before its draw matrix is applied,
            // placing the bitmap in fitted-rect coordinates to line up with the path.
            canvas.translate(-pathView.getTranslateX(), -pathView.getTranslateY());
            canvas.drawBitmap(pathView.getSourceBitmap(), pathView.getDrawMatrix(), dSTPaint);
            // Restores run innermost first so each save is undone in order and the layer is merged
            // last.
            canvas.restoreToCount(saveCount1);
            canvas.restoreToCount(saveCount2);
            canvas.restoreToCount(saveCount);
        }
        return bitmap;
    }

    /**
     * Chooses a width whose height, width/ratio, makes the pixel count about a quarter of
     * CollagePolicy.getCurrentMaxSize(). Example: a max of 16,000,000 with ratio 1 gives
     * sqrt(4,000,000)=2000.
     */
    public int getCollageBitmapWidth(float ratio) {
        float maxSize = CollagePolicy.getCurrentMaxSize() / 4.0f;
        return (int) Math.sqrt(maxSize * ratio);
    }

    /**
     * 返回这个viewrect
     */
    public RectF getViewRect() {
        // Returns a copy, so callers cannot move the stored rect.
        return new RectF(mViewRect);
    }

    /**
     * 返回这个collageRect
     */
    public RectF getAllChildRect() {
        return new RectF(mAllChildRect);
    }

    /**
     * 手指第一次触屏时的状况，需要确认选择的区域
     */
    private void dealSelectMove(float x, float y) {
        // Hit tests subtract the fitted rect's corner, matching the coordinates the block regions
        // use. Children are scanned from last to first so the topmost one wins. A miss sets NONE
        // but leaves the previous current view in place.
        x = x - mAllChildRect.left;
        y = y - mAllChildRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            Region region = view.getRegion();
            if (region.contains((int) x, (int) y)) {
                mCurrentOperationView = view;
                // Highlighting a block on touch-down only happens in collage mode; mirror mode
                // selects it silently for translation.
                if (getMode() == MODE_COLLAGE) {
                    mCurrentOperationView.setBlockSelected(true);
                }
                mTouchMode = SELECTED_AND_MOVE;
                return;
            }
        }
        mTouchMode = SELECTED_NONE;
    }

    /**
     * 两个手指触屏时，按两指中点确认放缩区域
     */
    private void dealSelectScale(MotionEvent event) {
        // The block under the midpoint of the two fingers is the scale target. Example: fingers at
        // (100,200) and (300,400) test the point (200,300) before the corner offset.
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        float x = (x1 + x2) / 2;
        float y = (y1 + y2) / 2;
        x = x - mAllChildRect.left;
        y = y - mAllChildRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            Region region = view.getRegion();
            if (region.contains((int) x, (int) y)) {
                // A second finger on the already-touched block just switches that block to
                // scaling.
                if (mCurrentOperationView == view) {
                    mCurrentOperationView.setBlockSelected(true);
                    mTouchMode = SELECTED_AND_SCALE;
                    return;
                } else {
                    if (mCurrentOperationView != null) {
                        mCurrentOperationView.setBlockSelected(false);
                    }
                    // With two pointers, 1 - actionIndex is the finger that was already down; if
                    // the new finger has index 1, pointer 0's position is passed to finish the old
                    // block's gesture.
                    int index = event.getActionIndex();
                    int pointId = 1 - index;
                    float targetX = event.getX(pointId);
                    float targetY = event.getY(pointId);
                    dealSelectUp(mCurrentOperationView, targetX, targetY);
                    mCurrentOperationView = view;
                    mCurrentOperationView.setBlockSelected(true);
                    mTouchMode = SELECTED_AND_SCALE;
                    return;
                }
            }
        }
        mTouchMode = SELECTED_NONE;
    }

    /**
     * Converts view coordinates into the child's own coordinates, using its current rect's left
     * and top, before calling onUp.
     */
    private void dealSelectUp(SingleBlockView view, float x, float y) {
        if (view != null) {
            RectF rectF = view.getCurrentRect();
            x -= rectF.left;
            y -= rectF.top;
            view.onUp(x, y);
        }
    }

    /**
     * Regions are tested in fitted-rect coordinates, but the delegate receives the raw view
     * coordinates so the cover can be placed under the finger.
     */
    private void dealLongPress(float x, float y) {
        float trueX = x - mAllChildRect.left;
        float trueY = y - mAllChildRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            Region region = view.getRegion();
            if (region.contains((int) trueX, (int) trueY)) {
                mCurrentOperationView = view;
                mCurrentOperationView.setIsInChange(true);
                mCurrentOperationView.setBlockSelected(true);
                // Long press starts a swap directly: the block is marked as changing and the cover
                // is shown without any drag.
                mCoverDelegate.showCollageCover(view, x, y);
                mTouchMode = SELECTED_AND_CHANGE;
                return;
            }
        }
        mTouchMode = SELECTED_NONE;
    }

    /**
     * The mode is reset before the loop so that only the topmost block under the tap becomes EDIT.
     * Every other block, including overlapped blocks under a hit, is deselected.
     */
    private void dealTapConfirm(float x, float y) {
        x = x - mAllChildRect.left;
        y = y - mAllChildRect.top;
        int count = getChildCount();
        mTouchMode = SELECTED_NONE;
        for (int i = count - 1; i >= 0; i--) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            Region region = view.getRegion();
            if (region.contains((int) x, (int) y) && mTouchMode == SELECTED_NONE) {
                mCurrentOperationView = view;
                mCurrentOperationView.setBlockSelected(true);
                mTouchMode = SELECTED_AND_EDIT;
            } else {
                view.setBlockSelected(false);
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // List items skip all collage handling and return the plain View result.
        if (isList()) {
            return super.onTouchEvent(event);
        }
        // Before the first layout, events are consumed and ignored.
        if (mIsInit) {
            if (mInFilterMode) {
                return true;
            }
            int count = event.getPointerCount();
            int action = event.getAction();
            int mMaskAction = action & MotionEvent.ACTION_MASK;
            switch (mMaskAction) {
            case MotionEvent.ACTION_DOWN:
                // While editing, a new down keeps the current selection until the matching up
                // clears it.
                if (mTouchMode == SELECTED_AND_EDIT) {
                    break;
                }
                if (count == 1) { // 第一个按下
                    dealSelectMove(event.getX(), event.getY());
                } else {
                    mTouchMode = SELECTED_NONE;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only collage mode starts scaling on a second finger. A third finger or more
                // drops to NONE.
                if (getMode() == MODE_COLLAGE) {
                    // 当前处于编辑或换图状态，直接退出
                    if (mTouchMode == SELECTED_AND_EDIT || mTouchMode == SELECTED_AND_CHANGE) {
                        break;
                    }
                    if (count == 2) { // 两个手指按下
                        dealSelectScale(event);
                    } else {
                        mTouchMode = SELECTED_NONE;
                    }
                } else if (getMode() == MODE_MIRROR) {

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getMode() == MODE_COLLAGE) {
                    // Lifting the finger after a down that happened during editing ends the edit
                    // selection.
                    if (mTouchMode == SELECTED_AND_EDIT) { // 当前编辑模式，抬起时取消选中
                        cancelSelectEdit();
                        break;
                    } else if (mTouchMode == SELECTED_AND_CHANGE) {

                    }
                } else if (getMode() == MODE_MIRROR) {

                }

                break;
            }
            // Checked after the switch, so a mode set or cleared above already decides whether the
            // recognizer sees this event.
            if (mTouchMode != SELECTED_AND_EDIT) {
                mGestureRecognizer.onTouchEvent(event);
            }
        }
        return true;

    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (getMode() == MODE_COLLAGE) {
            // A tap ending a pinch is not treated as a selection.
            if (mTouchMode == SELECTED_AND_SCALE) {
                return true;
            }
            dealTapConfirm(x, y);
            // A tap on a block opens the popup for it; a tap outside every block closes any popup.
            if (mTouchMode == SELECTED_AND_EDIT && mCurrentOperationView != null) {
                mCoverDelegate.showPopView(mCurrentOperationView);
            } else {
                // 代理管理者关闭editview
                mCoverDelegate.closePopView();
            }

        } else if (getMode() == MODE_MIRROR) {

        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(float x, float y) {
        // Taps are fully handled in onSingleTapUp, so this only consumes the event.
        return true;
    }

    /**
     * 返回false，不消费此事件
     */
    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onScroll(float x, float y, float dx, float dy, float totalX, float totalY) {
        // Scrolls with no touched block do nothing.
        if (mCurrentOperationView == null) {
            return true;
        }
        if (getMode() == MODE_COLLAGE) {
            if (mTouchMode == SELECTED_AND_MOVE) {
                // 用于后续判断是否换图
                int xX = (int) (x - mAllChildRect.left);
                int yY = (int) (y - mAllChildRect.top);
                RectF rectF = mCurrentOperationView.getCurrentRect();
                float trueX = x - rectF.left;
                float trueY = y - rectF.top;
                mCurrentOperationView.onScroll(trueX, trueY, dx, dy, totalX, totalY);
                float[] data = new float[2];
                // When isNeedEnsureRect returns true, it also fills data with two values that are
                // passed on to showMoveCover. The pointer is then hit-tested against every block,
                // topmost first.
                if (mCurrentOperationView.isNeedEnsureRect(data)) {
                    boolean canBlockChange = false;
                    boolean isInCurrent = false;
                    int count = getChildCount();

                    for (int i = count - 1; i >= 0; i--) {
                        SingleBlockView view = (SingleBlockView) getChildAt(i);
                        Region region = view.getRegion();
                        if (mCurrentOperationView != view) {
                            // The first other block under the pointer becomes the swap target; any
                            // later other block is deselected so that only one is highlighted.
                            if (region.contains(xX, yY) && !canBlockChange && !isInCurrent) {
                                canBlockChange = true;
                                view.setBlockSelected(true);
                                mChangeBitmapView = view;
                            } else {
                                view.setBlockSelected(false);
                            }
                        } else if (!canBlockChange) {
                            if (mCurrentOperationView.getRegion().contains(xX, yY)) {
                                mCurrentOperationView.setBlockSelected(true);
                                isInCurrent = true;
                            }
                        }
                    }
                    // Whether the pointer is over no block or over another block, the drag turns
                    // into a swap: the cover appears and the block is marked as changing. Staying
                    // over the dragged block keeps MOVE.
                    if (!canBlockChange && !isInCurrent) {
                        mCurrentOperationView.setBlockSelected(false);
                        mTouchMode = SELECTED_AND_CHANGE;
                        mCoverDelegate.showMoveCover(mCurrentOperationView, x, y, data[0], data[1]);
                        mCurrentOperationView.setIsInChange(true);
                    } else if (canBlockChange) {
                        mCurrentOperationView.setBlockSelected(false);
                        mTouchMode = SELECTED_AND_CHANGE;
                        mCoverDelegate.showMoveCover(mCurrentOperationView, x, y, data[0], data[1]);
                        mCurrentOperationView.setIsInChange(true);
                    } else if (isInCurrent) {
                        mCurrentOperationView.setBlockSelected(true);
                    } else {
                        mCurrentOperationView.setBlockSelected(false);
                    }

                } else if (mCurrentOperationView.getRegion().contains(xX, yY)) {
                    mCurrentOperationView.setBlockSelected(true);
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        SingleBlockView view = (SingleBlockView) getChildAt(i);
                        if (view != mCurrentOperationView) {
                            view.setBlockSelected(false);
                        }
                    }
                } else {
                    mCurrentOperationView.setBlockSelected(false);
                }
            } else if (mTouchMode == SELECTED_AND_CHANGE) {
                // The cover follows the finger, and the block under it is re-evaluated on every
                // scroll. A target that was left is deselected, which onUp checks before swapping.
                mCoverDelegate.moveCollageCover(x, y);
                int xX = (int) (x - mAllChildRect.left);
                int yY = (int) (y - mAllChildRect.top);
                boolean canBlockChange = false;
                boolean isInCurrent = false;
                int count = getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    SingleBlockView view = (SingleBlockView) getChildAt(i);
                    Region region = view.getRegion();
                    if (mCurrentOperationView != view) {
                        if (region.contains(xX, yY) && !canBlockChange && !isInCurrent) {
                            canBlockChange = true;
                            view.setBlockSelected(true);
                            mChangeBitmapView = view;
                        } else {
                            view.setBlockSelected(false);
                        }
                    } else {
                        // 用于换图，此时只考虑不能做为当前区域，否则可能会有覆盖
                        if (canBlockChange) {
                            mCurrentOperationView.setBlockSelected(false);
                        } else if (mCurrentOperationView.getRegion().contains(xX, yY)) {
                            mCurrentOperationView.setBlockSelected(true);
                            isInCurrent = true;
                        } else {
                            mCurrentOperationView.setBlockSelected(false);
                        }
                    }
                }
            }
        } else if (getMode() == MODE_MIRROR) {
            if (mTouchMode == SELECTED_AND_MOVE) {
                // 表示当前所选区域的相关图片都要移动
                float[] result = mCurrentOperationView.translateWidthoutPreAttr(-dx, -dy);
                if (isShareOperation()) {
                    int count = getChildCount();
                    for (int i = count - 1; i >= 0; i--) {
                        SingleBlockView view = (SingleBlockView) getChildAt(i);
                        if (mCurrentOperationView != view) {
                            view.translateWidthPreAttr(result[0], result[1]);
                        }
                    }
                }

            }
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float scale) {
        if (getMode() == MODE_COLLAGE) {
            if (mTouchMode == SELECTED_AND_SCALE && mCurrentOperationView != null) {
                RectF rectF = mCurrentOperationView.getCurrentRect();
                // The focus point is converted into the child's own coordinates, as in onScroll.
                focusX -= rectF.left;
                focusY -= rectF.top;
                mCurrentOperationView.onScale(focusX, focusY, scale);
            }
        } else if (getMode() == MODE_MIRROR) {

        }
        return true;
    }

    @Override
    public boolean onRotation(float degree) {
        // Returning false leaves rotation gestures unconsumed; rotation is driven only through
        // rotation().
        return false;
    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {
        if (getMode() == MODE_COLLAGE) {
            // In edit mode the selection must survive the lift so the popup can act on it.
            if (mTouchMode == SELECTED_AND_EDIT) {
                return;
            }
            // 代理管理者关闭editview
            mCoverDelegate.closePopView();
            // The swap needs a distinct target that is still highlighted at lift time. Only the
            // two children's bitmaps are exchanged before the delegate closes the cover.
            if (mTouchMode == SELECTED_AND_CHANGE && mCurrentOperationView != null && mChangeBitmapView != null
                    && mCurrentOperationView != mChangeBitmapView && mChangeBitmapView.isBlockSelected()) {
                Bitmap b = mChangeBitmapView.getSourceBitmap();
                mChangeBitmapView.setSourceBitmap(mCurrentOperationView.getSourceBitmap());
                mCurrentOperationView.setSourceBitmap(b);
                mCoverDelegate.closeCollageCoverAndChangBitmap();
                mCurrentOperationView.setIsInChange(false);
            } else if (mTouchMode == SELECTED_AND_CHANGE) {
                mCoverDelegate.closeCollageCover();
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                SingleBlockView view = (SingleBlockView) getChildAt(i);
                view.setBlockSelected(false);
            }
            // Each child's highlight is cleared, and the touched child then finishes its own
            // gesture in its own coordinates before the state resets to NONE.
            dealSelectUp(mCurrentOperationView, x, y);
            mCurrentOperationView = null;
            mTouchMode = SELECTED_NONE;
        } else if (getMode() == MODE_MIRROR) {
            mTouchMode = SELECTED_NONE;
        }
    }

    @Override
    public void onLongPress(float x, float y) {
        if (getMode() == MODE_COLLAGE) {
            // A long press during a pinch does not start a swap.
            if (mTouchMode == SELECTED_AND_SCALE) {
                return;
            }
            // 用于后续判断是否换图
            dealLongPress(x, y);
        } else if (getMode() == MODE_MIRROR) {

        }
    }

    /**
     * 取消所有view的换图状态
     */
    public void setAllViewNotInChange() {
        // Clears the changing flag on every child, for example after the delegate ends a swap on
        // its own.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            if (view.isInChange()) {
                view.setIsInChange(false);
            }
        }
    }

    /**
     * Applies only to the selected block. With nothing selected it does nothing; an edit selection
     * is kept after lift so this can still act.
     */
    public void rotation(int degree) {
        if (mCurrentOperationView != null) {
            mCurrentOperationView.rotation(degree);
        }
    }

    public void flip(boolean isHorizontal) {
        if (mCurrentOperationView != null) {
            mCurrentOperationView.flip(isHorizontal);
        }
    }

    /**
     * Works only in edit mode with a selection and a non-null bitmap, otherwise it returns -1.
     * Single mode puts the bitmap on every child and in slot 0 and returns 0. Multi mode finds the
     * selected child's old bitmap in mSourceBitmaps, replaces that entry and returns its index. In
     * both cases the popup is closed and the edit selection is cancelled.
     */
    public int changeBitmap(Bitmap currentBitmap) {
        int result = -1;
        if (mTouchMode == SELECTED_AND_EDIT && mCurrentOperationView != null && currentBitmap != null) {
            if (mIsSingeleBitmapMode) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    SingleBlockView childAt = (SingleBlockView) getChildAt(i);
                    childAt.setSourceBitmap(currentBitmap);
                    mSourceBitmaps.set(0, currentBitmap);
                }
                result = 0;
            } else {
                Bitmap source = mCurrentOperationView.getSourceBitmap(); // 替换单个图片时，同时替换源数据中对应的原图片
                // The lookup uses List.indexOf on the bitmap the child currently shows.
                int indexOf = mSourceBitmaps.indexOf(source);
                mCurrentOperationView.setSourceBitmap(currentBitmap);
                mSourceBitmaps.set(indexOf, currentBitmap);
                result = indexOf;
            }
            // 代理管理者关闭editview
            mCoverDelegate.closePopView();
            cancelSelectEdit();
        }
        return result;
    }

    /**
     * Always leaves filter mode first. In edit mode the selected child gets the filtered bitmap.
     * Multi mode also replaces the entry holding primary and returns its index, while single mode
     * returns -1 and leaves the list alone. Unlike changeBitmap(Bitmap), the edit selection stays.
     */
    public int changeBitmap(Bitmap primary, Bitmap currentBitmap) {
        int result = -1;
        mInFilterMode = false;
        if (mTouchMode == SELECTED_AND_EDIT && mCurrentOperationView != null && currentBitmap != null) {
            if (mIsSingeleBitmapMode) {
                mCurrentOperationView.setFilterBitmap(currentBitmap);
                mCurrentOperationView.setFilterBitmap(currentBitmap);
            } else {
                int indexOf = mSourceBitmaps.indexOf(primary);
                mCurrentOperationView.setFilterBitmap(currentBitmap);
                mSourceBitmaps.set(indexOf, currentBitmap);
                result = indexOf;
            }
        }
        return result;
    }

    /**
     * Clears every highlight and the selection, so later rotation, flip and bitmap calls do
     * nothing until a new tap.
     */
    public void cancelSelectEdit() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SingleBlockView view = (SingleBlockView) getChildAt(i);
            view.setBlockSelected(false);
        }
        mTouchMode = SELECTED_NONE;
        mCurrentOperationView = null;
    }

    /**
     * A preview path: it only sets the filter bitmap on the edited child and leaves mSourceBitmaps
     * untouched.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        if (mTouchMode == SELECTED_AND_EDIT && mCurrentOperationView != null && bitmap != null) {
            mCurrentOperationView.setFilterBitmap(bitmap);
        }
    }

    /**
     * While on, onTouch consumes all events, so the selection cannot change during filtering.
     */
    public void setFilterMode(boolean isFilterMode) {
        mInFilterMode = isFilterMode;
    }

    public boolean isInFilterMode() {
        return mInFilterMode;
    }

    /**
     * Returns null unless a block is selected for editing.
     */
    public Bitmap getCurrentSourceBitmap() {
        if (mTouchMode == SELECTED_AND_EDIT && mCurrentOperationView != null) {
            return mCurrentOperationView.getSourceBitmap();
        }
        return null;
    }

    /**
     * Read only by mirror-mode scrolling.
     */
    public void setShareOperation(boolean shareOperation) {
        mShareOperation = shareOperation;
    }

    /**
     * Read by every gesture callback on each event, so switching takes effect with the next event.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public boolean isShareOperation() {
        return mShareOperation;
    }

    public boolean isList() {
        return mIsList;
    }

    /**
     * init reads this flag, so it should be set before the first layout.
     */
    public void setList(boolean list) {
        mIsList = list;
    }

    /**
     * Clears the stored list, which is the caller's own list when it came from
     * setSourceBitmaps(List), and removes each child's bitmap. The children themselves stay
     * attached.
     */
    public void destory() {
        if (mSourceBitmaps != null) {
            mSourceBitmaps.clear();
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SingleBlockView childAt = (SingleBlockView) getChildAt(i);
            childAt.setSourceBitmap(null);
        }
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Builds the children the same way as invalidateCollage, but fits the template into the given
     * size instead of mViewRect, for list items where init posts no rebuild. Example: 300x400 with
     * ratio 1 gives a rect from top 50 to 350.
     */
    public void invalidateListCollage(int collageWidth, int collageHeight) {
        if (mTemplet != null) {
            mChildBoundRect.clear();
            removeAllViews();
            int count = mTemplet.getBlockNumber();
            float ratio = Ratio.SCALE_FACTOR[mTemplet.getType().ordinal()];
            if (collageWidth / ratio <= collageHeight) {
                mAllChildRect.left = 0;
                mAllChildRect.top = (collageHeight - collageWidth / ratio) / 2;
                mAllChildRect.right = collageWidth;
                mAllChildRect.bottom = mAllChildRect.top + collageWidth / ratio;
            } else {
                mAllChildRect.left = (collageWidth - collageHeight * ratio) / 2;
                mAllChildRect.top = 0;
                mAllChildRect.right = mAllChildRect.left + collageHeight * ratio;
                mAllChildRect.bottom = collageHeight;

            }
            for (int i = 0; i < count; i++) {
                SingleBlock collage = mTemplet.getBlock(i);
                IAttr preAttr = mTemplet.getPreStatus(i);
                RectF boundRect = collage.getBound();
                RectF childRect = new RectF(mAllChildRect.left + boundRect.left * mAllChildRect.width(), mAllChildRect.top + boundRect.top
                        * mAllChildRect.height(), mAllChildRect.left + boundRect.right * mAllChildRect.width(), mAllChildRect.top + boundRect.bottom
                        * mAllChildRect.height());
                checkRectF(childRect);
                mChildBoundRect.add(childRect);
                if (mDistanceProgress == 0) {
                    Path path = RoundPathUtil.getFitPath(collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress, mDistanceProgress);
                    RectF current = new RectF(childRect);
                    LayoutParams lp = new LayoutParams((int) current.width(), (int) current.height());
                    lp.topMargin = (int) current.top;
                    lp.leftMargin = (int) current.left;
                    SingleBlockView pathView = new SingleBlockView(getContext(), childRect, path, current, mAllChildRect, collage, preAttr);
                    if (mSourceBitmaps != null && mSourceBitmaps.size() > 0) {
                        if (mIsSingeleBitmapMode) {
                            pathView.setSourceBitmap(mSourceBitmaps.get(0));
                        } else {
                            pathView.setSourceBitmap(mSourceBitmaps.get(i));
                        }
                    }
                    addView(pathView, lp);
                } else {
                    Path path = RoundPathUtil.getFitPath(collage, mAllChildRect.width(), mAllChildRect.height(), mRoundProgress, mDistanceProgress);
                    RectF pathBound = new RectF();
                    path.computeBounds(pathBound, false);
                    RectF current = new RectF(pathBound);
                    current.offset(mAllChildRect.left, mAllChildRect.top);
                    int width = (int) Math.ceil(current.width());
                    int height = (int) Math.ceil(current.height());
                    int left = (int) current.left;
                    int top = (int) current.top;
                    if ((width + left) < current.right) { // 右侧位置需要+1
                        width = width + 1;
                    }
                    if ((height + top) < current.bottom) { // 底部位置需要+1
                        height = height + 1;
                    }
                    LayoutParams lp = new LayoutParams(width, height);
                    lp.topMargin = top;
                    lp.leftMargin = left;
                    current.set(left, top, width + left, height + top);
                    SingleBlockView pathView = new SingleBlockView(getContext(), childRect, path, collage, preAttr);
                    if (mSourceBitmaps != null && mSourceBitmaps.size() > 0) {
                        if (mIsSingeleBitmapMode) {
                            pathView.setSourceBitmap(mSourceBitmaps.get(0));
                        } else {
                            pathView.setSourceBitmap(mSourceBitmaps.get(i));
                        }
                    }
                    pathView.setCurrentRect(current, mAllChildRect);
                    addView(pathView, lp);
                }
            }
        }
    }
}

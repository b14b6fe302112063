/*
 * Represents one sticker on an edit canvas: a bitmap placed in an unrotated rect, with a rotation
 * angle around the rect's center and two flip factors, drawn with a bound outline and control
 * handles. Gesture methods move, scale and rotate the rect and keep the handles positioned around
 * it, while bit-flag edit modes (1 doodle, 2 adjust, 4 warp, 8 color change) pass work to helper
 * objects. init must supply the rect and original bitmap before drawing or entering a mode. Edits
 * write a current bitmap that is shown in place of the original. save bakes the effects into the
 * original, and cancel drops them; both then leave their modes. Every visible change reaches the
 * view through the observer called by invalidate.
 */
package com.miritix.camera.android.edit.sticker.bean;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.sticker.function.AdjustHelper;
import com.miritix.camera.android.edit.sticker.function.ChangeColorHelper;
import com.miritix.camera.android.edit.sticker.function.DoodleHelper;
import com.miritix.camera.android.edit.sticker.function.DoodleWarpHelper;
import com.miritix.camera.android.edit.sticker.function.FunctionHelper;
import com.miritix.camera.android.edit.sticker.function.ImageWarpUtils;
import com.miritix.camera.android.edit.sticker.function.PositionFunction;
import com.miritix.camera.android.edit.sticker.function.StickerOperationHelper;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;
import com.miritix.camera.android.edit.sticker.view.StickerEditView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.MathUtil;

/**
 * T is only stored and handed back by getTarget; nothing in this class reads it.
 */
public abstract class AbstractStickerBean<T> {
    /**
     * Milliseconds, passed to ObjectAnimator.setDuration when flip is asked to animate.
     */
    private static final int FLIP_DURATION = 300;
    /**
     * Unrotated sticker bounds in view coordinates; draw rotates around its center. changeScale
     * and the image-scale branch of dealImageScaleMove replace the object instead of mutating it,
     * so a RectF obtained earlier from getRect stops tracking the sticker.
     */
    RectF mRect;
    /**
     * Handles keyed by function id; can be null until getFunctions loads it, so read it through
     * that method.
     */
    SparseArray<PositionFunction> mFunctions;
    private T mTarget;
    private InvalidateObserver mObserver;
    /**
     * Rotation in degrees applied by draw and drawBound; addDegree accumulates it without wrapping
     * at 360.
     */
    private float mDegree;
    private Matrix mMatrix;
    /**
     * While true, draw skips the clip to inteceptRect, so a sticker being dragged can be painted
     * outside that area.
     */
    private boolean mIsTouch;

    // 当前平移缩放后的matrix
    Matrix mLastMatrix;

    /**
     * Vertical scale factor used by getFlipMatrix: 1 normal, -1 mirrored, and values in between
     * while a flip animation runs.
     */
    private float mFlipVertical = 1;
    /**
     * Horizontal counterpart of mFlipVertical, animated through the "flipHorizontal" property.
     */
    private float mFlipHorizontal = 1;
    /**
     * Logical flip state, either 0 or 180; unlike the animated factors it changes at once, so hit
     * tests see the final state even mid-animation.
     */
    private int mDegreeX = 0;
    private int mDegreeY = 0;
    /**
     * Rebuilt on every getFlipMatrix call and handed straight to Canvas.concat.
     */
    private Matrix mFlipMatrix;
    // 用于临时存储bean需要动态存储的东西,可以避免重复创建.不需要考虑多线程
    protected RectF mCacheRect;
    /**
     * Scratch rect passed to every handle draw call.
     */
    protected Rect mCacheIntRect;
    protected Matrix mCacheMatrix;
    /**
     * Set by every setCurrentBitmap call, including one with null; nothing in this class clears
     * it.
     */
    private boolean mHasChangeContent;

    /**
     * Turns off painting of the bitmap only; bounds and handles follow mEnableDrawBounds on their
     * own.
     */
    private boolean mEnableDraw;
    /**
     * When false, draw omits the outline and handles, and getSelectMode always returns its fail
     * mode.
     */
    private boolean mEnableDrawBounds;

    /**
     * Gate for move, as mCanNormalScale gates changeScale and mCanNormalRotation gates addDegree.
     */
    private boolean mCanNormalMove;
    private boolean mCanNormalScale;
    private boolean mCanNormalRotation;

    /**
     * Only mCanImageScale is read in this class, by dealImageScaleMove; this flag just has its
     * getter and setter.
     */
    private boolean mCanImageMove;
    private boolean mCanImageScale;
    // 是否已经被选中
    private boolean mSelected;
    // 是否可以被选中
    private boolean mCanSelected;
    // 是否进入编辑模式,仅供内部使用
    private boolean mEnterEditMode;
    // 编辑模式位标记：1 涂鸦、2 调色、4 美图、8 变色
    private int mEditMode = 0;

    /**
     * The last flip animation; flip ends it before starting another so the old one jumps to its
     * final value first.
     */
    private ObjectAnimator mFilpAnimator;
    /**
     * Receives save-state and undo/redo availability callbacks; release clears it.
     */
    private IStickerOperationListener mSaveListener;
    /**
     * 涂鸦、美图工具类，目前通过mEditMode控制显示状态
     */
    private DoodleHelper mDoodleHelper;
    /**
     * Created in the constructor, as mDoodleHelper is; the warp and color helpers are instead
     * injected by setters and must be set before modes 4 or 8 are enabled.
     */
    private AdjustHelper mAdjustHelper;
    private ImageWarpUtils mImageWarpHelper;
    private ChangeColorHelper mChangeColorHelper;

    // 涂鸦美图混合编辑需要
    private DoodleWarpHelper mDoodleWarpHelper;

    // 用于配合涂鸦美图对涂鸦图片进行操作
    private Bitmap mDoodleOperationBitmap;

    /**
     * Preview of the current edits; null means getCurrentBitmap falls back to the original.
     */
    private Bitmap mCurrentBitmap;
    private Bitmap mOriginalBitmap;
    /**
     * Toggled by showOriginalBitmap and showEffect; when true draw paints the original bitmap
     * whatever mode is on.
     */
    private boolean mShowOriginalBitmap;

    /**
     * When set, operationX and operationY move the opposite edge from the one requested;
     * setTouching clears both flags.
     */
    private boolean mCurrentHasChangeX = false;
    private boolean mCurrentHasChangeY = false;

    /**
     * Builds an empty sticker with every capability enabled and the doodle and adjust helpers
     * ready. An empty rect is installed here because init calls mRect.set and would otherwise hit
     * a null field. The last matrix is copied into a Matrix owned by this bean.
     */
    AbstractStickerBean(T target, @NonNull InvalidateObserver observer, Matrix lastMatrix) {
        mTarget = target;

        mObserver = observer;
        createDoodleHelper();
        createAjdustHelper();
        mDegree = 0;
        mMatrix = new Matrix();
        setRect(new RectF());
        mIsTouch = false;
        mFlipMatrix = new Matrix();

        mCacheRect = new RectF();
        mCacheIntRect = new Rect();
        mCacheMatrix = new Matrix();

        mHasChangeContent = false;
        mEnableDraw = true;
        mEnableDrawBounds = true;

        mCanNormalMove = true;
        mCanNormalScale = true;
        mCanNormalRotation = true;

        mCanImageMove = true;
        mCanImageScale = true;

        mSelected = false;
        mCanSelected = true;
        mEnterEditMode = false;
        setLastMatrix(lastMatrix);
    }

    /**
     * Copies the rect's values rather than keeping the caller's object, then places the handles
     * around it. The original bitmap set here also sizes the operation bitmap used by modes 1 and
     * 4.
     */
    public void init(Bitmap bitmap, RectF rect, float degree) {
        mRect.set(rect);
        setOriginalBitmap(bitmap);
        mDegree = degree;
        countOtherRect();
    }

    public T getTarget() {
        return mTarget;
    }

    public RectF getRect() {
        return mRect;
    }

    public void setRect(RectF rect) {
        mRect = rect;
    }

    /**
     * Chooses one painting path by priority: the original preview, then doodle mode, then adjust
     * mode, else the plain current bitmap. With modes 1 and 2 both on, the doodle path runs and
     * still applies the adjust paint. Each path rotates around the rect center and then applies
     * the flip matrix, so the bitmap is drawn mirrored and rotated inside its own rect. Bounds are
     * drawn last, independent of mEnableDraw.
     */
    public void draw(Canvas canvas, RectF visitedRect, RectF inteceptRect, int selectedMode, Paint boundPaint,
                     Paint pointPaint) {
        if (isEnableDraw()) {
            if (isShowOriginalBitmap()) { // 显示原图
                int saveCount = canvas.save();
                if (!isTouching()) {
                    canvas.clipRect(inteceptRect);
                }
                RectF rect = getRect();
                canvas.rotate(getDegree(), rect.centerX(), rect.centerY());
                canvas.concat(getFlipMatrix());
                canvas.drawBitmap(getOriginalBitmap(), null, rect, null);
                canvas.restoreToCount(saveCount);
            } else if (isModeEnable(1)) {
                // 涂鸦模式：在图层上绘制当前图片和涂鸦
                mCacheRect.set(canvas.getClipBounds());
                // Skips all work when the canvas clip misses the sticker; the test uses the
                // unrotated rect, not the rotated outline.
                if (RectF.intersects(mCacheRect, mRect)) {
                    int saveCount = canvas.save();
                    canvas.clipRect(visitedRect);
                    boolean needClip = false;
                    if (!isTouching()) {
                        needClip = true;
                        canvas.clipRect(inteceptRect);
                    }

                    RectF rect = getRect();
                    canvas.rotate(getDegree(), rect.centerX(), rect.centerY());
                    canvas.concat(getFlipMatrix());
                    canvas.clipRect(mRect);
                    // 创建一个layer来绘制
                    int saveLayerCount;
                    // An offscreen layer makes the doodle draw composite against the sticker
                    // bitmap alone before the result is merged onto the canvas; its bounds follow
                    // the same clip choice made above.
                    if (needClip) {
                        saveLayerCount = canvas.saveLayer(inteceptRect, null, Canvas.ALL_SAVE_FLAG);
                    } else {
                        saveLayerCount = canvas.saveLayer(visitedRect, null, Canvas.ALL_SAVE_FLAG);
                    }
                    // 背景
                    canvas.drawBitmap(getCurrentBitmap(), null, rect,
                            mAdjustHelper.isAdjustInit() ? mAdjustHelper.getCurPaint() : null);
                    // 涂鸦
                    mDoodleHelper.drawDstBitmap(canvas, rect, getRect());
                    // Pops the layer first and then the outer save, returning the canvas to the
                    // state it had on entry.
                    canvas.restoreToCount(saveLayerCount);
                    canvas.restoreToCount(saveCount);
                }
            } else if (isModeEnable(2)) {
                // 调色模式，用调色画笔绘制当前图片
                int saveCount = canvas.save();
                if (!isTouching()) {
                    canvas.clipRect(inteceptRect);
                }

                RectF rect = getRect();
                canvas.rotate(getDegree(), rect.centerX(), rect.centerY());
                canvas.concat(getFlipMatrix());
                // The adjust paint is used only after initAdjust has run; before that the bitmap
                // is drawn with no paint.
                canvas.drawBitmap(getCurrentBitmap(), null, rect, mAdjustHelper.isAdjustInit() ?
                        mAdjustHelper.getCurPaint() : null);
                canvas.restoreToCount(saveCount);
            } else { // 非编辑状态，直接绘制当前图片
                int saveCount = canvas.save();
                if (!isTouching()) {
                    canvas.clipRect(inteceptRect);
                }
                RectF rect = getRect();
                canvas.rotate(getDegree(), rect.centerX(), rect.centerY());
                canvas.concat(getFlipMatrix());
                canvas.drawBitmap(getCurrentBitmap(), null, rect, null);
                canvas.restoreToCount(saveCount);
            }
        }
        if (isEnableDrawBounds()) {
            drawBound(canvas, selectedMode, boundPaint, pointPaint);
        }
    }

    /**
     * Rotates but does not apply the flip matrix, so the outline and handles keep their positions
     * when the sticker is mirrored. Nothing is drawn unless the sticker is selected. In the
     * restricted cases listed below only an outline in pointPaint appears; otherwise the outline
     * uses boundPaint and selectedMode decides the handles: 3 draws key 1, 7 or 8 draw keys 3 and
     * 4, 9 or 10 draw keys 5 and 6, and any other value draws every handle.
     */
    public void drawBound(Canvas canvas, int selectedMode, Paint boundPaint, Paint pointPaint) {
        RectF rect = getRect();
        int saveCount = canvas.save();
        canvas.rotate(getDegree(), rect.centerX(), rect.centerY());
        // 为了保证在旋转过的区域绘制边框和按钮，选择在旋转后绘制
        // 如果是被选中状态,绘制边框和按钮
        if (isSelected()) {
            /**
             * 以下情况只绘制边框，不绘制按钮：
             * 1、同时打开了涂鸦和美图编辑，并且activeMode不等于NONE
             * 2、只打开了美图编辑
             * 3、只打开了涂鸦编辑
             * 4、处于打开特效编辑模式
             */
            if ((isDoodleWarpMode() && getActiveMode() != 0)
                    || (isModeEnable(4) && !isModeEnable(1))
                    || (!isModeEnable(4) && isModeEnable(1))
                    || isEnterEditMode()) {
                canvas.drawRect(rect, pointPaint);
            } else {
                canvas.drawRect(rect, boundPaint);

                if (selectedMode == 3) {
                    getFunctions().get(1).draw(canvas, mCacheIntRect);
                } else if (selectedMode == 7 || selectedMode == 8) {
                    getFunctions().get(3).draw(canvas, mCacheIntRect);
                    getFunctions().get(4).draw(canvas, mCacheIntRect);
                } else if (selectedMode == 9 || selectedMode == 10) {
                    getFunctions().get(5).draw(canvas, mCacheIntRect);
                    getFunctions().get(6).draw(canvas, mCacheIntRect);
                } else {
                    SparseArray<PositionFunction> functions = getFunctions();
                    int size = functions.size();
                    // Iterates the SparseArray in key order; getFunctions was called just above,
                    // so mFunctions is already loaded.
                    for (int i = 0; i < size; i++) {
                        mFunctions.valueAt(i).draw(canvas, mCacheIntRect);
                    }
                }
            }

        }
        canvas.restoreToCount(saveCount);
    }

    public void enableDraw(boolean canDraw) {
        mEnableDraw = canDraw;
    }

    public boolean isEnableDraw() {
        return mEnableDraw;
    }

    public void enableDrawBounds(boolean canDraw) {
        mEnableDrawBounds = canDraw;
    }

    public boolean isEnableDrawBounds() {
        return mEnableDrawBounds;
    }

    /**
     * 缩放
     *
     * @param scale
     */
    public void changeScale(float scale) {
        // Scales around the rect center and then repositions the handles. Example: a 100x50 rect
        // centered at (150,125) with scale 2 becomes 200x100 spanning (50,75) to (250,175), center
        // unchanged.
        if (!canNormalScale()) {
            return;
        }
        mCacheMatrix.reset();
        mCacheMatrix.setScale(scale, scale, mRect.centerX(), mRect.centerY());
        RectF newRect = new RectF();
        mCacheMatrix.mapRect(newRect, mRect);
        setRect(newRect);
        countOtherRect();
    }

    public void move(float offsetX, float offsetY) {
        if (!canNormalMove()) {
            return;
        }
        // Handles are shifted by the same offset directly, which is cheaper than recomputing them
        // with countOtherRect.
        mRect.offset(offsetX, offsetY);
        SparseArray<PositionFunction> functions = getFunctions();
        int size = functions.size();
        for (int i = 0; i < size; i++) {
            functions.valueAt(i).move(offsetX, offsetY);
        }
    }

    /**
     * Ignored when rotation is disabled; there is no wrap, so repeated turns can pass 360.
     */
    public void addDegree(float add) {
        if (!canNormalRotation()) {
            return;
        }
        mDegree += add;
    }

    public float getDegree() {
        return mDegree;
    }

    /**
     * Base minimum width; ensureMiniWidth compares the rect width against it.
     */
    public float getMiniStickerSize() {
        return StickerConstant.SMALLEST_SIZE;
    }

    /**
     * 控件的初始化宽高
     *
     * @return
     */
    public abstract float getStickerDefaultDrawHeight();

    /**
     * 控件的初始化宽高
     *
     * @return
     */
    public abstract float getStickerDefaultDrawWidth();

    /**
     * 控制按钮大小
     *
     * @return
     */
    public float getButtonSize() {
        return StickerConstant.STICKER_OPERATION_RADIUS;
    }

    /**
     * The base class always asks for the minimum-width check.
     */
    public boolean needEnsureMiniWidth() {
        return true;
    }

    /**
     * Follows a change of the underlying image matrix from mLastMatrix to currentMatrix. The delta
     * currentMatrix times inverse(last) maps the rect; only its width ratio and center shift are
     * kept, so the rect stays uniformly scaled. Example: delta scale 2 about the origin and rect
     * (10,10,30,20) give scale 2 and shift (20,15), so the rect becomes (20,20,60,40). With image
     * scaling off only the shift is applied, giving (30,25,50,35). tempMatrix is the caller's
     * scratch and is overwritten.
     */
    public void dealImageScaleMove(Matrix currentMatrix, Matrix tempMatrix) {
        if (canImageScale()) {
            RectF floatRect = new RectF();
            RectF rect = new RectF(mRect);
            // Inverts in place, so mLastMatrix holds the inverse until it is set to currentMatrix
            // at the end of this branch.
            mLastMatrix.invert(mLastMatrix);
            Matrix tMat = new Matrix(currentMatrix);
            tMat.preConcat(mLastMatrix);
            tMat.mapRect(floatRect, rect);
            float scale = floatRect.width() / rect.width();
            float offsetX = floatRect.centerX() - rect.centerX();
            float offsetY = floatRect.centerY() - rect.centerY();

            tempMatrix.reset();
            tempMatrix.setScale(scale, scale, rect.centerX(), rect.centerY());
            tempMatrix.mapRect(floatRect, rect);
            floatRect.offset(offsetX, offsetY);
            setRect(floatRect);
            countOtherRect();
            mLastMatrix.set(currentMatrix);
        } else {
            RectF floatRect = new RectF();
            RectF rect = new RectF(mRect);
            // Same delta as the branch above, but only the center offset is used below, so the
            // rect keeps its size.
            mLastMatrix.invert(mLastMatrix);
            Matrix tMat = new Matrix(currentMatrix);
            tMat.preConcat(mLastMatrix);
            tMat.mapRect(floatRect, rect);
            float scale = floatRect.width() / rect.width();
            float offsetX = floatRect.centerX() - rect.centerX();
            float offsetY = floatRect.centerY() - rect.centerY();

            tempMatrix.reset();
            tempMatrix.setScale(scale, scale, rect.centerX(), rect.centerY());
            tempMatrix.mapRect(floatRect, rect);
            floatRect.offset(offsetX, offsetY);
            // Moves the existing rect object instead of replacing it, so references obtained from
            // getRect stay valid on this path.
            mRect.offset(floatRect.centerX() - mRect.centerX(), floatRect.centerY() - mRect.centerY());
            countOtherRect();
            mLastMatrix.set(currentMatrix);
        }
    }

    /**
     * Copies the values, so later changes to the caller's matrix do not reach this bean.
     */
    public void setLastMatrix(Matrix currentMatrix) {
        if (mLastMatrix == null) {
            mLastMatrix = new Matrix();
        }
        mLastMatrix.set(currentMatrix);
    }

    /**
     * Drives the corner drag that scales and rotates together. The scale is the ratio of the
     * current to the last distance from the rect center: a point that moves from 50 to 100 pixels
     * away gives scale 2. Both angles come from MathUtil.getDegree with the point one unit to the
     * right of the center as reference, and each is negated when MathUtil.getLocation returns 1 or
     * 2, so their difference carries a direction. Scale and rotation are each still gated by their
     * own flags.
     */
    public void dealCurScaleAndRotation(float lastPointX, float lastPointY, float currentX, float currentY) {
        // 计算缩放比例
        float centerX = mRect.centerX();
        float centerY = mRect.centerY();

        float lastX = lastPointX - centerX;
        float lastY = lastPointY - centerY;
        float currentXReal = currentX - centerX;
        float currentYReal = currentY - centerY;
        float scale = (float) (Math.sqrt(currentXReal * currentXReal + currentYReal * currentYReal) / Math.sqrt
                (lastX * lastX + lastY * lastY));

        // 计算旋转角度
        double lastDegree = MathUtil.getDegree(centerX, centerY, lastPointX, lastPointY, centerX + 1, centerY);
        double currentDegree = MathUtil.getDegree(centerX, centerY, currentX, currentY, centerX + 1, centerY);
        // 判断点位置
        int lastTag = MathUtil.getLocation(lastX, lastY);
        int currentTag = MathUtil.getLocation(currentXReal, currentYReal);
        if (currentTag == 1 || currentTag == 2) {
            currentDegree = -currentDegree;
        }
        if (lastTag == 1 || lastTag == 2) {
            lastDegree = -lastDegree;
        }
        double degreeBesly = currentDegree - lastDegree;
        // 缩放
        changeScale(scale);
        // 旋转
        addDegree((float) degreeBesly);
    }

    /**
     * Places every handle around the current rect using the operation radius; run after any change
     * to the rect's size.
     */
    public void countOtherRect() {
        SparseArray<PositionFunction> functions = getFunctions();
        int size = functions.size();
        for (int i = 0; i < size; i++) {
            FunctionHelper.setPositionRect(functions.valueAt(i), getRect(), StickerConstant
                    .STICKER_OPERATION_RADIUS);
        }
    }

    /**
     * left names the edge being dragged; when mCurrentHasChangeX is set the opposite edge is moved
     * instead, e.g. left=true then calls operationRight.
     */
    public void operationX(boolean left, float offsetX) {
        if (left) {
            if (mCurrentHasChangeX) {
                operationRight(offsetX);
            } else {
                operationLeft(offsetX);
            }
        } else {
            if (mCurrentHasChangeX) {
                operationLeft(offsetX);
            } else {
                operationRight(offsetX);
            }
        }
    }

    /**
     * Vertical counterpart of operationX: the first argument picks the top edge, and
     * mCurrentHasChangeY swaps it with the bottom.
     */
    public void operationY(boolean habeVer2Hor, float offsetY) {
        if (habeVer2Hor) {
            if (mCurrentHasChangeY) {
                operationBottom(offsetY);
            } else {
                operationTop(offsetY);
            }
        } else {
            if (mCurrentHasChangeY) {
                operationTop(offsetY);
            } else {
                operationBottom(offsetY);
            }
        }
    }

    public boolean isTouching() {
        return mIsTouch;
    }

    /**
     * Each touch start or end clears the edge-swap flags, so a swap never carries over into the
     * next gesture.
     */
    public void setTouching(boolean touching) {
        mIsTouch = touching;
        // 还原数据
        setCurrentHasChangeX(false);
        setCurrentHasChangeY(false);
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * The call is ignored entirely when selection is disabled, so such a sticker cannot be
     * deselected through here either.
     */
    public void setSelected(boolean selected) {
        if (canSelected()) {
            mSelected = selected;
        }
    }

    public void enableNormalMove(boolean normalMove) {
        mCanNormalMove = normalMove;
    }

    public boolean canNormalMove() {
        return mCanNormalMove;
    }

    public void enableNormalScale(boolean normalScale) {
        mCanNormalScale = normalScale;
    }

    public boolean canNormalScale() {
        return mCanNormalScale;
    }

    public void enableNormalRotation(boolean normalRotation) {
        mCanNormalRotation = normalRotation;
    }

    public boolean canNormalRotation() {
        return mCanNormalRotation;
    }

    public void enableImageMove(boolean imageMove) {
        mCanImageMove = imageMove;
    }

    public boolean canImageMove() {
        return mCanImageMove;
    }

    public void enableImageScale(boolean imageScale) {
        mCanImageScale = imageScale;
    }

    public boolean canImageScale() {
        return mCanImageScale;
    }

    public int getEditMode() {
        return mEditMode;
    }

    /**
     * Sets the mode bits, then initializes a helper only for an exact single mode, so a combined
     * mask such as 3 just sets bits. Mode 1 creates the shared operation bitmap, gives it to the
     * doodle helper and enables doodling; mode 2 initializes the adjust paint; mode 4 creates the
     * same bitmap and a warp wrapper under getKey; mode 8 creates a color wrapper. The original
     * bitmap must already be set.
     */
    public void enableEditMode(int mode) {
        mEditMode |= mode;
        if (mode == 1) {
            initDoodleOperationBitmap();
            mDoodleHelper.initDoodle(mDoodleOperationBitmap);
            setCanDoodle(true);
        } else if (mode == 2) {
            mAdjustHelper.initAdjust();
        } else if (mode == 4) {
            // 进入美图编辑模式，需要为美图设置操作bitmap
            initDoodleOperationBitmap();
            mImageWarpHelper.getOrCreateWrapper(getKey(), getOriginalBitmap(), mDoodleOperationBitmap);
        } else if (mode == 8) {
            mChangeColorHelper.getOrCreateWrapper(getKey(), getOriginalBitmap());
        }
    }

    /**
     * 创建涂鸦和美图共用的操作位图
     */
    void initDoodleOperationBitmap() {
        // Created only once, at the original bitmap's size in ARGB_8888 and filled with opaque
        // red, so doodle and warp modes opened together share the same bitmap.
        if (mDoodleOperationBitmap == null) {
            mDoodleOperationBitmap = Bitmap.createBitmap(getOriginalBitmap().getWidth(), getOriginalBitmap().getHeight
                    (), Bitmap.Config.ARGB_8888);
            new Canvas(mDoodleOperationBitmap).drawColor(Color.RED);
        }
    }

    void destoryDoodleOperationBitmap() {
        // Only drops the reference; the bitmap is not recycled here.
        mDoodleOperationBitmap = null;
    }

    /**
     * Tears down a helper only when every bit of mode was set, then clears exactly those bits.
     */
    public void disableEditMode(int mode) {
        if (isModeEnable(mode)) {
            if (mode == 1) {
                mDoodleHelper.destory();
            } else if (mode == 2) {
                mAdjustHelper.destory();
            } else if (mode == 4) {
                mImageWarpHelper.removeWrapper(getKey());
            } else if (mode == 8) {
                mChangeColorHelper.removeWrapper(getKey());
            }
        }
        // OR then XOR clears the bits whether or not they were set: with 5 and mode 4, 5|4=5 and
        // 5^4=1; with 5 and mode 2, 5|2=7 and 7^2=5.
        mEditMode |= mode;
        mEditMode ^= mode;
    }

    /**
     * The listener is cleared first, then all four modes are shut down; the bitmaps themselves are
     * left as they are.
     */
    public void release() {
        setEditStickerListener(null);
        disableEditMode(1);
        disableEditMode(2);
        disableEditMode(4);
        disableEditMode(8);
    }

    /**
     * True only when every bit of mode is set: isModeEnable(5) needs both doodle and warp, and
     * isModeEnable(0) is always true.
     */
    public boolean isModeEnable(int mode) {
        return (getEditMode() & mode) == mode;
    }

    public void showOriginalBitmap() {
        mShowOriginalBitmap = true;
        invalidate();
    }

    public void showEffect() {
        mShowOriginalBitmap = false;
        invalidate();
    }

    /**
     * Passing null switches the display back to the original, yet still marks the content as
     * changed.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mHasChangeContent = true;
        invalidate();
    }

    /**
     * Key under which the warp and color helpers store this sticker's wrappers; every sticker of a
     * class that keeps this base value uses 0.
     */
    public int getKey() {
        return 0;
    }

    public Bitmap getCurrentBitmap() {
        if (mCurrentBitmap == null) {
            return getOriginalBitmap();
        }
        return mCurrentBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return mOriginalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        mOriginalBitmap = originalBitmap;
    }

    public DoodleHelper getDoodleHelper() {
        return mDoodleHelper;
    }

    public AdjustHelper getAdjustHelper() {
        return mAdjustHelper;
    }

    public abstract String getPackageName();

    /**
     * Loaded once per bean from FunctionHelper using the runtime class, so subclasses can get
     * different handle sets.
     */
    public SparseArray<PositionFunction> getFunctions() {
        if (mFunctions == null) {
            mFunctions = FunctionHelper.getFunctions(getClass());
        }
        return mFunctions;
    }

    public ResourceType getType() {
        return ResourceType.NORMAL_STICKER;
    }

    /**
     * Hit test on visible pixels. The point is taken relative to the rect without undoing
     * rotation, mirrored for flips, and scaled to current-bitmap pixels. A square of side
     * min(w,h)/20 around it is clamped to the bitmap and checked for any alpha above 5. Example:
     * bitmap 400x200 in a 200x100 rect at the origin, touch (50,50): pixel (100,100), side 10,
     * square (95,95)-(105,105). Bitmaps under 20 pixels on their short side give side 0 and always
     * return false.
     */
    public boolean hasContent(float touchDownX, float touchDownY) {
        RectF realStickerRect = getRect();
        touchDownX = touchDownX - realStickerRect.left;
        touchDownY = touchDownY - realStickerRect.top;
        if (hasFlipHorizontal()) {
            touchDownX = mRect.width() - touchDownX;
        }
        if (hasFlipVertical()) {
            touchDownY = mRect.height() - touchDownY;
        }
        Bitmap bitmap = getCurrentBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float pixelTouchDownX = ((float) width * touchDownX) / realStickerRect.width();
        float pixelTouchDownY = ((float) height * touchDownY) / realStickerRect.height();
        int pixelXInt = (int) pixelTouchDownX;
        int pixelYInt = (int) pixelTouchDownY;

        int bitmapmin = Math.min(width, height);
        int DETECT_SIZE = bitmapmin / 20;

        Rect detectRect = new Rect();
        detectRect.left = pixelXInt - DETECT_SIZE / 2;
        detectRect.right = detectRect.left + DETECT_SIZE;
        detectRect.top = pixelYInt - DETECT_SIZE / 2;
        detectRect.bottom = detectRect.top + DETECT_SIZE;

        detectRect.left = Math.min(Math.max(detectRect.left, 0), width - 1);
        detectRect.right = Math.min(Math.max(detectRect.right, 0), width - 1);
        detectRect.top = Math.min(Math.max(detectRect.top, 0), height - 1);
        detectRect.bottom = Math.min(Math.max(detectRect.bottom, 0), height - 1);
        if (!detectRect.isEmpty()) { // 加这一步是为了避免出现width或height小于0 而报的异常
            int[] pixels = new int[detectRect.width() * detectRect.height()];
            // Stride equals the square width, so the pixels array holds the square row by row with
            // no gaps.
            bitmap.getPixels(pixels, 0, detectRect.width(), detectRect.left, detectRect.top, detectRect.width(),
                    detectRect.height());
            for (int pixel : pixels) {
                if (Color.alpha(pixel) > 5) {
                    return true;
                }
            }
        }
        return false;
    }

    public float getFlipHorizontal() {
        return mFlipHorizontal;
    }

    /**
     * Public because the flip animation's ObjectAnimator sets the "flipHorizontal" property
     * through it on every frame, and each frame then invalidates.
     */
    public void setFlipHorizontal(float flipHorizontal) {
        mFlipHorizontal = flipHorizontal;
        invalidate();
    }

    public float getFlipVertical() {
        return mFlipVertical;
    }

    public void setFlipVertical(float flipVertical) {
        mFlipVertical = flipVertical;
        invalidate();
    }

    /**
     * Ends any running flip, then animates the chosen factor from its current sign to the opposite
     * one over FLIP_DURATION, or over 0 ms when animi is false. The logical angle advances by 180
     * modulo 360, so it alternates between 0 and 180. Example: degreeX 0 gives hor=1, the factor
     * runs from 1 to -1 and degreeX becomes 180.
     */
    public void flip(boolean horizontal, boolean animi) {
        if (mFilpAnimator != null) {
            mFilpAnimator.end();
        }
        if (!horizontal) {
            int ver = getDegreeY() % 360 == 0 ? 1 : -1;
            mFilpAnimator = ObjectAnimator.ofFloat(this, "flipVertical", ver, -ver).setDuration(animi ?
                    FLIP_DURATION : 0);
            mFilpAnimator.start();
            setDegreeY(getDegreeY() + 180);
        } else {
            int hor = getDegreeX() % 360 == 0 ? 1 : -1;
            mFilpAnimator = ObjectAnimator.ofFloat(this, "flipHorizontal", hor, -hor).setDuration(animi ?
                    FLIP_DURATION : 0);
            mFilpAnimator.start();
            setDegreeX(getDegreeX() + 180);
        }
    }

    public boolean hasFlipHorizontal() {
        // Reads the logical angle, so the result holds from the moment flip is called, not when
        // the animation ends.
        return getDegreeX() == 180;
    }

    public boolean hasFlipVertical() {
        return getDegreeY() == 180;
    }

    private void setDegreeX(int degreeX) {
        // Modulo keeps the angle at 0 or 180 as flip adds 180 each time.
        mDegreeX = degreeX % 360;
    }

    private void setDegreeY(int degreeY) {
        mDegreeY = degreeY % 360;
    }

    private int getDegreeX() {
        return mDegreeX;
    }

    private int getDegreeY() {
        return mDegreeY;
    }

    /**
     * 在进行移动,缩放,旋转操作之后,其值会发生变化,需要重新绘制
     */
    public void invalidate() {
        // With no observer set, changes are simply not reported.
        if (mObserver != null) {
            mObserver.onInvalidate(this);
        }
    }

    public void ensureMiniWidth() {
        // Scales up around the center by exactly the missing factor: a width of half the minimum
        // gives scale 2. When scaling is disabled changeScale returns early and nothing changes.
        if (mRect.width() < getMiniStickerSize()) {
            changeScale(getMiniStickerSize() / mRect.width());
        }
    }

    private void operationLeft(float offsetX) {
        StickerOperationHelper.operationLeft(offsetX, this);
    }

    private void operationRight(float offsetX) {
        StickerOperationHelper.operationRight(offsetX, this);
    }

    private void operationTop(float offsetY) {
        StickerOperationHelper.operationTop(offsetY, this);
    }

    private void operationBottom(float offsetY) {
        StickerOperationHelper.operationBottom(offsetY, this);
    }

    private void createDoodleHelper() {
        if (mDoodleHelper != null) {
            return;
        }
        mDoodleHelper = new DoodleHelper();
    }

    private void createAjdustHelper() {
        if (mAdjustHelper != null) {
            return;
        }
        mAdjustHelper = new AdjustHelper();
    }

    private Matrix getFlipMatrix() {
        // Scaling by -1 about the rect center mirrors the bitmap in place; both scales share the
        // same pivot, so their order does not matter.
        mFlipMatrix.reset();
        RectF rect = getRect();
        float px = rect.centerX();
        float py = rect.centerY();
        mFlipMatrix.postScale(1, mFlipVertical, px, py);
        mFlipMatrix.postScale(mFlipHorizontal, 1, px, py);
        return mFlipMatrix;
    }

    public void setDownPoint(float downX, float downY) {
        // The rect and flip state let the doodle helper convert the view point into bitmap
        // coordinates.
        mDoodleHelper.setCommonDownPoint(getRect(), downX, downY, hasFlipHorizontal(), hasFlipVertical());
        invalidate();
    }

    public void setMovePoint(float moveX, float moveY) {
        mDoodleHelper.setCommonMovePoint(getRect(), moveX, moveY, hasFlipHorizontal(), hasFlipVertical());
        invalidate();
    }

    public void setUpPoint(float upX, float upY) {
        // Captured before the stroke ends so invokeDoodleNeedSaveIfNeed can tell whether this
        // stroke changed the saved state.
        boolean hasDoodleChange = mDoodleHelper.isDoodleChanged();
        mDoodleHelper.setCommonUpPoint(getRect(), upX, upY, hasFlipHorizontal(), hasFlipVertical());

        // In combined mode a new stroke clears the redo history, and the listener then gets the
        // new undo, redo and effect availability.
        if (isDoodleWarpMode()) {
            mDoodleWarpHelper.clearRedoList();
            if (mSaveListener != null) {
                mSaveListener.onStickerOperation(!mDoodleWarpHelper.isUndoEmpty(), !mDoodleWarpHelper.isRedoEmpty(),
                        mDoodleWarpHelper.isEffected());
            }
        }
        invokeDoodleNeedSaveIfNeed(hasDoodleChange);
        invalidate();
    }

    public void setSaturation(int progress) {
        // Each adjust setter works only in mode 2, and notifies the listener only when the
        // helper's changed state flips as a result.
        if (isModeEnable(2)) {
            boolean adjustHasChange = mAdjustHelper.isAdjustChanged();
            mAdjustHelper.setSaturation(progress);
            invalidate();
            invokeAdjustNeedSaveIfNeed(adjustHasChange);
        }
    }

    public void setAlpha(int progress) {
        if (isModeEnable(2)) {
            // Unchanged alpha values are skipped entirely, so no redraw or notification follows.
            if (mAdjustHelper.getAlphaProgress() != progress) {
                boolean adjustHasChange = mAdjustHelper.isAdjustChanged();
                mAdjustHelper.setAlpha(progress);
                invalidate();
                invokeAdjustNeedSaveIfNeed(adjustHasChange);
            }
        }
    }

    public void setHue(int progress) {
        if (isModeEnable(2)) {
            boolean adjustHasChange = mAdjustHelper.isAdjustChanged();
            mAdjustHelper.setHue(progress);
            invalidate();
            invokeAdjustNeedSaveIfNeed(adjustHasChange);
        }
    }

    public void setBrightness(int progress) {
        if (isModeEnable(2)) {
            boolean adjustHasChange = mAdjustHelper.isAdjustChanged();
            mAdjustHelper.setBrightness(progress);
            invalidate();
            invokeAdjustNeedSaveIfNeed(adjustHasChange);
        }
    }

    public void setContrast(int progress) {
        if (isModeEnable(2)) {
            boolean adjustHasChange = mAdjustHelper.isAdjustChanged();
            mAdjustHelper.setContrast(progress);
            invalidate();
            invokeAdjustNeedSaveIfNeed(adjustHasChange);
        }
    }

    /**
     * First, synchronous half of a doodle undo. It returns true only in doodle mode, telling undo
     * to run undoDoodleSecond on a background executor.
     */
    public boolean undoDoodleFirst() {
        if (isModeEnable(1)) {
            boolean doodeHasChanged = mDoodleHelper.isDoodleChanged();
            mDoodleHelper.undoDoodleFirst();
            invokeDoodleNeedSaveIfNeed(doodeHasChanged);
            return true;
        }
        return false;
    }

    public void undoDoodleSecond() {
        // undo calls this from the executor thread, so the observer is notified from that thread.
        mDoodleHelper.undoDoodleSecond(getRect());
        invalidate();
    }

    private boolean isShowOriginalBitmap() {
        return mShowOriginalBitmap;
    }

    public void switchToPaint() {
        if (isModeEnable(1)) {
            // Pen and width setters that follow are ignored unless doodle mode is on.
            mDoodleHelper.switchToPaint();
        }
    }

    public void switchToEraser() {
        if (isModeEnable(1)) {
            mDoodleHelper.switchToEraser();
        }
    }

    public void switchToHardPen() {
        if (isModeEnable(1)) {
            mDoodleHelper.switchToHardPen();
        }
    }

    public void switchToSoftPen() {
        if (isModeEnable(1)) {
            mDoodleHelper.switchToSoftPen();
        }
    }

    public void setStrokeWidthStart() {
        if (isModeEnable(1)) {
            mDoodleHelper.setStrokeWidthStart();
        }
    }

    public void setStrokeWidth(float addValue) {
        if (isModeEnable(1)) {
            mDoodleHelper.setStrokeWidth(addValue);
        }
    }

    public void setStrokeWidthProgress(int progress) {
        if (isModeEnable(1)) {
            mDoodleHelper.setStrokeWidthProgress(progress);
        }
    }

    public void setStrokeWidthEnd() {
        if (isModeEnable(1)) {
            mDoodleHelper.setStrokeWidthEnd();
        }
    }

    public void setEditStickerListener(IStickerOperationListener listener) {
        mSaveListener = listener;
    }

    public IStickerOperationListener getEditStickerListener() {
        return mSaveListener;
    }

    /**
     * Fires onDoodleNeedSaveChangedTo only on a transition of the doodle's changed state, not on
     * every call.
     */
    private void invokeDoodleNeedSaveIfNeed(boolean oldHasChange) {
        boolean hasChange = mDoodleHelper.isDoodleChanged();
        if (oldHasChange != hasChange) {
            IStickerOperationListener listener = getEditStickerListener();
            if (listener != null) {
                listener.onDoodleNeedSaveChangedTo(hasChange);
            }
        }
    }

    /**
     * Same edge-triggered notification for the adjust helper's changed state.
     */
    private void invokeAdjustNeedSaveIfNeed(boolean oldHasChange) {
        boolean hasChange = mAdjustHelper.isAdjustChanged();
        if (oldHasChange != hasChange) {
            IStickerOperationListener listener = getEditStickerListener();
            if (listener != null) {
                listener.onAdjustNeedSaveChangedTo(hasChange);
            }
        }
    }

    public void setCurrentHasChangeX(boolean currentHasChangeX) {
        mCurrentHasChangeX = currentHasChangeX;
    }

    public boolean isCurrentHasChangeX() {
        return mCurrentHasChangeX;
    }

    public void setCurrentHasChangeY(boolean currentHasChangeY) {
        mCurrentHasChangeY = currentHasChangeY;
    }

    public boolean isCurrentHasChangeY() {
        return mCurrentHasChangeY;
    }

    public Matrix getMatrix() {
        // 注意这里设置的值是负值
        mMatrix.setRotate(-getDegree(), mRect.centerX(), mRect.centerY());
        return mMatrix;
    }

    /**
     * Example: degree 90 and center (100,100) map the touch (100,150) to (150,100), the point that
     * draw's rotation carries back to (100,150).
     */
    public float[] getBeforeRotationPoints(float touchDownX, float touchDownY) {
        float[] curPoints = {touchDownX, touchDownY};
        float[] destPoins = new float[2];
        getMatrix().mapPoints(destPoins, curPoints);
        return destPoins;
    }

    public boolean inRect(float touchDownX, float touchDownY) {
        // Tests the unrotated rect, so callers pass points from getBeforeRotationPoints for a
        // rotated sticker.
        return getRect().contains(touchDownX, touchDownY);
    }

    /**
     * Returns the mode of the first handle, in key order, whose touch rect contains the point;
     * hidden bounds or no hit give failMode. FunctionHelper.getMode turns the handle's function
     * into that mode.
     */
    public int getSelectMode(float touchDownX, float touchDownY, int failMode) {
        if (!isEnableDrawBounds()) {
            return failMode;
        }
        SparseArray<PositionFunction> functions = getFunctions();
        int size = functions.size();
        for (int i = 0; i < size; i++) {
            PositionFunction function = functions.valueAt(i);
            RectF[] rects = function.getTouchRectF();
            for (RectF rect : rects) {
                if (rect.contains(touchDownX, touchDownY)) {
                    return FunctionHelper.getMode(function.getFunction(), failMode);
                }
            }
        }
        return failMode;
    }

    public void setImageWarpHelper(ImageWarpUtils imageWarpHelper) {
        mImageWarpHelper = imageWarpHelper;
    }

    public void setChangeColorHelper(ChangeColorHelper mChangeColorHelper) {
        this.mChangeColorHelper = mChangeColorHelper;
    }

    public ImageWarpUtils getImageWarpHelper() {
        return mImageWarpHelper;
    }

    public ChangeColorHelper getChangeColorHelper() {
        return mChangeColorHelper;
    }

    public boolean canSelected() {
        return mCanSelected;
    }

    public void enableSelected(boolean mCanSelected) {
        this.mCanSelected = mCanSelected;
    }

    public int getAlphaProgress() {
        // Fallback defaults apply only while the matching helper is missing.
        if (mAdjustHelper != null) {
            return mAdjustHelper.getAlphaProgress();
        }
        return 100;
    }

    public int getBrightnessProgress() {
        if (mAdjustHelper != null) {
            return mAdjustHelper.getBrightnessProgress();
        }
        return 50;
    }

    public int getSaturationProgress() {
        if (mAdjustHelper != null) {
            return mAdjustHelper.getSaturationProgress();
        }
        return 50;
    }

    public int getHueProgress() {
        if (mAdjustHelper != null) {
            return mAdjustHelper.getHueProgress();
        }
        return 0;
    }

    public int getContrastProgress() {
        if (mAdjustHelper != null) {
            return mAdjustHelper.getContrastProgress();
        }
        return 50;
    }

    public int getDoodleStrokeWidthProgress() {
        if (mDoodleHelper != null) {
            return mDoodleHelper.getStrokeWidthProgress();
        }
        return 50;
    }

    public float getWarpMaxRadius() {
        // Warp values fall back to defaults until a warp helper has been injected.
        if (mImageWarpHelper != null) {
            return (float) mImageWarpHelper.getMaxRadius(getKey());
        }
        return 0;
    }

    public float getWarpCurrentRadius() {
        if (mImageWarpHelper != null) {
            return (float) mImageWarpHelper.getCurrentRadius(getKey());
        }
        return 0;
    }

    public void changeWarpRadiusProgress(int progress) {
        if (mImageWarpHelper != null) {
            mImageWarpHelper.changeRadiusProgress(getKey(), progress);
        }
    }

    public int getWarpRadiusProgress() {
        if (mImageWarpHelper != null) {
            return mImageWarpHelper.getRadiusProgress(getKey());
        }
        return 50;
    }

    /**
     * 保存当前的涂鸦和调色编辑效果
     */
    public void saveCurrentDoodleAndAdjust() {
        if (!isModeEnable(1) && !isModeEnable(2)) {
            return;
        }
        if (hasVaildOperation()) {
            Bitmap bitmap = getCurrentBitmap();
            Bitmap endBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(endBitmap);
            // 首先画图片背景
            c.drawBitmap(bitmap, 0, 0, mAdjustHelper.isAdjustChanged() ? mAdjustHelper.getCurPaint() : null);
            // 再画涂鸦
            getDoodleHelper().appDoodle(c);

            setCurrentBitmap(endBitmap);
            setOriginalBitmap(endBitmap);
        }
    }

    public boolean hasVaildOperation() {
        // True when either helper reports a change; saveCurrentDoodleAndAdjust does nothing
        // otherwise.
        return mDoodleHelper.isDoodleChanged() || mAdjustHelper.isAdjustChanged();
    }

    public boolean hasContentChanged() {
        return mHasChangeContent;
    }

    /**
     * Draws the doodle onto a mutable copy of the original, because a Canvas needs a mutable
     * bitmap, and that copy becomes the new original. The current bitmap is then recomputed with
     * the active color or cleared, and doodle mode is left.
     */
    public void saveDoodle() {
        if (!isModeEnable(1)) {
            return;
        }
        if (getDoodleHelper().isDoodleChanged()) {
            // 先获得该类型的拷贝作为基底
            Bitmap curBitmap = getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(curBitmap);
            // 应用涂鸦效果到基底上
            getDoodleHelper().appDoodle(c);

            setOriginalBitmap(curBitmap);
            // A color preview built from the old original would hide the doodle, so it is rebuilt
            // from the new one.
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                setCurrentBitmap(getCurColorEffect(mCurColor, getOriginalBitmap()));
            } else {
                setCurrentBitmap(null);
            }
        } else {
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                // 如果有变色操作，则忽略之前操作
            } else {
                // 在不是涂鸦保存和变色保存情况下，一旦没有涂鸦变化，就将image置空
                setCurrentBitmap(null);
            }
        }
        disableEditMode(1);
    }

    /**
     * Leaves the current bitmap and original unchanged and only shuts down doodle mode.
     */
    public void cancelDoodle() {
        if (!isModeEnable(1)) {
            return;
        }
        disableEditMode(1);
    }

    /**
     * Color string last given to changeColor; null or empty means no color effect. Leaving mode 8
     * does not clear it.
     */
    private String mCurColor;

    /**
     * Only in mode 8. An empty string resets the helper's color without touching the current
     * bitmap. Otherwise Color.parseColor reads the string, which throws IllegalArgumentException
     * if it cannot, and the RGBA channels are scaled to 0..1: "#FF8000" gives (1.0, 0.502, 0.0,
     * 1.0).
     */
    public void changeColor(String colorString) {
        if (!isModeEnable(8)) {
            return;
        }
        mCurColor = colorString;
        if (TextUtils.isEmpty(mCurColor)) {
            getChangeColorHelper().resetColor(getKey());
        } else {
            int color = Color.parseColor(colorString);
            // 颜色rgba分量
            float[] curColorHsv = new float[]{
                    Color.red(color) / 255.0f,
                    Color.green(color) / 255.0f,
                    Color.blue(color) / 255.0f,
                    Color.alpha(color) / 255.0f
            };
            setCurrentBitmap(getChangeColorHelper().changeHairColor(getKey(), curColorHsv));
        }
    }

    /**
     * Same conversion as changeColor, but applies the color to the given base bitmap so it can be
     * reapplied after other edits.
     */
    private Bitmap getCurColorEffect(String curColorString, Bitmap baseBitmap) {
        int color = Color.parseColor(curColorString);
        // 颜色rgba分量
        float[] curColorHsv = new float[]{
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f,
                Color.alpha(color) / 255.0f
        };

        return getChangeColorHelper().changeHairColor(getKey(), baseBitmap, curColorHsv);
    }

    /**
     * Undoes rotation for both points, converts them to original-bitmap pixels and runs one warp
     * stroke. In combined mode the redo history is cleared and the warp mask is copied into the
     * doodle's operation bitmap so both stay in step. The warped image is shown, with the active
     * color applied on top.
     */
    public void warpImage(final float startX, final float startY, final float endX, final float endY) {
        // 涂抹前先对涂抹点作反旋转
        float[] startPoints = getBeforeRotationPoints(startX, startY);
        float[] endPoints = getBeforeRotationPoints(endX, endY);
        // 将未做旋转操作的android坐标系作为参照系
        PointF realStart = convertToStickerPoint(startPoints[0], startPoints[1]);
        PointF realEnd = convertToStickerPoint(endPoints[0], endPoints[1]);

        Bitmap[] imageAndMask = getImageWarpHelper().doOperation(getKey(), realStart.x, realStart.y, realEnd.x,
                realEnd.y);

        if (isDoodleWarpMode()) {
            mDoodleWarpHelper.clearRedoList();
            getDoodleHelper().drawOperationBitmap(getImageWarpHelper().getMaskBitmap(getKey()));
        }
        if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
            setCurrentBitmap(getCurColorEffect(mCurColor, imageAndMask[0]));
        } else {
            setCurrentBitmap(imageAndMask[0]);
        }
    }

    /**
     * Only in mode 4. A mutable copy of the warp result becomes the new original; the current
     * bitmap is then recomputed with the active color or cleared, and warp mode is left.
     */
    public void saveWarp() {
        if (!isModeEnable(4)) {
            return;
        }
        if (getImageWarpHelper().isEffected(getKey())) {
            setOriginalBitmap(getImageWarpHelper().getCurEffect(getKey()).copy(Bitmap.Config.ARGB_8888, true));
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                setCurrentBitmap(getCurColorEffect(mCurColor, getOriginalBitmap()));
            } else {
                setCurrentBitmap(null);
            }
        } else {
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                // do nothing
            } else {
                setCurrentBitmap(null);
            }
        }
        disableEditMode(4);
    }

    /**
     * The original is untouched. After a warp, the color preview is rebuilt from the original to
     * drop the warp; with no warp and a color active, the current color preview already matches
     * and is kept.
     */
    public void cancelWarp() {
        if (!isModeEnable(4)) {
            return;
        }
        if (getImageWarpHelper().isEffected(getKey())) {
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                setCurrentBitmap(getCurColorEffect(mCurColor, getOriginalBitmap()));
            } else {
                setCurrentBitmap(null);
            }
        } else {
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                // do nothing
            } else {
                setCurrentBitmap(null);
            }
        }
        disableEditMode(4);
    }

    /**
     * 将触摸点坐标转换到bitmap坐标下
     */
    private PointF convertToStickerPoint(float stickerViewX, float stickerViewY) {
        PointF pointF = new PointF();
        float touchDownX = stickerViewX - getRect().left;
        float touchDownY = stickerViewY - getRect().top;
        if (hasFlipHorizontal()) {
            touchDownX = getRect().width() - touchDownX;
        }
        if (hasFlipVertical()) {
            touchDownY = getRect().height() - touchDownY;
        }

        pointF.x = (touchDownX * getOriginalBitmap().getWidth()) / getRect().width();
        pointF.y = (touchDownY * getOriginalBitmap().getHeight()) / getRect().height();

        return pointF;
    }

    public void doUndoWarp() {
        // Shows the restored warp image with the active color, if any, applied on top.
        if (isModeEnable(4)) {
            Bitmap[] imageAndMask = getImageWarpHelper().doUndo(getKey());
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                setCurrentBitmap(getCurColorEffect(mCurColor, imageAndMask[0]));
            } else {
                setCurrentBitmap(imageAndMask[0]);
            }
        }
    }

    public void doRedoWarp() {
        // Redo counterpart of doUndoWarp, with the same display rule.
        if (isModeEnable(4)) {
            Bitmap[] imageAndMask = getImageWarpHelper().doRedo(getKey());
            if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                setCurrentBitmap(getCurColorEffect(mCurColor, imageAndMask[0]));
            } else {
                setCurrentBitmap(imageAndMask[0]);
            }
        }
    }

    public String getCurColor() {
        return mCurColor;
    }

    /**
     * Picks one path by priority. Combined mode undoes asynchronously, and its callback refreshes
     * image and mask on the view's thread and dismisses the dialog. Doodle mode runs the first
     * half here and the second on an executor, then posts the dismiss. Warp mode undoes
     * synchronously and dismisses at once.
     */
    public void undo(final StickerEditView stickerEditView, final ProgressDialog progressDialog) {
        if (isDoodleWarpMode()) {
            mDoodleWarpHelper.undo(getRect(), new DoodleWarpHelper.IOperationListener() {
                @Override
                public void onOperationFinish() {
                    stickerEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Errors while refreshing are printed and swallowed, so the dialog is
                            // not dismissed in that case.
                            try {
                                Bitmap image = getImageWarpHelper().getCurEffect(getKey());
                                Bitmap mask = getImageWarpHelper().getMaskBitmap(getKey());
                                mDoodleHelper.drawOperationBitmap(mask);
                                if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                                    setCurrentBitmap(getCurColorEffect(mCurColor, image));
                                } else {
                                    setCurrentBitmap(image);
                                }
                                invalidate();
                                progressDialog.dismiss();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            // Sent right after the asynchronous undo is started, before its callback has run.
            if (mSaveListener != null) {
                mSaveListener.onStickerOperation(!mDoodleWarpHelper.isUndoEmpty(),
                        !mDoodleWarpHelper.isRedoEmpty(), mDoodleWarpHelper.isEffected());
            }
        } else if (isModeEnable(1)) {
            final boolean needDoNext = undoDoodleFirst();
            if (needDoNext) {
                AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        undoDoodleSecond();
                        stickerEditView.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
            }
        } else if (isModeEnable(4)) {
            doUndoWarp();
            if (mSaveListener != null) {
                mSaveListener.onStickerWarpOperation(!getImageWarpHelper().isUndoListEmpty(getKey()), !getImageWarpHelper().isRedoListEmpty(getKey()), getImageWarpHelper()
                        .isEffected(getKey()));
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Same priority as undo. Combined mode redoes asynchronously and only invalidates when done;
     * doodle mode redoes synchronously with no invalidate here; warp mode redoes and reports
     * availability.
     */
    public void redo() {
        if (isDoodleWarpMode()) {
            mDoodleWarpHelper.redo(getRect(), new DoodleWarpHelper.IOperationListener() {
                @Override
                public void onOperationFinish() {
                    invalidate();
                }
            });
            // The same null test appears twice; one would suffice.
            if (mSaveListener != null && mSaveListener != null) {
                mSaveListener.onStickerOperation(!mDoodleWarpHelper.isUndoEmpty(),
                        !mDoodleWarpHelper.isRedoEmpty(), mDoodleWarpHelper.isEffected());
            }
        } else if (isModeEnable(1)) {
            getDoodleHelper().redo(getRect());
        } else if (isModeEnable(4)) {
            doRedoWarp();
            if (mSaveListener != null) {
                mSaveListener.onStickerWarpOperation(!getImageWarpHelper().isUndoListEmpty(getKey()),
                        !getImageWarpHelper().isRedoListEmpty(getKey()), getImageWarpHelper().isEffected
                                (getKey()));
            }
        }
    }

    /**
     * Enables both modes, so they share the one operation bitmap. The combined helper is created
     * once and linked to both helpers, so the warp helper must already be injected.
     */
    public void openDoodleAndWarp() {
        enableEditMode(1);
        enableEditMode(4);
        if (mDoodleWarpHelper == null) {
            mDoodleWarpHelper = new DoodleWarpHelper(getKey());
            mDoodleWarpHelper.setDoodleHelper(getDoodleHelper());
            mDoodleWarpHelper.setImageWarpUtils(getImageWarpHelper());
        }
    }

    public boolean isDoodleWarpMode() {
        return isModeEnable(4) && isModeEnable(1);
    }

    /**
     * Which of doodle (1) or warp (4) currently takes input in combined mode; 0 means none, and
     * save and cancel reset it.
     */
    private int mActiveMode;

    /**
     * Passes the shared mask to the helper gaining input: switching to doodle redraws its
     * operation bitmap from the warp mask, and switching to warp sets the warp mask from the
     * doodle bitmap. A repeat of the active mode or any other value does nothing.
     */
    public void switchToMode(int mode) {
        if (mActiveMode == mode) {
            return;
        }
        if (mode == 1) {
            mActiveMode = mode;
            getDoodleHelper().drawOperationBitmap(getImageWarpHelper().getMaskBitmap(getKey()));
        } else if (mode == 4) {
            mActiveMode = mode;
            getImageWarpHelper().setMaskBitmap(getKey(), getDoodleHelper().getOperationBitmap());
        }
    }

    public int getActiveMode() {
        return mActiveMode;
    }

    public void setActiveMode(int mActiveMode) {
        this.mActiveMode = mActiveMode;
    }

    /**
     * In combined mode the warp result becomes the original first and the doodle is drawn onto a
     * copy of it, so strokes end up on top of the warped image. The current bitmap is then
     * recomputed or cleared, both modes are left and the operation bitmap is dropped. A single
     * mode uses saveDoodle or saveWarp.
     */
    public void save() {
        mActiveMode = 0;
        if (isDoodleWarpMode()) {
            boolean hasChange = false;
            if (getImageWarpHelper().isEffected(getKey())) {
                setOriginalBitmap(getImageWarpHelper().getCurEffect(getKey()).copy(Bitmap.Config.ARGB_8888, true));
                hasChange = true;
            }
            if (getDoodleHelper().isDoodleChanged()) {
                // 先获得该类型的拷贝作为基底
                Bitmap curBitmap = getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(curBitmap);
                // 应用涂鸦效果到基底上
                getDoodleHelper().appDoodle(c);
                setOriginalBitmap(curBitmap);
                hasChange = true;
            }
            if (hasChange) {
                if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                    setCurrentBitmap(getCurColorEffect(mCurColor, getOriginalBitmap()));
                } else {
                    setCurrentBitmap(null);
                }
            } else {
                if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                    // 如果有变色操作，则忽略之前操作
                } else {
                    // 在不是涂鸦保存和变色保存情况下，一旦没有涂鸦变化，就将image置空
                    setCurrentBitmap(null);
                }
            }
            disableEditMode(4);
            disableEditMode(1);
            destoryDoodleOperationBitmap();
        } else if (isModeEnable(1)) {
            saveDoodle();
            destoryDoodleOperationBitmap();
        } else if (isModeEnable(4)) {
            saveWarp();
            destoryDoodleOperationBitmap();
        }
    }

    /**
     * Undoes nothing on the original; in combined mode it only refreshes or clears the current
     * bitmap, then leaves both modes and drops the operation bitmap.
     */
    public void cancel() {
        mActiveMode = 0;
        if (isDoodleWarpMode()) {
            if (getImageWarpHelper().isEffected(getKey())) {
                if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                    setCurrentBitmap(getCurColorEffect(mCurColor, getOriginalBitmap()));
                } else {
                    setCurrentBitmap(null);
                }
            } else {
                if (isModeEnable(8) && !TextUtils.isEmpty(mCurColor)) {
                    // do nothing
                } else {
                    setCurrentBitmap(null);
                }
            }
            disableEditMode(1);
            disableEditMode(4);
            destoryDoodleOperationBitmap();
        } else if (isModeEnable(1)) {
            cancelDoodle();
            destoryDoodleOperationBitmap();
        } else if (isModeEnable(4)) {
            cancelWarp();
            destoryDoodleOperationBitmap();
        }
    }

    /**
     * Asks the combined helper first, then doodle, then warp; with no edit mode there is nothing
     * to undo.
     */
    public boolean isUndoEmpty() {
        if (isDoodleWarpMode()) {
            return mDoodleWarpHelper.isUndoEmpty();
        }
        if (isModeEnable(1)) {
            return getDoodleHelper().isUndoListEmpty();
        }
        if (isModeEnable(4)) {
            return getImageWarpHelper().isUndoListEmpty(getKey());
        }
        return true;
    }

    /**
     * Same priority order as isUndoEmpty, applied to redo.
     */
    public boolean isRedoEmpty() {
        if (isDoodleWarpMode()) {
            return mDoodleWarpHelper.isRedoEmpty();
        }
        if (isModeEnable(1)) {
            return getDoodleHelper().isRedoListEmpty();
        }
        if (isModeEnable(4)) {
            return getImageWarpHelper().isRedoListEmpty(getKey());
        }
        return true;
    }

    /**
     * Same priority order; false when no edit mode is active.
     */
    public boolean isEffected() {
        if (isDoodleWarpMode()) {
            return mDoodleWarpHelper.isEffected();
        }
        if (isModeEnable(1)) {
            return getDoodleHelper().isDoodleChanged();
        }
        if (isModeEnable(4)) {
            return getImageWarpHelper().isEffected(getKey());
        }
        return false;
    }

    /**
     * Set true when doodle mode is enabled; nothing in this class sets it back to false.
     */
    private boolean mActiveDoodle;

    public boolean canDoodle() {
        return mActiveDoodle;
    }

    public void setCanDoodle(boolean activeDoodle) {
        mActiveDoodle = activeDoodle;
    }

    /**
     * While set, drawBound draws only the outline, with no handles.
     */
    public void setEnterEditMode(boolean enterEditMode) {
        mEnterEditMode = enterEditMode;
    }

    public boolean isEnterEditMode() {
        return mEnterEditMode;
    }
}

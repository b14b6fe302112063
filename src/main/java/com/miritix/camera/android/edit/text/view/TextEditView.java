/*
 * Lets the user place, select, move, scale, rotate, edit and delete text templets over a bitmap
 * shown at fit-center size, and export them merged into that bitmap. Layout computes the on-screen
 * image rectangle once a bitmap is set, and onDraw then draws each templet into that rectangle,
 * the selected one last with its frame and buttons. Touches pick an operation mode on ACTION_DOWN,
 * and the later move and release events act on that mode, while two-finger input goes to a
 * scale-rotation recognizer. Templets request redraws through onInvalidate, which is coalesced on
 * the main thread, and changes reach the host through ITextEditListener.
 */
package com.miritix.camera.android.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.InvalidateObserver;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.ModeBean;
import com.miritix.camera.android.edit.util.ScaleRotationRecognizer;
import com.miritix.camera.android.edit.util.TouchUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation modes: 0 none, 1 rotate button, 2 delete button, 3 edit button,
 * 4 touched a templet, 5 multi-touch scale/rotate, 6 moving a templet.
 */
public class TextEditView extends AppCompatImageView implements InvalidateObserver {

    /**
     * Message code for a redraw request; refresh keeps at most one such message queued.
     */
    public static final int DO_ON_DRAW = 257;

    /**
     * False until init has computed the drawable rectangle; onDraw draws nothing over the image
     * while it is false, and a new bitmap resets it.
     */
    private boolean mIsInit = false;

    private Bitmap mSrcBitmap;

    /**
     * Draw order list: the last element is topmost, so hit testing walks it backwards and a
     * touched templet is moved to the end.
     */
    private LinkedList<ITextTemplet> mTextTemplets;

    private PhotoViewAttacher mAttacher;

    private ScaleRotationRecognizer mScaleRotationGesture;

    /**
     * 控件的rect
     */
    private RectF mRect;

    /**
     * Drawable at its intrinsic size, used as the source rectangle for mSupportMatrix.
     */
    private RectF mBaseDrawableRect;

    private Matrix mSupportMatrix;

    private RectF mSupportDrawableRect;

    private Paint mBoundPaint;

    /**
     * Area where the image appears, in view coordinates; every templet is drawn against it, and
     * getDstBitmap maps it back onto bitmap pixels.
     */
    private RectF mDrawableRect;

    private ITextEditListener mEditListener;

    /**
     * The selected templet, and the child templet it reported as selected at ACTION_DOWN, used to
     * tell a repeated tap from a tap on a new child.
     */
    private ITextTemplet mSelectedTemplet, mSelectedChildTemplet;

    private List<ModeBean> mModeBeans;

    /**
     * Last pointer position handled; move handling resets it after each step, so drag and rotate
     * deltas are incremental.
     */
    private float mDownX, mDownY;

    /**
     * Bound to the main looper, so refresh and onInvalidate may be called from any thread and the
     * redraw still happens through one queued message.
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
     * Consecutive taps on the selected templet's own body; the second one opens the editor, and
     * any selection change resets it.
     */
    private int mClickTimes = 0;

    /**
     * Scratch matrix handed to getBeforeRotationPoints, so hit tests allocate no matrix.
     */
    private Matrix mCacheMatrix;

    /**
     * Scratch rect passed to each button's draw call.
     */
    private Rect mCacheIntRect;

    /**
     * Current operation mode, using the codes in the class comment; it is chosen on ACTION_DOWN
     * and reset to 0 when the gesture ends.
     */
    private int mMode = 0;

    private List<Integer> mModes;

    public TextEditView(Context context) {
        super(context);
        initialize();
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Called by each constructor to create the caches, the templet list, the gesture helpers, the
     * frame paint and the buttons.
     */
    public void initialize() {
        setScaleType(ImageView.ScaleType.MATRIX);
        mCacheIntRect = new Rect();
        mCacheMatrix = new Matrix();
        mTextTemplets = new LinkedList<>();
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setOnMatrixChangeListener(new OnMatrixChangedListener() {

            @Override
            public void onMatrixChanged(RectF rect) {
            }
        });
        // The attacher is created with zooming turned off, so pinches are left to the templet
        // gesture handling in this view.
        mAttacher.setZoomable(false);

        // Two-finger gestures change only the selected templet; the buttons are repositioned after
        // every change because they follow its valid rect.
        mScaleRotationGesture = new ScaleRotationRecognizer(getContext(), new ScaleRotationRecognizer.IScaleRotateListener() {
            @Override
            public boolean onScaleChanged(float focusX, float focusY, float scaleFactor) {
                if (mSelectedTemplet != null) {
                    mSelectedTemplet.setScale(scaleFactor);
                    refreshButtonPosition(mSelectedTemplet);
                }
                return true;
            }

            @Override
            public void onRotateChanged(float rotateDegrees) {
                if (mSelectedTemplet != null) {
                    mSelectedTemplet.rotate(rotateDegrees);
                    refreshButtonPosition(mSelectedTemplet);
                }
            }
        });

        mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mBoundPaint.setColor(getResources().getColor(R.color.edit_text_bounds_color));
        mBoundPaint.setStyle(Paint.Style.STROKE);
        mBoundPaint.setStrokeWidth(DimensUtil.dip2px(getContext(), 1));

        mDrawableRect = new RectF();

        // The three buttons around a selected templet, in hit-test order; their modes 1, 2 and 3
        // are the rotate, delete and edit modes of onTouchEvent.
        mModeBeans = new ArrayList<>();
        float size = getResources().getDimension(R.dimen.edit_text_button_size);
        mModeBeans.add(new ModeBean(getResources().getDrawable(R.mipmap.edit_text_rotate),
                1, 4352, size));
        mModeBeans.add(new ModeBean(getResources().getDrawable(R.mipmap.edit_text_close),
                2, 17, size));
        mModeBeans.add(new ModeBean(getResources().getDrawable(R.mipmap.edit_text_edit),
                3, 4097, size));

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // A different bitmap invalidates the computed rectangles; requesting layout makes onLayout
        // run init again.
        if (mSrcBitmap == null || mSrcBitmap != bm) {
            mIsInit = false;
            requestLayout();
        }

        mSrcBitmap = bm;

        // mAttacher can still be null if this runs before initialize, such as from the superclass
        // constructor.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Only bitmap drawables update the tracked source bitmap; any other drawable keeps the
        // previous one.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when needed and only with a usable bitmap, since init reads its size.
        if ((!mIsInit || changed) && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            init(ImageRectUtils.getViewRect(this));
        }
    }

    /**
     * 需要在onlayout之后初始化
     *
     * @param rect
     */
    private void init(RectF rect) {
        // The view rectangle is moved to the origin so it is in the view's own coordinates; the
        // same object is passed on, so the fit below uses the shifted rect.
        mRect = rect;
        mRect.offset(-mRect.left, -mRect.top);
        mBaseDrawableRect = new RectF(0, 0,
                getDrawable().getIntrinsicWidth(),
                getDrawable().getIntrinsicHeight());
        countDrawableInitPosition(rect);
        // The displayed rect starts equal to the fitted rect, and templets are positioned against
        // it from then on.
        mDrawableRect.set(mSupportDrawableRect);
        mIsInit = true;
    }

    /**
     * 获取图片初始显示位置 ，在centerInside下
     *
     * @param contentRect
     */
    private void countDrawableInitPosition(RectF contentRect) {
        mSupportMatrix = new Matrix();
        mSupportDrawableRect = new RectF();
        float width = mSrcBitmap.getWidth();
        float height = mSrcBitmap.getHeight();
        float contentWidth = contentRect.width();
        float contentHeight = contentRect.height();

        float resultWidth;
        float resultHeight;
        // Compares aspect ratios: a wider image fills the width, a taller one fills the height.
        // For a 4000x3000 bitmap in a 1080x1920 rect, 1.33 > 0.56, so the result is 1080x810,
        // placed at left 0 and top (1920-810)/2 = 555.
        if (width / height > contentWidth / contentHeight) {
            resultWidth = contentWidth;
            resultHeight = resultWidth / width * height;
        } else {
            resultHeight = contentHeight;
            resultWidth = resultHeight / height * width;
        }
        mSupportDrawableRect.left = (contentWidth - resultWidth) / 2 + contentRect.left;
        mSupportDrawableRect.top = (contentHeight - resultHeight) / 2 + contentRect.top;
        mSupportDrawableRect.right = mSupportDrawableRect.left + resultWidth;
        mSupportDrawableRect.bottom = mSupportDrawableRect.top + resultHeight;
        // Maps the drawable's intrinsic size onto the fitted rect computed from the bitmap's size.
        mSupportMatrix.setRectToRect(mBaseDrawableRect, mSupportDrawableRect, Matrix.ScaleToFit.CENTER);
    }

    public void refresh() {
        // Skipping when a redraw is already queued merges bursts of invalidations into one
        // postInvalidate.
        if (!mHandler.hasMessages(DO_ON_DRAW)) {
            mHandler.sendEmptyMessage(DO_ON_DRAW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsInit) {
            return;
        }

        // Unselected templets are drawn first in list order, so the selected one always appears
        // above them with its frame.
        for (ITextTemplet textTemplet : mTextTemplets) {
            if (textTemplet != mSelectedTemplet) {
                textTemplet.draw(canvas, mDrawableRect);
            }
        }

        drawSelectTemplet(canvas, mSelectedTemplet, mDrawableRect, mBoundPaint);
    }

    public void drawSelectTemplet(Canvas canvas, ITextTemplet selectedTemplet, RectF drawableRect, Paint boundPaint) {
        if (selectedTemplet == null) {
            return;
        }

        selectedTemplet.draw(canvas, drawableRect);

        // With no button pressed, a focused templet (finger down on it) shows only its frame, and
        // an unfocused one also shows all three buttons at full alpha; while a button mode runs,
        // only that button is drawn, at about half alpha.
        if (mMode != 1 && mMode != 2 && mMode != 3) {
            if (selectedTemplet.getOperationFocused()) {
                RectF rectF = selectedTemplet.getValidRect();
                int count = canvas.save();
                // The canvas is rotated about the valid rect's center, so the frame and the
                // buttons, which are kept in unrotated coordinates, appear turned with the text.
                canvas.rotate(selectedTemplet.getRotate(), rectF.centerX(), rectF.centerY());
                canvas.drawRect(rectF, boundPaint);
                canvas.restoreToCount(count);
            } else if (!selectedTemplet.getOperationFocused()) {
                RectF rectF = selectedTemplet.getValidRect();
                int count = canvas.save();
                canvas.rotate(selectedTemplet.getRotate(), rectF.centerX(), rectF.centerY());
                canvas.drawRect(rectF, boundPaint);
                for (ModeBean modeBean : mModeBeans) {
                    modeBean.draw(canvas, mCacheIntRect, 255);
                }
                canvas.restoreToCount(count);
            }
        } else {
            RectF rectF = selectedTemplet.getValidRect();
            int count = canvas.save();
            canvas.rotate(selectedTemplet.getRotate(), rectF.centerX(), rectF.centerY());
            canvas.drawRect(rectF, boundPaint);
            for (ModeBean modeBean : mModeBeans) {
                if (modeBean.getMode() == mMode) {
                    modeBean.draw(canvas, mCacheIntRect, 127);
                }
            }
            canvas.restoreToCount(count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked; any event with more than one pointer falls into the last
        // branch, so with one pointer every action other than down or move ends the gesture.
        int action = event.getAction();
        int count = event.getPointerCount();
        if (count == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();

                // Buttons of the current selection take priority; only when none is hit is a
                // templet searched for. A hit selects it and yields mode 4, or a button mode if
                // the point also lies on one of the new selection's buttons.
                if (mSelectedTemplet != null) {
                    mMode = findOperationMode(mDownX, mDownY, 0);

                    if (mMode == 0) {
                        ITextTemplet textTemplet = findTouchedTextTemplet(mDownX, mDownY);
                        if (textTemplet != null) {
                            setSelectedTemplet(textTemplet);
                            mMode = findOperationMode(mDownX, mDownY, 4);
                        } else {
                            // Missing everything gives mode 0, which clears the selection on
                            // release.
                            mMode = findOperationMode(mDownX, mDownY, 0);
                        }

                    }
                } else {
                    ITextTemplet textTemplet = findTouchedTextTemplet(mDownX, mDownY);
                    if (textTemplet != null) {
                        setSelectedTemplet(textTemplet);
                        mMode = findOperationMode(mDownX, mDownY, 4);
                    } else {
                        mMode = findOperationMode(mDownX, mDownY, 0);
                    }

                }

                // Records the child selected before this touch and marks the templet focused, so
                // onDraw hides its buttons while the finger is down.
                if (mSelectedTemplet != null) {
                    mSelectedChildTemplet = mSelectedTemplet.getSelectedTextTemplet();
                    mSelectedTemplet.setOperationFocused(true);
                }
                // Consuming ACTION_DOWN is what makes the view receive the rest of the gesture.
                return true;

            } else if (action == MotionEvent.ACTION_MOVE) {
                float currentX = event.getX();
                float currentY = event.getY();
                float moveX = currentX - mDownX;
                float moveY = currentY - mDownY;

                // Moving at least TouchUtil.OFFSET on either axis turns a tap on a templet into a
                // drag, and cancels a pending delete or edit button press so that release does
                // nothing.
                if (Math.abs(moveX) >= TouchUtil.OFFSET || Math.abs(moveY) >= TouchUtil.OFFSET) {
                    if (mMode == 4) {
                        mMode = 6;
                    } else if (mMode == 3 || mMode == 2) {
                        mMode = 0;
                    }
                }

                if (mMode == 1) {
                    // Rotate button: the templet derives its scale and rotation from the previous
                    // and current points.
                    mSelectedTemplet.dealCurScaleAndRotation(mDownX, mDownY, currentX, currentY);
                    refreshButtonPosition(mSelectedTemplet);

                    mDownX = currentX;
                    mDownY = currentY;
                } else if (mMode == 6) {
                    mSelectedTemplet.move(moveX, moveY);
                    refreshButtonPosition(mSelectedTemplet);

                    mDownX = currentX;
                    mDownY = currentY;
                }

            } else {
                // Release: modes still set here were never turned into drags, so modes 3, 2 and 4
                // act as taps.
                float currentX = event.getX();
                float currentY = event.getY();
                float moveX = currentX - mDownX;
                float moveY = currentY - mDownY;
                if (mMode == 3) {
                    if (mEditListener != null) {
                        mEditListener.onEdit(mSelectedTemplet.getText());
                    }
                } else if (mMode == 2) {
                    deleteTextTemplet(mSelectedTemplet);
                } else if (mMode == 4) {
                    // The tap point is mapped into the templet's unrotated frame before click
                    // picks a child at it.
                    float[] nowPoint = mSelectedTemplet.getBeforeRotationPoints(mCacheMatrix, currentX, currentY);

                    mSelectedTemplet.click(nowPoint[0], nowPoint[1]);
                    ITextTemplet textTemplet = mSelectedTemplet.getSelectedTextTemplet();
                    // Tapping the same child again opens the editor at once; taps on the templet
                    // itself need two in a row; tapping a different child only selects it and
                    // restarts the count. Example: two taps on the body with no child change give
                    // mClickTimes 1 then 2, which with a listener set calls onEdit and resets the
                    // count to 0.
                    if (textTemplet == mSelectedChildTemplet) {
                        if (mSelectedChildTemplet != mSelectedTemplet) {
                            if (mEditListener != null) {
                                mEditListener.onEdit(mSelectedChildTemplet.getText());
                            }
                        } else {
                            mClickTimes++;
                            if (mClickTimes == 2) {
                                if (mEditListener != null) {
                                    mClickTimes = 0;
                                    mEditListener.onEdit(mSelectedChildTemplet.getText());
                                }
                            }
                        }
                    } else {
                        mClickTimes = 0;
                        mSelectedChildTemplet = textTemplet;
                    }

                    if (mEditListener != null) {
                        mEditListener.onTempletSelectChanged(mSelectedTemplet != null);
                    }
                } else if (mMode == 6) {
                    mSelectedTemplet.move(moveX, moveY);
                    refreshButtonPosition(mSelectedTemplet);

                    mDownX = currentX;
                    mDownY = currentY;
                } else if (mMode == 0) {
                    setSelectedTemplet(null);
                } else if (mMode == 5) {
                    // A two-finger gesture that ends with the last finger still lets the
                    // recognizer see the release.
                    mScaleRotationGesture.onTouchEvent(event);
                }
                if (mSelectedTemplet != null) {
                    // Clearing focus makes onDraw show the buttons again.
                    mSelectedTemplet.setOperationFocused(false);
                }
                mMode = 0;
            }

        } else {
            // With two or more pointers, the recognizer runs only if something is selected or a
            // mode is active; mode 5 then makes the remaining finger's moves do nothing and its
            // release finish the gesture.
            if (mMode != 0 || mSelectedTemplet != null) {
                mScaleRotationGesture.onTouchEvent(event);
                mMode = 5;
            }
        }

        // Events other than a single-pointer ACTION_DOWN also pass to the superclass, and its
        // result is returned.
        return super.onTouchEvent(event);
    }

    private ITextTemplet findTouchedTextTemplet(float x, float y) {
        int size = mTextTemplets.size();
        // Walks from the top of the draw order, so overlapping templets resolve to the visible
        // one; the point is un-rotated per templet because valid rects are stored unrotated. The
        // hit is moved to the end, bringing it to the front, and returning at once keeps the
        // removal from disturbing the loop.
        for (int i = size - 1; i >= 0; i--) {
            ITextTemplet textTemplet = mTextTemplets.get(i);
            RectF rectF = textTemplet.getValidRect();
            float[] nowPoint = textTemplet.getBeforeRotationPoints(mCacheMatrix, x, y);

            if (rectF.contains(nowPoint[0], nowPoint[1])) {
                mTextTemplets.remove(textTemplet);
                mTextTemplets.addLast(textTemplet);
                return textTemplet;
            }
        }
        return null;
    }

    private int findOperationMode(float x, float y, int defaultMode) {
        // Returns 0 with no selection, whatever the default; otherwise the first button containing
        // the un-rotated point wins, else the default.
        if (mSelectedTemplet == null) {
            return 0;
        }

        float[] nowPoint = mSelectedTemplet.getBeforeRotationPoints(mCacheMatrix, x, y);

        for (ModeBean modeBean : mModeBeans) {
            if (modeBean.contains(nowPoint[0], nowPoint[1])) {
                return modeBean.getMode();
            }
        }

        return defaultMode;
    }

    public void addOrSwitchTextTemplet(ITextTemplet textTemplet) {
        if (textTemplet == null) {
            return;
        }
        // With a selection, the new templet replaces it instead of being added, and only when it
        // is of a different class; the same class leaves everything unchanged.
        if (mSelectedTemplet == null) {
            addTextTemplet(textTemplet);
        } else {
            switchTextTemplet(textTemplet);
        }
    }

    /**
     * 添加textTemplet
     *
     * @param textTemplet
     */
    private void addTextTemplet(ITextTemplet textTemplet) {
        // Registering as observer lets the templet trigger redraws through onInvalidate.
        textTemplet.setInvalidateObserver(this);
        mTextTemplets.addLast(textTemplet);
        setSelectedTemplet(textTemplet);
        if (mEditListener != null) {
            mEditListener.onTextTempletNumberChanged(mTextTemplets.size());
        }
    }

    /**
     * 使用新样式替换原来的样式
     *
     * @param textTemplet
     */
    private void switchTextTemplet(ITextTemplet textTemplet) {
        // Compared by canonical class name, so two instances of the same templet class never swap.
        // The replaced templet is deselected by setSelectedTemplet, and no count is reported
        // because the count is unchanged.
        if (!mSelectedTemplet.getClass().getCanonicalName()
                .equals(textTemplet.getClass().getCanonicalName())) {
            textTemplet.setInvalidateObserver(this);

            mTextTemplets.remove(mSelectedTemplet);
            mTextTemplets.addLast(textTemplet);
            setSelectedTemplet(textTemplet);
        }
    }

    private void deleteTextTemplet(ITextTemplet textTemplet) {
        mTextTemplets.remove(textTemplet);
        // Deleting the selection clears it, which notifies the listener of the selection change
        // before the new count.
        if (mSelectedTemplet == textTemplet) {
            setSelectedTemplet(null);
        }
        if (mEditListener != null) {
            mEditListener.onTextTempletNumberChanged(mTextTemplets.size());
        }
    }

    private void setSelectedTemplet(ITextTemplet textTemplet) {
        // Reselecting the same templet is a no-op, so the click count survives repeated taps on
        // it.
        if (mSelectedTemplet == textTemplet) {
            return;
        }

        if (mSelectedTemplet != null) {
            mSelectedTemplet.setSelected(false);
        }

        mClickTimes = 0;
        mSelectedTemplet = textTemplet;
        if (mSelectedTemplet != null) {
            // Buttons are placed before the templet is marked selected and before the listener
            // hears of it.
            refreshButtonPosition(mSelectedTemplet);
            mSelectedTemplet.setSelected(true);
        }

        if (mEditListener != null) {
            mEditListener.onTempletSelectChanged(mSelectedTemplet != null);
        }
    }

    public ITextTemplet getSelectedTemplet() {
        return mSelectedTemplet;
    }

    /**
     * Buttons are positioned from the valid rect in unrotated coordinates; drawing rotates the
     * canvas and hit tests un-rotate the point, so both stay aligned.
     */
    private void refreshButtonPosition(ITextTemplet mSelectedTemplet) {
        for (ModeBean modeBean : mModeBeans) {
            modeBean.refreshPosition(mSelectedTemplet.getValidRect());
        }
    }

    /**
     * Setters act on the selection only and do nothing without one; all of them except
     * setTextColor then reposition the buttons to the possibly changed valid rect.
     */
    public void setText(String content) {
        if (mSelectedTemplet == null) {
            return;
        }
        mSelectedTemplet.setText(content);
        refreshButtonPosition(mSelectedTemplet);
    }

    /**
     * Getters return fixed defaults without a selection: empty strings, centered alignment, normal
     * style, no shadow and white.
     */
    public String getText() {
        if (mSelectedTemplet == null) {
            return "";
        }
        return mSelectedTemplet.getText();
    }

    public void setTextAlign(Layout.Alignment align) {
        if (mSelectedTemplet == null) {
            return;
        }
        mSelectedTemplet.setAlign(align);
        refreshButtonPosition(mSelectedTemplet);
    }

    public Layout.Alignment getTextAlign() {
        if (mSelectedTemplet == null) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        return mSelectedTemplet.getAlign();
    }

    public void setTextStyle(TextStyle textStyle) {
        if (mSelectedTemplet == null) {
            return;
        }

        mSelectedTemplet.setStyle(textStyle);
        refreshButtonPosition(mSelectedTemplet);
    }

    public TextStyle getTextStyle() {
        if (mSelectedTemplet == null) {
            return TextStyle.NORMAL;
        }
        return mSelectedTemplet.getStyle();
    }

    public void setFont(String fontPackageName, String fontPath) {
        if (mSelectedTemplet == null) {
            return;
        }
        mSelectedTemplet.setFont(fontPackageName, fontPath);

        refreshButtonPosition(mSelectedTemplet);
    }

    public String getCurFontPackageName() {
        if (mSelectedTemplet == null) {
            return "";
        }
        return mSelectedTemplet.getCurrentFontPackageName();
    }

    public String getCurFontPath() {
        if (mSelectedTemplet == null) {
            return "";
        }
        return mSelectedTemplet.getCurrentFontPath();
    }

    public void setShader(boolean isShader) {
        if (mSelectedTemplet == null) {
            return;
        }
        mSelectedTemplet.setShadow(isShader);
        refreshButtonPosition(mSelectedTemplet);
    }

    public boolean getShader() {
        if (mSelectedTemplet == null) {
            return false;
        }
        return mSelectedTemplet.isShadow();
    }

    /**
     * The only setter that does not reposition the buttons.
     */
    public void setTextColor(int textColor) {
        if (mSelectedTemplet == null) {
            return;
        }
        mSelectedTemplet.setColor(textColor);
    }

    public int getTextColor() {
        if (mSelectedTemplet == null) {
            return Color.WHITE;
        }
        return mSelectedTemplet.getColor();
    }

    /**
     * Null until init has run.
     */
    public RectF getSupportDrawableRect() {
        return mSupportDrawableRect;
    }

    /**
     * A null or recycled source is returned as is; otherwise a new ARGB bitmap of the source's
     * size receives the source plus every templet, and the source itself is left unchanged.
     */
    public Bitmap getDstBitmap() {
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return mSrcBitmap;
        }

        Bitmap dstBitmap = Bitmap.createBitmap(mSrcBitmap.getWidth(),
                mSrcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Pixels per view unit: a 2000-pixel-wide bitmap shown 500 units wide gives 4.
        float scale = mSrcBitmap.getWidth() / mDrawableRect.width();
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(mSrcBitmap, 0, 0, paint);

        RectF tempRectF = new RectF();
        int size = mTextTemplets.size();
        ITextTemplet textTemplet;
        for (int i = 0; i < size; i++) {
            textTemplet = mTextTemplets.get(i);
            // Reports one analytics event per templet, tagged with its class, on each export.
            TcAgents.setEvent(getContext(), "EditTextUsed", textTemplet.getClass().getName());
            boolean operationFocused = textTemplet.getOperationFocused(),
                    showLineBound = textTemplet.getSelfLineBound();
            RectF validRectF = textTemplet.getValidRect();

            tempRectF.set(validRectF);
            tempRectF.offset(-mDrawableRect.left, -mDrawableRect.top);
            int count = canvas.save();
            // Scaling then translating maps a view point (x, y) to ((x - left) * scale, (y - top)
            // * scale), so templets drawn in view coordinates land on the matching bitmap pixels.
            canvas.scale(scale, scale);
            canvas.translate(-mDrawableRect.left, -mDrawableRect.top);
            // Focus and line bounds are switched off only while drawing, so the export has no
            // editing overlays; they are then restored for the on-screen view.
            textTemplet.setOperationFocused(false);
            textTemplet.setShowSelfLineBound(false);
            textTemplet.draw(canvas, mDrawableRect);
            textTemplet.setOperationFocused(operationFocused);
            textTemplet.setShowSelfLineBound(showLineBound);
            canvas.restoreToCount(count);
        }

        return dstBitmap;
    }

    public void setEditListener(ITextEditListener listener) {
        mEditListener = listener;
    }

    /**
     * 恢复状态
     */
    public void restore() {
        // Clears every templet and the selection; the selection callback fires before the count of
        // 0 is reported.
        mTextTemplets.clear();
        setSelectedTemplet(null);
        refresh();

        if (mEditListener != null) {
            mEditListener.onTextTempletNumberChanged(0);
        }
    }

    /**
     * 文字编辑监听
     */
    public interface ITextEditListener {

        /**
         * 回调开始编辑该文本
         *
         * @param content
         */
        void onEdit(String content);

        /**
         * 选中状态改变
         *
         * @param select
         */
        void onTempletSelectChanged(boolean select);

        /**
         * Receives the templet count after an add, a delete or restore.
         */
        void onTextTempletNumberChanged(int number);
    }

    @Override
    public void onInvalidate(ITextTemplet textTemplet) {
        refresh();
    }
}

/*
 * A circular marker that the user places over the photo. mRect is the circle's bounding square,
 * mButtonRect is a handle square centred on the circle's lower-right 45° point, and mDegree is an
 * accumulated rotation. The bean starts centred in a base area at MIDDLE_SIZE. setScale,
 * dealScaleAndRotation, ensureMiniWidth and doScaleMove replace mRect and recompute the handle
 * through countOtherRect, while move shifts both rects together. doScaleMove keeps mLastMatrix
 * between calls so that each later call applies only the change in the view matrix. draw clips,
 * rotates about the centre, and paints an outline circle and a centre dot.
 */
package com.miritix.camera.android.edit.body.sexy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;

/**
 * 胸部选择美型的bean
 */
public class SexyBean implements IBreatBean {

    private static final String TAG ="SexyBean";

    private static final int MIDDLE_SIZE = DimensUtil.dip2px(CameraApp.getApplication(),84);
    /**
     * Integer sizes derived from MIDDLE_SIZE: the minimum is a third, truncated by int division,
     * and the maximum is three times as large.
     */
    public static final int SMALLEST_SIZE = MIDDLE_SIZE/3;
    public static final int MAX_SIZE = MIDDLE_SIZE*3;
    public static final int RADIUS = DimensUtil.dip2px(CameraApp.getApplication(),13);
    public static final int DOT_RADIUS = DimensUtil.dip2px(CameraApp.getApplication(),2.5f);





    /**
     *  当前bean累计旋转的角度
     */
    private float mDegree = 0;


    /**
     * 上一次记录的显示矩阵
     */
    private Matrix mLastMatrix;


    /**
     * 根据当前图形状态获取矩阵
     */
    private Matrix mMatrix = new Matrix();


    /**
     * bean的显示区域，控制该bean的宽高大小
     */
    private RectF mRect = new RectF();


    /**
     * 右下按钮的显示区域
     */
    private RectF mButtonRect = new RectF();


    private boolean mIsTouch = false;


    /**
     * The bean starts as a square, so width and height are the same value.
     */
    public final int ITEM_WIDTH = MIDDLE_SIZE;
    public final int ITEM_HEIGHT = MIDDLE_SIZE;

    /** 小圆圈的画笔*/
    private Paint mCirclePaint;

    //自定义白色小圆点
    private final Paint mDotPaint;

    public SexyBean(RectF base){
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(DimensUtil.dip2px(CameraApp.getApplication(), 3));
        mCirclePaint.setDither(true);
        mCirclePaint.setColor(Color.WHITE);

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setDither(true);
        mDotPaint.setColor(Color.WHITE);
        init(base);
    }

    /**
     * 将bean居中放置在给定区域内
     * @param base
     */
    private void init(RectF base){
        // The offsets centre the square in base. For example, a base from 0 to 1080 with an item
        // of 168 gives offset 456, so left is 456 and right is 624. If base is smaller than the
        // item, the offsets are negative and the square extends past base.
        float offsetX = (base.width() - ITEM_WIDTH)/2;
        float offsetY = (base.height() - ITEM_HEIGHT)/2;

        mRect.left = base.left + offsetX;
        mRect.top = base.top + offsetY;
        mRect.right = base.right - offsetX;
        mRect.bottom = base.bottom - offsetY;

        countOtherRect();
    }



    public void setDegree(float degree){
        // Degrees are added rather than assigned, so callers pass increments; a zero increment is
        // ignored.
        if(degree == 0) return;
        mDegree += degree;
    }


    public RectF getRect(){
        return mRect;
    }

    public float getDegree(){
        return mDegree;
    }

    public RectF getButtonRect(){
        return mButtonRect;
    }

    public boolean isTouch(){
        return mIsTouch;
    }

    public void setIsTouch(boolean isTouch){
        mIsTouch = isTouch;
    }


    public Matrix getMatrix(){
        // The rotation is the opposite of the one draw applies, so the matrix maps displayed
        // points back into the bean's unrotated frame. The same Matrix object is returned and
        // overwritten on every call.
        mMatrix.setRotate(-mDegree, mRect.centerX(), mRect.centerY());
        return mMatrix;
    }


    /**
     * 整个bean进行缩放
     * @param scale
     */
    public void setScale(float scale){
        Matrix matrix = new Matrix();
        // Scaling about the centre keeps the centre fixed; for example, width 168 with scale 0.5
        // becomes 84 around the same point. mRect is replaced by a new object, so a RectF obtained
        // earlier from getRect stops tracking the bean.
        matrix.setScale(scale, scale, mRect.centerX(), mRect.centerY());
        RectF dst = new RectF();
        matrix.mapRect(dst, mRect);
        mRect = dst;
        countOtherRect();
    }


    /**
     * 保证bean不小于最小尺寸
     */
    public void ensureMiniWidth(){
        if(mRect.width() < SMALLEST_SIZE){
            // For example, a width of 40 with a minimum of 56 gives scale 1.4, restoring the width
            // to exactly 56.
            float scale = SMALLEST_SIZE/mRect.width();
            setScale(scale);
        }
    }

    /**
     * deltax与deltay是x y轴方向平移的增量
     * @param deltax
     * @param deltay
     */
    public void move(float deltax, float deltay){
        mRect.offset(deltax, deltay);
        mButtonRect.offset(deltax, deltay);
    }


    /**
     * @param base  源图的区域
     * @param show 显示中图的区域
     * @param matrix 显示图中点的矩阵变换规则
     * @param matrix2 缓存的缩放矩阵
     * @param clip 显示区域
     */
    public void doScaleMove(RectF base, RectF show
            , Matrix matrix, Matrix matrix2, RectF clip){
        if(mLastMatrix == null){
            RectF dst = new RectF();
            RectF src = new RectF(mRect);
            RectF area = new RectF(show);
            // On the first call there is no previous matrix. This builds a transform from base to
            // the show area by scaling on the width ratio and then moving the centres together. It
            // is inverted so that matrix1 maps mRect into display space relative to that fit.
            float scalePre = area.width()/base.width();
            Matrix biGengTo = new Matrix();
            biGengTo.postScale(scalePre, scalePre, base.centerX(), base.centerY());
            float deltaX = area.centerX() - base.centerX();
            float deltaY = area.centerY() - base.centerY();
            biGengTo.postTranslate(deltaX, deltaY);
            biGengTo.invert(biGengTo);

            Matrix matrix1 = new Matrix(matrix);
            matrix1.preConcat(biGengTo);
            matrix1.mapRect(dst, src);


            // Only the width ratio and the centre shift are kept, so the rect stays square and
            // axis-aligned even if matrix contains rotation or skew.
            float scale = dst.width()/src.width();

            float translateX = dst.centerX() - src.centerX();
            float translateY = dst.centerY() - src.centerY();

            matrix2.reset();
            matrix2.setScale(scale, scale, src.centerX(), src.centerY());

            matrix2.mapRect(dst, src);
            dst.offset(translateX, translateY);
            mRect = dst;
            countOtherRect();
            mLastMatrix = new Matrix();
            mLastMatrix.set(matrix);
        }else{
            RectF dst = new RectF();
            RectF src = new RectF(mRect);
            // The previous matrix is inverted in place and pre-concatenated, so matrix1 holds only
            // the change since the last call. mLastMatrix is then overwritten with the current
            // matrix.
            mLastMatrix.invert(mLastMatrix);

            Matrix matrix1 = new Matrix(matrix);
            matrix1.preConcat(mLastMatrix);
            matrix1.mapRect(dst, src);
            float scale = dst.width()/src.width();

            float translateX = dst.centerX() - src.centerX();
            float translateY = dst.centerY() - src.centerY();

            matrix2.reset();
            matrix2.setScale(scale, scale, src.centerX(), src.centerY());
            matrix2.mapRect(dst, src);
            dst.offset(translateX, translateY);
            mRect = dst;
            countOtherRect();
            mLastMatrix.set(matrix);
        }
    }

    /**
     * Sets the baseline for doScaleMove; once it is set, the next doScaleMove takes the
     * incremental branch instead of the initial fit.
     */
    public void setLastMatrix(Matrix matrix){
        if(mLastMatrix == null){
            mLastMatrix = new Matrix();
        }
        mLastMatrix.set(matrix);
    }

    //根据手指到bean中心距离的变化缩放bean
    public void dealScaleAndRotation(float touchDownX, float touchDownY, float moveX, float moveY) {

        // 获取该bean的中间点作为原点，建立坐标系
        float pivotX = mRect.centerX();
        float pivotY = mRect.centerY();
        //触摸按下点相对于bean中心x，y轴数值
        float touchDownCoordinateX = touchDownX - pivotX;
        float touchDownCoordinateY = touchDownY - pivotY;
        //移动点相对于bean中心的x，y轴数值
        float moveCoordinateX = moveX - pivotX;
        float moveCoordinateY = moveY - pivotY;

        // 中心点到触摸按下点的距离(勾股定理)
        double distanceA = Math.sqrt(touchDownCoordinateX * touchDownCoordinateX +
                touchDownCoordinateY * touchDownCoordinateY);
        // 中心点到手指移动点的距离(勾股定理)
        double distanceB = Math.sqrt(moveCoordinateX * moveCoordinateX +
                moveCoordinateY * moveCoordinateY);
        //缩放系数（即 B/A）
        float scale = (float) (distanceB / distanceA);

        // The scale is the ratio of the finger's distance from the centre. For example, pressing
        // 50 px away and moving to 75 px gives 1.5. If the result would reach MAX_SIZE, the scale
        // is capped; a width of 400 becomes 504/400, about 1.26. There is no lower bound here;
        // ensureMiniWidth provides one.
        float  mwidth = mRect.width() * scale;
        if(mwidth >= MAX_SIZE){
            scale = MAX_SIZE/mRect.width();
        }
        setScale(scale);
    }



    /**
     * 计算圆上右下方45度位置处按钮的区域
     */
    private void countOtherRect(){
        // r = mR(1 − sin45°), about 0.293·mR, is how far in from the bounding corner the 45° point
        // lies on each axis. For width 168, mR is 84 and r is about 24.6, and the handle is a
        // square of half-size RADIUS centred there.
        float mR = mRect.width() / 2;
        //三角函数计算圆上按钮的位置
        float r = (float) (mR - mR * Math.sin(Math.PI/ 4));
        //与右下角坐标呈45度角的地方
        mButtonRect.left =mRect.right - r - RADIUS;
        mButtonRect.top =mRect.bottom - r  - RADIUS;
        mButtonRect.right = mRect.right - r + RADIUS;
        mButtonRect.bottom = mRect.bottom - r + RADIUS;
        Log.i(TAG, "countOtherRect: RADIUS = "+RADIUS);
    }

    @Override
    public void draw(Canvas canvas, RectF base, RectF clip) {

        // Saving the canvas and restoring it to this count keeps the clip and the rotation from
        // affecting anything drawn afterwards.
        int rotateCount = canvas.save();
        canvas.clipRect(clip);
        RectF rectF = getRect();

        float degree = getDegree();
        canvas.rotate(degree, rectF.centerX(), rectF.centerY());

        canvas.drawCircle(rectF.centerX(), rectF.centerY(),
                rectF.width()/2, mCirclePaint);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(),
                DOT_RADIUS, mDotPaint);
        canvas.restoreToCount(rotateCount);

    }
}

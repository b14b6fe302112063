package com.miritix.camera.android.util;

/**
 *线类
 */
public class Line {
    //直线斜率
    private float mK;
    //直线方程偏移量
    private float mB;
    //直线是水平线的标识(默认false,是竖直线或斜线)
    private boolean mHrizontal = false;
    //直线是垂线的标识(默认false,是水平线或斜线)
    private boolean mVertical = false;
    //水平线默认Y
    private float mDefaultY;
    //垂线默认x
    private float mDefaultX;

    /**
     * 直线方程构造函数
     * @param k 斜率
     * @param b 平移量
     */
    public Line(float k, float b) {
        // A line built from slope and intercept is always treated as sloped. With k equal to 0,
        // getX divides by zero and returns Infinity or NaN rather than throwing.
        mK = k;
        mB = b;
    }

    /**
     * 过(x1,y1),(x2,y2)两个点的直线构造函数
     * 判断逻辑：水平线：y1 == y2; 垂线：x1 == x2；其他为斜线
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public Line(float x1, float y1, float x2, float y2) {
        if (y1 == y2) {//水平线
            mHrizontal = true;
            mDefaultY = y1;
        } else if (x1 == x2) {//垂线
            mVertical = true;
            mDefaultX = x1;
        } else {
            // Example: (0,1) and (2,5) give k = 2 and b = 1. mK and mB stay 0 for horizontal and
            // vertical lines.
            mK = (y2 - y1) / (x2 - x1);
            mB = y1 - mK * x1;
        }
    }

    /**
     * 垂线&水平线构造函数
     * 暂时就两者的场景
     */
    public Line(boolean horizontal,boolean vertical,float xDefault,float yDefault){
        mHrizontal = horizontal;
        mVertical = vertical;
        // If both flags are true, only mDefaultY is set, and getX and getY check horizontal first.
        if (mHrizontal){
            mDefaultY = yDefault;
        }else if(mVertical){
            mDefaultX = xDefault;
        }
    }

    public float getK(){
        return mK;
    }

    public float getB() {
        return mB;
    }

    public boolean isHrizontal() {
        return mHrizontal;
    }

    public boolean isVertical() {
        return mVertical;
    }

    /**
     * 根据横坐标获取纵坐标
     * @param x    横坐标
     */
    public float getY(float x) {

        float y = 0;
        if (mHrizontal) {
            y = mDefaultY;
        } else if(mVertical){
            // A vertical line has no single y, so 0 is returned. getX likewise returns 0 for
            // horizontal lines.
            y = 0;
        }else{
            y = mK * x + mB;
        }
        return y;
    }

    /**
     * 根据纵坐标获取横坐标
     * @param y    纵坐标
     */
    public float getX(float y) {
        float x;
        if (mHrizontal) {//水平线：返回0
            x = 0;
        } else if(mVertical){//垂线：返回默认x值
            x = mDefaultX;
        }else{
            x = (y - mB) / mK;//斜线: (y-b)/k
        }
        return x;
    }

}

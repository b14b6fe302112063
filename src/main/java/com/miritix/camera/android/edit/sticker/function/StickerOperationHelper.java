/*
 * Resizes a rotated sticker from one of its four edge handles by moving the dragged edge along the
 * sticker's own axis while the opposite edge keeps its on-screen position. Each handler first
 * rotates the corners of the bean's unrotated rect by its degree around the rect center to get
 * on-screen corners. It then shifts the two corners on the dragged side by the drag amount, split
 * into x and y by the edge angle. Finally it rotates the new corners back around the new center
 * and stores the result. If a shrinking drag is longer than the current width or height, the
 * sticker is flipped on that axis and the matching change flag is toggled. The four methods differ
 * only in which corners move and in their sign conventions.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.util.Line;
import com.miritix.camera.android.util.MathUtil;

/**
 * 贴纸的缩放操作的公共静态类
 */

public class StickerOperationHelper {

  /**
   * 点击左侧手柄，反馈在速度和位置大小上。
   * @param dx
   * @param stickerBean
   */
  public static void operationLeft(float dx, AbstractStickerBean stickerBean) {
    // The rect is unrotated; mDegree is the rotation this code applies around the rect's center to
    // get the on-screen corners.
    RectF mRect = stickerBean.getRect();
    float mDegree = stickerBean.getDegree();

    // 四个点的xy，映射前
    float leftTopPoint[] = new float[] { mRect.left, mRect.top };
    float rightTopPoint[] = new float[] { mRect.right, mRect.top };

    float leftbottomPoint[] = new float[] { mRect.left, mRect.bottom };
    float rightBottomPoint[] = new float[] { mRect.right, mRect.bottom };

    // 四个点的xy，映射后
    float leftTopPointMap[] = new float[2];
    float rightTopPointMap[] = new float[2];

    float leftbottomPointMap[] = new float[2];
    float rightBottomPointMap[] = new float[2];

    // 映射前后修改
    Matrix matrix = new Matrix();
    // Rotating around the old center gives each corner's actual on-screen position.
    matrix.postRotate(mDegree, mRect.centerX(), mRect.centerY());
    matrix.mapPoints(leftTopPointMap, leftTopPoint);
    matrix.mapPoints(rightTopPointMap, rightTopPoint);
    matrix.mapPoints(leftbottomPointMap, leftbottomPoint);
    matrix.mapPoints(rightBottomPointMap, rightBottomPoint);

    // 判断是否缩小
    boolean isStickerScaleSmallTime = dx > 0;
    // Positive dx shrinks the width. If |dx| also exceeds the top edge length LT–RT, the left edge
    // would pass the right one. Example: width 100 and dx = 120 gives 100 - 120 < 0, so the
    // sticker flips horizontally and the X flag toggles. dx = -120 only widens and never flips.
    boolean isStickerScaleSmall =
        Math.sqrt((leftTopPointMap[0] - rightTopPointMap[0]) * (leftTopPointMap[0] - rightTopPointMap[0])
                + (leftTopPointMap[1] - rightTopPointMap[1]) * (leftTopPointMap[1] - rightTopPointMap[1]))
            - Math.abs(dx) < 0;

    if (isStickerScaleSmall && isStickerScaleSmallTime) {
      stickerBean.flip(true,false);
      stickerBean.setCurrentHasChangeX(!stickerBean.isCurrentHasChangeX());
    }

    // Y is negated to give an upward y axis for the angle math; the minus signs on moveY below
    // bring the offsets back to screen y.
    Line line = new Line(leftTopPointMap[0], -leftTopPointMap[1], rightTopPointMap[0], -rightTopPointMap[1]);
    // 获得不同位置移动的的xy
    float upX = leftTopPointMap[0] - rightTopPointMap[0];
    float upY = leftTopPointMap[1] - rightTopPointMap[1];

    double moveX = 0;
    double moveY = 0;
    // Axis-aligned edges skip the trigonometry. Example: at rotation 0 with left 100, right 200
    // and dx = 30, upX = -100 < 0, so moveX = 30 and the left edge moves from 100 to 130.
    if (line.isHrizontal()) {
      moveX = upX < 0 ? dx : -dx;
    } else if (line.isVertical()) {
      moveY = upY < 0 ? dx : -dx;
    } else {
      // General case: the edge angle from the x axis is folded into an angle below 90 degrees by
      // each branch and used to split the drag length into x and y offsets.
      int location = MathUtil.getLocation(upX, upY);
      double degree = MathUtil.getDegreeFromX(line, location);
      double width = -dx;

      if (degree < 90) {
        degree = Math.toRadians(degree);
        moveX = width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 180) {
        degree = Math.toRadians(180 - degree);
        moveX = -width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 270) {
        degree = Math.toRadians(270 - degree);
        moveX = -width * Math.sin(degree);
        moveY = width * Math.cos(degree);
      } else {
        degree = Math.toRadians(360 - degree);
        moveX = width * Math.cos(degree);
        moveY = width * Math.sin(degree);
      }
    }

    // 对四个点进行偏移计算
    float[] fixedLT = new float[2];
    float[] moveLB = new float[2];
    // Only the left corners move; the right corners stay as mapped, which holds the right edge in
    // place on screen.
    fixedLT[0] = leftTopPointMap[0] + (float) moveX;
    fixedLT[1] = leftTopPointMap[1] + (float) moveY;
    moveLB[0] = leftbottomPointMap[0] + (float) moveX;
    moveLB[1] = leftbottomPointMap[1] + (float) moveY;

    // 获得偏移后矩形
    RectF rect = MathUtil.point2RectF(fixedLT, moveLB, rightTopPointMap, rightBottomPointMap);

    // 将四个点以及矩形进行角度恢复到0的状态
    matrix.reset();
    // Un-rotating around the new center keeps the moved quad where it is on screen. The stored
    // rect is rotated by mDegree about its own center, so that center must match the quad's
    // center.
    matrix.postRotate(-mDegree, rect.centerX(), rect.centerY());
    matrix.mapPoints(fixedLT);
    matrix.mapPoints(moveLB);
    matrix.mapPoints(rightTopPointMap);
    matrix.mapPoints(rightBottomPointMap);
    // 得到偏移后旋转为0度的方法后的矩形
    rect = MathUtil.point2RectF(fixedLT, moveLB, rightTopPointMap, rightBottomPointMap);

    // A copy is stored rather than the local rect, and countOtherRect runs only after the new
    // bounds are set.
    stickerBean.setRect(new RectF(rect));
    stickerBean.countOtherRect();
  }

  /**
   * 点击右侧手柄，反馈在速度和位置大小上。
   * @param dx
   * @param stickerBean
   */
  public static void operationRight(float dx, AbstractStickerBean stickerBean) {
    RectF mRect = stickerBean.getRect();
    float mDegree = stickerBean.getDegree();
    // 映射前
    float leftTopPoint[] = new float[] { mRect.left, mRect.top };
    float rightTopPoint[] = new float[] { mRect.right, mRect.top };

    float leftbottomPoint[] = new float[] { mRect.left, mRect.bottom };
    float rightBottomPoint[] = new float[] { mRect.right, mRect.bottom };

    // 映射后
    float leftTopPointMap[] = new float[2];
    float rightTopPointMap[] = new float[2];

    float leftbottomPointMap[] = new float[2];
    float rightBottomPointMap[] = new float[2];

    Matrix matrix = new Matrix();
    matrix.postRotate(mDegree, mRect.centerX(), mRect.centerY());
    matrix.mapPoints(leftTopPointMap, leftTopPoint);
    matrix.mapPoints(rightTopPointMap, rightTopPoint);
    matrix.mapPoints(leftbottomPointMap, leftbottomPoint);
    matrix.mapPoints(rightBottomPointMap, rightBottomPoint);

    // 判断是否缩小
    boolean isStickerScaleSmallTime = dx < 0;
    // Mirrors the left handle: negative dx pulls the right edge toward the left one, and a pull
    // longer than the top edge flips the sticker horizontally.
    boolean isStickerScaleSmall =
        Math.sqrt((rightTopPointMap[0] - leftTopPointMap[0]) * (rightTopPointMap[0] - leftTopPointMap[0])
                + (rightTopPointMap[1] - leftTopPointMap[1]) * (rightTopPointMap[1] - leftTopPointMap[1]))
            - Math.abs(dx) < 0;

    if (isStickerScaleSmall && isStickerScaleSmallTime) {
      stickerBean.flip(true, false);
      stickerBean.setCurrentHasChangeX(!stickerBean.isCurrentHasChangeX());
    }

    Line line = new Line(leftTopPointMap[0], -leftTopPointMap[1], rightTopPointMap[0], -rightTopPointMap[1]);

    // 获得不同位置移动的的xy
    float upX = rightTopPointMap[0] - leftTopPointMap[0];
    float upY = rightTopPointMap[1] - leftTopPointMap[1];

    double moveX = 0;
    double moveY = 0;
    if (line.isHrizontal()) {
      moveX = upX > 0 ? dx : -dx;
    } else if (line.isVertical()) {
      moveY = upY > 0 ? dx : -dx;
    } else {
      int location = MathUtil.getLocation(upX, upY);
      double degree = MathUtil.getDegreeFromX(line, location);
      double width = dx;
      if (degree < 90) {
        degree = Math.toRadians(degree);
        moveX = width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 180) {
        degree = Math.toRadians(180 - degree);
        moveX = -width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 270) {
        degree = Math.toRadians(270 - degree);
        moveX = -width * Math.sin(degree);
        moveY = width * Math.cos(degree);
      } else {
        degree = Math.toRadians(360 - degree);
        moveX = width * Math.cos(degree);
        moveY = width * Math.sin(degree);
      }
    }

    float[] fixedRT = new float[2];
    float[] moveRB = new float[2];
    // The right corners move by the offset; the left corners stay where the forward rotation put
    // them.
    fixedRT[0] = rightTopPointMap[0] + (float) moveX;
    fixedRT[1] = rightTopPointMap[1] + (float) moveY;
    moveRB[0] = rightBottomPointMap[0] + (float) moveX;
    moveRB[1] = rightBottomPointMap[1] + (float) moveY;

    RectF rect = MathUtil.point2RectF(leftTopPointMap, leftbottomPointMap, fixedRT, moveRB);

    matrix.reset();
    // Rotated back around the new center for the same reason as in operationLeft.
    matrix.postRotate(-mDegree, rect.centerX(), rect.centerY());
    matrix.mapPoints(leftTopPointMap);
    matrix.mapPoints(leftbottomPointMap);
    matrix.mapPoints(fixedRT);
    matrix.mapPoints(moveRB);
    rect = MathUtil.point2RectF(leftTopPointMap, leftbottomPointMap, fixedRT, moveRB);

    stickerBean.setRect(new RectF(rect));
    stickerBean.countOtherRect();

  }

  /**
   * 点击上部手柄，反馈在速度和位置大小上。
   * @param dy
   * @param stickerBean
   */
  public static void operationTop(float dy, AbstractStickerBean stickerBean) {
    RectF mRect = stickerBean.getRect();
    float mDegree = stickerBean.getDegree();
    // 映射前
    float leftTopPoint[] = new float[] { mRect.left, mRect.top };
    float rightTopPoint[] = new float[] { mRect.right, mRect.top };

    float leftbottomPoint[] = new float[] { mRect.left, mRect.bottom };
    float rightBottomPoint[] = new float[] { mRect.right, mRect.bottom };

    // 映射后
    float leftTopPointMap[] = new float[2];
    float rightTopPointMap[] = new float[2];

    float leftbottomPointMap[] = new float[2];
    float rightBottomPointMap[] = new float[2];

    Matrix matrix = new Matrix();
    matrix.postRotate(mDegree, mRect.centerX(), mRect.centerY());
    matrix.mapPoints(leftTopPointMap, leftTopPoint);
    matrix.mapPoints(rightTopPointMap, rightTopPoint);
    matrix.mapPoints(leftbottomPointMap, leftbottomPoint);
    matrix.mapPoints(rightBottomPointMap, rightBottomPoint);

    // 判断是否缩小
    boolean isStickerScaleSmallTime = dy > 0;
    // Positive dy moves the top edge toward the bottom. If |dy| also exceeds the left edge length
    // LT–LB, the sticker flips with flip(false, false) and the Y flag toggles instead of the X
    // flag.
    boolean isStickerScaleSmall =
        Math.sqrt((leftTopPointMap[0] - leftbottomPointMap[0]) * (leftTopPointMap[0] - leftbottomPointMap[0])
                + (leftTopPointMap[1] - leftbottomPointMap[1]) * (leftTopPointMap[1] - leftbottomPointMap[1]))
            - Math.abs(dy) < 0;

    if (isStickerScaleSmall && isStickerScaleSmallTime) {
      stickerBean.flip(false, false);
      stickerBean.setCurrentHasChangeY(!stickerBean.isCurrentHasChangeY());
    }

    Line line = new Line(leftTopPointMap[0], -leftTopPointMap[1], leftbottomPointMap[0], -leftbottomPointMap[1]);

    // 获得不同位置移动的的xy
    float upX = leftTopPointMap[0] - leftbottomPointMap[0];
    float upY = leftTopPointMap[1] - leftbottomPointMap[1];

    double moveX = 0;
    double moveY = 0;
    if (line.isHrizontal()) {
      moveX = upX > 0 ? -dy : dy;
    } else if (line.isVertical()) {
      moveY = upY > 0 ? -dy : dy;
    } else {
      int location = MathUtil.getLocation(upX, upY);
      double degree = MathUtil.getDegreeFromX(line, location);
      double width = -dy;

      if (degree < 90) {
        degree = Math.toRadians(degree);
        moveX = width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 180) {
        degree = Math.toRadians(180 - degree);
        moveX = -width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 270) {
        degree = Math.toRadians(270 - degree);
        moveX = -width * Math.sin(degree);
        moveY = width * Math.cos(degree);
      } else {
        degree = Math.toRadians(360 - degree);
        moveX = width * Math.cos(degree);
        moveY = width * Math.sin(degree);
      }
    }

    float[] fixedLB = new float[2];
    float[] moveRB = new float[2];
    // Despite their names, fixedLB and moveRB hold the shifted left-top and right-top corners,
    // while both bottom corners stay fixed.
    fixedLB[0] = leftTopPointMap[0] + (float) moveX;
    fixedLB[1] = leftTopPointMap[1] + (float) moveY;
    moveRB[0] = rightTopPointMap[0] + (float) moveX;
    moveRB[1] = rightTopPointMap[1] + (float) moveY;

    RectF rect = MathUtil.point2RectF(fixedLB, leftbottomPointMap, moveRB, rightBottomPointMap);

    matrix.reset();
    // Same un-rotation around the new center as in the other handlers.
    matrix.postRotate(-mDegree, rect.centerX(), rect.centerY());
    matrix.mapPoints(fixedLB);
    matrix.mapPoints(leftbottomPointMap);
    matrix.mapPoints(moveRB);
    matrix.mapPoints(rightBottomPointMap);

    rect = MathUtil.point2RectF(fixedLB, leftbottomPointMap, moveRB, rightBottomPointMap);

    stickerBean.setRect(new RectF(rect));
    stickerBean.countOtherRect();

  }

  /**
   * 点击底部手柄，反馈在速度和位置大小上。
   * @param dy
   * @param stickerBean
   */
  public static void operationBottom(float dy, AbstractStickerBean stickerBean) {
    RectF mRect = stickerBean.getRect();
    float mDegree = stickerBean.getDegree();
    //映射前
    float leftTopPoint[] = new float[] { mRect.left, mRect.top };
    float rightTopPoint[] = new float[] { mRect.right, mRect.top };

    float leftbottomPoint[] = new float[] { mRect.left, mRect.bottom };
    float rightBottomPoint[] = new float[] { mRect.right, mRect.bottom };

    //映射后
    float leftTopPointMap[] = new float[2];
    float rightTopPointMap[] = new float[2];

    float leftbottomPointMap[] = new float[2];
    float rightBottomPointMap[] = new float[2];


    Matrix matrix = new Matrix();
    matrix.postRotate(mDegree, mRect.centerX(), mRect.centerY());
    matrix.mapPoints(leftTopPointMap, leftTopPoint);
    matrix.mapPoints(rightTopPointMap, rightTopPoint);
    matrix.mapPoints(leftbottomPointMap, leftbottomPoint);
    matrix.mapPoints(rightBottomPointMap, rightBottomPoint);

    // 判断是否缩小
    boolean isStickerScaleSmallTime = dy < 0;
    // Negative dy pulls the bottom edge up toward the top; a pull longer than the left edge flips
    // the sticker vertically and toggles the Y flag.
    boolean isStickerScaleSmall =
            Math.sqrt((leftbottomPointMap[0] - leftTopPointMap[0]) * (leftbottomPointMap[0] - leftTopPointMap[0])
                    + (leftbottomPointMap[1] - leftTopPointMap[1]) * (leftbottomPointMap[1] - leftTopPointMap[1]))
                    - Math.abs(dy) < 0;

    if (isStickerScaleSmall && isStickerScaleSmallTime) {
      stickerBean.flip(false, false);
      stickerBean.setCurrentHasChangeY(!stickerBean.isCurrentHasChangeY());

    }

    float[] moveLB;
    float[] moveRB;

    Line line = new Line(leftbottomPointMap[0], -leftbottomPointMap[1], leftTopPointMap[0], -leftTopPointMap[1]);

    // 获得不同位置移动的的xy
    float downX = leftbottomPointMap[0] - leftTopPointMap[0];
    float downY = leftbottomPointMap[1] - leftTopPointMap[1];

    double moveX = 0, moveY = 0;
    if (line.isHrizontal()) {
      moveX = downX > 0 ? dy : -dy;
    } else if (line.isVertical()) {
      moveY = downY > 0 ? dy : -dy;
    } else {
      int location = MathUtil.getLocation(downX, downY);
      double degree = MathUtil.getDegreeFromX(line, location);

      double width = dy;
      if (degree < 90) {
        degree = Math.toRadians(degree);
        moveX = width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 180) {
        degree = Math.toRadians(180 - degree);
        moveX = -width * Math.cos(degree);
        moveY = -width * Math.sin(degree);
      } else if (degree < 270) {
        degree = Math.toRadians(270 - degree);
        moveX = -width * Math.sin(degree);
        moveY = width * Math.cos(degree);
      } else {
        degree = Math.toRadians(360 - degree);
        moveX = width * Math.cos(degree);
        moveY = width * Math.sin(degree);
      }
    }

    moveLB = new float[2];
    moveRB = new float[2];
    // Only the bottom corners shift; the top edge keeps its on-screen position.
    moveLB[0] = leftbottomPointMap[0] + (float) moveX;
    moveLB[1] = leftbottomPointMap[1] + (float) moveY;
    moveRB[0] = rightBottomPointMap[0] + (float) moveX;
    moveRB[1] = rightBottomPointMap[1] + (float) moveY;

    RectF rect = MathUtil.point2RectF(leftTopPointMap, moveLB, rightTopPointMap, moveRB);

    matrix.reset();
    // The center of the moved quad, which the stored rect must share.
    matrix.postRotate(-mDegree, rect.centerX(), rect.centerY());
    matrix.mapPoints(leftTopPointMap);
    matrix.mapPoints(moveLB);
    matrix.mapPoints(rightTopPointMap);
    matrix.mapPoints(moveRB);

    rect = MathUtil.point2RectF(leftTopPointMap, moveLB, rightTopPointMap, moveRB);

    stickerBean.setRect(new RectF(rect));
    stickerBean.countOtherRect();

  }
}

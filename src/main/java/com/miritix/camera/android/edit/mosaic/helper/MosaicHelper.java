/*
 * Turns finger strokes into mosaic effects on a transparent overlay bitmap the same size as the
 * source image, and keeps undo and redo snapshots of that overlay. initMosaic copies the source
 * pixels and builds the square cell colors at once; the triangle, hexagon, rhombus and figure cell
 * grids are built on a background thread. For each stroke, touchStart, touchMove and touchEnd run
 * in that order. touchMove hands each segment of at least VALID_DISTANCE pixels to the painter for
 * the type set by changeNextCurMosaicType, and touchEnd commits the overlay to history.
 * getCombinedBitmap draws the overlay over a copy of the source.
 */
package com.miritix.camera.android.edit.mosaic.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.mosaic.bean.MPoint;
import com.miritix.camera.android.edit.mosaic.bean.MosaicBean;
import com.miritix.camera.android.edit.mosaic.bean.MosaicType;
import com.miritix.camera.android.edit.mosaic.bean.PolygonInfo;
import com.miritix.camera.android.edit.mosaic.bean.TriangleInfo;
import com.miritix.camera.android.util.DimensUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * Holds one image's mosaic state at a time: the source pixels, the overlay bitmap, the working
 * overlay pixels, the committed overlay pixels, the precomputed cell grids and two bounded
 * snapshot stacks.
 */
public class MosaicHelper {
    /**
     * Brush stamp scale before the slider is applied; setStrokeSize adds progress/100, so progress
     * 50 gives 1.9.
     */
    public static final float DEFAULT_BRUSH_SCALE = 1.4f;
    /**
     * When the history or redo stack already holds 10 entries, the oldest (bottom, index 0) is
     * dropped before a push, so each stack stays at 10 or fewer.
     */
    private static final int UNDO_LIMIT = 10;
    private static final String ERROR_INFO = "bad bitmap to add mosaic";
    /**
     * Set by setStrokeSize to a value from 2 to 5. Painters turn it into a radius of
     * BLOCK_SIZE/2*(mStrokeSize-1), and the eraser uses 8*mStrokeSize.
     */
    private int mStrokeSize = 2;
    /**
     * Both arrays are row-major, width*height ints. mSrcBitmapPixs is the untouched source.
     * showPixs is the last committed overlay, the state that undo, redo and touchEnd push and
     * swap.
     */
    private int[] mSrcBitmapPixs, showPixs;
    /**
     * Side of a square cell and of a triangle, 14dp converted to pixels; the worked examples below
     * assume 42.
     */
    private int mBitmapHeight, mBitmapWidth, BLOCK_SIZE = DimensUtil.dip2px(CameraApp.getApplication(),14);
    /**
     * The hexagon, rhombus and figure column counts come from the first row only; painters index
     * the flat cell lists as row*columns+column.
     */
    private int mRowCount, mColumnCount, mHexagonRowCount = 0, mTriangleRowCount = 0, mHexagonColumnCount = 0, mPolyginColumnCount = 0, mPolyginRowCount = 0,
            mFigureColumnCount = 0, mFigureRowCount = 0;
    /**
     * A move must reach this many pixels on at least one axis before touchMove paints a segment.
     */
    private final int VALID_DISTANCE = 10;
    /**
     * Height of an equilateral triangle with side BLOCK_SIZE, sqrt(3)/2*side, truncated; side 42
     * gives 36.
     */
    private final int mTriangleHeight;
    /**
     * Average color of each square cell, indexed row*mColumnCount+column.
     */
    private int mSampleColors[];
    /**
     * mBitmap is the overlay that painters draw on; brushBitmap is the brush icon decoded for the
     * two brush types.
     */
    private Bitmap mBitmap, brushBitmap;
    /**
     * Element i holds the TriangleInfo list for triangle row i.
     */
    private ArrayList[] mTriangleInfoListArray;
    /**
     * Start point of the next segment; it only advances when touchMove actually paints.
     */
    private int mLastX;
    private int mLastY;
    private MosaicType mMosaicType;
    /**
     * Created in initMosaic; used only to jitter brush stamps.
     */
    private Random mRandom;
    Context mContext;
    /**
     * Circumradius for hexagon and rhombus cells; the figure grid uses 1.5 times this.
     */
    private final int mPolygonMosaicRadius = DimensUtil.dip2px(CameraApp.getApplication(),8);
    private float brushScale = DEFAULT_BRUSH_SCALE;
    /**
     * Working copy of the overlay pixels. Array-based painters write here and then push it to
     * mBitmap; canvas-based painters draw on mBitmap and then read it back here.
     */
    private int mTempBitmapPixs[];
    /**
     * Triangles share the square cell size, so both grids have the same scale.
     */
    private final int mTriangleSideLength = BLOCK_SIZE;
    //saving history path used for supporting undo
    private Stack<int[]> mHistoryPath, mRedoPath;
    /**
     * Cell centers and colors, stored row by row in the order the init methods produce them.
     */
    private ArrayList<PolygonInfo> mHexagonInfoList, mRhombusInfoList, mFigureInfoList;

    /**
     * Runs after the field initializers, so BLOCK_SIZE is already in pixels when the triangle
     * height is derived from it.
     */
    public MosaicHelper() {
        mHistoryPath = new Stack<>();
        mRedoPath = new Stack<>();
        mHexagonInfoList = new ArrayList<>();
        mRhombusInfoList = new ArrayList<>();
        mFigureInfoList = new ArrayList<>();
        mTriangleHeight = (int) (Math.sqrt(3) * BLOCK_SIZE / 2);
    }

    /**
     * The holder class is loaded and INSTANCE created on the first call, and the JVM's class
     * initialization makes sure it is built only once.
     */
    public static MosaicHelper getInstance() {
        return MosaicHelperHolder.INSTANCE;
    }

    /**
     * Needs a non-empty, non-recycled bitmap. It must run before any touch, undo or type call,
     * because those read the arrays, the overlay and mContext set here.
     */
    public void initMosaic(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            throw new RuntimeException(ERROR_INFO);
        }
        mContext = context;
        mRandom = new Random();
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        // Three pixel buffers, all the size of the bitmap: the source, the working overlay and the
        // committed overlay.
        mSrcBitmapPixs = new int[mBitmapWidth * mBitmapHeight];
        mTempBitmapPixs = new int[mBitmapWidth * mBitmapHeight];
        showPixs = new int[mBitmapWidth * mBitmapHeight];
        bitmap.getPixels(mSrcBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        // The overlay starts as all-zero pixels, so it is fully transparent and the source shows
        // through everywhere when it is composed.
        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, bitmap.getConfig());
        mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        // Seeds history with a blank snapshot. canUndo needs more than one entry, so undo stays
        // off until a stroke is committed, and undo can never pop this base entry.
        mHistoryPath.push(new int[mBitmapWidth * mBitmapHeight]);
        // Built on the caller's thread because the square, circle and brush painters read
        // mSampleColors.
        initBaseMosaic();
        // The shape grids are built on a new thread, so initMosaic returns without waiting. An
        // exception there is printed and not rethrown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initTriangleMosaic();
                    initHexagonMosaic(mPolygonMosaicRadius);
                    initRhombusMosaic(mPolygonMosaicRadius);
                    // Figure cells use a radius 1.5 times larger; for example, a radius of 24
                    // gives 36.
                    initFigureMosaic(mPolygonMosaicRadius * 3 / 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();

    }

    /**
     * 初始化基本的mosaic
     */
    public void initBaseMosaic() {
        // Rounds up so partial cells at the right and bottom edges still get a color. A width of
        // 100 with a block of 42 gives 3 columns starting at 0, 42 and 84.
        mRowCount = (int) Math.ceil((float) (mBitmapHeight) / (float) (BLOCK_SIZE));
        mColumnCount = (int) Math.ceil((float) mBitmapWidth / (float) BLOCK_SIZE);

        mSampleColors = new int[mRowCount * mColumnCount];
        int maxX = mBitmapWidth - 1;
        int maxY = mBitmapHeight - 1;
        for (int row = 0; row < mRowCount; row++) {
            for (int column = 0; column < mColumnCount; column++) {
                int startX = column * BLOCK_SIZE;
                int startY = row * BLOCK_SIZE;
                // sampleBlock clamps the block to maxX and maxY, so an edge cell averages only the
                // pixels that exist; the last column in the example above averages x from 84 to
                // 99.
                mSampleColors[mColumnCount * row + column] = sampleBlock(mSrcBitmapPixs, startX, startY, BLOCK_SIZE, maxX, maxY);
            }
        }
    }

    /**
     * 初始化三角形(一个等腰三角形，一个等边三角形)
     */
    public void initTriangleMosaic() {
        // Integer division, so only the number of whole triangle heights that fit is used.
        mTriangleRowCount = mBitmapHeight / mTriangleHeight;
        mTriangleInfoListArray = new ArrayList[mTriangleRowCount];
        int startX = 0;
        for (int i = 0; i < mTriangleRowCount; i++) {
            // Rows start at y=(height-1)*i, so neighbouring rows overlap by one pixel. Each row
            // after the first starts at the x of the previous row's first triangle's bottom-left
            // point, as reported by TriangleInfo.
            ArrayList<TriangleInfo> infoList = getTriangleInfoList((mTriangleHeight - 1) * i, startX);
            startX = (int) infoList.get(0).getBottomLeftPoint().x;
            mTriangleInfoListArray[i] = infoList;
        }
    }

    /**
     * 得到三角形的信息(每一行三角形的信息)
     *
     * @param y 三角形的顶点信息
     * @param x 三角形的边界坐标
     * @return 三角形的信息列表
     */
    private ArrayList<TriangleInfo> getTriangleInfoList(int y, int x) {
        // Walks across one row in steps of the side length. At each x it may add an upward
        // triangle with apex (x,y) and its base on y+height, and a downward triangle with its top
        // edge from x to x+side and its apex at (x+half,y+height). The row is empty when it does
        // not fit vertically.
        ArrayList<TriangleInfo> list = new ArrayList<>();
        if (y + mTriangleHeight < mBitmapHeight) {
            int halfSideLength = mTriangleSideLength / 2;
            while (x < mBitmapWidth) {
                // The upward triangle is added only when its whole base lies inside the width.
                // With side 42 and half 21, x=0 fails because 0-21 is not greater than 0, so the
                // row starts with a downward triangle.
                if (x - halfSideLength > 0 && x + halfSideLength < mBitmapWidth) {
                    TriangleInfo info = new TriangleInfo(new MPoint(x, y), new MPoint(x - halfSideLength, y + mTriangleHeight), new MPoint(x + halfSideLength, y + mTriangleHeight));
                    // The stored color is the average of a BLOCK_SIZE square anchored at the
                    // top-left of the triangle's bounding rect, clamped to the bitmap.
                    int color = sampleBlock(mSrcBitmapPixs, info.getRect().left, info.getRect().top, BLOCK_SIZE, mBitmapWidth - 1, mBitmapHeight - 1);
                    info.setColor(color);
                    list.add(info);
                }
                if (x + mTriangleSideLength < mBitmapWidth) {
                    TriangleInfo info = new TriangleInfo(new MPoint(x, y), new MPoint(x + mTriangleSideLength, y), new MPoint(x + halfSideLength, y + mTriangleHeight));
                    int color = sampleBlock(mSrcBitmapPixs, info.getRect().left, info.getRect().top, BLOCK_SIZE, mBitmapWidth - 1, mBitmapHeight - 1);
                    info.setColor(color);
                    list.add(info);
                }
                x += mTriangleSideLength;
            }
        }
        return list;
    }

    /**
     * 初始化六边形
     *
     * @param radius 六边形的边长
     */
    public void initHexagonMosaic(int radius) {
        // Places flat-sided hexagon centers: 3r apart across a row, rows half a hexagon height
        // plus one pixel apart, and odd rows shifted by 1.5r so they fit into the gaps of the even
        // rows.
        try {
            mHexagonInfoList.clear();
            int width = mBitmapWidth;
            int height = mBitmapHeight;
            int widthIndex = radius;
            int heightIndex = radius;
            int horizontalDistance = (int) (radius * 3); // 相邻的中心点之间水平距离固定为radius * 3
            float verticalDistance = (float) (radius * Math.sqrt(3)); // 六边形的高度为radius * root3
            int index = 0;
            mHexagonColumnCount = 0;
            // Both loops stop once a center would fall outside the bitmap, so the center-pixel
            // lookup below always stays in range.
            while (heightIndex < height) {
                while (widthIndex < width) {
                    // Each hexagon takes the color of the single source pixel at its center, not a
                    // block average.
                    int color = mSrcBitmapPixs[heightIndex * mBitmapWidth + widthIndex];
                    PolygonInfo info = new PolygonInfo(radius, widthIndex, heightIndex, color);
                    mHexagonInfoList.add(info);
                    widthIndex += horizontalDistance;
                    // 为了能够计算行number，故只在第一行的时候记录一行数目
                    if (index == 0) {
                        mHexagonColumnCount++;
                    }

                }
                index++;
                // With r=24, odd rows start at x=36+24+1=61. Even rows after the first start at
                // 25, while row 0 starts at 24.
                widthIndex = ((index % 2) * 3 * radius / 2) + radius + 1;
                // Adds a float to an int, so the sum is truncated. With r=24 the step is
                // 20.78+1=21.78, so row y values go 24, 45, 66.
                heightIndex += (verticalDistance / 2f + 1);
            }
            // The number of rows produced, which is the outer loop bound in hexagonMosaic.
            mHexagonRowCount = index;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化花式图
     * * @param radius
     */
    public void initFigureMosaic(int radius) {
        // Figure cells sit r apart across a row, with rows 1.5r apart. With r=36 rows are 54 px
        // apart, and odd rows start at 36+18=54.
        mFigureInfoList.clear();
        int width = mBitmapWidth;
        int height = mBitmapHeight;
        int widthIndex = radius;
        int heightIndex = radius;
        int horizontalDistance = radius;
        int verticalDistance = (int) (1.5f * radius);

        int index = 0;
        mFigureColumnCount = 0;
        while (heightIndex < height) {
            while (widthIndex < width) {
                // Like the hexagons, each figure cell takes the color of its center pixel.
                int color = mSrcBitmapPixs[heightIndex * mBitmapWidth + widthIndex];
                PolygonInfo info = new PolygonInfo(radius, widthIndex, heightIndex, color);
                if (mFigureInfoList != null) {
                    mFigureInfoList.add(info);
                } else {
                    break;
                }
                widthIndex += horizontalDistance;
                // 为了能够计算行number，故只在第一行的时候记录一行数目
                if (index == 0) {
                    mFigureColumnCount++;
                }

            }
            index++;
            // Evaluated as (index%2)*radius/2, so the shift is r/2 on odd rows and 0 on even rows.
            widthIndex = radius + (index % 2 * radius / 2);
            heightIndex += verticalDistance;
        }
        mFigureRowCount = index;
    }

    /**
     * 初始化菱形
     *
     * @param radius 菱形的边长
     */
    private void initRhombusMosaic(int radius) {
        // Rhombus centers sit 2r apart across a row, and odd rows are shifted by r, so each
        // diamond's side points fit between the diamonds of the next row.
        mRhombusInfoList.clear();
        int width = mBitmapWidth;
        int height = mBitmapHeight;
        int widthIndex = radius;
        int heightIndex = radius;
        int horizontalDistance = radius * 2;
        int verticalDistance = radius;
        int index = 0;
        mPolyginColumnCount = 0;
        while (heightIndex < height) {
            while (widthIndex < width) {
                int color = mSrcBitmapPixs[heightIndex * mBitmapWidth + widthIndex];
                PolygonInfo info = new PolygonInfo(radius, widthIndex, heightIndex, color);
                mRhombusInfoList.add(info);
                widthIndex += horizontalDistance;
                // 为了能够计算行number，故只在第一行的时候记录一行数目
                if (index == 0) {
                    mPolyginColumnCount++;
                }

            }
            index++;
            widthIndex = (index % 2) * radius + radius;
            // Row 0 uses the initial y of r, and row k after that sits at k*r. With r=24 the rows
            // are at 24, 24, 48, 72, and so on.
            heightIndex = index * verticalDistance;
        }
        mPolyginRowCount = index;
    }

    /**
     * 计算方形块的均色
     *
     * @param pxs        图像数据
     * @param startX     块的开始位置
     * @param startY     块的开始位置
     * @param blockSize  块的尺寸
     * @param bitmapMaxX 图像的最大X
     * @param bitmapMaxY 图像的最大Y
     * @return 块的均色
     */

    private int sampleBlock(int[] pxs, int startX, int startY, int blockSize, int bitmapMaxX, int bitmapMaxY) {
        // The stop coordinates are inclusive, so a block covers startX to startX+blockSize-1
        // before clamping.
        int stopX = startX + blockSize - 1;
        int stopY = startY + blockSize - 1;
        try {
            // Clamping keeps edge blocks inside the image. With startX=84, a block of 42 and
            // maxX=99, stopX drops from 125 to 99, leaving 16 columns.
            stopX = Math.min(stopX, bitmapMaxX);
            stopY = Math.min(stopY, bitmapMaxY);
            int y, x;
            int ratio = 0, redSum = 0, greenSum = 0, blueSum = 0;
            int sampleColor = 0;
            int p;
            for (y = startY; y <= stopY; y++) {
                // Rows are read with the helper's own bitmap width as the stride, so pxs must have
                // the same layout as the source array.
                p = y * mBitmapWidth;
                for (x = startX; x <= stopX; x++) {
                    int color = pxs[p + x];
                    // The sums stay within int range: a 42x42 block of full red is
                    // 1764*255=449,820.
                    redSum += Color.red(color);
                    greenSum += Color.green(color);
                    blueSum += Color.blue(color);
                }
            }
            // Pixel count of the clamped block. It is zero or negative when the start is past the
            // clamp, and then the result stays 0.
            ratio = (stopY - startY + 1) * (stopX - startX + 1);
            if (ratio > 0) {
                redSum = redSum / ratio;
                greenSum = greenSum / ratio;
                blueSum = blueSum / ratio;
                // The alpha of the source pixels is dropped; Color.rgb gives an opaque average
                // color.
                sampleColor = Color.rgb(redSum, greenSum, blueSum);
            }
            return sampleColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if the loop throws, for example on an index out of range, and returns the
        // same 0 as an empty block.
        return 0;
    }

    /**
     * Takes degrees, as the polygon painters pass multiples of 60 and 90.
     */
    private float sin(int num) {
        return (float) Math.sin(num * Math.PI / 180);

    }

    private float cos(int num) {
        return (float) Math.cos(num * Math.PI / 180);

    }

    /**
     * 当用户按下时的处理函数
     *
     * @param x 当前坐标的x值
     * @param y 当前坐标的y值
     */
    public void touchStart(int x, int y) {
        // Sets the start of the first segment of this stroke.
        mLastX = x;
        mLastY = y;
        // Only the eraser pushes a snapshot of the committed overlay at touch down. touchEnd
        // pushes another one for every type.
        if (mMosaicType == MosaicType.ERASER) {
            int[] historyPathCopy = showPixs.clone();
            if (mHistoryPath.size() == UNDO_LIMIT) {
                mHistoryPath.remove(0);
            }
            mHistoryPath.push(historyPathCopy);
        }
    }

    /**
     * 当用户拖动时的处理函数
     *
     * @param x 当前坐标的x值
     * @param y 当前坐标的y值
     */

    public void touchMove(int x, int y) {
        // Moves shorter than VALID_DISTANCE on both axes are ignored, and mLastX/mLastY stay put,
        // so small moves add up until a segment is long enough to paint.
        if (Math.abs(x - mLastX) >= VALID_DISTANCE || Math.abs(y - mLastY) >= VALID_DISTANCE) {
            MPoint startPoint = new MPoint(mLastX, mLastY);
            MPoint endPoint = new MPoint(x, y);
            if (mMosaicType == MosaicType.ERASER) {
                eraserMosaic(startPoint, endPoint);
                // Erasing changes the overlay, so the redo entries no longer follow from it and
                // are dropped.
                if (mRedoPath.size() > 0) {
                    mRedoPath.clear();
                }
            } else if (mMosaicType == MosaicType.HEXAGON) {
                hexagonMosaic(startPoint, endPoint);
            } else if (mMosaicType == MosaicType.TRIANGLE) {
                triangeMosaic(startPoint, endPoint);
            } else if (mMosaicType == MosaicType.FIGURE) {
                figureMosaic(startPoint, endPoint);
            } else if (mMosaicType == MosaicType.SQUARE) {
                // SQUARE and CIRCLE both go to mosaic, which branches on mMosaicType inside each
                // covered cell.
                mosaic(startPoint, endPoint);
            } else if (mMosaicType == MosaicType.CIRCLE) {
                mosaic(startPoint, endPoint);
            } else if (mMosaicType == MosaicType.SMALL_BRUSH) {
                brushMosaic(true, startPoint, endPoint);
            } else if (mMosaicType == MosaicType.BIG_BRUSH) {
                brushMosaic(false, startPoint, endPoint);
            } else if (mMosaicType == MosaicType.RHOMBUS) {
                rhombusMosaic(startPoint, endPoint);
            }
            // The end of this segment becomes the start of the next, so a stroke is painted as a
            // chain of segments.
            mLastX = x;
            mLastY = y;
        }

    }

    /**
     * 当用户抬起时的处理函数
     */

    public void touchEnd() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }

        // Bounds history at UNDO_LIMIT before the push below.
        if (mHistoryPath.size() == UNDO_LIMIT) {
            mHistoryPath.remove(0);
        }
        // Saves the previous committed state before showPixs is overwritten. Doing these two steps
        // the other way round would store the new state and lose the old one.
        mHistoryPath.push(showPixs.clone());
        // The overlay as it stands after the stroke becomes the new committed state.
        mBitmap.getPixels(showPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        // A separate copy, so later painting in the working array does not change the committed
        // snapshot.
        mTempBitmapPixs = showPixs.clone();
        // Committing a new stroke removes any redo entries.
        mRedoPath.clear();
    }

    /**
     * 是否可以撤销
     *
     * @return 是否可以撤销
     */
    public boolean canUndo() {
        // The base blank snapshot from initMosaic is always kept, so at least one entry must
        // remain after a pop.
        return mHistoryPath.size() > 1;
    }

    /**
     * 是否可以重做
     *
     * @return 是否可以重做
     */
    public boolean canRedo() {
        return mRedoPath.size() > 0;
    }

    /**
     * 撤销操作的处理函数
     *
     * @return 撤销是否成功
     */
    public boolean undo() {
        // Undo steps through committed states. After two strokes, history holds blank, blank, S1
        // and showPixs is S2. One undo moves S2 to redo and restores S1; a second undo restores
        // the blank overlay and leaves one entry, so canUndo becomes false.
        if (!canUndo() || mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        if (mRedoPath.size() == UNDO_LIMIT) {
            mRedoPath.remove(0);
        }
        // The current committed state goes to redo so redo can bring it back.
        mRedoPath.push(showPixs.clone());
        showPixs = mHistoryPath.pop();
        // The popped array becomes the committed state, and a clone goes to the working array so
        // later painting cannot change it.
        mTempBitmapPixs = showPixs.clone();
        mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);

        return true;
    }

    /**
     * 显示原图操作的时候调用
     */
    public void showOriginalBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Shows the overlay as all zero pixels, fully transparent, so only the source is visible.
        // mTempBitmapPixs is left as it is, so showEffect can restore the edits.
        int[] temp = new int[mBitmapWidth * mBitmapHeight];
        mBitmap.setPixels(temp, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
    }

    /**
     * 显示效果图撤销函数调用
     */
    public void showEffect() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Restores the overlay from the working array after showOriginalBitmap.
        mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
    }

    /**
     * 重做函数的调用
     *
     * @return 重做是否成功
     */
    public boolean redo() {
        if (!canRedo() || mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        // Mirror of undo: the current committed state goes back on history, bounded at UNDO_LIMIT.
        if (mHistoryPath.size() == UNDO_LIMIT) {
            mHistoryPath.remove(0);
        }
        mHistoryPath.push(showPixs.clone());
        showPixs = mRedoPath.pop();
        mTempBitmapPixs = showPixs.clone();
        mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        return true;
    }

    /**
     * 重置操作的调用函数
     */
    public void reset() {
        // Needs initMosaic to have run, since mBitmap is recycled with no null check. After this,
        // initMosaic must run again before the helper is used.
        mMosaicType = null;
        mSrcBitmapPixs = null;
        mTempBitmapPixs = null;
        mHistoryPath.clear();
        mRedoPath.clear();
        mBitmap.recycle();
    }

    /**
     * 合成bitmap函数
     *
     * @param baseBitmap  底图
     * @param frontBitmap 前景图
     * @return 合并后的bitmap
     */

    public Bitmap mergeBitmap(Bitmap baseBitmap, Bitmap frontBitmap) {
        // Returns null when either bitmap is missing or recycled.
        if (baseBitmap == null || baseBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            return null;
        }
        Canvas canvas = new Canvas(baseBitmap);
        Rect baseRect = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        // Scales the front bitmap to fill the base. A null paint uses default drawing, so
        // transparent front pixels leave the base visible. The base bitmap itself is changed and
        // returned.
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return baseBitmap;
    }

    /**
     * 得到最终的结果图
     *
     * @return 结果图
     */
    public Bitmap getCombinedBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        // Builds a fresh bitmap from the source pixels and lays the overlay on top, so unpainted
        // areas show the original and painted ones show the mosaic.
        Bitmap newBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mBitmap.getConfig());
        newBitmap.setPixels(mSrcBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        return mergeBitmap(newBitmap, mBitmap);
    }

    /**
     * 得到最终bitmap（只包含变化的部分）
     *
     * @return 只包含变化部分的bitmap
     */
    public Bitmap getBitmap() {
        // Returns the live overlay. It changes with every stroke, undo and redo, and reset
        // recycles it.
        return mBitmap;
    }

    /**
     * 得到bitmap的宽度
     *
     * @return bitmap的宽度
     */

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    /**
     * 得到bitmap的高度
     *
     * @return bitmap的高度
     */


    public int getBitmapHeight() {
        return mBitmapHeight;
    }


    public void changeNextCurMosaicType(MosaicBean info) {
        // Only the brush types need an icon. This uses mContext, so initMosaic must have run
        // first.
        mMosaicType = info.getType();
        if (mMosaicType == MosaicType.SMALL_BRUSH || mMosaicType == MosaicType.BIG_BRUSH) {
            brushBitmap = BitmapFactory.decodeResource(mContext.getResources(), info.getBrushIcon());
        }
    }

    public void setStrokeSize(int progresss) {
        // Progress up to 25 gives size 2, 26 to 50 gives 3, 51 to 75 gives 4, and above 75 gives
        // 5. For example, 60 gives size 4 and a brush scale of 2.0.
        brushScale = DEFAULT_BRUSH_SCALE + progresss / 100f;
        if (progresss <= 25) {
            mStrokeSize = 2;
        } else if (progresss > 25 && progresss <= 50) {
            mStrokeSize = 3;
        } else if (progresss > 50 && progresss <= 75) {
            mStrokeSize = 4;
        } else if (progresss > 75) {
            mStrokeSize = 5;
        }

    }

    /**
     * 正方形和圆形的处理函数
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     */
    private void mosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        int strokeRadius;
        // The stroke radius is the larger of BLOCK_SIZE/2 and BLOCK_SIZE/2*(size-1). With block
        // 42, size 2 gives 21 and size 4 gives 63.
        if ((BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2)) {
            strokeRadius = BLOCK_SIZE / 2;
        } else {
            strokeRadius = BLOCK_SIZE / 2 * (mStrokeSize - 1);
        }
        float minX = Math.min(startTouchX, endTouchX);
        float maxX = Math.max(startTouchX, endTouchX);
        // Grows the segment's bounding box by the radius and clamps it to the image, so only cells
        // the stroke can reach are checked.
        minX = minX - strokeRadius < 0 ? 0 : minX - strokeRadius;
        maxX = maxX + strokeRadius > (mBitmapWidth - 1) ? (mBitmapWidth - 1) : maxX + strokeRadius;

        float minY = Math.min(startTouchY, endTouchY);
        float maxY = Math.max(startTouchY, endTouchY);
        minY = minY - strokeRadius < 0 ? 0 : minY - strokeRadius;
        maxY = maxY + strokeRadius > (mBitmapHeight - 1) ? (mBitmapHeight - 1) : maxY + strokeRadius;

        // Integer division turns pixel bounds into cell indices; x=50 with block 42 gives column
        // 1.
        int startIndexX = (int) minX / BLOCK_SIZE;
        int endIndexX = (int) maxX / BLOCK_SIZE;
        int startIndexY = (int) minY / (BLOCK_SIZE);
        int endIndexY = (int) maxY / (BLOCK_SIZE);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setStrokeWidth(BLOCK_SIZE);
        for (int i = startIndexY; i <= endIndexY; i++) {
            for (int j = startIndexX; j <= endIndexX; j++) {
                Rect rect = new Rect(j * BLOCK_SIZE, i * BLOCK_SIZE, (j + 1) * BLOCK_SIZE, (i + 1) * BLOCK_SIZE);
                // Edge cells can be narrower than a block, so the fill stops at the image border.
                int height = Math.min((i + 1) * BLOCK_SIZE, mBitmapHeight);
                int width = Math.min((j + 1) * BLOCK_SIZE, mBitmapWidth);

                int centerX = j * BLOCK_SIZE + BLOCK_SIZE / 2;
                int centerY = i * BLOCK_SIZE + BLOCK_SIZE / 2;
                // 计算格子中心点到线的距离是否小于画笔宽度
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, centerX, centerY);
                // A cell is painted when its center lies within the stroke radius of the segment.
                if (distance < strokeRadius) {
                    if (mMosaicType == MosaicType.SQUARE) {
                        for (int row = i * BLOCK_SIZE; row < height; row++) {
                            for (int col = j * BLOCK_SIZE; col < width; col++) {
                                // Square cells are written straight into the working array and
                                // reach the bitmap by the setPixels at the end.
                                mTempBitmapPixs[row * mBitmapWidth + col] = mSampleColors[i * mColumnCount + j];
                            }
                        }
                    } else if (mMosaicType == MosaicType.DIAGONAL) {
                        // In this branch the cell is split along its anti-diagonal. The upper-left
                        // part takes the previous cell's color and the lower-right part takes the
                        // next cell's, with both indices clamped to the array.
                        int preIndex = i * mColumnCount + j - 1 < 0 ? 0 : i * mColumnCount + j - 1;
                        int nexIndex = i * mColumnCount + j + 1 >= mSampleColors.length ? mSampleColors.length - 1 : i * mColumnCount + j + 1;
                        // At the minimum radius the corner tests get 10 extra pixels of reach.
                        if (strokeRadius <= (BLOCK_SIZE / 2)) {
                            strokeRadius += 10;
                        }
                        distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, rect.left, rect.top);
                        if (distance < strokeRadius) {
                            int color = mSampleColors[preIndex];
                            for (int row = i * BLOCK_SIZE; row < height; row++) {
                                for (int col = j * BLOCK_SIZE; col <= width - (row - i * BLOCK_SIZE); col++) {
                                    mTempBitmapPixs[row * mBitmapWidth + col] = color;
                                }
                            }
                        }
                        distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, rect.right, rect.bottom);
                        if (distance < strokeRadius) {
                            int color = mSampleColors[nexIndex];
                            for (int row = i * BLOCK_SIZE; row < height; row++) {
                                for (int col = width; col > width - (row - i * BLOCK_SIZE); col--) {
                                    mTempBitmapPixs[row * mBitmapWidth + col] = color;
                                }
                            }
                        }
                    } else if (mMosaicType == MosaicType.CIRCLE) {
                        // Points at the cell's center pixel, clamped to the last pixel for cells
                        // on the bottom edge.
                        int centerColorPixIndex = (rect.top + BLOCK_SIZE / 2) * mBitmapWidth + rect.left + BLOCK_SIZE / 2;
                        centerColorPixIndex = centerColorPixIndex >= mSrcBitmapPixs.length ? mSrcBitmapPixs.length - 1 : centerColorPixIndex;
                        int centerColor = mSrcBitmapPixs[centerColorPixIndex];
                        // Each quadrant is averaged separately; a block of 42 gives four 21x21
                        // areas.
                        int ltColor = sampleBlock(mSrcBitmapPixs, rect.left, rect.top, BLOCK_SIZE / 2, mBitmapWidth - 1, mBitmapHeight - 1);
                        int rtColor = sampleBlock(mSrcBitmapPixs, rect.left + BLOCK_SIZE / 2, rect.top, BLOCK_SIZE / 2, mBitmapWidth - 1, mBitmapHeight - 1);
                        int lbColor = sampleBlock(mSrcBitmapPixs, rect.left, rect.top + BLOCK_SIZE / 2, BLOCK_SIZE / 2, mBitmapWidth - 1, mBitmapHeight - 1);
                        int rbColor = sampleBlock(mSrcBitmapPixs, rect.left + BLOCK_SIZE / 2, rect.top + BLOCK_SIZE / 2, BLOCK_SIZE / 2, mBitmapWidth - 1, mBitmapHeight - 1);
                        canvas.save();
                        paint.setColor(ltColor);
                        canvas.drawRect(rect.left, rect.top, rect.left + BLOCK_SIZE / 2, rect.top + BLOCK_SIZE / 2, paint);
                        paint.setColor(rtColor);
                        canvas.drawRect(rect.left + BLOCK_SIZE / 2, rect.top, rect.right, rect.top + BLOCK_SIZE / 2, paint);
                        paint.setColor(lbColor);
                        canvas.drawRect(rect.left, rect.top + BLOCK_SIZE / 2, rect.left + BLOCK_SIZE / 2, rect.bottom, paint);
                        paint.setColor(rbColor);
                        canvas.drawRect(rect.left + BLOCK_SIZE / 2, rect.top + BLOCK_SIZE / 2, rect.right, rect.bottom, paint);
                        paint.setColor(centerColor);
                        // The disc takes the center pixel's color and is drawn over the four
                        // quadrant squares, so their colors show only in the corners.
                        canvas.drawCircle((rect.left + BLOCK_SIZE / 2), (rect.top + BLOCK_SIZE / 2), BLOCK_SIZE / 2, paint);
                        canvas.restore();
                    }
                }
            }
        }
        // Circles were drawn on the canvas, so the bitmap is read back into the array. Square
        // cells were written to the array, so the array is pushed to the bitmap. Doing either the
        // other way would lose the strokes.
        if (mMosaicType == MosaicType.CIRCLE && mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        } else if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }
    }

    /**
     * 三角形的处理函数
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     */
    private void triangeMosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        float minX = Math.min(startTouchX, endTouchX);
        float maxX = Math.max(startTouchX, endTouchX);
        float minY = Math.min(startTouchY, endTouchY);
        float maxY = Math.max(startTouchY, endTouchY);
        // Same radius rule as mosaic: at least BLOCK_SIZE/2.
        int radius = (BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2) ? (BLOCK_SIZE / 2) : (BLOCK_SIZE / 2 * (mStrokeSize - 1));
        minX = minX - radius < 0 ? 0 : minX - radius;
        maxX = maxX + radius > (mBitmapWidth - 1) ? (mBitmapWidth - 1) : maxX + radius;
        minY = minY - radius < 0 ? 0 : minY - radius;
        maxY = maxY + radius > (mBitmapHeight - 1) ? (mBitmapHeight - 1) : maxY + radius;

        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Scans every row, using the bounding box to skip rows and triangles quickly.
        for (int i = 0; i < mTriangleInfoListArray.length; i++) {
            ArrayList<TriangleInfo> infoList = (ArrayList<TriangleInfo>) mTriangleInfoListArray[i];
            if (infoList == null) {
                continue;
            }
            for (int j = 0; j < infoList.size(); j++) {
                TriangleInfo triangleInfo = infoList.get(j);
                Rect rect = triangleInfo.getRect();
                // All triangles in a row share its vertical span, so the first one decides whether
                // the row lies above the box. With minY 300, bottom 100 and height 36, the count
                // is 200/36-1=4, so the loop skips 4 extra rows.
                if (rect.bottom < minY) {
                    int count = (int) (minY - rect.bottom) / (int) (mTriangleHeight) - 1;
                    if (count <= 0) {
                        break;
                    } else {
                        i += count;
                        break;
                    }
                } else if (rect.top > maxY) {
                    // A row below the box ends the scan, since later rows lie lower still.
                    i = mTriangleInfoListArray.length;
                    break;
                }
                // Triangles to the left of the box are skipped, and a jump is made when several
                // fall short. Once a triangle is past the right edge, the rest of the row is too,
                // since x only grows along the row.
                if (rect.right < minX) {
                    int count = (int) (minX - rect.right) / (int) (mTriangleSideLength) - 1;
                    if (count > 0) {
                        j += count;
                    }
                    continue;
                } else if (rect.left > maxX) {
                    break;
                }
                MPoint centerPoint = triangleInfo.getCenterPoint();
                float centerX = centerPoint.x;
                float centerY = centerPoint.y;
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, centerX, centerY);
                if (distance > radius) {
                    continue;
                }
                canvas.save();
                // Fills with the source pixel under the triangle's center rather than the color
                // stored in TriangleInfo.
                int color = mSrcBitmapPixs[(int) centerPoint.y * mBitmapWidth + (int) centerPoint.x];
                paint.setColor(color);
                Path path = new Path();
                path.moveTo(triangleInfo.getPoint1().x, triangleInfo.getPoint1().y);
                path.lineTo(triangleInfo.getPoint2().x, triangleInfo.getPoint2().y);
                path.lineTo(triangleInfo.getPoint3().x, triangleInfo.getPoint3().y);
                path.close();
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
        // The canvas drew into mBitmap, so the working array is read back from it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }

    }

    /**
     * 六边形的处理函数
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     */
    private void hexagonMosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        int radiusTwo = (BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2) ? (BLOCK_SIZE / 2) : (BLOCK_SIZE / 2 * (mStrokeSize - 1));
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }

        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        // Checks every hexagon with no bounding-box pruning, so the cost grows with the number of
        // cells.
        for (int i = 0; i < mHexagonRowCount; i++) {
            for (int j = 0; j < mHexagonColumnCount; j++) {
                int index = i * mHexagonColumnCount + j;
                // Clamps to the last cell, so row*columns+column never goes past the list.
                index = Math.min(index, mHexagonInfoList.size() - 1);
                PolygonInfo hexagonInfo = mHexagonInfoList.get(index);
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, hexagonInfo.getCenterX(), hexagonInfo.getCenterY());
                if (distance > radiusTwo) { // 如果中心点到线的距离大于画笔半径, 则可以直接丢弃
                    continue;
                }
                canvas.save();
                // Moves the origin to the cell center, so the vertices below are relative offsets.
                canvas.translate(hexagonInfo.getCenterX(), hexagonInfo.getCenterY());
                paint.setColor(hexagonInfo.getColor());
                for (int k = 0; k < 6; k++) {
                    // Vertices at 0, 60, ... 300 degrees at distance r give a hexagon with a
                    // vertex pointing right, matching the 3r row spacing.
                    float x = hexagonInfo.getRadius() * cos(60 * k);
                    float y = hexagonInfo.getRadius() * sin(60 * k);
                    if (k == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }

    }

    /**
     * 花式图的处理函数
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     */
    private void figureMosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        int radiusTwo = (BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2) ? (BLOCK_SIZE / 2) : (BLOCK_SIZE / 2 * (mStrokeSize - 1));
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < mFigureRowCount; i++) {
            for (int j = 0; j < mFigureColumnCount; j++) {
                int index = i * mFigureColumnCount + j;
                index = Math.min(index, mFigureInfoList.size() - 1);
                PolygonInfo figureInfo = mFigureInfoList.get(index);
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, figureInfo.getCenterX(), figureInfo.getCenterY());
                if (distance > radiusTwo) { // 如果中心点到线的距离大于画笔半径, 则可以直接丢弃
                    continue;
                }
                canvas.save();
                canvas.translate(figureInfo.getCenterX(), figureInfo.getCenterY());
                paint.setColor(figureInfo.getColor());
                // The figure shape has vertices (r,0), (0,r), (-r/2,r/2), (0,0), (-r/2,-r/2) and
                // (0,-r). With r=36 they are (36,0), (0,36), (-18,18), (0,0), (-18,-18) and
                // (0,-36), using integer halves.
                int temp = figureInfo.getRadius();
                for (int k = 0; k < 13; k++) {
                    if (k == 0) {
                        path.moveTo(temp, 0);
                    } else {
                        if (k == 1) {
                            path.lineTo(0, temp);
                        } else if (k == 2) {
                            path.lineTo(-temp / 2, temp / 2);
                        } else if (k == 3) {
                            path.lineTo(0, 0);
                        } else if (k == 4) {
                            path.lineTo(-temp / 2, -temp / 2);
                        } else if (k == 5) {
                            path.lineTo(0, -temp);
                        }
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }

    }

    /**
     * 菱形的处理函数
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     */
    private void rhombusMosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        int radiusTwo = (BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2) ? (BLOCK_SIZE / 2) : (BLOCK_SIZE / 2 * (mStrokeSize - 1));
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < mPolyginRowCount; i++) {
            for (int j = 0; j < mPolyginColumnCount; j++) {
                int index = i * mPolyginColumnCount + j;
                index = Math.min(index, mRhombusInfoList.size() - 1);
                PolygonInfo polygonInfo = mRhombusInfoList.get(index);
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, polygonInfo.getCenterX(), polygonInfo.getCenterY());
                if (distance > radiusTwo) { // 如果中心点到线的距离大于画笔半径, 则可以直接丢弃
                    continue;
                }

                canvas.save();
                canvas.translate(polygonInfo.getCenterX(), polygonInfo.getCenterY());
                paint.setColor(polygonInfo.getColor());
                // Vertices at 0, 90, 180 and 270 degrees give a diamond with diagonals 2r, so its
                // width matches the 2r spacing across a row.
                for (int k = 0; k < 4; k++) {
                    float x = polygonInfo.getRadius() * cos(90 * k);
                    float y = polygonInfo.getRadius() * sin(90 * k);
                    if (k == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }

                }
                path.close();
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }


    }

    /**
     * 画笔的处理函数
     *
     * @param isSamll    是不是小画笔
     * @param startPoint 开始点
     * @param endPoint   结束点
     */

    private void brushMosaic(boolean isSamll, MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;
        // Same radius rule as the other painters.
        int strokeRadius = (BLOCK_SIZE / 2 * (mStrokeSize - 1)) < (BLOCK_SIZE / 2) ? (BLOCK_SIZE / 2) : (BLOCK_SIZE / 2 * (mStrokeSize - 1));
        // paint the blocks coverd by the stroke
        float minX = Math.min(startTouchX, endTouchX);
        float maxX = Math.max(startTouchX, endTouchX);
        minX = minX - strokeRadius < 0 ? 0 : minX - strokeRadius;
        maxX = maxX + strokeRadius > (mBitmapWidth - 1) ? (mBitmapWidth - 1) : maxX + strokeRadius;
        int startIndexX = (int) minX / BLOCK_SIZE;
        int endIndexX = (int) maxX / BLOCK_SIZE;
        float minY = Math.min(startTouchY, endTouchY);
        float maxY = Math.max(startTouchY, endTouchY);
        minY = minY - strokeRadius < 0 ? 0 : minY - strokeRadius;
        maxY = maxY + strokeRadius > (mBitmapHeight - 1) ? (mBitmapHeight - 1) : maxY + strokeRadius;
        int startIndexY = (int) minY / (BLOCK_SIZE);
        int endIndexY = (int) maxY / (BLOCK_SIZE);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        int bitmapMaxX = mBitmapWidth - 1;
        int bitmapMaxY = mBitmapHeight - 1;

        int centerX = (int) startTouchX;
        int centerY = (int) startTouchY;
        float dx = endTouchX - startTouchX;
        float dy = endTouchY - startTouchY;

        // The check is strictly greater than VALID_DISTANCE, so a segment of exactly 10 pixels
        // passes touchMove but paints nothing here.
        if (Math.abs(dx) > VALID_DISTANCE || Math.abs(dy) > VALID_DISTANCE) {//满足绘画所需的最小移动距离，防止在原地一直画图形
            double z = Math.sqrt(dx * dx + dy * dy);

            // asin gives an angle from -90 to 90 degrees, which only covers rightward moves.
            int angle = Math.round((float) (Math.asin(dy / z) / Math.PI * 180));

            // Leftward moves are mirrored. dx=-10, dy=10 gives 45 then 135, and dx=-10, dy=-10
            // gives -45 then 225.
            if ((dx < 0 && dy > 0) || (dx < 0 && dy < 0)) {
                angle = 180 - angle;
            }

            int x1 = centerX - brushBitmap.getWidth() / 2;
            int y1 = centerY - brushBitmap.getHeight() / 2;
            // Takes the color from the cell one row down and one column right of the bounding
            // box's top-left cell.
            int color = sampleBlock(mSrcBitmapPixs, (startIndexX + 1) * BLOCK_SIZE, (startIndexY + 1) * BLOCK_SIZE, BLOCK_SIZE, bitmapMaxX, bitmapMaxY);

            // Recolors the icon, rotates it along the stroke and scales it by brushScale.
            // rotateBitmap recycles the recolored copy unless it hands back the same object.
            Bitmap newBitmap = createRGBImage(brushBitmap, color);//根据绘制区域色值生成画笔

            Bitmap rotateBitmap = rotateBitmap(newBitmap, angle);//旋转图片

            // Stamps the brush four times near the top-left cell corner: one stamp unshifted and
            // three randomly offset.
            for (int i = 0; i < 4; i++) {
                randomBrushBitmap(canvas, rotateBitmap, startIndexX * BLOCK_SIZE, startIndexY * BLOCK_SIZE, i);//连续画笔效果
            }

            for (int i = startIndexY; i <= endIndexY; i++) {
                for (int j = startIndexX; j <= endIndexX; j++) {
                    int height = Math.min((i + 1) * BLOCK_SIZE, mBitmapHeight);
                    int width = Math.min((j + 1) * BLOCK_SIZE, mBitmapWidth);

                    int centerXUnit = j * BLOCK_SIZE + BLOCK_SIZE / 2;
                    int centerYUnit = i * BLOCK_SIZE + BLOCK_SIZE / 2;
                    double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, centerXUnit, centerYUnit);
                    // Square cells under the stroke are also filled with their average color, as
                    // in the SQUARE mosaic.
                    if (distance < strokeRadius) {
                        for (int row = i * BLOCK_SIZE; row < height; row++) {
                            for (int col = j * BLOCK_SIZE; col < width; col++) {
                                mTempBitmapPixs[row * mBitmapWidth + col] = mSampleColors[i * mColumnCount + j];
                            }
                        }
                        // Writes back only this cell's rectangle. The array offset
                        // row*width+column is its top-left pixel, and the stride is the full
                        // width.
                        mBitmap.setPixels(mTempBitmapPixs, i * BLOCK_SIZE * mBitmapWidth + j * BLOCK_SIZE, mBitmapWidth, j * BLOCK_SIZE, i * BLOCK_SIZE, width - j * BLOCK_SIZE, height - i * BLOCK_SIZE);
                    }
                }
            }

            // Reads the whole overlay back, including the stamps, so the working array matches the
            // bitmap.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.getPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
            }
        }
    }

    /**
     * 画笔连续作用的处理函数
     *
     * @param mCanvas   画布
     * @param bitmap    画笔图
     * @param fractionX 绘制位置的x值
     * @param fractionY 绘制位置的y值
     * @param position  位置
     */
    private void randomBrushBitmap(Canvas mCanvas, Bitmap bitmap, int fractionX, int fractionY, int position) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Position 0 draws where it is placed. Position 1 shifts right and up, 2 left and down,
        // and 3 right and down, each by a random amount from 0 up to one less than the icon's
        // width or height.
        if (position == 1) {//偏移画笔中心位置
            fractionX = fractionX + mRandom.nextInt(brushBitmap.getWidth());
            fractionY = fractionY - mRandom.nextInt(brushBitmap.getHeight());
        } else if (position == 2) {
            fractionX = fractionX - mRandom.nextInt(brushBitmap.getWidth());
            fractionY = fractionY + mRandom.nextInt(brushBitmap.getHeight());
        } else if (position == 3) {
            fractionX = fractionX + mRandom.nextInt(brushBitmap.getWidth());
            fractionY = fractionY + mRandom.nextInt(brushBitmap.getHeight());
        }

        mCanvas.drawBitmap(bitmap, fractionX, fractionY, null);
    }

    /**
     * 橡皮擦的处理函数
     *
     * @param startPoint 开始的点
     * @param endPoint   结束的点
     */

    private void eraserMosaic(MPoint startPoint, MPoint endPoint) {
        float startTouchX = startPoint.x;
        float startTouchY = startPoint.y;
        float endTouchX = endPoint.x;
        float endTouchY = endPoint.y;

        float minX = Math.min(startTouchX, endTouchX);
        float maxX = Math.max(startTouchX, endTouchX);
        float minY = Math.min(startTouchY, endTouchY);
        float maxY = Math.max(startTouchY, endTouchY);
        // The eraser radius grows with stroke size: size 5 erases 40 px around the segment.
        final int ERASER_RADIUS = 8 * mStrokeSize;
        int top = (int) (minY - ERASER_RADIUS < 0 ? 0 : minY - ERASER_RADIUS);
        // Bottom and right are exclusive limits clamped to the image size, so the loops below
        // never leave the image.
        float bottom = maxY + ERASER_RADIUS > (mBitmapHeight) ? mBitmapHeight : maxY + ERASER_RADIUS;
        int left = (int) (minX - ERASER_RADIUS < 0 ? 0 : minX - ERASER_RADIUS);
        float right = maxX + ERASER_RADIUS > (mBitmapWidth) ? mBitmapWidth : maxX + ERASER_RADIUS;
        for (int i = top; i < bottom; i++) { // y 轴
            for (int j = left; j < right; j++) { // x 轴
                // Tests each pixel in the box, so the cost grows with the box's area.
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, j, i);
                if (distance > ERASER_RADIUS) { // 只显示手指活动区域
                    continue;
                }
                // Copying the opaque source pixel into the overlay makes that spot look like the
                // original when composed.
                mTempBitmapPixs[i * mBitmapWidth + j] = mSrcBitmapPixs[i * mBitmapWidth + j];
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The whole working array is pushed, since any pixel in the box may have changed.
            mBitmap.setPixels(mTempBitmapPixs, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }
    }

    /**
     * 返回一张由原图片替换为指定色值图片
     *
     * @param bm    原图
     * @param color 颜色
     * @return 返回修改后的图片
     */
    public static final Bitmap createRGBImage(Bitmap bm, int color) {
        // Returns null for a missing or recycled icon.
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        int bitmap_w = bm.getWidth();
        int bitmap_h = bm.getHeight();
        int arrayColorLength = bitmap_w * bitmap_h;
        int[] arrayColor = new int[arrayColorLength];
        int count = 0;

        int colorGreen = Color.green(color);
        int colorBule = Color.blue(color);
        int colorRed = Color.red(color);
        for (int i = 0; i < bitmap_h; i++) {
            for (int j = 0; j < bitmap_w; j++) {
                int pix = bm.getPixel(j, i);
                // Pixels that are exactly 0 stay transparent. Any other pixel keeps its alpha and
                // takes the given RGB, so the icon's shape and soft edges remain in the new color.
                if (pix != 0) {
                    int B = Color.alpha(pix);
                    pix = Color.argb(B, colorRed, colorGreen, colorBule);
                    arrayColor[count] = pix;
                } else {
                    arrayColor[count] = pix;
                }
                count++;
            }
        }

        // Builds a new ARGB_8888 bitmap from the recolored array; the input icon is not changed.
        Bitmap newBitmap = Bitmap.createBitmap(arrayColor, bitmap_w,
                bitmap_h, Bitmap.Config.ARGB_8888);
        return newBitmap;
    }

    /**
     * 根据传入 angle 旋转原始图片
     *
     * @param origin 原始图片
     * @param alpha  旋转角度
     * @return 返回旋转之后的bitmap
     */
    private synchronized Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Rotates about the origin and scales by brushScale first. createBitmap sizes the result
        // to the transformed bounds.
        matrix.setRotate(alpha);
        matrix.preScale(brushScale, brushScale);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // When createBitmap hands back the input itself, it must not be recycled, since the caller
        // would then get a recycled bitmap.
        if (newBM.equals(origin)) {
            return newBM;
        }
        // Otherwise the input is a temporary copy no longer needed and is freed.
        origin.recycle();
        return newBM;
    }

    /**
     * Holder for the lazily created shared instance that getInstance returns.
     */
    private static class MosaicHelperHolder {
        private static final MosaicHelper INSTANCE = new MosaicHelper();
    }

}

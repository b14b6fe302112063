/*
 * Stateless helpers that turn detector output and mesh grids into data for drawing. They slice one
 * face's landmarks out of the raw array, lay out an evenly spaced point grid, build vertex and
 * texture floats and triangle indices for each point, and pack several faces into two direct
 * buffers. The age path in StasmFaceHelper calls them in that order for each face and then merges
 * the results.
 */
package com.miritix.camera.android.stasm;

import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Stasm静态工具类。
 */

public class StasmUtil {

    /**
     * Returns null unless the array holds face index in full; index 1, for example, needs at least
     * 332 floats. Copying starts after that face's extra info, at index * 166 + 4, into a new
     * 162-float array.
     */
    public static float[] getSingleFaceFromIndex(float[] rawFaceData, int index) {
        if (rawFaceData == null || rawFaceData.length < (index + 1) * StasmFaceHelper.FULL_COUNT_PER_LANDMARKS) {
            return null;
        }
        FloatBuffer mLandmarksBuffer = FloatBuffer.allocate(StasmFaceHelper.FACE_COUNT_PER_LANDMARKS);
        mLandmarksBuffer.clear();
        mLandmarksBuffer.put(rawFaceData, index * StasmFaceHelper.FULL_COUNT_PER_LANDMARKS + StasmFaceHelper.COUNT_EXTRA_INFO, StasmFaceHelper.FACE_COUNT_PER_LANDMARKS);
        mLandmarksBuffer.position(0);
        return mLandmarksBuffer.array();
    }

    /**
     * Builds two triangles per grid cell for a w by h point grid in row-major order; index selects
     * which face's block of w*h vertices the indices point into. Example: w=11, h=21 give 200
     * cells and 1200 shorts.
     */
    public static short[] getRendererIndex(int w, int h, int index) {
        if (w < 2 || h < 2) {
            return null;
        }
        int rectCount = (w - 1) * (h - 1);
        int pointCount = w * h;
        int startIndex = pointCount * index;
        short indexData[] = new short[rectCount * 6];
        int sequence = 0;

        // j runs over every point except those in the last row; skipping column 0 makes each j the
        // top-right corner of exactly one cell, so (w-1)*(h-1) iterations fill the array.
        for (int j = 0; j < pointCount - w; j++) {
            if (j % w == 0) {
                // 排除最左侧点
                continue;
            }

            // 每循环一次能找到一个矩形
            short a = (short) (j - 1 + startIndex);
            // a is top-left, b top-right, c bottom-left and d bottom-right. Example: w=11, index 1
            // and j=1 give a=231, b=232, c=242, d=243.
            short b = (short) (j + startIndex);
            short c = (short) (j - 1 + w + startIndex);
            short d = (short) (j + w + startIndex);

            // ABC
            indexData[sequence++] = a;
            indexData[sequence++] = b;
            indexData[sequence++] = c;

            // BCD
            indexData[sequence++] = b;
            indexData[sequence++] = c;
            indexData[sequence++] = d;
        }
        return indexData;
    }

    /**
     * Lays (areaW+1) by (areaH+1) points evenly over allArea, row by row, as x,y pairs. Example:
     * width 400 and areaW 10 give x = 0, 40, ... 400, both edges included.
     */
    public static float[] createMeshPoints(RectF allArea, int areaW, int areaH) {
        int pointCountW = areaW + 1;
        int pointCountH = areaH + 1;
        float widthStep = allArea.width() / areaW;
        float heightStep = allArea.height() / areaH;
        float[] gridPoints = new float[pointCountW * pointCountH * 2];

        for (int j = 0; j < pointCountH; j++) {
            for (int i = 0; i < pointCountW; i++) {
                int index = j * pointCountW + i;
                gridPoints[index * 2] = allArea.left + widthStep * i;
                gridPoints[index * 2 + 1] = allArea.top + heightStep * j;
            }
        }
        return gridPoints;
    }

    /**
     * pointLength counts points, not floats. Each point becomes five floats: x and y from
     * realImgPoint mapped from raw-image pixels to -1..1 with y flipped, a constant 1, then u and
     * v from oldImgPoint scaled by the texture size to 0..1.
     */
    public static float[] createSingleFaceVertexAndCoordTextureFloat(int mRawImageWidth, int mRawImageHeight, int mTextureWidth, int mTextureHeight, int pointLength, float[] oldImgPoint, float[] realImgPoint) {
        float[] vertexAndCoordTextureFloat = new float[pointLength * 5];
        int sequence = 0;
        float widthStep = 1.0f / mTextureWidth;
        float heightStep = 1.0f / mTextureHeight;
        float halfWidth = mRawImageWidth * 1.0f / 2;
        float halfHeight = mRawImageHeight * 1.0f / 2;
        // 然后对新数据进行赋值
        for (int i = 0; i < pointLength; i++) {
            // Example: height 1000 and y 250 give (500 - 250) / 500 = 0.5; x 750 with width 1000
            // also gives 0.5.
            float yLeftTop = (halfHeight - realImgPoint[i * 2 + 1]) / halfHeight;
            float xLeftTop = (realImgPoint[i * 2] - halfWidth) / halfWidth;
            vertexAndCoordTextureFloat[sequence++] = xLeftTop;
            vertexAndCoordTextureFloat[sequence++] = yLeftTop;
            vertexAndCoordTextureFloat[sequence++] = 1.0f;
            // Example: x 200 on a 400-wide texture gives 0.5.
            vertexAndCoordTextureFloat[sequence++] = oldImgPoint[i * 2] * widthStep;
            vertexAndCoordTextureFloat[sequence++] = oldImgPoint[i * 2 + 1] * heightStep;
        }
        return vertexAndCoordTextureFloat;
    }

    /**
     * Concatenates the per-face vertex arrays and index arrays in list order and returns the
     * vertex FloatBuffer followed by the index ShortBuffer; both lists are read by the same index,
     * so they must have the same size.
     */
    public static ArrayList<Buffer> composeDatras(ArrayList<float[]> singleFaceVertexAndCoordTextureFloats, ArrayList<short[]> singleIndexFloats) {
        ArrayList<Buffer> result = new ArrayList<>();
        int finalFloatLength = 0;
        int finalIndexLength = 0;
        for (int i = 0; i < singleFaceVertexAndCoordTextureFloats.size(); i++) {
            finalFloatLength += singleFaceVertexAndCoordTextureFloats.get(i).length;
            finalIndexLength += singleIndexFloats.get(i).length;
        }
        float[] finalMixVertexAndCoordTextureFloat = new float[finalFloatLength];
        short[] finalIndexFloat = new short[finalIndexLength];
        int floatLengthSecond = 0;
        int indexLengthSecond = 0;
        for (int i = 0; i < singleFaceVertexAndCoordTextureFloats.size(); i++) {
            float[] temp = singleFaceVertexAndCoordTextureFloats.get(i);
            short[] tempIndex = singleIndexFloats.get(i);
            System.arraycopy(temp, 0, finalMixVertexAndCoordTextureFloat, floatLengthSecond, temp.length);
            System.arraycopy(tempIndex, 0, finalIndexFloat, indexLengthSecond, tempIndex.length);
            floatLengthSecond += temp.length;
            indexLengthSecond += tempIndex.length;
        }
        // Direct, native-order memory at 4 bytes per float and 2 per short; position is reset to 0
        // so reading starts at the first value.
        ByteBuffer mFloatTextureBuffer = ByteBuffer.allocateDirect(finalMixVertexAndCoordTextureFloat.length * 4);
        mFloatTextureBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer mVertexAndTexBuffer = mFloatTextureBuffer.asFloatBuffer();
        mVertexAndTexBuffer.put(finalMixVertexAndCoordTextureFloat).position(0);

        result.add(mVertexAndTexBuffer);

        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(finalIndexFloat.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(finalIndexFloat).position(0);

        result.add(indexBuffer);
        return result;
    }

}

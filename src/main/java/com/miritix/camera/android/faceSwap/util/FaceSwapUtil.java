/*
 * Holds triangle index tables over face landmark points and helpers that read control points from
 * flat landmark arrays, in which point k sits at elements 2k and 2k+1. At class load, the static
 * block joins the region tables into ALL_FACE_INDEX. getIndexShortBuffer packs FACE_FEATURE_INDEX
 * into a direct buffer. The two control-point extractors each return five x,y pairs from a
 * detection array, so the base-image and source results line up point for point.
 */
package com.miritix.camera.android.faceSwap.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FaceSwapUtil {
    public static final int COUNT_LANDMARKS = 81;//点位总数；
    public static final short[] LEFT_EYE_INDEX = {19, 21, 22, 19, 0, 22, 21, 22, 23, 21, 20, 23, 20, 23, 24, 20, 25, 24, 0, 22, 38, 22, 23, 38, 38, 37, 23, 23, 33, 37, 33, 37, 36, 33, 35, 36, 33, 24, 35, 24, 25, 35, 25, 35, 34, 37, 36, 42, 36, 42, 35, 35, 34, 41, 42, 35, 41, 40, 41, 42, 39, 40, 42, 37, 39, 42, 37, 38, 39, 20, 27, 25, 25, 26, 27, 25, 26, 44, 25, 34, 44, 13, 28, 29, 13, 29, 12, 12, 29, 48, 23, 24, 33};
    public static final short[] RIGHT_EYE_INDEX = {26, 27, 31, 27, 30, 31, 27, 28, 30, 28, 29, 30, 26, 44, 45, 26, 31, 45, 30, 31, 32, 31, 32, 45, 32, 45, 46, 32, 46, 47, 32, 30, 47, 30, 47, 48, 29, 30, 48, 44, 45, 51, 43, 45, 51, 43, 45, 46, 43, 46, 47, 43, 47, 49, 47, 48, 49, 43, 50, 49, 43, 51, 50};
    public static final short[] NOSE_INDEX = {54, 61, 62, 54, 55, 61, 54, 55, 56, 53, 54, 56, 52, 53, 56, 52, 56, 57, 52, 57, 59, 52, 58, 59, 56, 57, 60, 55, 56, 60};
    public static final short[] TOP_MOUTH_INDEX = {63, 64, 72, 64, 65, 72, 65, 72, 71, 65, 66, 71, 66, 67, 71, 67, 70, 71, 67, 68, 70, 68, 69, 70};
    public static final short[] BOTTOM_MOUTH_INDEX = {63, 73, 80, 73, 80, 79, 73, 78, 79, 73, 74, 78, 74, 75, 78, 75, 78, 77, 75, 77, 76, 75, 76, 69};
    public static final short[] MIDLE_MOUTH_INDEX = {63, 72, 73, 72, 73, 71, 73, 71, 74, 71, 74, 70, 74, 70, 75, 69, 70, 75};
    public static short[] ALL_FACE_INDEX;
    public static final short[] FACE_INDEX = {0, 1, 38, 1, 38, 39, 1, 2, 39, 2, 39, 40, 40, 62, 2, 40, 54, 62, 40, 41, 54, 41, 34, 54, 53, 54, 34, 34, 44, 53, 44, 53, 52, 44, 51, 52, 50, 51, 52, 50, 52, 58, 49, 50, 58, 11, 12, 48, 48, 49, 11, 49, 58, 11, 10, 11, 58, 10, 58, 69, 58, 59, 69, 59, 68, 69, 57, 59, 68, 57, 67, 68, 57, 60, 67, 60, 66, 67, 60, 65, 66, 55, 60, 65, 55, 64, 65, 55, 61, 64, 61, 63, 64, 61, 62, 63, 62, 63, 2, 2, 3, 63, 3, 4, 63, 63, 80, 4, 79, 80, 4, 4, 5, 79, 78, 79, 5, 5, 6, 78, 6, 7, 78, 77, 78, 7, 7, 8, 77, 76, 77, 8, 69, 76, 8, 8, 9, 69, 9, 10, 69};
    /**
     * Indices 81 to 86 lie beyond COUNT_LANDMARKS. Any vertex array drawn with ALL_FACE_INDEX must
     * therefore hold at least 87 points, with the extra points after the detected ones.
     */
    public static final short[] FACE_EXTEND_INDEX = {19, 81, 21, 81, 21, 20, 81, 82, 20, 82, 83, 20, 83, 84, 20, 20, 84, 27, 84, 85, 27, 85, 86, 27, 86, 27, 28, 86, 28, 13};//从原始数据中往外扩的点位
    public static final short[] FACE_FEATURE_INDEX = {0, 22, 40, 22, 21, 40, 21, 40, 41, 21, 20, 41, 20, 41, 34, 20, 27, 34, 34, 44, 27, 27, 28, 44, 28, 44, 51, 28, 51, 50, 50, 28, 29, 29, 12, 50, 34, 44, 54, 54, 44, 52, 52, 54, 62, 52, 62, 58, 62, 58, 80, 63, 62, 80, 58, 80, 78, 78, 58, 76, 76, 58, 69, 41, 34, 54, 51, 44, 52, 40, 41, 54, 50, 51, 52, 50, 49, 12, 40, 39, 0};
	/**
	 * These index arrays are mutable and not final. Changing their length changes the size of the
	 * arrays returned by the extractors below.
	 */
	public static short[] BG_FACE_CONTROLLER_POINT_INDEX = new short[]{0, 1, 2, 3, 4};//底图人脸控制点位的索引
	public static short[] SRC_FACE_CONTROLLER_POINT_INDEX = new short[]{0,6,12,16,56};//原图人脸控制点位的索引

    static {
		// Java runs this block after the field initializers above it, so every table is already
		// filled. The order listed here fixes each region's offset inside ALL_FACE_INDEX; for
		// example, LEFT_EYE_INDEX starts right after all of FACE_INDEX. FACE_FEATURE_INDEX is not
		// part of the joined array.
		short[][] landMarkIndexes = new short[][]{
				FACE_INDEX,
				LEFT_EYE_INDEX,
				RIGHT_EYE_INDEX,
				MIDLE_MOUTH_INDEX,
				NOSE_INDEX,
				TOP_MOUTH_INDEX,
				BOTTOM_MOUTH_INDEX,
				FACE_EXTEND_INDEX};
		int totalLength = 0;
		for (short[] temp: landMarkIndexes) {
			totalLength += temp.length;
		}

		ALL_FACE_INDEX = new short[totalLength];
		int index = 0;
		for (short[] temp : landMarkIndexes) {
			System.arraycopy(temp, 0, ALL_FACE_INDEX, index, temp.length);
			index += temp.length;
		}
	}

	public static ShortBuffer getIndexShortBuffer(){
		// Allocates two bytes per short, so the 81 indices take 162 bytes. Native byte order and
		// direct allocation give memory that native code can read in place. Each call allocates a
		// new buffer.
		ByteBuffer FacePointBuffer = ByteBuffer.allocateDirect(2 * FACE_FEATURE_INDEX.length);
		FacePointBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer mTriFaceIndexBuffer = FacePointBuffer.asShortBuffer();
		mTriFaceIndexBuffer.put(FACE_FEATURE_INDEX);
		// put leaves the position at the end of the buffer. Without this rewind, a reader would
		// see no remaining indices.
		mTriFaceIndexBuffer.position(0);
		return mTriFaceIndexBuffer;
	}

	/*
	 * 从检测点获取底图控制点数据
	 */
	public static float[] getBgFacArroundData(float[] allFaceDatas) {
		// Two floats for each control index, so with five indices the result holds 10 floats.
		float[] abPxArray = new float[BG_FACE_CONTROLLER_POINT_INDEX.length * 2];

		for (int i = 0; i < BG_FACE_CONTROLLER_POINT_INDEX.length; i++) {
			// Copies point k's x and y. For example, index 3 reads allFaceDatas[6] and [7] into
			// slots 6 and 7. The input must have at least 10 elements, or an
			// ArrayIndexOutOfBoundsException is thrown.
			abPxArray[i * 2 ] = allFaceDatas[BG_FACE_CONTROLLER_POINT_INDEX[i] * 2 + 0];
			abPxArray[i * 2 + 1] = allFaceDatas[BG_FACE_CONTROLLER_POINT_INDEX[i] * 2 + 1];
		}
		return abPxArray;
	}

	/*
	 * 从检测点获取原图控制点数据，并减去左、上偏移
	 */
	public static float[] getSrcFacArroundData(float[] allFaceDatas, float leftX, float topY) {
		float[] abPxArray = new float[SRC_FACE_CONTROLLER_POINT_INDEX.length * 2];
		// The highest index, 56, reads element 113, so allFaceDatas needs at least 114 elements.
		// Index 6 reads elements 12 and 13 into slots 2 and 3.
		for (int i = 0; i < SRC_FACE_CONTROLLER_POINT_INDEX.length; i++) {
			abPxArray[i * 2 ] = allFaceDatas[SRC_FACE_CONTROLLER_POINT_INDEX[i] * 2 + 0];
			abPxArray[i * 2 + 1] = allFaceDatas[SRC_FACE_CONTROLLER_POINT_INDEX[i] * 2 + 1];
		}

		// Even slots hold x and odd slots hold y, which makes the points relative to an origin at
		// leftX, topY. For example, x = 300 with leftX = 100 becomes 200.
		for (int i = 0; i < abPxArray.length; i++) {
			if (i % 2 == 0 ) {
				abPxArray[i] -= leftX;
			} else {
				abPxArray[i] -= topY;
			}
		}

		return abPxArray;
	}

}

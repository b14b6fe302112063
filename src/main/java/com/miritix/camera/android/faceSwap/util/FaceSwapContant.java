/*
 * Builds the fixed list of face-swap templates shown to the user. getFaceSwapDatas creates one
 * FaceSwapBean per template from a preview drawable, a module drawable, an optional cover
 * drawable, a Chinese label and the static float arrays declared here. The order of the add calls
 * is the order of the returned list.
 */
package com.miritix.camera.android.faceSwap.util;

import com.miritix.camera.android.R;
import com.miritix.camera.android.faceSwap.bean.FaceSwapBean;

import java.util.ArrayList;

public class FaceSwapContant {

	/**
	 * Passed in the third drawable slot when a template has no cover image; only the sweet
	 * template passes a real cover drawable there.
	 */
	public static final int NO_RESOURCE_ID = -1;
	//汉服数组
	public static final float[] BG_AROUND_MASK_1 = new float[] {346, 560, 449, 718, 541, 558, 431, 461, 443, 614, 393, 561, 489, 556};
	/**
	 * Each of these arrays holds 14 values. The numeric suffixes do not follow list order, so the
	 * pairing of an array with a template exists only in getFaceSwapDatas.
	 */
	public static final float[] BG_AROUND_MASK_4 = new float[] {637, 674, 727, 833, 813, 671, 715, 604, 725, 727, 682, 676, 768, 673};
	public static final float[] BG_AROUND_MASK_8 = new float[] {379, 530, 492, 746, 639, 553, 523, 431, 494, 611, 443, 539, 565, 546};
	public static final float[] BG_AROUND_MASK_9 = new float[] {314, 353, 472, 574, 597, 316, 440, 212, 455, 420, 386, 345, 518, 335};
	public static final float[] BG_AROUND_MASK_11 = new float[]{228, 266, 337, 455, 449, 270, 341, 162, 335, 331, 288, 268, 396, 267};
	public static final float[] BG_AROUND_MASK_12 = new float[]{488, 317, 606, 517, 727, 320, 618, 205, 600, 395, 538, 330, 664, 327};
	public static final float[] BG_AROUND_MASK_13 = new float[]{385, 312, 456, 445, 537, 312, 465, 259, 455, 356, 422, 312, 490, 311};
	public static final float[] BG_AROUND_MASK_16 = new float[]{432, 338, 480, 405, 523, 335, 472, 293, 477, 361, 454, 337, 498, 334};
	/**
	 * Holds four values and is passed only alongside the sweet template's cover drawable; every
	 * other template passes null in this position.
	 */
	public static final float[] BG_AROUND_COVER_MASK_8 = new float[]{330, 322, 688, 600};
	/*
 	* 生成底图盖图数据
 	*/
	public static ArrayList<FaceSwapBean> getFaceSwapDatas() {
		// Each call builds new bean objects in a new list, so a caller that reorders or removes
		// entries does not change the result of later calls.
		ArrayList<FaceSwapBean> faceSwapBeans = new ArrayList<>();
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_unique, R.drawable.faceswap_module_unique, NO_RESOURCE_ID, "独特", BG_AROUND_MASK_12, null));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_candid, R.drawable.faceswap_module_candid, NO_RESOURCE_ID, "直率", BG_AROUND_MASK_4, null));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_rosy, R.drawable.faceswap_module_rosy, NO_RESOURCE_ID, "玫瑰", BG_AROUND_MASK_11, null));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_kimono, R.drawable.faceswap_module_kimono, NO_RESOURCE_ID, "和服", BG_AROUND_MASK_16, null));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_ideal, R.drawable.faceswap_module_ideal, NO_RESOURCE_ID, "理想型", BG_AROUND_MASK_9, null));
		// This is the only entry with a cover: faceswap_sweet_cover and BG_AROUND_COVER_MASK_8
		// take the places where the others pass NO_RESOURCE_ID and null.
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_sweet, R.drawable.faceswap_module_sweet, R.drawable.faceswap_sweet_cover, "甜美", BG_AROUND_MASK_8, BG_AROUND_COVER_MASK_8));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_robes, R.drawable.faceswap_module_robes, NO_RESOURCE_ID, "汉服", BG_AROUND_MASK_1, null));
		faceSwapBeans.add(new FaceSwapBean(R.drawable.faceswap_preview_hanbok, R.drawable.faceswap_module_hanbok, NO_RESOURCE_ID, "韩服", BG_AROUND_MASK_13, null));
		return faceSwapBeans;
	}
}

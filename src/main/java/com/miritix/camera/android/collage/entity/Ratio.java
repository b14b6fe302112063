package com.miritix.camera.android.collage.entity;

public class Ratio {

	public enum RATIO {
		/**
		 * The ordinal indexes SCALE_FACTOR and SCALE_FACTOR_STRING, so keep all three aligned.
		 */
		RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16
	}

	/**
	 * the weight of {@code RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16}
	 */
	public static final float[] SCALE_FACTOR = { 1f, 3 / 4f, 4 / 3f, 9 / 16f };

	public static final String[] SCALE_FACTOR_STRING = { "1:1", "3:4", "4:3",
			"9:16" };
}

/*
 * Maps resource kinds to fixed integer codes, 1 to 11, so a kind can travel as an int extra and be
 * turned back into a constant.
 */
package com.miritix.camera.android.edit.base;

public enum ResourceType {
    NORMAL_STICKER(1),
    AR_STICKER(2),
    FILTER(3),
    CHEST_STICKER(4),
    MALE_ABS_STICKER(5),
    FEMALE_ABS_STICKER(6),
    LIVEFILTER(7),
    TEXT_TEMPLET(8),
    TEXT_TYPEFACE(9),
    CUTOUT_TEMPLATE(10),
    STORE_HOT(11);
    private int mType;
    ResourceType(int type) {
        mType = type;
    }

    public int toInt() {
        return mType;
    }

    public static ResourceType from(int mType) {
        ResourceType[] types = values();
        // Linear scan over all constants, which is fine for eleven entries.
        for (ResourceType t : types
                ) {
            if (t.toInt() == mType) {
                return t;
            }
        }
        // An unknown code such as 0 or 12 yields null, so callers must null-check.
        return null;
    }
}

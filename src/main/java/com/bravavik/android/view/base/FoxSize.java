/*
 * Describes an ad size as a positive width and height plus a label string, with a few predefined
 * sizes. Two sizes are equal only when width, height and label all match.
 */
package com.bravavik.android.view.base;

/**
 * 广告尺寸
 */
public class FoxSize {

    public static final FoxSize TMBr = new FoxSize(640, 280, "640x280_mb");

    public static final FoxSize LANDER_TMBr = new FoxSize(640, 150, "640x150_mb");

    public static final FoxSize TMNa_750_460 = new FoxSize(750, 460, "750x460_as");
    public static final FoxSize TMNa_750_200 = new FoxSize(750, 200, "750x200_as");

    private int mWidth;
    private int mHeight;
    private String mSize;

    /**
     * Width and height must be above zero or IllegalArgumentException is thrown. size is not
     * checked, but equals and hashCode call methods on it, so it must be non-null.
     */
    public FoxSize(int width, int height, String size) {
        if (width <= 0) {
            throw new IllegalArgumentException("Invalid width for FoxSize: " + width);
        }

        if (height <= 0) {
            throw new IllegalArgumentException("Invalid height for FoxSize: " + height);
        }
        mWidth = width;
        mHeight = height;
        mSize = size;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof FoxSize)) {
            return false;
        }

        FoxSize foxSize = (FoxSize) object;
        return mHeight == foxSize.mHeight && mWidth == foxSize.mWidth && mSize.equals(foxSize.mSize);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getSize() {
        return mSize;
    }

    @Override
    public int hashCode() {
        // Hashes the label alone. This stays consistent with equals because equal sizes always
        // share a label.
        return mSize.hashCode();
    }

    @Override
    public String toString() {
        return mSize;
    }
}

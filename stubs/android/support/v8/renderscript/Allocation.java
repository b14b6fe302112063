// Stand-in for the RenderScript support library's Allocation (not served): a 2D U8_4 image held as ARGB ints in a
// Java array, copied to and from bitmaps and other allocations.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    private final Type mType;
    private final int[] mData;

    private Allocation(Type type) {
        mType = type;
        mData = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        allocation.copyFrom(bitmap);
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    public void copyFrom(Bitmap bitmap) {
        bitmap.getPixels(mData, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    public void copyFrom(Allocation allocation) {
        System.arraycopy(allocation.mData, 0, mData, 0, mData.length);
    }

    public void copyFrom(int[] data) {
        System.arraycopy(data, 0, mData, 0, mData.length);
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(mData, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    public void copyTo(int[] data) {
        System.arraycopy(mData, 0, data, 0, mData.length);
    }

    /**
     * Does nothing in this stub, so the array stays usable afterwards; RenderScript's Allocation
     * frees its memory here and rejects any later use.
     */
    public void destroy() {
    }
}

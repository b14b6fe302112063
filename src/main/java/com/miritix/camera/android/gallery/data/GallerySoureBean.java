/*
 * Plain holder for one album folder, filled through setters with an id, a bucket id and name, a
 * count, a date, a path and a checked flag, and has no logic of its own.
 */
package com.miritix.camera.android.gallery.data;

/**
 * One album folder (MediaStore bucket) of the gallery.
 */
public class GallerySoureBean {

    private int mId;
    /**
     * Kept as a String, the same form fetchPhotoWithBucketId passes as its MediaStore BUCKET_ID
     * selection argument.
     */
    private String mBuketId;
    private String mBuketName;
    private int mCount;
    private long mDate;
    private String mPath;
    private boolean mIsCheck;

    public void setId(int id) {
        mId = id;
    }

    public String getBuketId() {
        return mBuketId;
    }

    public void setBuketId(String buketId) {
        mBuketId = buketId;
    }

    public String getBuketName() {
        return mBuketName;
    }

    public void setBuketName(String buketName) {
        mBuketName = buketName;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }
}

/*
 * Data holder filled only through setters, whose natural order compares the stored dates and
 * nothing else.
 */
package com.miritix.camera.android.gallery.data;

import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.util.List;

/**
 * Photos grouped under one date heading; groups sort newest first.
 */
public class DataSoureBean implements Comparable<DataSoureBean> {

    private long mDate;
    private String mGroupName;
    private List<PhotoSourceBean> mPhotoList;

    public void setDate(long date) {
        mDate = date;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setPhotoList(List<PhotoSourceBean> photoList) {
        mPhotoList = photoList;
    }

    @Override
    public int compareTo(DataSoureBean o) {
        // The arguments are reversed for descending order: groups dated 100 and 200 compare as 200
        // against 100, giving 1, so the 200 group sorts first.
        return Long.compare(o.mDate, mDate);
    }
}

/*
 * Identifies a recently used sticker by name and package, optionally with its Resources. It
 * round-trips through a Gson LinkedTreeMap keyed "mName" and "mPackageName", so a list stored as
 * JSON and read back as maps can be rebuilt; Resources are not stored and must be set again with
 * setResources.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

import com.google.gson.internal.LinkedTreeMap;

public class StickerRecentWrapper {
    private String mName;
    private String mPackageName;
    private Resources mResources;

    public StickerRecentWrapper(String stickerName, String packageName, Resources resources) {
        mName = stickerName;
        mPackageName = packageName;
        mResources = resources;
    }
    
    public StickerRecentWrapper(String stickerName, String packageName) {
        mName = stickerName;
        mPackageName = packageName;
    }

    public StickerRecentWrapper(LinkedTreeMap treeMap) {
        // Values are cast to String, so a map holding another type under either key throws
        // ClassCastException.
        mName = (String) treeMap.get("mName");
        mPackageName = (String) treeMap.get("mPackageName");
    }

    public LinkedTreeMap<String, String> toTreeMap() {
        LinkedTreeMap<String, String> treeMap = new LinkedTreeMap<String, String>();
        treeMap.put("mName", mName);
        treeMap.put("mPackageName", mPackageName);
        return treeMap;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setResources(Resources resource) {
        mResources = resource;
    }

    public Resources getResources() {
        return mResources;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof StickerRecentWrapper) {
            StickerRecentWrapper wrapper = (StickerRecentWrapper) obj;
            // Equality needs this side's name and package to be non-null and to match the other's;
            // Resources are ignored, so a restored entry without Resources matches a live one.
            if (null != mName && mName.equals(wrapper.getName()) && null != mPackageName
                    && mPackageName.equals(wrapper.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}

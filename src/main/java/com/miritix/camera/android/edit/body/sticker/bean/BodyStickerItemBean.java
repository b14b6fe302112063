/*
 * Holds one sticker's name, the logo and package names that the adapter joins into a cache key,
 * and the Resources handed to the logo loader. Fields are set once in the constructor and only
 * read afterwards.
 */
package com.miritix.camera.android.edit.body.sticker.bean;

import android.content.res.Resources;

public class BodyStickerItemBean {
    private String mStickerName;
    private String mLogoName;
    private String mPackageName;
    private Resources mResources;

    public BodyStickerItemBean(String stickerName, String logoName, String packageName, Resources resources) {
        mStickerName = stickerName;
        mLogoName = logoName;
        mPackageName = packageName;
        mResources = resources;
    }

    public String getLogoName() {
        return mLogoName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Resources getResources() {
        return mResources;
    }

    public String getStickerName() {
        return mStickerName;
    }
}

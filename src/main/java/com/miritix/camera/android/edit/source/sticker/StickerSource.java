/*
 * Reads a sticker package file: the sticker name array, the tab and icon strings and an optional
 * logo array, each looked up by resource name within the package's Resources. A failure while
 * loading leaves an empty instance marked invalid, and create returns null for it, so callers get
 * either a fully loaded source or null.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.content.res.Resources;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.edit.source.ResourceUtils;

public class StickerSource {
    private Resources  mResources;
    private String[]   mStickerList;
    private String     mStickerTab;
    private String     mStickerIcon;
    private String     mPackageName;
    private boolean    mInvalid;
    private String[]   mStickerLogoList;

    private StickerSource(String pkgName, String path) {
        mPackageName = pkgName;
        try {
            // A null result, when the file does not exist, makes the next line throw, and the
            // catch below turns that into an invalid source.
            mResources = ResourceUtils.getUnInstallApkResource(path);
            // getIdentifier yields 0 for an absent name and asking for resource 0 throws, so a
            // package without sticker_names or sticker_tab ends up invalid.
            mStickerList = mResources.getStringArray(mResources.getIdentifier("sticker_names", "array",
                    pkgName));
            mStickerTab = mResources.getString(mResources.getIdentifier("sticker_tab", "string", pkgName));
            int stickerIconId = mResources.getIdentifier("sticker_icon", "string", pkgName);
            // The icon is optional and falls back to the tab string.
            if (stickerIconId == 0) {
                mStickerIcon = mStickerTab;
            } else {
                mStickerIcon = mResources.getString(stickerIconId);
            }
            
            int stickerLogoId = mResources.getIdentifier("sticker_logos", "array", pkgName);
            // Logos are optional, and an empty array means callers need no null check.
            if (stickerLogoId != 0) {
                mStickerLogoList = mResources.getStringArray(stickerLogoId);
            } else {
                mStickerLogoList = new String[]{};
            }

            mInvalid = false;
        } catch (Throwable e) {
            e.printStackTrace();
            mResources = CameraApp.getApplication().getResources();
            mStickerList = new String[] {};
            mStickerLogoList = new String[]{};
            mStickerTab = "";
            mStickerIcon = "";
            mInvalid = true;
        }
    }

    public static StickerSource create(DbStickerBean bean) {
        StickerSource source = new StickerSource(bean.getPackageName(),
                bean.getZipPath());
        if (source.isInvalid()) {
            return null;
        }
        return source;
    }

    public Resources getResources() {
        return mResources;
    }

    public void setResources(Resources res) {
        this.mResources = res;
    }

    public String[] getStickerList() {
        return mStickerList;
    }

    public void setStickerList(String[] stickerList) {
        mStickerList = stickerList;
    }

    public String getStickerTab() {
        return mStickerTab;
    }

    public void setStickerTab(String stickerTab) {
        mStickerTab = stickerTab;
    }
    
    public String getStickerIcon() {
        return mStickerIcon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public boolean isInvalid() {
        return mInvalid;
    }

    public String[] getStickerLogoList() {
        return mStickerLogoList;
    }

    public void setStickerLogoList(String[] mStickerLogoList) {
        this.mStickerLogoList = mStickerLogoList;
    }

}

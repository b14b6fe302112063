/*
 * Holds one emoji entry: its drawable resource id, name, source type, owning package, edit width
 * and height, and recent and lock flags. There are two constructor families. One takes a resource
 * id directly, always sets TYPE_RESOURCE, and uses the application's own package. The other looks
 * the id up by name in the given Resources and package and keeps the caller's type. Each short
 * constructor delegates with isRecent set to false. Package name and the recent flag have no
 * setters, so they are fixed at construction.
 */
package com.miritix.camera.android.edit.body.sexy;

import android.content.res.Resources;

import com.miritix.camera.android.application.CameraApp;

public class EmojiBean {

    private int mEmojiId;
    private String mName;
    private int mType;
    private String mPackageName;

    private int mEditEmojiWidth;
    private int mEditEmojiHeight;

    private boolean mIsRecent = false;

    /**
     * Source-type codes that are stored in mType and tested with isType; only the id-based
     * constructor assigns one of them, TYPE_RESOURCE, by itself.
     */
    public static final int TYPE_RESOURCE = 1;
    public static final int TYPE_INSTALL_EMOJI_APK = 2;
    public static final int TYPE_INSTALL_APK_PACKAGE = 3;
    public static final int TYPE_UNINSTALL_APK_PACKAGE = 4;

    /*是否需要解锁*/
    private boolean isLock;

    /**
     * The resource id is taken as given, so it must already be a drawable id that resolves in the
     * application's own package.
     */
    public EmojiBean(int emojiId, String name, int editEmojiWidth, int editEmojiHeight,
            boolean isRecent, boolean isLock) {
        mEmojiId = emojiId;
        mName = name;
        mType = TYPE_RESOURCE;

        // 默认使用应用自身的包名
        mPackageName = CameraApp.getApplication().getPackageName();
        mEditEmojiWidth = editEmojiWidth;
        mEditEmojiHeight = editEmojiHeight;

        mIsRecent = isRecent;
        this.isLock = isLock;
    }

    public EmojiBean(Resources res, String name, String packageName, int type, int editEmojiWidth,
            int editEmojiHeight, boolean isRecent, boolean isLock) {
        mName = name;
        mType = type;
        // Resources.getIdentifier returns 0 when no drawable with this name exists in packageName,
        // so mEmojiId can be 0 and callers must check it before loading.
        mEmojiId = res.getIdentifier(name, "drawable", packageName);
        mPackageName = packageName;
        mEditEmojiWidth = editEmojiWidth;
        mEditEmojiHeight = editEmojiHeight;
        mIsRecent = isRecent;
        this.isLock = isLock;
    }

    public EmojiBean(int emojiId, String name, int editEmojiWidth, int editEmojiHeight,
            boolean isLock) {
        // Delegates with isRecent false, so beans built this way never report isRecent.
        this(emojiId, name, editEmojiWidth, editEmojiHeight, false, isLock);
    }

    public EmojiBean(Resources resources, String name, String packageName, int type,
            int editEmojiWidth, int editEmojiHeight, boolean isLock) {
        // Same as the full lookup constructor with isRecent fixed to false; the id is still
        // resolved by name.
        this(resources, name, packageName, type, editEmojiWidth, editEmojiHeight, false, isLock);
    }

    public int getEmojiId() {
        return mEmojiId;
    }

    public void setEmojiId(int mEmojiId) {
        this.mEmojiId = mEmojiId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Exact match against one of the TYPE_ constants; an unknown type code simply never matches.
     */
    public boolean isType(int type) {
        return mType == type;
    }

    public int getEditEmojiHeight() {
        return mEditEmojiHeight;
    }

    public void setEditEmojiHeight(int mEditEmojiHeight) {
        this.mEditEmojiHeight = mEditEmojiHeight;
    }

    public int getEditEmojiWidth() {
        return mEditEmojiWidth;
    }

    public void setEditEmojiWidth(int mEditEmojiWidth) {
        this.mEditEmojiWidth = mEditEmojiWidth;
    }

    public boolean isRecent() {
        return mIsRecent;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }
}

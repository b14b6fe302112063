/*
 * Keeps a most-recent-first list of AR stickers, capped at 25, and saves it as JSON in its own
 * SharedPreferences file. Two parallel lists move in lockstep: wrapper objects for callers and
 * Gson tree maps for serialization. Each insert or removal changes both lists at the same index
 * before the maps are saved. The singleton loads the stored JSON once, on the first getInstance
 * call, and destoryRecentHelper drops the instance so the next call reloads from storage.
 */
package com.miritix.camera.android.shoot.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.LinkedList;
import java.util.List;

public class ARRecentHelper
{
    private static final String PREF_RECENT_STICKER_KEY = "pref_ar_recent_sticker_key";
    private static final String STICKER_RECENT_FILE_SP = "ar_sticker_recent";
    //****************最多保存25个**********************
    private static final int MAX_NUMBER = 25;
    //*********************************************

    private static ARRecentHelper sInstance;

    private Gson mGson = new Gson();
    private LinkedList<StickerRecentWrapper> mRecentStickers = new LinkedList<StickerRecentWrapper>();
    /**
     * Raw Gson maps that mirror mRecentStickers index for index; this list, not the wrappers, is
     * what gets written out.
     */
    private LinkedList<LinkedTreeMap> mJsonObject;

    private ARRecentHelper()
    {
        String dataJson = getSharedPreferences().getString(PREF_RECENT_STICKER_KEY, null);
        if (dataJson != null)
        {
            // Gson parses into an untyped LinkedList, so each element arrives as a LinkedTreeMap
            // that the wrapper constructor reads back.
            mJsonObject = mGson.fromJson(dataJson, LinkedList.class);
            for (LinkedTreeMap treeMap : mJsonObject)
            {
                mRecentStickers.add(new StickerRecentWrapper(treeMap));
            }
        } else
        {
            mJsonObject = new LinkedList<LinkedTreeMap>();
        }
    }

    public static ARRecentHelper getInstance()
    {
        if (sInstance == null)
        {
            // The instance is created lazily on the first call, which reads preferences through
            // CameraApp's application.
            sInstance = new ARRecentHelper();
        }
        return sInstance;
    }

    public static void destoryRecentHelper()
    {
        // Only clears the cached instance; the stored data stays, and the next getInstance
        // rebuilds from it.
        sInstance = null;
    }

    private static SharedPreferences getSharedPreferences()
    {
        return CameraApp.getApplication().getSharedPreferences(STICKER_RECENT_FILE_SP, Context.MODE_PRIVATE);
    }

    //插入一个贴纸
    public void insertSticker(String name, String packageName)
    {
        boolean hasAdd = false;
        StickerRecentWrapper wrapper = new StickerRecentWrapper(name, packageName);
        int count = mRecentStickers.size();
        StickerRecentWrapper itemWrapper;

        // An existing entry that is equal by StickerRecentWrapper.equals is moved to the front
        // rather than duplicated. For example, inserting B into [A,B,C] removes index 1 to give
        // [A,C], then adds B first to give [B,A,C].
        for (int i = 0; i < count; i++)
        {
            itemWrapper = mRecentStickers.get(i);
            if (itemWrapper.equals(wrapper))
            {
                hasAdd = true;
                mRecentStickers.remove(i);
                mJsonObject.remove(i);
                mRecentStickers.addFirst(wrapper);
                mJsonObject.addFirst(wrapper.toTreeMap());
            }
        }

        if (!hasAdd)
        {
            mRecentStickers.addFirst(wrapper);
            mJsonObject.addFirst(wrapper.toTreeMap());
        }

        // Trims from the tail so the oldest entries go; with 25 stored and a new sticker added,
        // the 26th and oldest one is removed.
        while (mRecentStickers.size() > MAX_NUMBER)
        {
            mRecentStickers.removeLast();
            mJsonObject.removeLast();
        }

        saveToSharedPerf();
    }

    // 删除单独一个贴纸
    public void removeSticker(int index)
    {
        // The index must be valid for both lists, or LinkedList.remove throws
        // IndexOutOfBoundsException.
        mRecentStickers.remove(index);
        mJsonObject.remove(index);
        saveToSharedPerf();
    }

    // 删除贴纸
    public void removeSticker(String pageName)
    {
        // Removes every entry whose package name equals the argument; each stored entry needs a
        // non-null package name, since equals is called on it.
        if (mRecentStickers != null && mRecentStickers.size() > 0)
        {
            int count = mRecentStickers.size();

            for (int i = 0; i < count; i++)
            {
                StickerRecentWrapper itemWrapper = mRecentStickers.get(i);
                String packageName = itemWrapper.getPackageName();
                if (packageName.equals(pageName))
                {
                    // This drops index i from both lists and saves once for each match.
                    removeSticker(i);
                    // 列表已缩短，重新检查当前位置
                    i--;
                    count--;
                }
            }
        }

    }

    private void saveToSharedPerf()
    {
        // Serializes the tree-map mirror; apply() writes in the background, so the in-memory lists
        // already hold the current state when this returns.
        String dataJson = new Gson().toJson(mJsonObject);
        getSharedPreferences().edit().putString(PREF_RECENT_STICKER_KEY, dataJson).apply();
    }

    public List<StickerRecentWrapper> getRecentStickers()
    {
        // Returns the live internal list, so edits made through it are not mirrored into the saved
        // JSON.
        return mRecentStickers;
    }
}

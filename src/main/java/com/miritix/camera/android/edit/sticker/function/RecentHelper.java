/*
 * Keeps a most-recent-first list of used stickers, capped at MAX_NUMBER, and persists it as a JSON
 * string in a private SharedPreferences file. A lazily created singleton loads the saved JSON once
 * in its constructor. After that, two lists are kept in step by index: mRecentStickers holds
 * wrappers for callers, and mJsonObject holds the Gson maps that get written back. Every insert or
 * remove rewrites the whole string.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.LinkedList;
import java.util.List;

public class RecentHelper {

    public static final int MAX_NUMBER = 20;
    private static final String STICKER_RECENT_FILE_SP = "sticker_recent";
    private static final String PREF_RECENT_STICKER_KEY = "pref_recent_sticker_key";

    private static RecentHelper sInstance;

    private Gson mGson = new Gson();
    private LinkedList<StickerRecentWrapper> mRecentStickers = new LinkedList<>();
    /**
     * Same order as mRecentStickers; this list, not the wrappers, is what gets serialized.
     */
    private LinkedList<LinkedTreeMap> mJsonObject;

    private RecentHelper() {
        String dataJson = getSharedPreferences().getString(PREF_RECENT_STICKER_KEY, null);
        if (dataJson != null) {
            // With only LinkedList.class as the type, Gson parses each JSON object into a
            // LinkedTreeMap, which is why the loop reads them as maps.
            mJsonObject = mGson.fromJson(dataJson, LinkedList.class);
            for (LinkedTreeMap treeMap : mJsonObject) {
                mRecentStickers.add(new StickerRecentWrapper(treeMap));
            }
        } else {
            mJsonObject = new LinkedList<>();
        }
    }

    public static RecentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RecentHelper();
        }
        return sInstance;
    }

    public static void destoryRecentHelper() {
        // The next getInstance call then builds a fresh instance that reloads from preferences.
        sInstance = null;
    }

    private static SharedPreferences getSharedPreferences() {
        return CameraApp.getApplication().getSharedPreferences(
                STICKER_RECENT_FILE_SP, Context.MODE_PRIVATE);
    }

    public StickerRecentWrapper insertSticker(String id, String packageName) {
        StickerRecentWrapper stickerWrapper = new StickerRecentWrapper(id, packageName);
        int count = mRecentStickers.size();
        boolean hasAdd = false;
        for (int i = 0; i < count; i++) {
            StickerRecentWrapper itemWrapper = mRecentStickers.get(i);
            // A match is moved to the front of both lists at once, so their indexes stay aligned.
            if (itemWrapper.equals(stickerWrapper)) {
                hasAdd = true;
                mRecentStickers.remove(i);
                mJsonObject.remove(i);
                mRecentStickers.addFirst(stickerWrapper);
                mJsonObject.addFirst(stickerWrapper.toTreeMap());
            }
        }
        if (!hasAdd) {
            mRecentStickers.addFirst(stickerWrapper);
            mJsonObject.addFirst(stickerWrapper.toTreeMap());
        }

        // Example: with 20 entries and a new sticker, the size reaches 21 and the oldest entry is
        // removed from both lists.
        while (mRecentStickers.size() > MAX_NUMBER) {
            mRecentStickers.removeLast();
            mJsonObject.removeLast();
        }
        saveToSharedPerf();
        return stickerWrapper;
    }

    public void removeSticker(int index) {
        // An index outside 0..size-1 makes LinkedList.remove throw IndexOutOfBoundsException.
        mJsonObject.remove(index);
        saveToSharedPerf();
    }

    private void saveToSharedPerf() {
        String dataJson = new Gson().toJson(mJsonObject);
        // apply() writes asynchronously, so this returns before the data reaches disk.
        getSharedPreferences().edit().putString(PREF_RECENT_STICKER_KEY, dataJson).apply();
    }

    public List<StickerRecentWrapper> getRecentStickers() {
        // Returns the internal list itself, so later inserts show through it.
        return mRecentStickers;
    }
}

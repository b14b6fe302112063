/*
 * Process-wide registry of resource-initialisation listeners, grouped by ResourceType, plus a
 * lookup of whether each type's resources have finished initialising. addListener and
 * removeListener keep one list per type, keyed by resourceType.toInt(). updateListener posts to
 * the UI thread and calls every listener registered for that type with the success flag.
 * getResourceInitState first requires the database file at ResourceDatabase.NAME to exist, then
 * reads a per-type flag from PreferenceConfig.
 */
package com.miritix.camera.android.database;

import android.util.SparseArray;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @decs: 资源初始化管理者
 */
public class ResourceInitManager {

    /**
     * Created on the first call to the synchronized getInstance and kept for the life of the
     * process.
     */
    private static ResourceInitManager sInstance;
    /**
     * Maps resourceType.toInt() to its listeners; a list is created the first time a type gets a
     * listener, and lists are never removed from the map, even when they become empty.
     */
    private SparseArray<List<ResouceInitListener>> mMap = new SparseArray<>();

    private static String TAG = "ResourceInitManager";

    public static synchronized ResourceInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceInitManager();
        }
        return sInstance;
    }

    private ResourceInitManager() {

    }

    /**
     * 添加监听
     *
     * @param resourceType 类型
     * @param listener     监听
     */
    public void addListener(ResourceType resourceType, ResouceInitListener listener) {
        // Adding the same listener twice stores it twice, so it is called twice per update.
        List<ResouceInitListener> listeners = mMap.get(resourceType.toInt());
        if (listeners == null) {
            listeners = new ArrayList<>();
            mMap.put(resourceType.toInt(), listeners);
        }
        listeners.add(listener);
    }


    /**
     * 删除监听
     *
     * @param resourceType 类型
     * @param listener     监听
     */
    public void removeListener(ResourceType resourceType, ResouceInitListener listener) {
        // Nothing happens for a type that has no list. List.remove drops only the first matching
        // entry, so a listener added twice needs two removals.
        List<ResouceInitListener> listeners = mMap.get(resourceType.toInt());
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }


    /**
     * 更新监听
     */
    public void updateListener(final ResourceType type, final boolean isSuccess) {
        // Callbacks always run on the UI thread. The list is read when the Runnable runs, not when
        // it is posted, so it reflects any listeners added or removed in between.
        CameraApp.postRunOnUiThread( new Runnable() {

            @Override
            public void run() {
                List<ResouceInitListener> listeners = mMap.get(type.toInt());
                if (listeners == null) {
                    return;
                }
                for (ResouceInitListener listener : listeners) {
                    listener.initResourceCallBack(type, isSuccess);
                }
            }
        });
    }


    /**
     * 获得初始化状态
     *
     * @param type 类型
     * @return 初始化结束
     */
    public boolean getResourceInitState(ResourceType type) {
        // A missing database file makes every type report false, even if its preference flag is
        // still set.
        if (!FileUtil.isExistsFile(ResourceDatabase.NAME)) {
            Loger.d(TAG, "数据库文件不存在");
            return false;
        }
        // Any ResourceType not handled by the branches below keeps this false.
        boolean initState = false;
        if (type == ResourceType.FILTER) {
            if (PreferenceConfig.getFilterInitState()) {
                Loger.d(TAG, "滤镜初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.NORMAL_STICKER) {
            if (PreferenceConfig.getStickerInitState()) {
                Loger.d(TAG, "贴纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.CHEST_STICKER) {
            if (PreferenceConfig.getChestStickerInitState()) {
                Loger.d(TAG, "胸肌贴纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.MALE_ABS_STICKER) {
            if (PreferenceConfig.getMaleAbsStickerInitState()) {
                Loger.d(TAG, "胸肌贴纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.FEMALE_ABS_STICKER) {
            if (PreferenceConfig.getFemaleAbsStickerInitState()) {
                Loger.d(TAG, "腹肌贴纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.AR_STICKER) {
            if (PreferenceConfig.getArStickerInitState()) {
                Loger.d(TAG, "AR贴纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.LIVEFILTER) {
            if (PreferenceConfig.getLiveFilterInitState()) {
                Loger.d(TAG, "动态壁纸初始化完成");
                initState = true;
            }
        } else if (type == ResourceType.TEXT_TEMPLET) {
            if (PreferenceConfig.getTextTempletInitState()) {
                Loger.d(TAG, "文字模版初始化成功");
                initState = true;
            }
        } else if (type == ResourceType.TEXT_TYPEFACE) {
            if (PreferenceConfig.getTextTypefacetInitState()) {
                Loger.d(TAG, "文字字体初始化成功");
                initState = true;
            }
        }else if(type ==ResourceType.CUTOUT_TEMPLATE){
            if (PreferenceConfig.getCutoutInitState()){
                Loger.d(TAG,"抠图资源初始化成功");
                initState = true;
            }
        }
        return initState;
    }

}

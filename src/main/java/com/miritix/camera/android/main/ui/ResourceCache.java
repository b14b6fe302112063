/*
 * Plain static fields with no locking and no clearing, so the last writer wins and values stay
 * until something overwrites them.
 */
package com.miritix.camera.android.main.ui;

import com.miritix.camera.android.database.store.DbStoreBean;

import java.util.List;

/**
 * 素材预览页之间共享的素材列表和选中项，按素材类型(10003、10004)分开存放
 */
public class ResourceCache {
    public static List<DbStoreBean> cachedBeans10003;
    public static List<DbStoreBean> cachedBeans10004;
    public static DbStoreBean selectedBean10003;
    public static DbStoreBean selectedBean10004;
}

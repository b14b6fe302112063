/*
 * Bundles the result of one load of store items: items grouped by store type, banner items grouped
 * by store type, a flat list, and whether the data came from a cache. The constructor keeps the
 * given references as they are, without copying them.
 */
package com.miritix.camera.android.database.store;

import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.List;
import java.util.Map;

public class StoreBeanWrapper {

    private Map<StoreTypeBean, List<DbStoreBean>> mStoreTypeBeanListMap;

    private Map<StoreTypeBean, List<DbStoreBean>> mStoreBannerBeanListMap;

    private List<DbStoreBean> mStoreBeanList;

    private boolean mFromCache;

    public StoreBeanWrapper(Map<StoreTypeBean, List<DbStoreBean>> storeTypeBeanListMap, Map<StoreTypeBean, List<DbStoreBean>> storeBannerBeanListMap
            , List<DbStoreBean> storeBeanList, boolean fromCache) {
        this.mStoreTypeBeanListMap = storeTypeBeanListMap;
        this.mStoreBannerBeanListMap = storeBannerBeanListMap;
        this.mStoreBeanList = storeBeanList;
        this.mFromCache = fromCache;
    }

    public List<DbStoreBean> getStoreBeanList() {
        return mStoreBeanList;
    }

    public Map<StoreTypeBean, List<DbStoreBean>> getStoreBannerBeanListMap() {
        return mStoreBannerBeanListMap;
    }

    public Map<StoreTypeBean, List<DbStoreBean>> getStoreTypeBeanListMap() {
        return mStoreTypeBeanListMap;
    }

    /**
     * Counts as available when either map holds at least one entry, with null maps treated as
     * empty. The flat list is not consulted, so a wrapper with two empty maps and a list of five
     * items returns false.
     */
    public boolean isAvailable() {
        return (mStoreTypeBeanListMap != null && mStoreTypeBeanListMap.size() > 0) || (mStoreBannerBeanListMap != null && mStoreBannerBeanListMap.size() > 0);
    }

    public boolean isFromCache() {
        return mFromCache;
    }
}

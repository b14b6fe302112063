/*
 * Loads a store list for each ResourceType from an HTTP server and always hands the listener
 * exactly one result on the UI thread. requestStoreData sends the request with OkHttp and parses a
 * 200 response. An available list is stored in an in-process map and in the tb_store and
 * tb_store_type tables. On failure, or when the list is unusable and useCache is set, loadCache
 * answers from the database, regrouped by wrapperStoreData, and then from the map.
 */
package com.miritix.camera.android.database.store;

import android.util.SparseArray;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.database.type.StoreTypeDao;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.util.StoreConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商店数据提供者：请求商店服务器的列表，成功后缓存到tb_store，失败时使用缓存。
 */
public class StoreDataProvider {
    private static final String TAG = "StoreDataProvider";

    /**
     * The one setting that gives the store server's base URL (a Java system property).
     */
    public static final String KEY_STORE_SERVER_URL = "store.server.url";
    public static final String DEFAULT_STORE_SERVER_URL = "http://127.0.0.1:8090";

    /**
     * Only these four types have a path; the path is appended to the server URL when a request is
     * built.
     */
    private static final SparseArray<String> sTypedStorePath = new SparseArray<>();

    static {
        sTypedStorePath.put(ResourceType.AR_STICKER.toInt(), "/v1/dynamics");
        sTypedStorePath.put(ResourceType.NORMAL_STICKER.toInt(), "/v1/stickers");
        sTypedStorePath.put(ResourceType.FILTER.toInt(), "/v1/filters");
        sTypedStorePath.put(ResourceType.STORE_HOT.toInt(), "/v1/flows");
    }

    private static StoreDataProvider sInstance;

    /**
     * Last list the server gave for each type in this process.
     */
    private static final Map<ResourceType, StoreBeanWrapper> sMemoryCache = new LinkedHashMap<>();

    /**
     * One client serves every request of the singleton, so its connection pool and dispatcher are
     * shared.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public interface IStoreDataListener {
        /**
         * Called on the UI thread and never with null, because deliver substitutes an empty,
         * unavailable wrapper.
         */
        void onStoreDataChanged(ResourceType type, StoreBeanWrapper storeBeanWrapper);
    }

    public static synchronized StoreDataProvider impl() {
        if (sInstance == null) {
            sInstance = new StoreDataProvider();
        }
        return sInstance;
    }

    public static String getRequestUrl() {
        return System.getProperty(KEY_STORE_SERVER_URL, DEFAULT_STORE_SERVER_URL);
    }

    /**
     * The list the server gave last in this process, or null.
     */
    public static synchronized StoreBeanWrapper useCacheData(ResourceType type) {
        return sMemoryCache.get(type);
    }

    /**
     * Requests the type's list; the listener is called on the UI thread. When the server fails and
     * useCache is set, the stored list (tb_store) or the last list of this process is given.
     */
    public void requestStoreData(final ResourceType type, final boolean useCache, final IStoreDataListener listener) {
        Request request;
        try {
            // Building the request throws for a URL that OkHttp cannot parse. In that case the
            // answer comes from the cache at once, with no network call.
            request = new Request.Builder().url(getRequestUrl() + sTypedStorePath.get(type.toInt())).get().build();
        } catch (Exception e) {
            Loger.e(TAG, "bad store url", e);
            deliver(type, useCache ? loadCache(type) : null, listener);
            return;
        }
        // enqueue runs the callbacks on an OkHttp worker thread. That keeps the database work in
        // saveCache and loadCache off the UI thread, and it is why deliver has to post back.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network or connection failure the listener gets the cached list when
                // useCache is set, and the empty wrapper otherwise.
                deliver(type, useCache ? loadCache(type) : null, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StoreBeanWrapper wrapper = null;
                try {
                    // Any other status code leaves wrapper null, so the code falls through to the
                    // cache.
                    if (response.code() == 200) {
                        wrapper = StoreDataJsonUtil.parseStoreDatasAbsolutely(response.body().string());
                    }
                } catch (Exception e) {
                    Loger.e(TAG, "read store data failed", e);
                    wrapper = null;
                } finally {
                    // Closing in finally frees the connection even when reading or parsing the
                    // body throws.
                    response.close();
                }
                // Only available lists are cached. With useCache off, an unavailable parsed list
                // is delivered as it is, and a missing one becomes the empty wrapper.
                if (wrapper != null && wrapper.isAvailable()) {
                    saveCache(type, wrapper);
                } else if (useCache) {
                    wrapper = loadCache(type);
                }
                deliver(type, wrapper, listener);
            }
        });
    }

    private void deliver(final ResourceType type, StoreBeanWrapper data, final IStoreDataListener listener) {
        if (listener == null) {
            return;
        }
        // The lists read the wrapper without a null check: no data is an empty, unavailable one.
        final StoreBeanWrapper wrapper = data != null ? data : new StoreBeanWrapper(
                new LinkedHashMap<StoreTypeBean, List<DbStoreBean>>(), new LinkedHashMap<StoreTypeBean, List<DbStoreBean>>(),
                new ArrayList<DbStoreBean>(), false);
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStoreDataChanged(type, wrapper);
            }
        });
    }

    private void saveCache(ResourceType type, StoreBeanWrapper wrapper) {
        // The in-process copy is updated first and survives a database failure below.
        synchronized (StoreDataProvider.class) {
            sMemoryCache.put(type, wrapper);
        }
        try {
            ResourceDatabase database = ResourceDatabase.getDatabase(CameraApp.getApplication());
            // Banners not already in the plain list are added once, as judged by DbStoreBean's
            // equals, so every row is written only a single time.
            List<DbStoreBean> beans = new ArrayList<>(wrapper.getStoreBeanList());
            for (List<DbStoreBean> banners : wrapper.getStoreBannerBeanListMap().values()) {
                for (DbStoreBean banner : banners) {
                    if (!beans.contains(banner)) {
                        beans.add(banner);
                    }
                }
            }
            List<StoreTypeBean> typeBeans = new ArrayList<>(wrapper.getStoreTypeBeanListMap().keySet());
            for (StoreTypeBean typeBean : wrapper.getStoreBannerBeanListMap().keySet()) {
                if (!typeBeans.contains(typeBean)) {
                    typeBeans.add(typeBean);
                }
            }
            StoreTypeDao storeTypeDao = database.getStoreTypeDao();
            for (StoreTypeBean typeBean : typeBeans) {
                // Each type is saved again under the requested ResourceType, so that
                // wrapperStoreData, which reads the types of that ResourceType, can find them.
                storeTypeDao.insert(new StoreTypeBean(type, typeBean.getServerId(), typeBean.getName(),
                        typeBean.getLogoUrl(), typeBean.getOrderIndex()));
            }
            // Rows are stored under the requested type (the hot list mixes kinds); the beans
            // handed to the listener keep their own type.
            ResourceType[] resTypes = new ResourceType[beans.size()];
            // Each row's own type is saved in resTypes by index, overwritten for the insert, and
            // put back from the same index afterwards.
            for (int i = 0; i < beans.size(); i++) {
                resTypes[i] = beans.get(i).getResType();
                beans.get(i).setResType(type);
            }
            StoreDao storeDao = database.getStoreDao();
            // Delete followed by insert replaces the type's whole list, so rows the server no
            // longer returns are dropped. Type rows are only ever inserted.
            storeDao.deleteStoreListByResourceType(type);
            storeDao.insert(beans);
            for (int i = 0; i < beans.size(); i++) {
                beans.get(i).setResType(resTypes[i]);
            }
        } catch (Exception e) {
            Loger.e(TAG, "save store cache failed", e);
        }
    }

    /**
     * Tries the database rows first. When there are no rows, reading fails, or the result is
     * unavailable, it falls back to the in-process copy, which may be null.
     */
    private StoreBeanWrapper loadCache(ResourceType type) {
        StoreBeanWrapper wrapper = null;
        try {
            List<DbStoreBean> beans = ResourceDatabase.getDatabase(CameraApp.getApplication()).getStoreDao()
                    .getStoreListByResourceType(type);
            if (beans != null && beans.size() > 0) {
                wrapper = wrapperStoreData(type, beans);
            }
        } catch (Exception e) {
            Loger.e(TAG, "load store cache failed", e);
        }
        if (wrapper == null || !wrapper.isAvailable()) {
            wrapper = useCacheData(type);
        }
        return wrapper;
    }

    /**
     * Groups stored rows by their store types (looked up in tb_store_type), banners apart.
     */
    public StoreBeanWrapper wrapperStoreData(ResourceType type, List<DbStoreBean> beans) {
        Map<StoreTypeBean, List<DbStoreBean>> typeMap = new LinkedHashMap<>();
        Map<StoreTypeBean, List<DbStoreBean>> bannerMap = new LinkedHashMap<>();
        List<DbStoreBean> list = new ArrayList<>();
        // A null list gives an empty wrapper that still counts as available.
        if (beans == null) {
            return new StoreBeanWrapper(typeMap, bannerMap, list, true);
        }
        StoreTypeDao storeTypeDao = ResourceDatabase.getDatabase(CameraApp.getApplication()).getStoreTypeDao();
        // Maps server id to StoreTypeBean for this ResourceType. Unknown ids are added as they
        // appear, so every bean with the same id lands under the same key object.
        Map<Integer, StoreTypeBean> knownTypes = new LinkedHashMap<>();
        for (StoreTypeBean typeBean : storeTypeDao.getStoreType(type)) {
            knownTypes.put(typeBean.getServerId(), typeBean);
        }
        for (DbStoreBean bean : beans) {
            int[] ids = bean.getStoreType();
            if (ids == null) {
                // Rows without store type ids are left out entirely, banners included.
                continue;
            }
            // Resets the bean's type from its package name, replacing the requested type that
            // saveCache stored it under.
            bean.setResType(StoreConstant.getResourceType(bean.getPackageName()));
            ArrayList<StoreTypeBean> typeBeans = new ArrayList<>();
            for (int id : ids) {
                StoreTypeBean typeBean = knownTypes.get(id);
                if (typeBean == null) {
                    // A placeholder with an empty name and logo and order 0, used for an id that
                    // the type table does not know.
                    typeBean = new StoreTypeBean(type, id, "", "", 0);
                    knownTypes.put(id, typeBean);
                }
                typeBeans.add(typeBean);
                // A bean with ids {3, 7} is listed under both types. Banners go only to bannerMap
                // and never into the flat list.
                Map<StoreTypeBean, List<DbStoreBean>> map = bean.isBanner() ? bannerMap : typeMap;
                List<DbStoreBean> typeDatas = map.get(typeBean);
                if (typeDatas == null) {
                    typeDatas = new ArrayList<>();
                    map.put(typeBean, typeDatas);
                }
                typeDatas.add(bean);
            }
            bean.setStoreTypeBeans(typeBeans);
            if (!bean.isBanner()) {
                list.add(bean);
            }
        }
        return new StoreBeanWrapper(typeMap, bannerMap, list, true);
    }
}

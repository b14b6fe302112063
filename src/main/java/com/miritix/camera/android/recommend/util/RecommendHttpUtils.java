/*
 * Picks one free store item of a given resource type to recommend, and hands it to a listener that
 * is held weakly. loadStoreDataFromNetworkForRecommend requests the type's list over HTTP
 * asynchronously. A failed or unusable response falls back to the local database, and then to
 * StoreDataProvider's fallback data, through loadStoreCache. filterDatasAndCallBack then draws
 * random items, skipping paid ones and packages found in a history of recently shown items kept by
 * RecommendConfig. checkIsAvailableAndRefleshSP prunes and rewrites that history on each check,
 * and getSpDatas and refleshSpDatas convert it between a comma-separated string and
 * RecommendstoreBean lists.
 */
package com.miritix.camera.android.recommend.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataJsonUtil;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.recommend.RecommendConfig;
import com.miritix.camera.android.recommend.bean.RecommendstoreBean;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @title：    推荐模块的http辅助类
 */
public class RecommendHttpUtils {

    /**
     * Maps ResourceType.toInt() values to the path that is appended to the store request URL; only
     * AR stickers, normal stickers and filters have an entry here.
     */
    private static SparseArray<Object> mTypedStorePath = new SparseArray<Object>();

    static {
        mTypedStorePath.put(ResourceType.AR_STICKER.toInt(), "/v1/dynamics");
        mTypedStorePath.put(ResourceType.NORMAL_STICKER.toInt(), "/v1/stickers");
        mTypedStorePath.put(ResourceType.FILTER.toInt(), "/v1/filters");
    }

    /**
     * Returns at once. The listener is called later on OkHttp's background callback thread, so a
     * listener that touches views must switch threads itself.
     */
    public static void loadStoreDataFromNetworkForRecommend(final ResourceType type,
            final WeakReference<IRecommendStoreRequestListner> requestListnerWeakReference) {
        // The base URL comes from StoreDataProvider, and the per-type path from mTypedStorePath.
        String url = StoreDataProvider.getRequestUrl() + mTypedStorePath.get(type.toInt());
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // The cache is tried only when the database file already exists; otherwise the
                    // listener is called with null.
                    File dbFile = CameraApp.getApplication().getDatabasePath(ResourceDatabase.NAME);
                    if (dbFile.exists()) {
                        StoreBeanWrapper storeBeanWrapper = loadStoreCache(type);
                        filterDatasAndCallBack(storeBeanWrapper, requestListnerWeakReference);
                    } else {
                        callBack(null, requestListnerWeakReference);
                    }
                } catch (Exception e1) {
                    // An exception while reading the cache is still reported to the listener, as
                    // null.
                    e1.printStackTrace();
                    callBack(null, requestListnerWeakReference);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StoreBeanWrapper storeBeanWrapper;
                // The network data is used only for HTTP 200 with a parsed wrapper that reports
                // itself available. Any other status, or an unavailable parse, switches to
                // loadStoreCache.
                if (response.code() == 200) {
                    String respond = response.body().string();
                    storeBeanWrapper = StoreDataJsonUtil.parseStoreDatas(respond);
                    if (!storeBeanWrapper.isAvailable()) {
                        storeBeanWrapper = loadStoreCache(type);
                    }
                } else {
                    storeBeanWrapper = loadStoreCache(type);
                }
                filterDatasAndCallBack(storeBeanWrapper, requestListnerWeakReference);
            }
        });
    }

    /**
     * 遍历所有的数据list,筛选符合规则的数据
     */
    private static void filterDatasAndCallBack(StoreBeanWrapper storeBeanWrapper,
            WeakReference<IRecommendStoreRequestListner> requestListnerWeakReference) {
        // The listener is not called from here when the wrapper is null or unavailable, or when
        // its map holds no types.
        if (null != storeBeanWrapper && storeBeanWrapper.isAvailable()) {
            Map<StoreTypeBean, List<DbStoreBean>> storeTypeBeanListMap = storeBeanWrapper.getStoreTypeBeanListMap();
            int size = storeTypeBeanListMap.size();
            // The keys are copied into a list so that a type can be picked by a random index.
            ArrayList<StoreTypeBean> storeTypeBeans = new ArrayList<>();
            if (size > 0) {
                Set<StoreTypeBean> storeTypeBeanKeys = storeTypeBeanListMap.keySet();
                for (StoreTypeBean types : storeTypeBeanKeys) {
                    storeTypeBeans.add(types);
                }

                // loopTime counts every pick. Paid picks are skipped, and the next random pick is
                // tried.
                boolean isHasChoose = false;
                int loopTime = 0;
                //循环遍历，找到几组类型的可用性数据，防止异常导致死循环
                while (!isHasChoose) {
                    Loger.d("RecommendMannager", "开始遍历筛选数据");
                    try {
                        //随机生成一种类型的数据集合
                        int typeIndex = new Random().nextInt(size);
                        //从此种类型中随机找到数据
                        List<DbStoreBean> dbStoreBeans = storeTypeBeanListMap.get(storeTypeBeans.get(typeIndex));
                        // Draws an index in [0, size). An empty list for the chosen type makes
                        // nextInt throw, which is caught below and ends the loop.
                        int beanIndex = new Random().nextInt(dbStoreBeans.size());
                        DbStoreBean storeBean = dbStoreBeans.get(beanIndex);
                        if (!storeBean.isNeedPay()) {
                            //获得上一次展示的包名，读取sp文件
                            String hasShowPkgName = RecommendConfig.getHasShowPkgName();
                            Loger.d("RecommendMannager", "上-次展示的过的数据为 ： " + hasShowPkgName);
                            //校验该数据是否三天前有出现过
                            if (!TextUtils.isEmpty(hasShowPkgName)) {
                                // Prunes the stored history as a side effect, and then tells
                                // whether this package is absent from it.
                                boolean isAvailable = checkIsAvailableAndRefleshSP(hasShowPkgName, storeBean.getPackageName());
                                if (isAvailable) {
                                    callBack(storeBean, requestListnerWeakReference);
                                    isHasChoose = true;
                                }
                            } else {
                                //没有展示记录, 如果不需要购买则立即返回数据
                                callBack(storeBean, requestListnerWeakReference);
                                isHasChoose = true;
                            }
                        }
                        loopTime++;
                        Loger.d("RecommendMannager", "循环遍历筛选数据次数为 ：" + loopTime);
                        //循环找有效数据超过10次,防止死循环，默认采用当前随机生成的数据，付费数据则返回null
                        if (!isHasChoose && loopTime > 10) {
                            isHasChoose = true;
                            callBack(storeBean.isNeedPay() ? null : storeBean, requestListnerWeakReference);
                            Loger.d("RecommendMannager", "循环查找有效数据超过10次，停止循环,采用当前随机生成的素材数据");
                        }
                    } catch (Exception e) {
                        // Any exception during a pick ends the search, and no callback is made
                        // from this branch.
                        isHasChoose = true;
                    }
                }
            }
        }
    }

    /**
     * 校验每次保存的数据是否三天前有过
     * 如果三天前有过，该次数据无效
     *
     * @param spDatas [day,pkgName,day,pkgName,...]
     */
    private static boolean checkIsAvailableAndRefleshSP(String spDatas, String showPkg) {
        // Days are compared by DAY_OF_YEAR. With today as day 100, an entry from day 97
        // (difference 3) is dropped and one from day 98 is kept. An entry from day 364 checked on
        // day 2 gives -362 and is also dropped, so the window does not carry across a year change.
        // The pruned list is saved before the membership test, so old entries are removed even
        // when the result is false. Any exception yields false.
        try {
            ArrayList<RecommendstoreBean> listOverdue = new ArrayList<>();
            ArrayList<RecommendstoreBean> showRestoreList = getSpDatas(spDatas);
            long nowTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowTime);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            //查看是否有过期数据
            for (int i = 0; i < showRestoreList.size(); i++) {
                RecommendstoreBean recommendstoreBean = showRestoreList.get(i);
                boolean isOverDue = (day - recommendstoreBean.getDay()) >= 3
                        || (day - recommendstoreBean.getDay()) < 0;
                if (isOverDue) {
                    Loger.d("RecommendMannager", "isOverDue ： " + isOverDue);
                    listOverdue.add(recommendstoreBean);
                }
            }
            //是否有过期 的数据，有则删掉
            showRestoreList.removeAll(listOverdue);
            //刷新sp数据，避免一直累积
            refleshSpDatas(showRestoreList);
            //判断该素材的是否在三天前有出现过
            RecommendstoreBean showStoreBean = new RecommendstoreBean(day, showPkg);
            // Membership uses RecommendstoreBean's own equality against a bean built from today's
            // day and showPkg.
            if (!showRestoreList.contains(showStoreBean)) {
                Loger.d("RecommendMannager", "该素材有效  ");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Loger.d("RecommendMannager", "Exception : checkIsAvailableAndRefleshSP");
        }
        Loger.d("RecommendMannager", "该素材有无效，重新遍历");
        return false;
    }

    /**
     * Reads the history as alternating day and package fields: "97,a,98,b" becomes (97,a) and
     * (98,b). A trailing day with no package after it is dropped. Any parse error, such as a
     * non-numeric day or a null input, yields an empty list.
     */
    public static ArrayList<RecommendstoreBean> getSpDatas(String spDatas) {
        ArrayList<RecommendstoreBean> showRestoreList = new ArrayList<>();
        try {
            //每次刷新存进来的看下内容
            String[] split = spDatas.split(",");
            Loger.d("RecommendMannager", "上-次展示的过的数据为 ： " + Arrays.toString(split));
            RecommendstoreBean recommendstoreBean = null;
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    recommendstoreBean = new RecommendstoreBean();
                    recommendstoreBean.setDay(Integer.parseInt(split[i]));
                } else {
                    recommendstoreBean.setPkgName(split[i]);
                    showRestoreList.add(recommendstoreBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showRestoreList.clear();
        }
        return showRestoreList;
    }

    public static void refleshSpDatas(ArrayList<RecommendstoreBean> showRestoreList) {
        // Writes the list back in the same day,package order with no trailing comma: (97,a),(98,b)
        // gives "97,a,98,b". An empty list saves an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < showRestoreList.size(); i++) {
            RecommendstoreBean bean = showRestoreList.get(i);
            buffer.append(bean.getDay());
            buffer.append(",");
            buffer.append(bean.getPkgName());
            if (i != showRestoreList.size() - 1) {
                buffer.append(",");
            }
        }
        Loger.d("RecommendMannager", "剔除三天前的数据后：" + showRestoreList.toString());
        RecommendConfig.saveHasShowPkgName(buffer.toString());
    }

    /**
     * Delivers the result only when both the reference and its referent are non-null. If the
     * listener has already been garbage collected, the result is dropped without notice.
     */
    private static void callBack(DbStoreBean storeBean, WeakReference<IRecommendStoreRequestListner> requestListnerWeakReference) {
        if (null != requestListnerWeakReference) {
            IRecommendStoreRequestListner iRecommendStoreRequestListner = requestListnerWeakReference.get();
            if (null != iRecommendStoreRequestListner) {
                iRecommendStoreRequestListner.callBack(storeBean);
            }
        }
    }

    /**
     * Reads the type's items from the local database. When there are none,
     * StoreDataProvider.useCacheData supplies fallback data; otherwise StoreDataProvider.impl()
     * wraps the rows into a StoreBeanWrapper.
     */
    private static StoreBeanWrapper loadStoreCache(ResourceType type) {
        StoreBeanWrapper storeBeanWrapper;
        List<DbStoreBean> storeBeanList = ResourceDatabase.getDatabase(CameraApp.getApplication()).getStoreDao()
                .getStoreListByResourceType(type);
        if ((storeBeanList == null) || (storeBeanList.size() == 0)) {
            //---------------取兜底数据--------------------
            storeBeanWrapper = StoreDataProvider.useCacheData(type);
        } else {
            //---------------取缓存数据--------------------
            storeBeanWrapper = StoreDataProvider.impl().wrapperStoreData(type, storeBeanList);
        }
        return storeBeanWrapper;
    }
}

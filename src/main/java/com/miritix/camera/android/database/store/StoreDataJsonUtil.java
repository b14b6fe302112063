/*
 * Turns a store JSON response into groups of downloadable items keyed by category, for the store
 * screens. Each element of the top-level "data" array becomes one DbStoreBean, which is filed
 * under every category listed in its "type" array: banner items go to a banner map, all others to
 * a list map and a flat list. Both maps are then reordered by StoreTypeBean's natural ordering
 * once they hold more than one category. parseStoreDatasAbsolutely does the same work and also
 * copies install state from the local resource database for filters, normal stickers and AR
 * stickers.
 */
package com.miritix.camera.android.database.store;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.ArStickerDao;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.filter.FilterDao;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.sticker.StickerDao;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.util.StoreConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商店json解析工具类
 */

public class StoreDataJsonUtil {

    /**
     * 解析商店json数据
     * @param strJson json
     * @return StoreBeanWrapper
     */
    public static StoreBeanWrapper parseStoreDatas(String strJson) {
        // Both maps are LinkedHashMaps, so iteration follows the order in which categories are
        // inserted; with zero or one category that order is never rebuilt.
        Map<StoreTypeBean, List<DbStoreBean>> listDataMap = new LinkedHashMap<>();
        Map<StoreTypeBean, List<DbStoreBean>> storeBannerBeanListMap = new LinkedHashMap<>();
        List<DbStoreBean> dbStoreBeanList = new ArrayList<>();
        List<StoreTypeBean> typeOrder1 = new ArrayList<>();
        List<StoreTypeBean> typeOrder2 = new ArrayList<>();
        try {
            //解析data
            JSONArray data = new JSONObject(strJson).optJSONArray("data");

            int orderIndex = 1;
            // If the response has no "data" array, optJSONArray returns null and data.length()
            // throws NullPointerException; the catch below then yields an empty wrapper.
            for (int i = 0; i < data.length(); i++) {//遍历data
                DbStoreBean storeBean = new DbStoreBean();
                //取出每一个json
                JSONObject store_item = (JSONObject) data.get(i);
                //解析对应的type
                JSONArray typeJsonArray = store_item.optJSONArray("type");
                if (typeJsonArray == null) {
                    // Items without a "type" array are dropped and do not consume an orderIndex.
                    continue;
                }
                // The null fallback makes a missing "package" key give a null package name instead
                // of optString's default empty string.
                String packageName = store_item.optString("package",null);
                storeBean.setPackageName(packageName);

                ResourceType resourceType = StoreConstant.getResourceType(storeBean.getPackageName());
                storeBean.setResType(resourceType);

                //设置名字，原图url，特效图url
                storeBean.setName(store_item.optString("name"));
                storeBean.setOriginUrl(store_item.optString("origin"));
                storeBean.setEffectUrl(store_item.optString("effect"));
                //设置预览图url和bannerurl
                storeBean.setPreviewUrl(store_item.optString("preview"));
                // Only the exact value 1 marks a banner; a missing key, 0 or any other number
                // counts as not a banner. The hot, new, lock and subscribe flags below follow the
                // same rule.
                storeBean.setBanner(store_item.optInt("isbanner", 0) == 1);
                storeBean.setBannerUrl(store_item.optString("banner"));
                storeBean.setTabUrl(store_item.optString("icon"));//对应的tabIcon

                storeBean.setDownloadFileUrl(store_item.optString("file"));//下载压缩包的url

                //构建存储类集合
                //根据对应的type解析对应的存储类，有多少个type就保存多少次
                int size = typeJsonArray.length();
                String[] typeNames = new String[size];
                int[] typeIds = new int[size];
                String[] typePreviews = new String[size];
                int[] typeSortId = new int[size];
                ArrayList<StoreTypeBean> storeTypeBeans = new ArrayList<>(size);
                //保存type
                for (int k = 0; k < size; k++) {
                    // A type entry that is not a JSON object throws ClassCastException here, which
                    // ends the whole parse in the outer catch and keeps the items grouped so far,
                    // unsorted.
                    JSONObject typeJson = (JSONObject) typeJsonArray.get(k);
                    typeNames[k] = typeJson.optString("name");
                    typeIds[k] = typeJson.optInt("id");
                    typePreviews[k] = typeJson.optString("preview");
                    typeSortId[k] = typeJson.optInt("sort");
                    // Each category bean carries the item's resource type together with the id,
                    // name, preview and sort value from the JSON, so map grouping depends on how
                    // StoreTypeBean defines equality over these fields.
                    storeTypeBeans.add(new StoreTypeBean(resourceType,typeIds[k],typeNames[k],typePreviews[k],typeSortId[k]));
                }
                storeBean.setStoreTypeBeans(storeTypeBeans);
                storeBean.setStoreType(typeIds);

                //解析images
                JSONArray stickerImages = store_item.optJSONArray("images");
                // When "images" is absent, stickerImages is left unset rather than set to an empty
                // array.
                if (stickerImages != null) {
                    int imageCount = stickerImages.length();
                    String[] imageUrls = new String[imageCount];
                    for (int k = 0; k < imageCount; k++) {
                        imageUrls[k] = stickerImages.optString(k);
                    }
                    storeBean.setStickerImages(imageUrls);
                }
                //计算大小（Byte转化为M，保留2位小数点）
                storeBean.setSize(Math.round(store_item.optInt("size", 0) * 1.0f / (1024 * 1024) * 100f) / 100f);
                storeBean.setHot(store_item.optInt("hot", 0) == 1);
                storeBean.setNew(store_item.optInt("new", 0) == 1);
                //设置是否是锁住的状态
                storeBean.setLock(store_item.optInt("lock", 0) == 1);
                storeBean.setNeedPay(store_item.optInt("subscribe", 0) == 1);
                //设置orderIndex
                storeBean.setOrderIndex(orderIndex++);
                storeBean.setPageIndex(1);
                storeBean.setType(Constant.DOWNLOAD);
                // The same DbStoreBean instance is added to the list of every category it names,
                // so a later change to it shows up in all of those lists.
                for (int j = 0; j < storeTypeBeans.size(); j++) {
                    StoreTypeBean s = storeTypeBeans.get(j);
                    if (!storeBean.isBanner()) {
                        List<DbStoreBean> typeDatas;
                        // A category's first appearance creates its list and records it in
                        // typeOrder1. This list is the only input to the later sort, so each
                        // category appears in it just once.
                        if (!listDataMap.containsKey(s)) {
                            typeDatas = new ArrayList<>();
                            listDataMap.put(s, typeDatas);
                            typeOrder1.add(s);
                        } else {
                            typeDatas = listDataMap.get(s);
                        }
                        //装载数据
                        typeDatas.add(storeBean);
                    }else{
                        List<DbStoreBean> typeDatas;
                        if (!storeBannerBeanListMap.containsKey(s)) {
                            typeDatas = new ArrayList<>();
                            storeBannerBeanListMap.put(s, typeDatas);
                            typeOrder2.add(s);
                        } else {
                            typeDatas = storeBannerBeanListMap.get(s);
                        }
                        //装载数据
                        typeDatas.add(storeBean);
                    }

                }
                // Banner items stay only in the banner map and never reach the flat list.
                if (!storeBean.isBanner()){
                    dbStoreBeanList.add(storeBean);
                }
            }
            // A single category needs no reordering, so the map is rebuilt only when there are two
            // or more.
            if (listDataMap.size()>1){
                listDataMap = sortOutputDatas(typeOrder1,listDataMap);
            }
            if (storeBannerBeanListMap.size()>1){
                storeBannerBeanListMap = sortOutputDatas(typeOrder2,storeBannerBeanListMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsing errors never reach the caller. A failure returns whatever was collected before
        // it, and the maps are unsorted if the failure came before the sort step.
        return new StoreBeanWrapper(listDataMap, storeBannerBeanListMap,dbStoreBeanList,false);
    }
    /**
     * Builds a new LinkedHashMap whose key order is the sorted category order, reusing the
     * existing value lists.
     */
    private static Map<StoreTypeBean, List<DbStoreBean>> sortOutputDatas(
            List<StoreTypeBean> storeTypeBeans,
            Map<StoreTypeBean, List<DbStoreBean>> datas) {
        Map<StoreTypeBean, List<DbStoreBean>> realDatas = new LinkedHashMap<>();
        // Sorts the caller's order list in place using StoreTypeBean's Comparable ordering.
        // Collections.sort is stable, so equal categories keep their first-seen order.
        Collections.sort(storeTypeBeans);
        for (StoreTypeBean typeBean : storeTypeBeans) {
            // Every key of datas was added to the order list at the same moment it was put into
            // the map, so the rebuilt map holds exactly the same entries.
            realDatas.put(typeBean, datas.get(typeBean));
        }
        return realDatas;
    }



    /**
     * 解析商店json数据，并关联本地数据库中已有资源的安装状态
     * @param strJson json
     * @return StoreBeanWrapper
     */
    public static StoreBeanWrapper parseStoreDatasAbsolutely(String strJson) {
        // Builds the same structures as parseStoreDatas, with the same skipping, grouping and
        // sorting rules.
        Map<StoreTypeBean, List<DbStoreBean>> listDataMap = new LinkedHashMap<>();
        Map<StoreTypeBean, List<DbStoreBean>> storeBannerBeanListMap = new LinkedHashMap<>();
        List<DbStoreBean> dbStoreBeanList = new ArrayList<>();
        List<StoreTypeBean> typeOrder1 = new ArrayList<>();
        List<StoreTypeBean> typeOrder2 = new ArrayList<>();
        try {
            //解析data
            JSONArray data = new JSONObject(strJson).optJSONArray("data");

            int orderIndex = 1;
            // The database and its three DAOs are obtained once before the loop and reused for
            // every item's lookup.
            ResourceDatabase resourceDatabase = ResourceDatabase.getDatabase(CameraApp.getApplication());
            StickerDao stickerDao = resourceDatabase.getStickerDao();
            FilterDao filterDao = resourceDatabase.getFilterDao();
            ArStickerDao arStickerDao = resourceDatabase.getArStickerDao();
            for (int i = 0; i < data.length(); i++) {//遍历data
                DbStoreBean storeBean = new DbStoreBean();
                //取出每一个json
                JSONObject store_item = (JSONObject) data.get(i);
                //解析对应的type
                JSONArray typeJsonArray = store_item.optJSONArray("type");
                if (typeJsonArray == null) {
                    continue;
                }
                String packageName = store_item.optString("package",null);
                storeBean.setPackageName(packageName);

                ResourceType resourceType = StoreConstant.getResourceType(storeBean.getPackageName());
                storeBean.setResType(resourceType);

                //设置名字，原图url，特效图url
                storeBean.setName(store_item.optString("name"));
                storeBean.setOriginUrl(store_item.optString("origin"));
                storeBean.setEffectUrl(store_item.optString("effect"));
                //设置预览图url和bannerurl
                storeBean.setPreviewUrl(store_item.optString("preview"));
                storeBean.setBanner(store_item.optInt("isbanner", 0) == 1);
                storeBean.setBannerUrl(store_item.optString("banner"));
                storeBean.setTabUrl(store_item.optString("icon"));//对应的tabIcon

                //根据资源类型查询本地已有资源，同步安装状态
                if (resourceType == ResourceType.AR_STICKER){
                    // An AR sticker is matched to a local row by package name; its bundle path
                    // serves as the zip path.
                    DbArStickerBean dbArStickerBean = arStickerDao.findByPackageName(packageName);
                    // A null row means the package has no local record, so the item is reported as
                    // not installed.
                    if (dbArStickerBean != null){
                        storeBean.setZipPath(dbArStickerBean.getBundlePath());
                        // Install state comes from the local row's availability flag, so a row
                        // that exists but is not available still counts as not installed.
                        storeBean.setInstall(dbArStickerBean.isAvailable());
                        storeBean.setWatchVideoTime(dbArStickerBean.getWatchVideoTime());
                        storeBean.setLocalArStickerBean(dbArStickerBean);
                    }else{
                        storeBean.setInstall(false);
                    }
                }else if (resourceType == ResourceType.FILTER){
                    // Filters are matched in the filter table by package name and copy the same
                    // four values as AR stickers, taking the path from the filter's zip path.
                    DbFilterBean dbFilterBean = filterDao.findByPackageName(packageName);
                    if (dbFilterBean != null){
                        storeBean.setZipPath(dbFilterBean.getZipPath());
                        storeBean.setInstall(dbFilterBean.isAvailable());
                        storeBean.setWatchVideoTime(dbFilterBean.getWatchVideoTime());
                        storeBean.setLocalFilterBean(dbFilterBean);
                    }else{
                        storeBean.setInstall(false);
                    }
                }else if (resourceType == ResourceType.NORMAL_STICKER){
                    // Normal stickers are matched the same way in the sticker table.
                    DbStickerBean dbStickerBean = stickerDao.findByPackageName(packageName);
                    if (dbStickerBean != null){
                        storeBean.setZipPath(dbStickerBean.getZipPath());
                        storeBean.setInstall(dbStickerBean.isAvailable());
                        storeBean.setWatchVideoTime(dbStickerBean.getWatchVideoTime());
                        storeBean.setLocalStickerBean(dbStickerBean);
                    }else{
                        storeBean.setInstall(false);
                    }
                }else{
                    // Resource types other than AR sticker, filter and normal sticker are never
                    // looked up and are always reported as not installed.
                    storeBean.setInstall(false);
                }
                storeBean.setDownloadFileUrl(store_item.optString("file"));//下载压缩包的url


                //构建存储类集合
                //根据对应的type解析对应的存储类，有多少个type就保存多少次
                int size = typeJsonArray.length();
                String[] typeNames = new String[size];
                int[] typeIds = new int[size];
                String[] typePreviews = new String[size];
                int[] typeSortId = new int[size];
                ArrayList<StoreTypeBean> storeTypeBeans = new ArrayList<>(size);
                //保存type
                for (int k = 0; k < size; k++) {
                    // As in parseStoreDatas, a non-object type entry aborts the rest of the parse
                    // through the outer catch.
                    JSONObject typeJson = (JSONObject) typeJsonArray.get(k);
                    typeNames[k] = typeJson.optString("name");
                    typeIds[k] = typeJson.optInt("id");
                    typePreviews[k] = typeJson.optString("preview");
                    typeSortId[k] = typeJson.optInt("sort");
                    storeTypeBeans.add(new StoreTypeBean(resourceType,typeIds[k],typeNames[k],typePreviews[k],typeSortId[k]));
                }
                storeBean.setStoreTypeBeans(storeTypeBeans);
                storeBean.setStoreType(typeIds);

                //解析images
                JSONArray stickerImages = store_item.optJSONArray("images");
                if (stickerImages != null) {
                    int imageCount = stickerImages.length();
                    String[] imageUrls = new String[imageCount];
                    for (int k = 0; k < imageCount; k++) {
                        imageUrls[k] = stickerImages.optString(k);
                    }
                    storeBean.setStickerImages(imageUrls);
                }
                //计算大小（Byte转化为M，保留2位小数点）
                storeBean.setSize(Math.round(store_item.optInt("size", 0) * 1.0f / (1024 * 1024) * 100f) / 100f);
                storeBean.setHot(store_item.optInt("hot", 0) == 1);
                storeBean.setNew(store_item.optInt("new", 0) == 1);
                //设置是否是锁住的状态
                storeBean.setLock(store_item.optInt("lock", 0) == 1);
                storeBean.setNeedPay(store_item.optInt("subscribe", 0) == 1);
                //设置orderIndex
                storeBean.setOrderIndex(orderIndex++);
                storeBean.setPageIndex(1);
                storeBean.setType(Constant.DOWNLOAD);
                // Grouping follows parseStoreDatas: banners go to storeBannerBeanListMap, other
                // items to listDataMap, and first-seen categories are recorded in the matching
                // order list.
                for (int j = 0; j < storeTypeBeans.size(); j++) {
                    StoreTypeBean s = storeTypeBeans.get(j);
                    if (!storeBean.isBanner()) {
                        List<DbStoreBean> typeDatas;
                        if (!listDataMap.containsKey(s)) {
                            typeDatas = new ArrayList<>();
                            listDataMap.put(s, typeDatas);
                            typeOrder1.add(s);
                        } else {
                            typeDatas = listDataMap.get(s);
                        }
                        //装载数据
                        typeDatas.add(storeBean);
                    }else{
                        List<DbStoreBean> typeDatas;
                        if (!storeBannerBeanListMap.containsKey(s)) {
                            typeDatas = new ArrayList<>();
                            storeBannerBeanListMap.put(s, typeDatas);
                            typeOrder2.add(s);
                        } else {
                            typeDatas = storeBannerBeanListMap.get(s);
                        }
                        //装载数据
                        typeDatas.add(storeBean);
                    }

                }
                // As before, only non-banner items are added to the flat list.
                if (!storeBean.isBanner()){
                    dbStoreBeanList.add(storeBean);
                }
            }
            // Reordering again runs only when a map holds at least two categories.
            if (listDataMap.size()>1){
                listDataMap = sortOutputDatas(typeOrder1,listDataMap);
            }
            if (storeBannerBeanListMap.size()>1){
                storeBannerBeanListMap = sortOutputDatas(typeOrder2,storeBannerBeanListMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A database or parsing failure is caught above, so this always returns a wrapper,
        // possibly empty or partial.
        return new StoreBeanWrapper(listDataMap, storeBannerBeanListMap,dbStoreBeanList,false);
    }

}

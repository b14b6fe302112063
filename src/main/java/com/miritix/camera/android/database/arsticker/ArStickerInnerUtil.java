/*
 * Seeds the local resource database with the built-in AR sticker set and keeps two lookup tables
 * from sticker package names to drawable resources. The static initializer fills one store type
 * row, ten sticker beans, the package names added to FilterInnerUtil.INNER_FILTER, and the two
 * icon maps. readArStickerBuildInAssetsBackground is the entry point. It checks an in-progress
 * flag and the stored init state, then hands readBuiltInArStickerAssets to the thread pool. That
 * task first deletes whatever the delete lists hold, then inserts the type rows, matches the zips
 * read from assets to the sticker beans by package name, inserts the stickers, and finally records
 * the init state and tells listeners.
 */
package com.miritix.camera.android.database.arsticker;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.InnerDataBean;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.filter.FilterInnerUtil;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and is set up once, when the class is first initialized, so the icon maps
 * and the INNER_FILTER entries exist only after something has touched this class.
 */
public class ArStickerInnerUtil {

    /**
     * Built-in sticker beans, inserted together in one DAO call. The background task writes bundle
     * paths into these same objects, so after a run the static beans carry those paths.
     */
    private static final List<DbArStickerBean> sBuildInResources = new ArrayList<>();
    /**
     * Beans whose bundle file and database row are removed before the built-in set is inserted.
     * Each entry needs a bundle path and a package name, because deleteOldVersionAssests uses
     * both.
     */
    private static final List<DbArStickerBean> sDeleteBuildInResources = new ArrayList<>();
    /**
     * Set just before the task is queued and cleared when it finishes. Calls made while it is set
     * return without queuing another read.
     */
    private static boolean sReadingBuiltInResources = false;
    /**
     * Maps a sticker package name to its list icon. It holds keys for many more stickers than the
     * ten that are seeded, plus a gostore key. A name missing from the map gives null from
     * HashMap.get.
     */
    public static final HashMap<String, Integer> INNER_UNDOWNLOAD_FILTER_ICON = new HashMap<>();
    /**
     * Maps a sticker package name to its background image. The keys mostly mirror the map above,
     * but animal7 exists only there, so a lookup of animal7 in this map returns null.
     */
    public static final HashMap<String, Integer> INNER_UNDOWNLOAD_ARSTICKERBG_ICON = new HashMap<>();
    /**
     * Store type rows inserted on every run of the background task, before the assets are read.
     */
    private static final List<StoreTypeBean> sBuildInTypes = new ArrayList<>();
    /**
     * Type rows deleted by id and resource type before the insert in readBuiltInArStickerAssets.
     */
    private static final List<StoreTypeBean> sDeleteBuildInTypes = new ArrayList<>();

    static {
        // The single built-in category. The 7 passed here is the same value that every sticker
        // bean below takes as its last argument.
        sBuildInTypes.add(new StoreTypeBean(ResourceType.AR_STICKER, 7,"HOT",
                null, 1));
        // The second argument is the package name that readBuiltInArStickerAssets compares with
        // each asset zip's package name to set the bundle path. The fourth argument runs from 1 to
        // 10 in list order.
        sBuildInResources.add(new DbArStickerBean("heart1", "com.miritix.camera.android.arsticker.heart1",
                ResourceType.AR_STICKER, 1, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("heart2", "com.miritix.camera.android.arsticker.heart2",
                ResourceType.AR_STICKER, 2, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("hairpin2", "com.miritix.camera.android.arsticker.hairpin2",
                ResourceType.AR_STICKER, 3, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("animal1", "com.miritix.camera.android.arsticker.animal1",
                ResourceType.AR_STICKER, 4, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("animal4", "com.miritix.camera.android.arsticker.animal4",
                ResourceType.AR_STICKER, 5, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("cat1", "com.miritix.camera.android.arsticker.cat1",
                ResourceType.AR_STICKER, 6, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("hat1", "com.miritix.camera.android.arsticker.hat1",
                ResourceType.AR_STICKER, 7, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("cai1", "com.miritix.camera.android.arsticker.cai1",
                ResourceType.AR_STICKER, 8, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("bao", "com.miritix.camera.android.arsticker.bao",
                ResourceType.AR_STICKER, 9, false, false, false, 7));
        sBuildInResources.add(new DbArStickerBean("glasses5", "com.miritix.camera.android.arsticker.glasses5",
                ResourceType.AR_STICKER, 10, false, false, false, 7));

        // Each of the ten package names registered here matches one sticker bean above.
        // INNER_FILTER belongs to FilterInnerUtil, so these adds change shared state outside this
        // class.
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.heart1");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.heart2");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.hairpin2");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.animal1");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.animal4");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.cat1");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.hat1");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.cai1");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.bao");
        FilterInnerUtil.INNER_FILTER.add("com.miritix.camera.android.arsticker.glasses5");

        // The gostore key is not a sticker bean. It maps to the same resource in both icon maps.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.gostore", R.mipmap.arsticker_go_store_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart1", R.mipmap.heart_1_icon);
        // The digits in the resource names do not follow the key numbers (heart2 uses
        // heart_7_icon), so a new entry has to copy its exact pair rather than follow a pattern.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart2", R.mipmap.heart_7_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart3", R.mipmap.heart_2_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart4", R.mipmap.heart_4_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart5", R.mipmap.heart_9_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart6", R.mipmap.heart_3_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart7", R.mipmap.heart_8_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart8", R.mipmap.heart_6_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart9", R.mipmap.heart_5_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.heart10", R.mipmap.heart_10_icon);

        // Same name-to-icon pattern for hairpin1 through hairpin5. The resource digits are again
        // shuffled against the keys.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hairpin1", R.mipmap.hairpin_5_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hairpin2", R.mipmap.hairpin_4_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hairpin3", R.mipmap.hairpin_1_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hairpin4", R.mipmap.hairpin_2_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hairpin5", R.mipmap.hairpin_3_icon);

        // animal6 and animal7 share one icon resource.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal1", R.mipmap.dog_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal2", R.mipmap.hu_li_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal3", R.mipmap.lu_han_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal4", R.mipmap.peng_ke_cat_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal5", R.mipmap.tu_zi_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal6", R.mipmap.whilte_cat_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.animal7", R.mipmap.whilte_cat_icon);

        // Twelve cat keys. The resource numbers are a permutation of 1 to 12, not the key order.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat1", R.mipmap.cat_4_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat2", R.mipmap.cat_11_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat3", R.mipmap.cat_1_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat4", R.mipmap.cat_3_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat5", R.mipmap.cat_6_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat6", R.mipmap.cat_12_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat7", R.mipmap.cat_10_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat8", R.mipmap.cat_5_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat9", R.mipmap.cat_8_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat10", R.mipmap.cat_9_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat11", R.mipmap.cat_2_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cat12", R.mipmap.cat_7_icon);

        // Hat keys map to resources with descriptive names instead of numbered ones.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat1", R.mipmap.haidao_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat2", R.mipmap.jincha_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat3", R.mipmap.qinwa_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat4", R.mipmap.wuhui_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat5", R.mipmap.mofa_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.hat6", R.mipmap.xiaohongmao_icon);

        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai1", R.mipmap.cai_2_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai2", R.mipmap.cai_5_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai3", R.mipmap.cai_3_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai4", R.mipmap.cai_4_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai5", R.mipmap.cai_1_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai6", R.mipmap.cai_6_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.cai7", R.mipmap.cai_7_icon);

        // bao has a single variant, with one entry in each map.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.bao", R.mipmap.bao_1_icon);

        // The glasses resources here use a different digit order from the background map further
        // down, where glasses1 maps to background_glasses2.
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses1", R.mipmap.glassles_9_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses2", R.mipmap.glassles_8_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses3", R.mipmap.glassles_1_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses4", R.mipmap.glassles_2_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses5", R.mipmap.glassles_3_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses6", R.mipmap.glassles_5_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses7", R.mipmap.glassles_7_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses8", R.mipmap.glassles_4_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses9", R.mipmap.glassles_10_icon);
        INNER_UNDOWNLOAD_FILTER_ICON.put("com.miritix.camera.android.arsticker.glasses10", R.mipmap.glassles_6_icon);

        //单独icon
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.gostore", R.mipmap.arsticker_go_store_icon);
        // Background entries follow the key numbers for heart, hairpin, animal, cat, hat and cai,
        // unlike the list icon map.
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart1", R.mipmap.background_heart1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart2", R.mipmap.background_heart2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart3", R.mipmap.background_heart3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart4", R.mipmap.background_heart4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart5", R.mipmap.background_heart5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart6", R.mipmap.background_heart6);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart7", R.mipmap.background_heart7);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart8", R.mipmap.background_heart8);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart9", R.mipmap.background_heart9);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.heart10", R.mipmap.background_heart10);

        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hairpin1", R.mipmap.background_hairpin1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hairpin2", R.mipmap.background_hairpin2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hairpin3", R.mipmap.background_hairpin3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hairpin4", R.mipmap.background_hairpin4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hairpin5", R.mipmap.background_hairpin5);

        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal1", R.mipmap.background_animal1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal2", R.mipmap.background_animal2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal3", R.mipmap.background_animal3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal4", R.mipmap.background_animal4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal5", R.mipmap.background_animal5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.animal6", R.mipmap.background_animal6);

        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat1", R.mipmap.background_cat1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat2", R.mipmap.background_cat2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat3", R.mipmap.background_cat3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat4", R.mipmap.background_cat4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat5", R.mipmap.background_cat5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat6", R.mipmap.background_cat6);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat7", R.mipmap.background_cat7);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat8", R.mipmap.background_cat8);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat9", R.mipmap.background_cat9);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat10", R.mipmap.background_cat10);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat11", R.mipmap.background_cat11);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cat12", R.mipmap.background_cat12);

        // Hat backgrounds are numbered hat1 to hat6, matching the keys.
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat1", R.mipmap.background_hat1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat2", R.mipmap.background_hat2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat3", R.mipmap.background_hat3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat4", R.mipmap.background_hat4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat5", R.mipmap.background_hat5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.hat6", R.mipmap.background_hat6);

        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai1", R.mipmap.background_cai1);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai2", R.mipmap.background_cai2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai3", R.mipmap.background_cai3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai4", R.mipmap.background_cai4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai5", R.mipmap.background_cai5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai6", R.mipmap.background_cai6);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.cai7", R.mipmap.background_cai7);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.bao", R.mipmap.background_bao);

        // For glasses, each key number N maps to background_glassesN+1. For example, glasses10
        // maps to background_glasses11.
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses1", R.mipmap.background_glasses2);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses2", R.mipmap.background_glasses3);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses3", R.mipmap.background_glasses4);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses4", R.mipmap.background_glasses5);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses5", R.mipmap.background_glasses6);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses6", R.mipmap.background_glasses7);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses7", R.mipmap.background_glasses8);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses8", R.mipmap.background_glasses9);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses9", R.mipmap.background_glasses10);
        INNER_UNDOWNLOAD_ARSTICKERBG_ICON.put("com.miritix.camera.android.arsticker.glasses10", R.mipmap.background_glasses11);

    }

    /**
     * Starts the one-time import of built-in stickers without blocking the caller. The method
     * returns as soon as the task is queued, or does nothing if a read is running or the AR
     * sticker init state is already true.
     */
    public static void readArStickerBuildInAssetsBackground() {
        //判断数据库是否已经有数据了，没有数据读入新手数据并变更状态
        if (!sReadingBuiltInResources && !ResourceInitManager.getInstance()
                .getResourceInitState(ResourceType.AR_STICKER)) {
            // Setting the flag before execute means a second call made before the pool runs the
            // task already sees true and returns.
            sReadingBuiltInResources = true;
            // readBuiltInArStickerAssets does database and asset I/O, so it runs on a pool thread,
            // not on the calling thread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The application context is used here, not an activity context, so the task
                    // holds no reference to a screen.
                    readBuiltInArStickerAssets(CameraApp.getApplication(), ResourceType.AR_STICKER,
                            sBuildInTypes, sDeleteBuildInTypes,
                            sBuildInResources, sDeleteBuildInResources);
                    // Clearing the flag lets a later call try again. That matters when the asset
                    // read returned nothing and the init state was left false.
                    sReadingBuiltInResources = false;
                }
            });
        }
    }

    /**
     * The steps run in order: delete old types, delete old stickers, insert the built-in types,
     * read the asset zips, attach bundle paths, insert the stickers, then mark init done. The
     * deletions come first so the inserts that follow are not undone by them.
     */
    private static void readBuiltInArStickerAssets(Context context, ResourceType type, List<StoreTypeBean> buildInTypeBeans,
                                             List<StoreTypeBean> deleteBuiltInTypeBeans,
                                             List<DbArStickerBean> builtInResources,
                                             List<DbArStickerBean> deleteBuiltInResources) {
        //首先删除老版本内置数据，包括列表和具体数据
        deleteOldVersionTypes(deleteBuiltInTypeBeans);
        // Each listed sticker loses its file and its row, looked up by package name.
        deleteOldVersionAssests(deleteBuiltInResources);
        // These type rows are written before the asset read, so they are stored even when the read
        // returns no stickers. Each later run inserts them again.
        ResourceDatabase.getDatabase(CameraApp.getApplication()).getStoreTypeDao()
                .insert(buildInTypeBeans);
        // Returns the bundled zips for this resource type, each with a package name and the path
        // of its zip.
        List<InnerDataBean> innerDataBeans = InnerResourceUtils.readInnerZipFromAssets(context, type);
        // When the asset read yields null or an empty list, no sticker rows are written, no
        // listener is told and the init state stays unset, so a later call reads again. The type
        // rows inserted above remain either way.
        if(innerDataBeans != null && innerDataBeans.size() > 0) {
            // Every built-in bean is compared with every zip entry, which is ten beans times the
            // number of zips. A bean with no matching zip keeps its existing bundle path. When
            // several zips share a package name, the last one wins.
            for (int i = 0; i < builtInResources.size(); i++) {
                DbArStickerBean stickerBean = builtInResources.get(i);
                for (InnerDataBean bean : innerDataBeans) {
                    // Matching is exact and case-sensitive on the package name. getPackageName on
                    // the bean is called first, so a null pkgName on a zip entry just fails to
                    // match.
                    if(stickerBean.getPackageName().equals(bean.getPkgName())) {
                        // This writes into the static bean, so the path stays in memory for the
                        // life of the class as well as going into the inserted row.
                        stickerBean.setBundlePath(bean.getZipPath());
                    }
                }
            }
            // All ten beans are inserted, including any that matched no zip.
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao()
                    .insert(builtInResources);
            // The preference is written only after the rows are stored. Listeners told on the next
            // line can therefore already read the stickers from the database.
            PreferenceConfig.setArStickerInitState(true);
            // Passing true reports success for the AR_STICKER type. It is called only after a
            // non-empty asset read.
            ResourceInitManager.getInstance().updateListener(type, true);
        }
    }


    /**
     * Removes each old sticker twice over: its bundle file on disk and its database row. An empty
     * list does nothing.
     */
    private static void deleteOldVersionAssests(List<DbArStickerBean> deleteBuiltInResources) {
        for (int i = 0; i < deleteBuiltInResources.size(); i++) {
            DbArStickerBean stickerBean = deleteBuiltInResources.get(i);
            // The path comes from the bean in the list, not from the stored row, so the file
            // removed is whatever path the bean holds.
            FileUtil.deleteFile(stickerBean.getBundlePath());
            // The row is removed by package name alone, so every stored sticker with that name is
            // affected, whatever its type.
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao()
                    .delete(stickerBean.getPackageName());
        }
    }

    /**
     * Removes store type rows by id and resource type together, so a row with the same id under
     * another resource type stays.
     */
    private static void deleteOldVersionTypes(List<StoreTypeBean> deleteBuiltInTypeBeans) {
        for (int i = 0; i < deleteBuiltInTypeBeans.size(); i++) {
            // Only getId and getResType are read from each bean. The other fields given to its
            // constructor play no part in the delete.
            StoreTypeBean storeTypeBean = deleteBuiltInTypeBeans.get(i);
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getStoreTypeDao()
                    .delete(storeTypeBean.getId(), storeTypeBean.getResType());
        }
    }
}

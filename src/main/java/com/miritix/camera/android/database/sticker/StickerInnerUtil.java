/*
 * Seeds the sticker table with the stickers bundled in assets, one group per resource type:
 * normal, chest, male abs and female abs. Each group has a static list of prebuilt beans, a list
 * of old beans to purge and a busy flag. A public read call schedules one background task on the
 * thread pool, but only when no read of that group is running and the init manager reports the
 * type as not initialized. The task purges the old entries, fills zip paths from the asset scan,
 * inserts the beans, notifies the manager and records the preference flag. Every run shares and
 * changes the same static beans.
 */
package com.miritix.camera.android.database.sticker;

import android.content.Context;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.InnerDataBean;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 贴纸内置素材的更新操作集合.
 */
public class StickerInnerUtil {

    // 普通贴纸
    private static final List<DbStickerBean> sBuildInResources = new ArrayList<>();
    /**
     * Beans whose zip file and row are removed before each normal read; an empty list purges
     * nothing.
     */
    private static final List<DbStickerBean> sDeleteBuildInResources = new ArrayList<>();
    /**
     * Set before scheduling and cleared at the end of the task, so a second call made during a
     * running read schedules nothing.
     */
    private static boolean sReadingBuiltInResources = false;
    // 胸肌
    private static final List<DbStickerBean> sBuildChestInResources = new ArrayList<>();
    private static final List<DbStickerBean> sDeleteBuildChestInResources = new ArrayList<>();
    /**
     * Same busy guard as the normal flag, for the chest group only.
     */
    private static boolean sReadingBuiltChestInResources = false;
    // 男性腹肌
    private static final List<DbStickerBean> sBuildMaleAbsInResources = new ArrayList<>();
    private static final List<DbStickerBean> sDeleteBuildMaleAbsInResources = new ArrayList<>();
    private static boolean sReadingBuiltMaleAbsInResources = false;
    // 女性腹肌
    private static final List<DbStickerBean> sBuiltFemaleAbsInResources = new ArrayList<>();
    private static final List<DbStickerBean> sDeleteBuildFemaleAbsInResources = new ArrayList<>();
    private static boolean sReadingBuiltFemaleAbsInResources = false;

    /**
     * 关于贴纸 Bean 参数设置的规则：
     * DbStickerBean(String name, String packageName, ResourceType resType, int orderIndex, ...)
     * name —— 贴纸名称
     * packageName —— 贴纸包名称
     * resType —— 贴纸资源的类别
     * orderIndex —— 贴纸素材的排序
     */
    static {
        // Built-in normal stickers take order indexes 1 to 3, so sorting by order_index puts them
        // before the single-sticker groups at 10, 11 and 12.
        sBuildInResources.add(new DbStickerBean("Face Deco",
                "com.miritix.camera.android.sticker.facedeco",
                ResourceType.NORMAL_STICKER, 1, false, false, false));
        // 第二个贴纸：Girl Crush
        sBuildInResources.add(new DbStickerBean("Girl Crush",
                "com.miritix.camera.android.sticker.girlcrush",
                ResourceType.NORMAL_STICKER, 2, false, false, false));

        // 第三个贴纸：Tattoo
        sBuildInResources.add(new DbStickerBean("Tattoo-1",
                "com.miritix.camera.android.sticker.tattoo1",
                ResourceType.NORMAL_STICKER, 3, false, false, false));

        /**
         * 胸肌贴纸构建，内置胸肌素材进行图片数据构建
         * 仅仅只包含一个素材 sticker
         */
        sBuildChestInResources.add(new DbStickerBean("Chest",
                "com.miritix.camera.android.sticker.chest",
                ResourceType.CHEST_STICKER, 10, false, false, false));

        /**
         * 男性腹肌
         * 仅仅只包含一个素材 sticker
         */
        sBuildMaleAbsInResources.add(new DbStickerBean("MaleAbs",
                "com.miritix.camera.android.sticker.maleabs",
                ResourceType.MALE_ABS_STICKER, 11, false, false, false));

        /**
         * 女性腹肌
         * 仅仅只包含一个素材 sticker
         */
        sBuiltFemaleAbsInResources.add(new DbStickerBean("FemaleAbs",
                "com.miritix.camera.android.sticker.femaleabs",
                ResourceType.FEMALE_ABS_STICKER, 12, false, false, false));
    }

    /**
     * 读取在 assets 的贴纸内置素材资源
     */
    public static void readStickerBuildInAssetsBackground() {
        // Both conditions must hold: no read of this group is running, and ResourceInitManager
        // reports the normal type as uninitialized; otherwise the call does nothing.
        if (!sReadingBuiltInResources
                && !ResourceInitManager.getInstance()
                .getResourceInitState(ResourceType.NORMAL_STICKER)) {
            sReadingBuiltInResources = true;
            // Asset unzipping and database writes run off the calling thread, and this method
            // returns before they finish.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (readBuiltInStickerAssets(CameraApp.getApplication(),
                            ResourceType.NORMAL_STICKER,
                            sBuildInResources,
                            sDeleteBuildInResources)) {
                        // Recorded only when assets were found and inserted, so an empty read is
                        // tried again by a later call.
                        PreferenceConfig.setStickerInitState(true);
                    }
                    // Reset only here at the end, so calls made while the task runs are ignored
                    // rather than queued.
                    sReadingBuiltInResources = false;
                }
            });
        }
    }

    /**
     * 胸肌素材的读取
     */
    public static void readChestStickerBuildInAssetsBackground() {
        // Same flow as the normal sticker read, keyed to the chest type, with its own flag, lists
        // and preference setter.
        if (!sReadingBuiltChestInResources
                && !ResourceInitManager.getInstance()
                .getResourceInitState(ResourceType.CHEST_STICKER)) {
            sReadingBuiltChestInResources = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (readBuiltInStickerAssets(CameraApp.getApplication(),
                            ResourceType.CHEST_STICKER,
                            sBuildChestInResources,
                            sDeleteBuildChestInResources)) {
                        PreferenceConfig.setChestStickerInitState(true);
                    }
                    sReadingBuiltChestInResources = false;
                }
            });
        }
    }

    /**
     * 男性腹肌 素材读取
     */
    public static void readMaleAbsStickerBuildInAssetsBackground() {
        // Same flow again, for the male abs group.
        if (!sReadingBuiltMaleAbsInResources
                && !ResourceInitManager.getInstance()
                .getResourceInitState(ResourceType.MALE_ABS_STICKER)) {
            sReadingBuiltMaleAbsInResources = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (readBuiltInStickerAssets(CameraApp.getApplication(),
                            ResourceType.MALE_ABS_STICKER,
                            sBuildMaleAbsInResources,
                            sDeleteBuildMaleAbsInResources)) {
                        PreferenceConfig.setMaleAbsStickerInitState(true);
                    }
                    sReadingBuiltMaleAbsInResources = false;
                }
            });
        }
    }

    /**
     * 女性腹肌 素材读取
     */
    public static void readFemaleAbsStickerBuildInAssetsBackground() {
        // Same flow again, for the female abs group.
        if (!sReadingBuiltFemaleAbsInResources
                && !ResourceInitManager.getInstance()
                .getResourceInitState(ResourceType.FEMALE_ABS_STICKER)) {
            sReadingBuiltFemaleAbsInResources = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (readBuiltInStickerAssets(CameraApp.getApplication(),
                            ResourceType.FEMALE_ABS_STICKER,
                            sBuiltFemaleAbsInResources,
                            sDeleteBuildFemaleAbsInResources)) {
                        PreferenceConfig.setFemaleAbsStickerInitState(true);
                    }
                    sReadingBuiltFemaleAbsInResources = false;
                }
            });
        }
    }

    /**
     * 内置素材数据更新操作集合
     *
     * @param context                内容上下文对象
     * @param resourceType           资源类型
     * @param builtInResources       对应类型的贴纸内置素材
     * @param deleteBuiltInResources 过期的贴纸内置素材
     * @return 是否读到内置素材并写入了数据库
     */
    private static boolean readBuiltInStickerAssets(Context context,
                                                 ResourceType resourceType,
                                                 List<DbStickerBean> builtInResources,
                                                 List<DbStickerBean> deleteBuiltInResources) {
        // 删除旧的内置资源
        deleteOldVersionAssests(deleteBuiltInResources);
        // 重新设置对应的内置版本数据
        List<InnerDataBean> mInnerDataBeans = InnerResourceUtils
                .readInnerZipFromAssets(context, resourceType);
        // A null or empty asset list leaves the database untouched apart from the purge already
        // done, and returning false stops the caller from recording the init state.
        if (mInnerDataBeans != null && mInnerDataBeans.size() > 0) {
            // Each bean takes the zip path of the asset whose package name matches; beans with no
            // match keep their current path, and when names repeat the last match wins. Example:
            // the com.miritix.camera.android.sticker.tattoo1 bean gets the zip path of the asset
            // entry with that package name.
            for (int i = 0; i < builtInResources.size(); i++) {
                DbStickerBean puzzleData = builtInResources.get(i);
                for (InnerDataBean dataBean : mInnerDataBeans) {
                    if (puzzleData.getPackageName().equals(dataBean.getPkgName())) {
                        // Changes the shared static bean, so the path stays in memory for later
                        // runs of this group.
                        puzzleData.setZipPath(dataBean.getZipPath());
                    }
                }
            }
            // 存入数据库
            ResourceDatabase.getDatabase(CameraApp.getApplication())
                    .getStickerDao().insert(builtInResources);
            // 更新状态
            ResourceInitManager.getInstance().updateListener(resourceType, true);
            // Reached only after the REPLACE insert, which overwrites rows with the same package
            // name, so repeated runs refresh the built-in rows rather than duplicating them.
            return true;
        }
        return false;
    }

    /**
     * 删除老版本的内置素材
     *
     * @param deleteBuiltInResources 老版本的贴纸内置素材
     */
    private static void deleteOldVersionAssests(List<DbStickerBean> deleteBuiltInResources) {
        // Each stale entry loses both its zip file and its row; the row is deleted by package
        // name, so the bean's id need not be set.
        for (int i = 0; i < deleteBuiltInResources.size(); i++) {
            DbStickerBean filterData = deleteBuiltInResources.get(i);
            FileUtil.deleteFile(filterData.getZipPath());
            ResourceDatabase.getDatabase(CameraApp.getApplication())
                    .getStickerDao().delete(filterData.getPackageName());
        }
    }
}

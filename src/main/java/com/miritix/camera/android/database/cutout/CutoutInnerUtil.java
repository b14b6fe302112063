/*
 * Seeds the resource database with the built-in cutout templates on a pool thread. Four template
 * beans, built once in a static block, are matched by package name against the zips that
 * InnerResourceUtils reads from assets for CUTOUT_TEMPLATE. Each matched bean gets its zip path,
 * is expanded by CutoutBeanHelper.warp and is inserted through the cutout DAO. Entries in the
 * delete list lose their zip file and row before the read. A static flag and the init state held
 * by ResourceInitManager decide whether a call schedules work at all. A successful pass sets the
 * cutout init preference and notifies listeners.
 */
package com.miritix.camera.android.database.cutout;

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

public class CutoutInnerUtil {
    /**
     * Set on the calling thread before the task is queued and cleared by the task itself, so a
     * call made while a read is queued or running schedules nothing.
     */
    private static boolean sReadingBuiltInResources = false;

    /**
     * Shared template beans: a read writes their zip paths into them, so the values stay on these
     * objects after the task ends.
     */
    private static final List<DbCutoutBean> sBuildInResources = new ArrayList<>();
    /**
     * Each entry here has its zip file deleted and its row removed by package name, once per read
     * and before any asset is read.
     */
    private static final List<DbCutoutBean> sDeleteBuildInResources = new ArrayList<>();

    static {
        // Arguments are name, package name, type, order index, VIP, new and lock flags, then the
        // store type varargs, giving a one-element array such as {1} here.
        sBuildInResources.add(new DbCutoutBean("scene", "com.miritix.camera.android.cutout.scene", ResourceType.CUTOUT_TEMPLATE,
                1, false, false, false, 1));
        sBuildInResources.add(new DbCutoutBean("romantic", "com.miritix.camera.android.cutout.romantic", ResourceType.CUTOUT_TEMPLATE,
                2, false, false, false, 2));
        sBuildInResources.add(new DbCutoutBean("fun", "com.miritix.camera.android.cutout.fun", ResourceType.CUTOUT_TEMPLATE,
                3, false, false, false, 3));
        sBuildInResources.add(new DbCutoutBean("art", "com.miritix.camera.android.cutout.art", ResourceType.CUTOUT_TEMPLATE,
                4, false, false, false, 4));
    }

    /**
     * Returns at once without work if a read is pending or the cutout init state is already true;
     * otherwise the read runs later on a ThreadPoolUtils thread.
     */
    public static void readArStickerBuildInAssetsBackground() {
        if (!sReadingBuiltInResources
                && !ResourceInitManager.getInstance().getResourceInitState(ResourceType.CUTOUT_TEMPLATE)) {
            sReadingBuiltInResources = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    readBuiltInArStickerAssets(CameraApp.getApplication(), ResourceType.CUTOUT_TEMPLATE, sBuildInResources,
                            sDeleteBuildInResources);
                    sReadingBuiltInResources = false;
                }
            });
        }
    }

    private static void readBuiltInArStickerAssets(Context context, ResourceType type, List<DbCutoutBean> buildInResources, List<DbCutoutBean> deleteBuildInResources) {
        // Deletion runs first and also runs when the asset read below finds nothing.
        deleteOldVersionAssests(deleteBuildInResources);
        List<InnerDataBean> innerDataBeans = InnerResourceUtils.readInnerZipFromAssets(context, type);
        // Null or empty asset list: nothing is inserted, listeners are not told and the init
        // state stays unset, so a later call reads again.
        if (innerDataBeans == null || innerDataBeans.size() <= 0) {
            return;
        }
        // Each built-in bean is checked against each asset; a bean with no matching package name
        // gets no zip path and no row.
        for (int i = 0; i < buildInResources.size(); i++) {
            DbCutoutBean stickerBean = buildInResources.get(i);
            for (InnerDataBean bean : innerDataBeans) {
                if (stickerBean.getPackageName().equals(bean.getPkgName())) {
                    stickerBean.setZipPath(bean.getZipPath());
                    // The bean only enters the database through warp's list; a null result inserts
                    // nothing for that template.
                    List<DbCutoutBean> warp = CutoutBeanHelper.warp(stickerBean);
                    if (warp != null) {
                        ResourceDatabase.getDatabase(CameraApp.getApplication())
                                .getCutoutDao()
                                .insert(warp);
                    }
                }
            }
        }
        // Set once the asset list is non-empty, even if no template matched any asset.
        PreferenceConfig.setCutoutInitState(true);
        ResourceInitManager.getInstance().updateListener(type, true);
    }

    /**
     * Removes both the stored zip and the database row for each listed bean, matching the row by
     * package name.
     */
    private static void deleteOldVersionAssests(List<DbCutoutBean> deleteBuildInResources) {
        for (int i = 0; i < deleteBuildInResources.size(); i++) {
            DbCutoutBean dbCutoutBean = deleteBuildInResources.get(i);
            FileUtil.deleteFile(dbCutoutBean.getZipPath());
            ResourceDatabase.getDatabase(CameraApp.getApplication())
                    .getCutoutDao()
                    .delete(dbCutoutBean.getPackageName());
        }
    }
}

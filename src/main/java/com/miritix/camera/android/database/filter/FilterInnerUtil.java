/*
 * Seeds the filter table with eight built-in filters on a pool thread. The static bean list is
 * matched by package name against the zips that InnerResourceUtils reads from assets for FILTER,
 * and matched beans take the asset's zip path. The whole list is then written through
 * FilterDbHelper.insertList in one call, matched or not, after which the filter init preference is
 * set and listeners are notified. Entries in the delete list lose their file and row first.
 * INNER_FILTER repeats the eight package names for a quick membership check by isInnerFilter.
 */
package com.miritix.camera.android.database.filter;

import android.content.Context;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.FilterDbHelper;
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

public class FilterInnerUtil {
    /**
     * Set on the calling thread before queueing and cleared by the task, so overlapping calls
     * schedule only one read.
     */
    private static boolean sReadingBuiltInResources = false;

    private static final List<DbFilterBean> sBuiltInResources = new ArrayList<>();
    /**
     * Each entry here has its zip deleted and its row removed by package name at the start of
     * every read.
     */
    private static final List<DbFilterBean> sDeleteBuiltInResources = new ArrayList<>();

    /**
     * Does nothing if a read is pending or the filter init state is already true.
     */
    public static void readFilterBuildInAssetsBackground() {
        if (!sReadingBuiltInResources && !ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER)) {
            sReadingBuiltInResources = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    readBuiltInFilterAssets(CameraApp.getApplication());
                    sReadingBuiltInResources = false;
                }
            });
        }
    }

    static {
        // Built-in filters are typed INNER, ordered 1 to 8, not new, unlocked and marked
        // downloaded.
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.beauty1", "beauty1", Constant.INNER, 1, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.beauty2", "beauty2", Constant.INNER, 2, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.sweet1", "sweet1", Constant.INNER, 3, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.scenery1", "scenery1", Constant.INNER, 4, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.fresh1", "fresh1", Constant.INNER, 5, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.film1", "film1", Constant.INNER, 6, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.gray1", "gray1", Constant.INNER, 7, false, false, ResourceType.FILTER));
        sBuiltInResources.add(new DbFilterBean("com.filter.plugins.twinkle", "twinkle", Constant.INNER, 8, false, false, ResourceType.FILTER));
    }

    /**
     * Public, so a direct call runs the read on the caller's thread without the flag or init-state
     * check.
     */
    public static void readBuiltInFilterAssets(Context context) {
        deleteOldVersionAssests();

        List<InnerDataBean> innerDataBeans = InnerResourceUtils.readInnerZipFromAssets(context, ResourceType.FILTER);
        // A null or empty asset list ends the read with nothing inserted and the init state still
        // unset.
        if (sBuiltInResources == null || innerDataBeans == null || innerDataBeans.size() <= 0)
            return;

        // A bean whose package name matches no asset keeps its current zip path, null on the first
        // read.
        for (int i = 0; i < sBuiltInResources.size(); i++) {
            DbFilterBean filterBean = sBuiltInResources.get(i);
            for (InnerDataBean bean : innerDataBeans) {
                if (filterBean.getPackageName().equals(bean.getPkgName())) {
                    filterBean.setZipPath(bean.getZipPath());
                }
            }
        }
        // All eight beans go to the database here, including any without a zip path.
        FilterDbHelper.insertList(sBuiltInResources);

        PreferenceConfig.setFilterInitState(true);

        ResourceInitManager.getInstance().updateListener(ResourceType.FILTER, true);
    }

    public static void deleteOldVersionAssests() {
        for (int i = 0; i < sDeleteBuiltInResources.size(); i++) {
            DbFilterBean bean = sDeleteBuiltInResources.get(i);
            FileUtil.deleteFile(bean.getZipPath());
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().deleteFilterByPackageName(bean.getPackageName());
        }
    }
    /**
     * Same package names as the built-in bean list; the two lists are separate and must change
     * together.
     */
    public static final ArrayList<String> INNER_FILTER = new ArrayList<>();
    static {
        INNER_FILTER.add("com.filter.plugins.beauty1");
        INNER_FILTER.add("com.filter.plugins.beauty2");
        INNER_FILTER.add("com.filter.plugins.sweet1");
        INNER_FILTER.add("com.filter.plugins.scenery1");
        INNER_FILTER.add("com.filter.plugins.fresh1");
        INNER_FILTER.add("com.filter.plugins.film1");
        INNER_FILTER.add("com.filter.plugins.gray1");
        INNER_FILTER.add("com.filter.plugins.twinkle");
    }
    /**
     * Exact string match against the list; null or any unlisted name gives false.
     */
    public static Boolean isInnerFilter(String filter) {
        return INNER_FILTER.contains(filter);
    }

}

/*
 * Seeds the resource database with the text templates and fonts bundled in the app's assets. A
 * static block builds ten built-in template beans (orders 1 to 10) with their package names, and
 * one built-in font bean. readTextBuildInAssetsBackground is the entry point: on a worker thread
 * it runs the template import and then the font import, each only if ResourceInitManager reports
 * that type as not yet initialised. Each import removes the records listed for deletion, unzips
 * the assets, copies the resulting paths onto the matching static beans by package name, inserts
 * them, then records the init state in PreferenceConfig and notifies ResourceInitManager's
 * listeners. The static lists are shared by every call, and their beans are updated in place.
 */
package com.miritix.camera.android.database.text;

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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextInnerUtil {

    /**
     * Seeded templates in display order; the same bean objects receive their paths and are
     * inserted on each import.
     */
    private static final List<DbTextBean> sBuildInTempletResources = new ArrayList<>();  // 要内置的文字模板内容
    /**
     * Each entry's zip file and its row, by package name, are removed before the template import.
     */
    private static final List<DbTextBean> sDeleteBuildInTempletResources = new ArrayList<>();  // 要删除的文字模板内容
    /**
     * Passed to InnerResourceUtils.unzipTextTempletZipFromAssets along with the font beans.
     */
    private static final List<String> sBuildInTempletPackageName = new ArrayList<>(); // 要内置的文字模板包名
    /**
     * Stops a second import from starting while one is queued or running; the worker clears it
     * when both steps return.
     */
    private static boolean sReadingBuiltInResources; // 是否正在内置资源

    /**
     * Built-in fonts; also handed to the template unzip step alongside the template package names.
     */
    private static final List<DbTypefaceBean> sBuildInTypefaceResources = new ArrayList<>();  // 要内置的文字字体内容
    /**
     * Each entry's font folder and row are removed before the font import.
     */
    private static final List<DbTypefaceBean> sDeleteBuildInTypefaceResources = new ArrayList<>();  // 要删除的文字字体内容

    static {
        {
            /* Simple M第一个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Simple", "com.miritix.camera.android.text.templet.simple",
                    ResourceType.TEXT_TEMPLET, 1, false,false, false));
            // Each template added to sBuildInTempletResources has its package name repeated in
            // sBuildInTempletPackageName.
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.simple");

            /* Day Later M 第二个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Day Later", "com.miritix.camera.android.text.templet.daylater",
                    ResourceType.TEXT_TEMPLET, 2, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.daylater");

            /* Acrom M 第三个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Acrom", "com.miritix.camera.android.text.templet.acrom",
                    ResourceType.TEXT_TEMPLET, 3, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.acrom");

            /* Montserrat2 M 第四个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Montserrat2", "com.miritix.camera.android.text.templet.montserrat2",
                    ResourceType.TEXT_TEMPLET, 4, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.montserrat2");

            /* Akzidenz-Grotesk M 第五个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Akzidenz-Grotesk", "com.miritix.camera.android.text.templet.akzidenzgrotesk",
                    ResourceType.TEXT_TEMPLET, 5, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.akzidenzgrotesk");

            /* Look M 第六个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Look", "com.miritix.camera.android.text.templet.look",
                    ResourceType.TEXT_TEMPLET, 6, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.look");

            /* Ashby M 第七个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Ashby", "com.miritix.camera.android.text.templet.ashby",
                    ResourceType.TEXT_TEMPLET, 7, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.ashby");

            /* Sunday M 第八个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Sunday", "com.miritix.camera.android.text.templet.sunday",
                    ResourceType.TEXT_TEMPLET, 8, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.sunday");

            /* Well M 第九个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Well", "com.miritix.camera.android.text.templet.well",
                    ResourceType.TEXT_TEMPLET, 9, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.well");

            /* Montserrat M 第十个文字模板*/
            sBuildInTempletResources.add(new DbTextBean("Montserrat", "com.miritix.camera.android.text.templet.montserrat",
                    ResourceType.TEXT_TEMPLET, 10, false,false, false));
            sBuildInTempletPackageName.add("com.miritix.camera.android.text.templet.montserrat");

        }

        {
            /* Wowsers L 第一个字体 */
            sBuildInTypefaceResources.add(new DbTypefaceBean("Wowsers", "com.miritix.camera.android.text.font.wowsers",
                    ResourceType.TEXT_TYPEFACE, 1, false,false, false));
        }

    }



    /** 内置文字模板和字体资源，导入到数据库，每个资源分配一个唯一的packagename */
    public static void readTextBuildInAssetsBackground() {
        // Starts work only when no import is in progress and at least one of the two types is not
        // yet initialised; for example, with templates done and fonts not, the task skips straight
        // to the font import.
        if (!sReadingBuiltInResources && (!ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TEMPLET) ||
                !ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TYPEFACE))) {
            // Set before submitting, so a second call made before the task runs does not queue
            // another.
            sReadingBuiltInResources = true;
            // 异步读取数据，解压操作放在子线程执行
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {

                    // Each type is checked separately on the worker, so only the unfinished ones
                    // are imported.
                    if (!ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TEMPLET)) {

                        readTextTempletBuiltInAssets(CameraApp.getApplication(), ResourceType.TEXT_TEMPLET,
                                sBuildInTempletResources, sDeleteBuildInTempletResources, sBuildInTempletPackageName, sBuildInTypefaceResources);
                    }

                    if (!ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TYPEFACE)) {
                        readTextTypefaceBuiltInAssets(CameraApp.getApplication(), ResourceType.TEXT_TYPEFACE,
                                sBuildInTypefaceResources,sDeleteBuildInTypefaceResources);
                    }

                    // Cleared after both steps, so a later call can retry a type that unzipped
                    // nothing.
                    sReadingBuiltInResources = false;
                }
            });
        }
    }


    /**
     * 删除旧版内置资源后，解压内置的文字模板并写入数据库
     */
    private static void readTextTempletBuiltInAssets(final Context aContext, final ResourceType aResourceType, final List<DbTextBean> builtInResources,
                                              List<DbTextBean> aDeleteBuiltInResources, final List<String> aBuildInTempletPackageName, final List<DbTypefaceBean> aBuildInTypefaceResources) {

        // Old records go first, so their files and rows are gone before the new rows are inserted.
        deleteOldVersionTextTempletAssests(aDeleteBuiltInResources);

        // Receives the template package names and font beans, and returns InnerTempletBean items
        // that carry the package name, zip path and typeface base path read below.
        List<InnerTempletBean> innerDataBeans = InnerResourceUtils.unzipTextTempletZipFromAssets(aContext, aBuildInTempletPackageName, aBuildInTypefaceResources);

        // If nothing was unzipped, no rows are written, the init state stays unset and listeners
        // are not told that this type finished.
        if (innerDataBeans != null && innerDataBeans.size() > 0) {
            // Nested match by package name: each built-in bean takes the paths of the unzipped
            // item with the same name, and a bean with no match keeps whatever paths it had, which
            // are null on the first run.
            for (int dbI = 0; dbI < builtInResources.size(); dbI++) {
                DbTextBean textBean = builtInResources.get(dbI);
                for (InnerDataBean innerDataBean : innerDataBeans) {
                    if (textBean.getPackageName().equals(innerDataBean.getPkgName())) {
                        textBean.setZipPath(innerDataBean.getZipPath());
                        // The cast holds because the list is declared as InnerTempletBean.
                        textBean.setTypefaceBasePath(((InnerTempletBean) innerDataBean).getTypefaceBasePath());

                    }
                }
            }

            // Inserts the whole built-in list at once, matched or not; REPLACE together with the
            // unique package_name index means a rerun overwrites rows instead of duplicating them.
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTextDao().insert(builtInResources);
            // Reached only when something was unzipped, and only after the rows are written, so an
            // insert that throws leaves the state unset.
            PreferenceConfig.setTextTempletInitState(true);
            ResourceInitManager.getInstance().updateListener(aResourceType, true);
        }
    }


    /**
     * 删除旧版内置资源后，解压内置的字体并写入数据库
     */
    private static void readTextTypefaceBuiltInAssets(final Context aContext, final ResourceType aResourceType,
                                                                    final  List<DbTypefaceBean> builtInResources,
                                                                    List<DbTypefaceBean> aDeleteBuiltInResources) {

        // Same order as the template import: delete old records, unzip, match paths, insert, then
        // record the state.
        deleteOldVersionTextTypefaceAssests(aDeleteBuiltInResources);

        // Unlike the template step, this unzip takes no package list.
        List<InnerDataBean> innerDataBeans = InnerResourceUtils.unzipTextTypefaceZipFromAssets(aContext);
        if (innerDataBeans != null && innerDataBeans.size() > 0) {
            for (int dbI = 0; dbI < builtInResources.size(); dbI++) {
                DbTypefaceBean textBean = builtInResources.get(dbI);
                for (InnerDataBean innerDataBean : innerDataBeans) {
                    // The unzipped item's zip path becomes the font file path; for example, the
                    // bean for package com.miritix.camera.android.text.font.wowsers takes the path
                    // of the item with that package name.
                    if (textBean.getPackageName().equals(innerDataBean.getPkgName())) {
                        textBean.setTypefacePath(innerDataBean.getZipPath());
                    }
                }
            }

            // Inserts through the typeface DAO; the unique package_name index on tb_typeface keeps
            // one row per font.
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTypefaceDao().insert(builtInResources);
            // Fonts are marked initialised only after a non-empty unzip; otherwise the state stays
            // unset.
            PreferenceConfig.setTextTypefacetInitState(true);
            ResourceInitManager.getInstance().updateListener(aResourceType, true);
        }
    }

    /** 删除之前文字模板内置保存的资源 */
    private static void deleteOldVersionTextTempletAssests(List<DbTextBean> aDeleteBuiltInResources) {
        // For each old template, deletes its zip file and then its row by package name; an empty
        // list does nothing.
        for (int dbI = 0; dbI < aDeleteBuiltInResources.size(); dbI++) {
            DbTextBean textBean = aDeleteBuiltInResources.get(dbI);
            FileUtil.deleteFile(textBean.getZipPath());
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTextDao().delete(textBean.getPackageName());
        }
    }

    /** 删除之前文字字体内置保存的资源 */
    private static void deleteOldVersionTextTypefaceAssests(List<DbTypefaceBean> aDeleteBuiltInResources) {
        // Deletes the folder containing each old font file, then its row; each bean needs a
        // non-null typeface path, because new File rejects null with a NullPointerException.
        for (int dbI = 0; dbI < aDeleteBuiltInResources.size(); dbI++) {
            DbTypefaceBean typefaceBean = aDeleteBuiltInResources.get(dbI);
            FileUtil.deleteFolder(new File(typefaceBean.getTypefacePath()).getParent());
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTypefaceDao().delete(typefaceBean.getPackageName());
        }
    }


    // 文字模板圆形图标
    public static final HashMap<String, Integer> INNER_TEMPLET_ICON = new HashMap<>();
    // 字体banner图
    public static final HashMap<String, Integer> INNER_TYPEFACE_BANNER = new HashMap<>();



}

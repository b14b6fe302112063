/*
 * Keeps a hard-coded catalogue of live-filter entries and registers them in the resource database.
 * A static initializer builds the shared bean list and a package-name-to-icon map.
 * readFilterBuildInAssetsBackground hands readBuiltInLiveFilterAssets to the thread pool. That
 * method first runs deleteOldVersionAssests, then copies zip paths from bundled assets onto
 * matching beans. It then inserts every bean, marks the live-filter state as initialized and
 * notifies ResourceInitManager listeners. All state lives in static fields, so the bean list and
 * the reading flag are shared by every caller in the process.
 */
package com.miritix.camera.android.database.livefilter;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.InnerDataBean;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members; the catalogue and icon map are filled once, when the class is first
 * loaded.
 */
public class LiveFilterInnerUtil {
    /**
     * Shared catalogue of the 30 entries added in the static block; readBuiltInLiveFilterAssets
     * sets zip paths on these same objects and inserts the whole list. A zip path set by one run
     * is therefore still present on later runs.
     */
    private static final List<DbLiveFilterBean> sBuiltInResources = new ArrayList<>();
    /**
     * Entries whose zip file and database row deleteOldVersionAssests removes. The static block
     * adds nothing here, so as the code stands that loop runs zero times.
     */
    private static final List<DbLiveFilterBean> sDeleteBuiltInResources = new ArrayList<>();
    /**
     * Set on the calling thread before the background task is queued, and cleared by that task
     * after it reads. A second call made in between returns early instead of queuing another read.
     */
    private static boolean sReadingBuiltInResources = false;

    // 视频背景图标，先写死在代码中不从数据库中读取
    public static final HashMap<String,Integer> INNER_UNDOWNLOAD_LIVE_FILTER_ICON = new HashMap<>();
    static {

        // The first three entries use Constant.INNER and pass no URL. The rest use
        // Constant.DOWNLOAD and take an extra string argument, a zip URL. Package names are the
        // keys used to match asset zips and to look up icons, so they must stay in step with both.
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.snow", "Snow", Constant.INNER, 1,
                false, false,
                ResourceType.LIVEFILTER));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.smoke", "Smoke", Constant.INNER, 2,
                false, false,
                ResourceType.LIVEFILTER));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.celebrate", "Celebrate", Constant
                .INNER, 3,
                false, false,
                ResourceType.LIVEFILTER));

        // Colorsmoke 四个
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.colorsmoke1", "Colorsmoke1", Constant.DOWNLOAD, 4,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/d6d1173e6bb8d17abfb40131538d211c.zip"));

        // Unlike every other entry, this one passes true as its second boolean argument.
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.colorsmoke2", "Colorsmoke2", Constant.DOWNLOAD, 5,
                false, true,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/1655d5e7f3937a86bd81e33fd4162077.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.colorsmoke3", "Colorsmoke3", Constant.DOWNLOAD, 6,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/02f15d3ee75b2a64de1fe94220b26579.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.colorsmoke4", "Colorsmoke4", Constant.DOWNLOAD, 7,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/1b870014badd153600dbd3194fabf0f5.zip"));

        //spotlight 2个
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.spotlight1", "Spotlight1", Constant.DOWNLOAD, 8,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/1fdc599d27270b87985a61bc8c5cb692.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.spotlight2", "Spotlight2", Constant.DOWNLOAD, 9,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/c0fa38ee593269138c44c5f92112c537.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.energy", "Energy", Constant.DOWNLOAD, 10,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/aef04dde774a93236a3d3eb1a772c1e3.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.ray", "Ray", Constant.DOWNLOAD, 11,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/a8c8a6720a239bc372eb9b3453311ffd.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.radiaton", "Radiaton", Constant.DOWNLOAD, 12,
                false, false,  ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/a40f63f24d17bc4430a743209919fbfe.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.whirlpool", "Whirlpool", Constant.DOWNLOAD, 13,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/109d45b275db8f1253c37cf92e50973d.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.watering", "Watering", Constant.DOWNLOAD, 14,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/87ade528cfd70c957a69615fc7d6c8a7.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.waterdrop", "Waterdrop", Constant
                .DOWNLOAD, 15,
                false, false,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/a70f14972c5fdb99cba703a80e69d9f6.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.raining", "Raining", Constant
                .DOWNLOAD, 16,
                false, false,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/3bf0403038fe47b6609f006073955e6c.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.cloud", "Cloud", Constant.DOWNLOAD,
                17,
                false, false,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/e112c4c842eaa62a9962f2201c2708ae.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.snowing1", "Snowing1", Constant.DOWNLOAD, 18,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/ef6387e049f51455a55ef05f620cdddf.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.snowing2", "Snowing2", Constant.DOWNLOAD, 19,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/4dac6fd838b722f63d51acb53aee04ab.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.spark", "Spark", Constant.DOWNLOAD, 20,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/6ce27f182f7630bb9a758f365aa3efd8.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.fire", "Fire", Constant.DOWNLOAD, 21,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/2e7d4a5bb480f053fc622ba10749efa3.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.lanterns", "Lanterns", Constant
                .DOWNLOAD, 22,
                false, false,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/f8155b104f2a6bd11d12aa70e2f05db2.zip"));

        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.heart1", "Heart1", Constant.DOWNLOAD, 23,
                false, false,
                ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/a40ddc6705d68389cdd66e74c413952c.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.heart2", "Heart2", Constant.DOWNLOAD, 24,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/5da1172557f88c76a3d55365fe2299c5.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.glitch", "Glitch", Constant.DOWNLOAD, 25,
                false,  false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/096ce2f2c8d7b2d2a753489e7925b8d0.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.flowinglight", "Flowinglight", Constant
                .DOWNLOAD, 26,
                false, false,  ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/0a2212b6bed2ee2ee8cd9c68ffed97ab.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.lightshadow", "Lightshadow", Constant.DOWNLOAD, 27,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/20bd6d9ca573dd4fd5b4d38744e1147f.zip"));

        // The integer arguments here, 19, 20 and 21, are the same values as those given to
        // snowing2, spark and fire above. Any code that orders or tells entries apart by that
        // value sees these pairs as equal.
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.fallinglight", "Fallinglight", Constant.DOWNLOAD, 19,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/44aa42dd1db640f1ef100e4ca3f2741c.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.like", "Like", Constant.DOWNLOAD, 20,
                false, false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/acd74a57e45d3bf6ce38244fb84d8aec.zip"));
        sBuiltInResources.add(new DbLiveFilterBean("com.filter.plugins.livefilter.star", "Star", Constant.DOWNLOAD, 21,
                false,  false, ResourceType.LIVEFILTER,
                "http://cdn.livefilter.example/uploadonly/201901/112/40f5af2adefdc2d2f06298729238b87f.zip"));



        //未下载之前的背景 icon表

        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.radiaton",R.mipmap.live_filter_icon_radiaton);
        // Fills INNER_UNDOWNLOAD_LIVE_FILTER_ICON, which the field's comment describes as the
        // icons shown before download. Each of the 27 DOWNLOAD package names above gets a key,
        // while the three INNER ones (snow, smoke, celebrate) get none. HashMap.get therefore
        // returns null for those three and for any unknown package name. A new downloadable entry
        // needs a matching put here to get an icon.
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.fire",R.mipmap.live_filter_icon_fire);
        // The key is the package name spelled "lanterns", while the resource identifier is spelled
        // as the R class declares it; the key, not the resource name, must match the bean.
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.lanterns",R.mipmap.live_filter_icon_lamterns);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.heart1",R.mipmap.live_filter_icon_heart1);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.heart2",R.mipmap.live_filter_icon_heart2);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.glitch",R.mipmap.live_filter_icon_glitch);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.lightshadow",R.mipmap.live_filter_icon_lightshadow);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.fallinglight",R.mipmap.live_filter_icon_fallinglight);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.like",R.mipmap.live_filter_icon_like);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.star",R.mipmap.live_filter_icon_star);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.ray",R.mipmap.live_filter_icon_ray);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.spotlight1",R.mipmap.live_filter_icon_spotlight1);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.spotlight2",R.mipmap.live_filter_icon_spotlight2);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.flowinglight",R.mipmap.live_filter_icon_flowinglight);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.raining",R.mipmap.live_filter_icon_raining);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.snowing1",R.mipmap.live_filter_icon_snowing1);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.snowing2",R.mipmap.live_filter_icon_snowing2);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.spark",R.mipmap.live_filter_icon_spark);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.whirlpool",R.mipmap.live_filter_icon_whirlpool);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.watering",R.mipmap.live_filter_icon_watering);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.waterdrop",R.mipmap.live_filter_icon_waterdrop);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.colorsmoke1",R.mipmap.live_filter_icon_colorsmoke1);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.colorsmoke2",R.mipmap.live_filter_icon_colorsmoke2);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.colorsmoke3",R.mipmap.live_filter_icon_colorsmoke3);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.colorsmoke4",R.mipmap.live_filter_icon_colorsmoke4);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.cloud",R.mipmap.live_filter_icon_cloud);
        INNER_UNDOWNLOAD_LIVE_FILTER_ICON.put("com.filter.plugins.livefilter.energy",R.mipmap.live_filter_icon_energy);

    }

    /**
     * 后台线程中读取本地的内置资源
     */
    public static void readFilterBuildInAssetsBackground() {
        // Skips the work when a read is already queued or running, or when ResourceInitManager
        // already reports the live-filter type as initialized. So after one successful read, later
        // calls do nothing.
        if (sReadingBuiltInResources || ResourceInitManager.getInstance().getResourceInitState(ResourceType
                .LIVEFILTER)) {
            return;
        }
        // Set before execute so that a call arriving before the task starts already sees the flag.
        sReadingBuiltInResources = true;
        // Runs the asset read and database insert off the calling thread. Callers learn it
        // finished only through the ResourceInitManager listener update made inside
        // readBuiltInLiveFilterAssets.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context rather than a caller's context, because the task
                // may outlive any screen that started it.
                readBuiltInLiveFilterAssets(CameraApp.getApplication());
                // Cleared only after the read returns, so a call made while it runs is still
                // refused by the check above.
                sReadingBuiltInResources = false;
            }
        });
    }


    /**
     * 读取本地的内置资源，并插入数据库
     *
     * @param context
     */
    public static void readBuiltInLiveFilterAssets(Context context) {
        // Old packages are removed before the new rows are inserted, so a package name present in
        // both lists ends up inserted, not deleted.
        deleteOldVersionAssests();

        // Reads the zips bundled in assets for the live-filter type. Each result pairs a package
        // name with the zip path used below.
        List<InnerDataBean> innerDataBeans = InnerResourceUtils.readInnerZipFromAssets(context, ResourceType
                .LIVEFILTER);

        // If the asset read yields null or an empty list, nothing is inserted. The preference and
        // listener are also left untouched, so the manager does not report the type as initialized
        // and a later background call may try again.
        if (sBuiltInResources != null && innerDataBeans != null && innerDataBeans.size() > 0) {

            // Nested scan, which costs catalogue size times asset count comparisons. With 30 beans
            // and, say, 3 bundled zips, that is 90 equals calls.
            for (int i = 0; i < sBuiltInResources.size(); i++) {
                DbLiveFilterBean bean = sBuiltInResources.get(i);
                for (InnerDataBean innerDataBean : innerDataBeans) {

                    // Matches by exact, case-sensitive package name. Beans with no bundled zip
                    // keep whatever zip path they already had, and all 30 beans are inserted below
                    // whether matched or not.
                    if (bean.getPackageName().equals(innerDataBean.getPkgName())) {
                        // If two asset entries share a package name, the later one in the list
                        // wins, because each match overwrites the path.
                        bean.setZipPath(innerDataBean.getZipPath());
                    }
                }
            }

            //插入数据库
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getLiveFilterDao().insertList
                    (sBuiltInResources);
            // The preference is written only after the insert call returns, so it is not set if
            // insertList throws.
            PreferenceConfig.setLiveFilterInitState(true);
            //更新listener
            ResourceInitManager.getInstance().updateListener(ResourceType.LIVEFILTER, true);
        }
    }

    // 删除历史无用的包与数据
    public static void deleteOldVersionAssests() {

        // Runs once per entry, in list order; an empty list means no files or rows are touched.
        for (int i = 0; i < sDeleteBuiltInResources.size(); i++) {
            DbLiveFilterBean bean = sDeleteBuiltInResources.get(i);
            // The file is deleted before the row that names it, so the zip path is read from the
            // bean in the list, not from the database.
            FileUtil.deleteFile(bean.getZipPath());
            // Rows are removed by package name. This matches what the dao method's name says, so
            // every row with that name is the target, not just one row.
            ResourceDatabase.getDatabase(CameraApp.getApplication()).getLiveFilterDao().
                    deleteFilterByPackageName(bean.getPackageName());
        }
    }


}

/*
 * Holds app-wide storage paths, launch package names, intent extra keys and feature switches as
 * static members. The paths are computed once, when the class is first loaded, from the external
 * storage state at that moment. The non-final fields (the feature flags, isSavePhoto, the
 * photoSourceBean cache and the INNER/DOWNLOAD codes) are global mutable state that any code can
 * read or overwrite.
 */
package com.miritix.camera.android.contant;

import android.os.Environment;

import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Camera常量
 */
public class Constant {
    /**
     * Falls back to "/sdcard" when external storage is not mounted at class load, and always ends
     * with a separator, for example "<storage root>/AplusCamera/", so a file name can be appended
     * directly.
     */
    public static final String SDCARD_CAMERA_FOLDER = (Environment
            .getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/sdcard")
            + File.separator + "AplusCamera" + File.separator;

    /**
     * Unlike SDCARD_CAMERA_FOLDER, this has no mounted check and no trailing separator.
     */
    public static final String CrmeraPath= Environment.getExternalStorageDirectory() + "/DCIM/Camera";

    public static final String DICM_ROOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    /**
     * Has no trailing separator, so a File.separator is needed before appending a name built from
     * SAVE_IMAGE_NAME.
     */
    public static final String SAVE_IMAGE_PATH = DICM_ROOT_PATH + File.separator+"A+Camera";
    public static final String SAVE_IMAGE_NAME = "AplusCamera_";

    //贴纸启动的PackageName
    public static final String STICKER_START_PACKAGE_NAME = "com.miritix.camera.android.sticker";

    // 从滤镜启动的packageName
    public static final String FILTER_START_PACKAGE_NAME = "com.filter.plugins";

    /**
     * Launch package name for the AR sticker entry, alongside the sticker and filter ones above.
     */
    public static final String AR_STICKER_START_PACKAGE_NAME = "com.miritix.camera.android.arsticker";

    /**
     * 编辑时的选择相册还是编辑；
     */
    public static final String TYPE_ALBUM_OR_EDIT="type_album_or_edit";

    /**
     * 直接进入编辑状态。
     */
    public static final int TYPE_EDIT=0;

    /**
     * 直接进入相册状态，选择图片去编辑。
     */
    public static final int TYPE_ALBUM=1;
    /**
     * 是否启用滤镜功能
     */
    public static boolean USE_FILTER=false;

    /**
     * 是否启用贴纸功能
     */
    public static boolean USE_STICKER=false;

    /**
     * 是否启用美体功能。
     */
    public static boolean USER_BODY=false;

    /**
     * 是否保存图片。
     */
    public static boolean isSavePhoto = false;

    /**
     * 三方App编辑图片的类型
     */
    public static final String TYPE_TO_EDIT_WITH_TYPE="type_to_edit_with_type";

    /**
     * 三方App编辑图片的包名
     */
    public static final String TYPE_TO_EDIT_WITH_PKGNAME = "type_to_edit_with_pkgname";

    //相册缓存
    public static ArrayList<PhotoSourceBean> photoSourceBean;
    //相册访问途径，DOWNLOAD下载到指定目录；【important】 新增关于相册访问类型，需要在此处进行注册，避免出现冲突
    //目标：从指定目录下读取图片属于一种场景；INNER从内卡读取图片属于一种场景
    public static int INNER = 1;
    /**
     * INNER and DOWNLOAD are album access codes that must differ from each other; a new access
     * type needs its own distinct value added here.
     */
    public static int DOWNLOAD = 2;


}

/*
 * Shared constants for the shooting screens: preference keys, preview ratio and delay codes,
 * fragment tags, screen size and storage paths. A static initializer runs once when the class
 * initializes. It picks the DCIM subfolders for photos and videos from the device build strings
 * and passes both paths to MiscUtil.createFile. Reading string literal constants does not trigger
 * that work, but the first access to a computed field such as photoFilePath does.
 */
package com.miritix.camera.android.shoot.common;

import android.os.Build;
import android.os.Environment;

import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.faceunity.utils.MiscUtil;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 常量类
 *
 */

public class Constans
{
    public static final String BEAUTY_FACE_LIFT = "beauty_face_lift"; // 美型
    public static final String BEAUTY_FACE_ENLARGE = "beauty_face_enlarge"; // 大眼
    public static final String BEAUTY_FACE_SKIN = "beauty_face_skin"; // 美肤

    public static final String PREVIEW_LIGHT = "preview_light"; // 光
    public static final String PREVIEW_VIGNETTE_SETTING = "preview_vignette_setting"; // 暗角
    public static final String PREVIEW_BLUR_SEETING = "preview_blur_seeting"; // 虚化
    public static final String PREVIEW_HDR = "preview_hdr"; // HDR
    public static final String CAMERA_PICTURE_SIZE = "camera_picture_size"; // 图片比例
    /**
     * These ratio codes are plain ints and are not ordered by shape: 16:9 is 0, 3:4 is 1, 1:1 is 2
     * and live is 3.
     */
    public static final int PREVIEW_3_4 = 1;
    public static final int PREVIEW_16_9 = 0;
    public static final int PREVIEW_1_1 = 2;
    public static final int PREVIEW_LIVE = 3;
    public static final String CAMERA_PREVIEW_TYPE = "camera_preview_type"; // 预览图比例
    public static final String PREVIEW_MARGIN_TOP = "preview_margin_top"; // 顶部距离
    public static final String BUTTOM_DIFF = "buttom_diff";// 底部导航栏距离
    public static final String PREVIEW_GRID_LINE = "preview_grid_line"; // 网格线
    public static final String TAKE_PHOTO_DELAYED = "take_photo_delayed"; // 延时拍照
    /**
     * Each delay code equals the number in its name: 0, 3 and 6.
     */
    public static final int TAKE_PHOTO_DELAYED_0 = 0; // 延时拍照 0
    public static final int TAKE_PHOTO_DELAYED_3 = 3; // 延时拍照 3
    public static final int TAKE_PHOTO_DELAYED_6 = 6; // 延时拍照 6
    public static final String TAKE_PHOTO_TOUCH = "take_photo_touch"; // 轻触拍照

    //注册Fragment-TAG,用在FragmentManager
    public static final String TAG_LIVE_FRAGMENT = "tag_live_fragment";
    public static final String TAG_PREVIEW_FRAGMENT = "tag_preview_fragment";
    public static final String TAG_CONTROL_FRAGMENT = "tag_control_fragment";

    /**
     * Copied once from ScreenUtil when this class initializes, so later changes there are not seen
     * here; these non-final fields can also be reassigned.
     */
    public static int SCREEN_WIDTH = ScreenUtil.SCREEN_REAL_WIDTH;
    public static int SCREEN_HEIGHT = ScreenUtil.SCREEN_REAL_HEIGHT;

    /**
     * Nanoseconds per millisecond; for example, 33 ms times this value is 33,000,000 ns.
     */
    public static int NANO_IN_ONE_MILLI_SECOND = 1000000;


    /**
     * The external storage root with a trailing separator. The camera paths below append the app
     * folder and its temp subfolder, and the temp file path has no trailing separator.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator;
    public static final String CAMERA_PATH = SDCARD + "AplusCamera" + File.separator;
    public static final String CAMERA_TEMP_FILE_PATH = SDCARD + "AplusCamera" + File.separator + "temp";
    public static final String CAMERA_TEMP_PATH = SDCARD + "AplusCamera" + File.separator + "temp" + File.separator;

    /**
     * Built from the public storage root, with the app folder name repeated twice.
     */
    public static final String filePath = Environment.getExternalStoragePublicDirectory("") + File.separator + "AplusCamera" + File.separator + "AplusCamera" + File.separator;
    public static final String DICMFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath( );
    /**
     * Set by the static block below; because the field is non-final, other code may reassign it.
     */
    public static String photoFilePath; //这些路径是在拍照完毕图片保存的路径
    public static String cameraFilePath;  //这些路径是在拍小视频完毕之后视频保存的路径
    public static final String SAVE_IMAGE_NAME = "AplusCamera_";
    public static final String APP_NAME = "AplusCamera";

    /**
     * 魅族(Flyme)：照片保存在 DIRECTORY_DCIM 后面拼接 /Camera/，视频保存在 /Video/
     * <p>
     * 其他机型(包括vivo)：照片和视频都保存在 DIRECTORY_DCIM 后面拼接 /Camera/
     */
    static {
        // This branch matches when the fingerprint or manufacturer contains the given text, or
        // when the display string contains it in any case. It sends photos to a Camera folder and
        // videos to a Video folder under DCIM.
        if(Build.FINGERPRINT.contains("Flyme")
                ||Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()
                ||Build.MANUFACTURER.contains("Meizu")
                ||Build.MANUFACTURER.contains("MeiZu") )
        {
            photoFilePath = DICMFilePath + File.separator + "Camera"+File.separator;
            cameraFilePath = DICMFilePath + File.separator + "Video"+File.separator ;
        }
        else if(Build.FINGERPRINT.contains("vivo")
                ||Pattern.compile("vivo", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()
                ||Build.MANUFACTURER.contains("vivo")
                ||Build.MANUFACTURER.contains("vivo"))
        {
            // This branch and the else branch give the same result: both photos and videos go to
            // the DCIM path plus /Camera/.
            photoFilePath = cameraFilePath = DICMFilePath + File.separator + "Camera"+File.separator;
        }
        else
        {
            cameraFilePath  =  photoFilePath =  DICMFilePath + File.separator + "Camera"+File.separator;
        }
        // Called for both paths whichever branch ran; in the shared-folder branches both calls
        // receive the same path.
        MiscUtil.createFile(cameraFilePath);
        MiscUtil.createFile(photoFilePath);
    }

}

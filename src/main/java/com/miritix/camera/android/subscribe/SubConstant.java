/*
 * Shared constants for the subscription flow: integer entrance codes that identify which screen or
 * feature opened subscription, and string keys for subscription settings. The entrance codes are
 * plain ints rather than an enum, so callers compare raw numbers and any new code must avoid every
 * value already taken. Each code listed here is distinct: -1 for the home entry, then 1 through
 * 24, with no 0.
 */
package com.miritix.camera.android.subscribe;

/**
 * Holds only static final constants and declares no constructor, so instances carry no state. The
 * entrance fields are not in numeric order, since ENTRANCE_FACESWAP takes 21 after 22 to 24, so
 * check the whole list before picking a new number.
 */
public class SubConstant {

    /**
     * 进入订阅时的入口，该入口专用于首页订阅点击的功能
     */
    public static final int ENTRANCE_HOME_VIP = -1;

    /**
     * 进入商店滤镜
     */
    public static final int ENTRANCE_STORE_FILTER = 1;
    /**
     * 进入商店贴纸
     */
    public static final int ENTRANCE_STORE_STICKER = 2;
    /**
     * 进入商店AR贴纸
     */
    public static final int ENTRANCE_STORE_ARSTICKER = 3;
    /**
     * 进入商店详情滤镜
     */
    public static final int ENTRANCE_STOREDETAIL_FILTER = 4;
    /**
     * 进入商店详情贴纸
     */
    public static final int ENTRANCE_STOREDETAIL_SITCKER = 5;
    /**
     * 进入美图滤镜
     */
    public static final int ENTRANCE_EDIT_FILTER = 6;
    /**
     * 进入美图贴纸
     */
    public static final int ENTRANCE_EDIT_STICKER = 7;
    /**
     * 进入相机AR贴纸
     */
    public static final int ENTRANCE_CAMERA_ARSTICEKR = 8;
    /**
     * 进入拼图滤镜
     */
    public static final int ENTRANCE_COLLAGE_FILTER = 9;
    /**
     * 进入相机滤镜
     */
    public static final int ENTRANCE_CAMERA_FILTER = 10;
    /**
     * 首页流切换广告位开关
     */
    public static final int ENTRANCE_HOME_FLOW = 11;
    /**
     * 弹窗dialog
     */
    public static final int ENTRANCE_DIALOG_SHOW = 12;
    /**
     * 贴纸下载dialog
     */
    public static final int ENTRANCE_EDIT_STICKER_DOWNLOAD = 13;
    /**
     * 时光机
     */
    public static final int ENTRANCE_TIME_MACHINE = 14;
    /**
     * 进入艺术滤镜
     */
    public static final int ENTRANCE_ARTFILTER = 15;

    /**
     * 进入相机AR贴纸滤镜
     */
    public static final int ENTRANCE_CAMERA_ARSTICEKR_FILTER = 16;

    /**
     * 毛发染色
     */
    public static final int ENTRANCE_HAIR_COLOR = 17;
    /**
     * 关于我们
     */
    public static final int ENTRANCE_ABOUT = 18;
    /**
     * 相册时光机
     */
    public static final int ENTRANCE_GALLERY_TIMEMACHINE = 19;


    /**
     * 相机艺术滤镜
     */
    public static final int ENTRANCE_CAMERA_ARTFILTER = 20;

    /**
     * 相机时光机
     */
    public static final int ENTRANCE_CAMERA_TIMEMACHINE = 22;
    /**
     * 保存完成后订阅入口
     */
    public static final int ENTRANCE_PHOTOSAVE_COMPLETE_SUB = 23;

    /**
     * 看视频提示弹窗
     */
    public static final int ENTRANCE_WATCH_VIDEO_DIALOG = 24;

    /**
     * 换脸
     */
    public static final int ENTRANCE_FACESWAP = 21;

    /**
     * The string keys, this one included, are matched by their exact text, so editing a value
     * would stop matches against anything recorded under the old string.
     */
    public static final String SUB_JSON = "sub_seting_json";
    /**
     * 是否是打折
     */
    public static final String ISSALE = "isSale";
    /**
     * 是否二次确认
     */
    public static final String ISSECOND_CONFIRM = "isSecond_confirm";

    /**
     * 观看视频的间隔次数
     */
    public static final String INTERVAL_COUNT = "getInterval_count";

    /**
     * 总次数
     */
    public static final String TOTAL_COUNT = "getTotal_count";

}

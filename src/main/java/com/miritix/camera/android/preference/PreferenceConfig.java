/*
 * Keeps the app's small persistent settings in the app's default SharedPreferences file, with one
 * static getter/setter pair per key and no instance state. Every accessor goes through
 * getSharedPreferences(), so all keys share one namespace and must stay distinct. Setters use
 * apply(), which updates the in-memory map at once and writes to disk in the background, so a get
 * right after a set sees the new value. Getters fall back to per-key defaults (false, true, 0,
 * "0", "", null or a float) when a key was never written. initMaxTextureSize is the only method
 * that does more than read or write, querying OpenGL once and caching the result.
 */
package com.miritix.camera.android.preference;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;

import java.nio.IntBuffer;

/**
 * 配置表操作类
 *
 */
public class PreferenceConfig {

    /**
     * Public keys can be read by other code under these names; the rest are private and reachable
     * only through the accessors below. A key must always be written with one value type, because
     * SharedPreferences getters throw ClassCastException when the stored type differs.
     */
    public static final String PRE_KEY_FILE_VER = "file_ver";
    public static final String PRE_KEY_FIRST_TIME = "first_time";
    //基础版配置文件保存的内部键值
    public static final String BASIC_PRE_KEY_FILE_VER = "basic_file_ver";
    /**
     * These basic-version keys are kept apart from PRE_KEY_FILE_VER and PRE_KEY_FIRST_TIME, so the
     * two sets of version and first-time values are read and written separately.
     */
    public static final String BASIC_PRE_KEY_FIRST_TIME = "basic_first_time";
    public static final String BASIC_PRE_KEY_FILE_JSON = "basic_file_new_json";
    public static final String PRE_KEY_IS_HIDE_APPICON = "isHideAppIcon";
    public static final String PRE_KEY_COUNTRY_FILE_VER = "country_file_ver";
    public static final String PRE_KEY_COUNTRY_list = "country_list";
    public static final String PRE_KEY_IS_COUNTRY = "isCountry";
    public static final String PRE_KEY_IS_BRANDS = "isBrands";
    public static final String PRE_KEY_FIRST_ENTER_CUTOUT = "pre_key_first_enter_cutout";

    /**
     * Keys behind the guide mark, the no-thanks flag, the stored use-app time and the no-use
     * counter accessors further down.
     */
    public static final String PRE_KEY_GUIDE_USER_MARK = "pre_key_guide_user_mark";
    public static final String PRE_KEY_NO_THANKS_MARK = "pre_key_no_thanks_mark";
    public static final String PRE_KEY_NO_THANKS_TIME = "pre_key_no_thanks_time";
    public static final String PRE_KEY_NO_USE_COUNT = "pre_key_no_use_count";
    public static final String PRE_KEY_GL_EXTENSIONS = "pre_key_gl_extensions";//是否支持opengl扩展
    public static final String PRE_KEY_HAS_SHOW_PHOTOSAVECOMPLETE_SUB = "pre_key_has_show_photosavecomplete_sub";//拍完照,预览界面*号活动是否已经显示

    /**
     * Private, so the advertising id is only stored through setAdvertisingId, which skips empty
     * values.
     */
    private static final String PREF_KEY_ADVERTISING_ID = "advertising_Id";

    private static final String PRE_KEY_MAX_TEXTURE_SIZE = "max_texture_size";
    private static final String PRE_KEY_FILTER_IS_INIT_SUCCESS = "pre_key_filter_is_init_success";
    private static final String PRE_KEY_STICKER_IS_INIT_SUCCESS = "pre_key_sticker_is_init_success";
    private static final String PRE_KEY_CHEST_STICKER_IS_INIT_SUCCESS = "pre_key_chest_sticker_is_init_success";
    private static final String PRE_KEY_MALE_ABS_STICKER_IS_INIT_SUCCESS = "pre_key_male_abs_sticker_is_init_success";
    private static final String PRE_KEY_FEMALE_ABS_STICKER_IS_INIT_SUCCESS = "pre_key_female_abs_sticker_is_init_success";
    private static final String PRE_KEY_AR_STICKER_IS_INIT_SUCCESS = "pre_key_ar_sticker_is_init_success";
    private static final String PRE_KEY_CUTOUT_IS_INIT_SUCCESS = "pre_key_cutout_is_init_success";
    private static final String PRE_KEY_LIVE_FILTER_IS_INIT_SUCCESS = "pre_key_live_filter_is_init_success";
    private static final String PRE_KEY_LIVE_WALLPAPER_PKGNAME = "pre_key_live_wallpaper_pkgname";//被设置为动态壁纸的包名
    private static final String PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE = "pre_key_live_wallpaper_speed_value";//动态壁纸视频速度
    private static final String PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE = "pre_key_live_wallpaper_alpha_value";//动态壁纸深色
    private static final String PRE_KEY_TEXT_TEMPLET_IS_INIT_SUCCESS = "pre_key_text_templet_is_init_success";
    private static final String PRE_KEY_TEXT_TYPEFACE_IS_INIT_SUCCESS = "pre_key_text_typeface_is_init_success";
    private static final String PRE_KEY_EDIT_WALLPAPER_DIALOG_TIP = "pre_key_edit_wallpaper_dialog_tip";
    private static final String PRE_KEY_EDIT_WALLPAPER_IS_SPAND = "pre_key_edit_wallpaper_is_spand";

    /**
     * Looked up on every call rather than held in a field. The one default file backs every key in
     * this class.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
    }


    /**
     * 0 means the size has not been cached yet; initMaxTextureSize treats 0 as the signal to query
     * OpenGL.
     */
    public static int getMaxTextureSize() {
        return getSharedPreferences().getInt(PRE_KEY_MAX_TEXTURE_SIZE, 0);
    }


    /**
     * Queries GL_MAX_TEXTURE_SIZE only while no size is cached, so after one successful store
     * later calls do no GL work. The query needs a current GL context on the calling thread.
     */
    public static void initMaxTextureSize() {
        int maxSize = getMaxTextureSize();
        if (maxSize == 0) {
            try {
                // A freshly allocated IntBuffer holds 0. If the GL call writes nothing, maxSize
                // reads back 0 and is not stored.
                IntBuffer maxSizeBuf = IntBuffer.allocate(1);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSizeBuf);
                // The read below is relative, so the position is reset to make sure the first
                // element is the one returned.
                maxSizeBuf.position(0);
                maxSize = maxSizeBuf.get();
                if (Loger.isD()) {
                    Loger.d("PreferenceConfig", "max texture size: " + maxSize);
                }
            } catch (Throwable ignor) {

            }
            // Only sizes of at least 2048 are cached. For example, 4096 is stored and returned
            // from then on, while 1024, or 0 after a thrown error, is dropped, so
            // getMaxTextureSize stays 0 and the next call queries again.
            if (maxSize >= 2048) {
                SharedPreferences preferences = getSharedPreferences();
                preferences.edit().putInt(PRE_KEY_MAX_TEXTURE_SIZE, maxSize).apply();

            }
        }

    }

    /**
     * 获取用户AdvertisingID
     */
    public static String getAdvertisingId() {
        // Returns null until a non-empty id has been saved.
        return getSharedPreferences().getString(PREF_KEY_ADVERTISING_ID, null);
    }

    /**
     * 设置用户的AdvertisingID，为空时不保存
     */
    public static void setAdvertisingId(String advertisingId) {
        // TextUtils.isEmpty is true for both null and "", so neither can clear or overwrite an id
        // that is already stored.
        if (!TextUtils.isEmpty(advertisingId)) {
            getSharedPreferences().edit().putString(PREF_KEY_ADVERTISING_ID, advertisingId).apply();
        }
    }

    /**
     * 设置滤镜初始化状态
     */
    public static void setFilterInitState(boolean isSuccess) {
        // Each init-state setter below follows this pattern: one boolean key per feature, written
        // with apply(), so a record of failure is stored just as a record of success is.
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_FILTER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取滤镜初始化状态
     */
    public static boolean getFilterInitState() {
        // Defaults to false, so a feature whose state was never recorded reads as not initialised.
        // The other init-state getters use the same default.
        return getSharedPreferences().getBoolean(PRE_KEY_FILTER_IS_INIT_SUCCESS, false);
    }


    /**
     * 获取贴纸初始化状态
     */
    public static boolean getStickerInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_STICKER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置贴纸初始化状态
     */
    public static void setStickerInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_STICKER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取胸贴纸初始化状态
     */
    public static boolean getChestStickerInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_CHEST_STICKER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置胸贴纸初始化状态
     */
    public static void setChestStickerInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_CHEST_STICKER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取男性腹肌贴纸初始化状态
     */
    public static boolean getMaleAbsStickerInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_MALE_ABS_STICKER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置男性腹肌贴纸初始化状态
     */
    public static void setMaleAbsStickerInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_MALE_ABS_STICKER_IS_INIT_SUCCESS, isSuccess).apply();
    }


    /**
     * 获取女性腹肌贴纸初始化状态
     */
    public static boolean getFemaleAbsStickerInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_FEMALE_ABS_STICKER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置女性腹肌贴纸初始化状态
     */
    public static void setFemaleAbsStickerInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_FEMALE_ABS_STICKER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取AR贴纸初始化状态
     */
    public static boolean getArStickerInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_AR_STICKER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置AR贴纸初始化状态
     */
    public static void setArStickerInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_AR_STICKER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取抠图初始化状态
     */
    public static boolean getCutoutInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_CUTOUT_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置抠图初始化状态
     */
    public static void setCutoutInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_CUTOUT_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取实时滤镜初始化状态
     */
    public static boolean getLiveFilterInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_LIVE_FILTER_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置实时滤镜初始化状态
     */
    public static void setLiveFilterInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_LIVE_FILTER_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取动态壁纸的包名
     */
    public static String getPreKeyLiveWallpaperPkgname() {
        // Null until a package name has been stored.
        return getSharedPreferences().getString(PRE_KEY_LIVE_WALLPAPER_PKGNAME, null);
    }

    /**
     * 设置动态壁纸的包名
     */
    public static void setPreKeyLiveWallpaperPkgname(String pkgname) {
        // Android treats putString with a null value as removing the key, so passing null sends
        // the getter back to its null default.
        getSharedPreferences().edit().putString(PRE_KEY_LIVE_WALLPAPER_PKGNAME, pkgname).apply();
    }


    /**
     * 获取动态壁纸视频播放的速度
     */
    public static float getPreKeyLiveWallpaperSpeedValue() {
        // Returns 50 until a speed is stored. The float is kept as given, with no range check
        // here.
        return getSharedPreferences().getFloat(PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE, 50);
    }

    /**
     * 设置动态壁纸视频播放的速度
     */
    public static void setPreKeyLiveWallpaperSpeedValue(float speedvalue) {
        getSharedPreferences().edit().putFloat(PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE, speedvalue).apply();
    }

    /**
     * 获取动态壁纸视频的暗度
     */
    public static float getPreKeyLiveWallpaperAlpha() {
        // Returns 0.5f until a value is stored. The setter writes the value with no clamping.
        return getSharedPreferences().getFloat(PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE, 0.5f);
    }

    /**
     * 设置动态壁纸视频的暗度
     */
    public static void setPreKeyLiveWallpaperAlphaValue(float value) {
        getSharedPreferences().edit().putFloat(PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE, value).apply();
    }

    /**
     * 获取文字模版初始化状态
     */
    public static boolean getTextTempletInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_TEXT_TEMPLET_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置文字模版初始化状态
     */
    public static void setTextTempletInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_TEXT_TEMPLET_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 获取文字字体初始化状态
     */
    public static boolean getTextTypefacetInitState() {
        return getSharedPreferences().getBoolean(PRE_KEY_TEXT_TYPEFACE_IS_INIT_SUCCESS, false);
    }

    /**
     * 设置文字字体初始化状态
     */
    public static void setTextTypefacetInitState(boolean isSuccess) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_TEXT_TYPEFACE_IS_INIT_SUCCESS, isSuccess).apply();
    }

    /**
     * 是否应该显示弹窗提示
     */
    public static boolean getEditShouldShowTipDialog() {
        // Defaults to true, so the tip dialog shows until setEditShouldShowTipDialog(false) is
        // called.
        return getSharedPreferences().getBoolean(PRE_KEY_EDIT_WALLPAPER_DIALOG_TIP, true);
    }

    /**
     * 设置是否应该显示弹窗提示
     */
    public static void setEditShouldShowTipDialog(boolean show) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_EDIT_WALLPAPER_DIALOG_TIP, show).apply();
    }

    /**
     * 编辑壁纸界面是否展开
     */
    public static boolean getEditWallapperSpand() {
        // Defaults to true, so the panel reads as expanded until it is set otherwise.
        return getSharedPreferences().getBoolean(PRE_KEY_EDIT_WALLPAPER_IS_SPAND, true);
    }

    public static void setEditWallapperSpand(boolean show) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_EDIT_WALLPAPER_IS_SPAND, show).apply();
    }


    /**
     * 获取用户引导标记状态
     */
    public static boolean getUserMarkStatus() {
        // False until setUserMarkStatus(true) is stored.
        return getSharedPreferences().getBoolean(PRE_KEY_GUIDE_USER_MARK, false);
    }

    /**
     * 设置用户引导标记状态
     */
    public static void setUserMarkStatus(boolean isMark) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_GUIDE_USER_MARK, isMark).apply();
    }

    /**
     * 获取no,Thanks按钮的状态
     *
     * @return false表示未点击过，true表示点击过
     */
    public static boolean getNoThanksStatus() {
        return getSharedPreferences().getBoolean(PRE_KEY_NO_THANKS_MARK, false);
    }


    /**
     * 点击了no,Thanks按钮
     */
    public static void setNoThanksStatus() {
        // Writes only true, and no method in this class writes false, so once set the flag stays
        // set for this key.
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_NO_THANKS_MARK, true).apply();
    }

    /**
     * 获取保存的使用应用时间
     */
    public static String getUseAppTime() {
        // Reads the PRE_KEY_NO_THANKS_TIME key, the same key setUseAppTime writes. Returns null
        // before any time is stored. The string format is whatever the caller passed in.
        return getSharedPreferences().getString(PRE_KEY_NO_THANKS_TIME, null);
    }


    /**
     * 设置使用应用时间
     */
    public static void setUseAppTime(String time) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(PRE_KEY_NO_THANKS_TIME, time).apply();
    }

    /**
     * 获取不使用应用的次数
     */
    public static int getUseAppCount() {
        // Returns 0 until a count is stored. Callers that increment must read and then write back,
        // since the setter replaces the value.
        return getSharedPreferences().getInt(PRE_KEY_NO_USE_COUNT, 0);
    }

    /**
     * 设置不使用应用的次数
     */
    public static void setUseAppCount(int value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putInt(PRE_KEY_NO_USE_COUNT, value).apply();
    }


    /**
     * Null until a first-time value is stored under PRE_KEY_FIRST_TIME.
     */
    public static String getConfigFirstTime() {
        return getSharedPreferences().getString(PRE_KEY_FIRST_TIME, null);
    }

    public static void setConfigFirstTime(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(PRE_KEY_FIRST_TIME, value).apply();
    }

    public static String getConfigFileVer() {
        // Version strings default to "0" rather than null, so callers comparing versions always
        // get a non-null string.
        return getSharedPreferences().getString(PRE_KEY_FILE_VER, "0");
    }

    public static void setConfigFileVer(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(PRE_KEY_FILE_VER, value).apply();
    }


    /**
     * The Bacsic accessors use the BASIC_PRE_KEY_* keys, separate from getConfigFirstTime and
     * getConfigFileVer.
     */
    public static String getBacsicFirstTime() {
        return getSharedPreferences().getString(BASIC_PRE_KEY_FIRST_TIME, null);
    }

    public static void setBacsicFirstTime(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(BASIC_PRE_KEY_FIRST_TIME, value).apply();
    }

    /**
     * Defaults to "0", matching getConfigFileVer, until a basic file version is saved.
     */
    public static String getBacsicFileVer() {
        return getSharedPreferences().getString(BASIC_PRE_KEY_FILE_VER, "0");
    }

    public static void setBacsicFileVer(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(BASIC_PRE_KEY_FILE_VER, value).apply();
    }

    /**
     * Stores the whole JSON text as one string value, replacing any earlier text.
     */
    public static void setBacsicJsonString(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(BASIC_PRE_KEY_FILE_JSON, value).apply();
    }


    public static String getBacsicJsonString() {
        // Defaults to "" rather than null, so callers get an empty string before any JSON has been
        // saved.
        return getSharedPreferences().getString(BASIC_PRE_KEY_FILE_JSON, "");
    }


    /**
     * 设置是否打开了隐藏图标的功能
     */
    public static void setHideAppIcon(boolean hide) {
        // Only records the flag; nothing in this class changes the launcher icon itself.
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_IS_HIDE_APPICON, hide).apply();

    }

    /**
     * 获取是否打开了隐藏图标的功能
     */
    public static boolean getHideAppIcon() {
        // False until setHideAppIcon(true) is stored.
        return getSharedPreferences().getBoolean(PRE_KEY_IS_HIDE_APPICON, false);
    }


    public static String getCountryFileVer() {
        // Defaults to "0", like the other file versions, and is kept apart from them under its own
        // key.
        return getSharedPreferences().getString(PRE_KEY_COUNTRY_FILE_VER, "0");
    }

    public static void setCountryFileVer(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(PRE_KEY_COUNTRY_FILE_VER, value).apply();
    }


    public static String getCountryList() {
        // Null until a list string is stored under PRE_KEY_COUNTRY_list.
        return getSharedPreferences().getString(PRE_KEY_COUNTRY_list, null);
    }

    public static void setCountryList(String value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(PRE_KEY_COUNTRY_list, value).apply();
    }



    public static void setIsBrands(boolean value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_IS_BRANDS, value).apply();
    }

    /**
     * False until setIsBrands(true) is stored.
     */
    public static boolean getIsBrands() {
        return getSharedPreferences().getBoolean(PRE_KEY_IS_BRANDS, false);

    }

    public static void setIsCountry(boolean value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_IS_COUNTRY, value).apply();

    }

    /**
     * False until setIsCountry(true) is stored.
     */
    public static boolean getIsCountry() {
        return getSharedPreferences().getBoolean(PRE_KEY_IS_COUNTRY, false);

    }

    public static void setFirstEnterCutout(boolean value) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_FIRST_ENTER_CUTOUT, value).apply();

    }

    public static boolean getFirstEnterCutout() {
        // Defaults to true, so the first entry reads as pending until setFirstEnterCutout(false)
        // is stored.
        return getSharedPreferences().getBoolean(PRE_KEY_FIRST_ENTER_CUTOUT, true);

    }

    /**
     * Storing either value makes hasChekSupportGlExtension return true from then on.
     */
    public static void setSupportGlExtension(boolean isSuport) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_GL_EXTENSIONS, isSuport).apply();

    }


    public static boolean getSupportGlExtension() {
        // Defaults to true, so before any check the result reads as supported. Use
        // hasChekSupportGlExtension to tell that default apart from a stored true.
        return getSharedPreferences().getBoolean(PRE_KEY_GL_EXTENSIONS, true);

    }

    public static boolean hasChekSupportGlExtension() {
        // contains() reports whether the key was ever written, whatever its value. For example, it
        // returns false before setSupportGlExtension is called, even though getSupportGlExtension
        // already returns true.
        return getSharedPreferences().contains(PRE_KEY_GL_EXTENSIONS);

    }


    public static boolean getHasShowPhotosaveCompleteSub() {
        // False until setHasShowPhotosaveCompleteSub(true) is stored.
        return getSharedPreferences().getBoolean(PRE_KEY_HAS_SHOW_PHOTOSAVECOMPLETE_SUB, false);
    }

    public static void setHasShowPhotosaveCompleteSub(boolean success) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putBoolean(PRE_KEY_HAS_SHOW_PHOTOSAVECOMPLETE_SUB, success).apply();
    }
}

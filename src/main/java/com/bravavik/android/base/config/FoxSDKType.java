/*
 * Ad type constants, each with a numeric code and a Chinese display name. The codes skip 4 and 5,
 * so DOBBER_AD has ordinal 3 but code 6; convert with getCode, not ordinal().
 */
package com.bravavik.android.base.config;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 广告类型
 */
public enum FoxSDKType {

    FOX_TB_SCREEN(1, "弹窗"),
    FOX_STREAMER_VIEW(2, "Banner/横幅"),
    FOX_TEMPLET_INFO_FEED(3, "信息流"),
    DOBBER_AD(6, "悬浮"),
    APP_WALL(7, "应用墙"),
    FOX_NATIVE_SPLASH(8, "开屏"),
    FOX_CUSTOMER_TM(9, "自定义"),
    NATIVE_AD(10, "原生插屏"),
    FOX_WALL_VIEW(11, "Icon"),
    FOX_TEXT_LINK(12, "文字链"),
    FLOATING_WEB_AD(13, "悬浮升级");

    /**
     * This field is declared without an initializer, so it stays null until something assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int code;
    private String name;

    FoxSDKType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

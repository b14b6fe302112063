/*
 * Immutable settings row: the fields are set once in the constructor and only read afterwards, so
 * changing a row means building a new bean.
 */
package com.miritix.camera.android.shoot.bean;

/**
 * "更多设置"的一项：图标、名称、是否开启
 */
public class CameraSettingBean {
    private int settingIcon;
    private String settingName;
    private boolean isSetting;

    public CameraSettingBean(int settingIcon, String settingName, boolean isSetting) {
        this.settingIcon = settingIcon;
        this.settingName = settingName;
        this.isSetting = isSetting;
    }

    public int getSettingIcon() {
        return settingIcon;
    }

    public String getSettingName() {
        return settingName;
    }

    public boolean isSetting() {
        return isSetting;
    }
}

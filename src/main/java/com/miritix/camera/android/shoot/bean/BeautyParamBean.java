/*
 * Holds one beauty-level item for the camera page. It stores a display name, an int icon value and
 * an int level, and exposes them through plain getters and setters that do no checks.
 */
package com.miritix.camera.android.shoot.bean;

/**
 * 相机页-美颜等级Item设计
 */

public class BeautyParamBean
{
    private String beautyName;
    private int beautyIcon;
    private int beautyLevel;

    public BeautyParamBean(String beautyName, int beautyIcon, int beautyLevel)
    {
        this.beautyName = beautyName;
        this.beautyIcon = beautyIcon;
        this.beautyLevel = beautyLevel;
    }

    public String getBeautyName()
    {
        return beautyName;
    }

    public void setBeautyName(String beautyName)
    {
        this.beautyName = beautyName;
    }

    public int getBeautyIcon()
    {
        return beautyIcon;
    }

    public void setBeautyIcon(int beautyIcon)
    {
        this.beautyIcon = beautyIcon;
    }

    public int getBeautyLevel()
    {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel)
    {
        this.beautyLevel = beautyLevel;
    }

    @Override
    public String toString()
    {
        // Joins all three fields for logging and quotes only the name, so a null name prints as
        // null.
        return "BeautyParamBean{" +
                "beautyName='" + beautyName + '\'' +
                ", beautyIcon=" + beautyIcon +
                ", beautyLevel=" + beautyLevel +
                '}';
    }
}

package com.miritix.camera.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.funshoot.camera";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "defaultConfig";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  //自定义的渠道名字
  public static final String CHANNEL = "Domestic_h5";
  //自定义的渠道id
  public static final String TID = "1307";
  //自定义的渠道与id
  public static final String CHANNEL_VALUE = "Domestic_h5-1307";
  //自定义的相机文件夹名称
  public static final String CAMERA_FOLDER = "AplusCamera";
  public static final String REVISION = "1";
}

/*
 * Holds custom permission name strings as constants, grouped in a nested class so code can
 * reference them as Manifest.permission fields.
 */
package com.miritix.camera.android;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.funshoot.camera.permission.JPUSH_MESSAGE";

    public static final String KW_SDK_BROADCAST = "com.funshoot.camera.permission.KW_SDK_BROADCAST";

    public static final String LIBCOREDAEMON_BROADCAST_PERMISSIONS = "com.funshoot.camera.LIBCOREDAEMON_BROADCAST_PERMISSIONS";
  }
}

/*
 * Lists the four capture modes: live, photo, video and live wallpaper.
 */
package com.miritix.camera.android.shoot.common;

public enum CameraMode
{
    LIVE, PHOTO, VIDEO, LIVEWALLPAPER
}

/*
 * Two no-argument lifecycle hooks, onStart and onStop, for implementers to receive.
 */
package com.miritix.camera.android.shoot.common;

/**
 * 生命周期回调接口
 */

public interface IActivityLifiCycle
{

    void onStart();

    void onStop();

}

/*
 * Callback run after a subscription succeeds.
 */
package com.miritix.camera.android.vip.util;

/**
 * @Desc 订阅成功之后的回调
 */
public interface SubSuccessListener {
    void subSuccess();
}

/*
 * Callbacks a caller receives for billing setup, purchase results, loaded subscription details and
 * wait-screen changes.
 */
package com.miritix.camera.android.subscribe.core;

import com.miritix.camera.android.subscribe.iab.SubsBean;

import java.util.Map;

public interface ISetupListener {
    // onSetupFinished: 启动完成
    void onSetupFinished(boolean result);

    // onPurchaseSuccess: 购买成功
    void onPurchaseSuccess(String productId, boolean verify);

    // onPurchaseFailed: 购买失败
    void onPurchaseFailed(String productId);

    void onSubscribeDetailLoaded(Map<String, SubsBean> subsBeanMap);

    /**
     * needWait is true while an async billing step is running and false when it ends.
     */
    void onNeedWaitScreenChanged(boolean needWait);
}

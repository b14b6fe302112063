/*
 * Drives in-app subscription billing for one Activity. setUp creates an IabHelper and starts it,
 * and on success registers a purchases-updated broadcast receiver and queries subscription
 * inventory. The inventory listener parses the result into a SubsBean map, which is kept in
 * mSubsBeanMap and recorded through SubscribeUtils. purchase launches a subscription flow that
 * replaces any other active SKU, and the purchase listener writes the new Purchase into the map.
 * The controller implements ISetupListener itself, and those methods post each event to the UI
 * thread for the caller's listener. The caller must forward activity results to
 * handleActivityResult and call dispose when done.
 */
package com.miritix.camera.android.subscribe.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritix.camera.android.BuildConfig;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.subscribe.iab.IabBroadcastReceiver;
import com.miritix.camera.android.subscribe.iab.IabHelper;
import com.miritix.camera.android.subscribe.iab.IabResult;
import com.miritix.camera.android.subscribe.iab.Inventory;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SubsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订阅管理类
 */
public class SubscribeController implements IabBroadcastReceiver.IabBroadcastListener,
        ISetupListener {
    private static final String TAG = "SubscribeController";

    private boolean mIsServiceAvaliable;        // 订阅服务是否可用
    private int mEntrance;                      // 订阅入口
    private ISetupListener mSetupListener;      // 订阅事件回调
    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private Activity mContext;
    /**
     * Latest SubsBean map from an inventory query; null until the first successful load, and
     * purchase refuses to run while it is null.
     */
    private Map<String, SubsBean> mSubsBeanMap;


    /**
     * 启动成功后查询订阅信息回调监听
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Loger.d(TAG, "Query inventory finished.");

                    // Drops late results once the activity is finishing or dispose has cleared
                    // mHelper, so nothing is posted to a dead screen.
                    if (mContext == null || mContext.isFinishing()) {
                        return;
                    }

                    if (mHelper == null) {
                        return;
                    }

                    if (result.isFailure()) {
                        complain("Failed to query inventory: " + result);
                        onNeedWaitScreenChanged(false);
                        onSetupFinished(false);
                        return;
                    }

                    Loger.d(TAG, "Query inventory was successful.");
                    // A null parse result is reported as a setup failure, the same as a failed
                    // query.
                    Map<String, SubsBean> stringSubsBeanMap = SubscribeUtils.parseSubsBean(inventory);
                    if (stringSubsBeanMap == null) {
                        onNeedWaitScreenChanged(false);
                        onSetupFinished(false);
                        return;
                    }
                    // The order is kept: the wait screen is hidden, setup success is reported,
                    // then the details arrive, so the listener sees setup finish before the map. A
                    // broadcast-driven re-query repeats this whole sequence.
                    onNeedWaitScreenChanged(false);
                    onSetupFinished(true);
                    onSubscribeDetailLoaded(stringSubsBeanMap);
                }
            };

    /**
     * 购买事件回调处理
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper
            .OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Loger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mContext == null || mContext.isFinishing()) {
                return;
            }

            if (mHelper == null) {
                return;
            }

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                onNeedWaitScreenChanged(false);
                // No SKU is passed on this path, since the purchase object is not read when the
                // result failed.
                onPurchaseFailed(null);
                return;
            }
            if (!SubscribeUtils.verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                onNeedWaitScreenChanged(false);
                onPurchaseFailed(purchase.getSku());
                return;
            }
            Loger.d(TAG, "Purchase successful.");
            //更新购买状态
            if (mSubsBeanMap != null) {
                // Only the entry whose key equals the purchased SKU gets the new Purchase; if no
                // key matches, the map is re-published unchanged.
                Set<String> strings = mSubsBeanMap.keySet();
                for (String sku : strings) {
                    if (sku.equals(purchase.getSku())) {
                        SubsBean subsBean = mSubsBeanMap.get(sku);
                        subsBean.setPurchase(purchase);
                        break;
                    }
                }
                // Re-publishing stores, records and forwards the updated map, so the caller and
                // SubscribeUtils see the new purchase state.
                onSubscribeDetailLoaded(mSubsBeanMap);
            }
            onNeedWaitScreenChanged(false);
            // The verify flag comes from SubscribeUtils checking the purchase token.
            onPurchaseSuccess(purchase.getSku(), SubscribeUtils.isVaildToken(purchase.getToken()));
            // The success is sent to both analytics services, keyed by SKU and order id.
            TcAgents.setEvent(CameraApp.getApplication(), "SubscribeSuccessInfo",
                    purchase.getSku(), purchase.getOrderId());
            AppsFlyers.trackEvent(CameraApp.getApplication(), "SubscribeSuccessInfo",
                    purchase.getSku(), purchase.getOrderId());
        }
    };

    public SubscribeController(Activity context, @NonNull ISetupListener setupListener, int
            entrace) {
        mContext = context;
        mSetupListener = setupListener;
        mEntrance = entrace;
        // Purchases stay refused until onSetupFinished(true) sets this flag.
        mIsServiceAvaliable = false;
    }

    /**
     * 启动服务，初始化
     */
    public void setUp() {
        // A new helper is built on each call, and the callbacks always read the mHelper field, so
        // a later setUp or dispose changes what they see.
        mHelper = new IabHelper(mContext, "YOUR_BASE64_PUBLIC_KEY");
        mHelper.enableDebugLogging(BuildConfig.DEBUG);

        Loger.d(TAG, "Starting setup.");
        // The wait screen is shown before the async setup; the failure paths below hide it again.
        onNeedWaitScreenChanged(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Loger.d(TAG, "Setup finished.");

                // If any of these checks fails, control falls through to the failure report below,
                // so a finished activity is treated like a failed setup.
                if (mContext != null && !mContext.isFinishing() && mHelper != null
                        && result.isSuccess()) {
                    // Dynamically register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(SubscribeController.this);
                    IntentFilter broadcastFilter = new IntentFilter(
                            "com.android.vending.billing.PURCHASES_UPDATED");
                    // The receiver is registered on the activity context, which is why dispose
                    // unregisters it through mContext.
                    mContext.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Loger.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        mHelper.queryInventoryAsync(true, null, SubscribeUtils.getSubsSkus(),
                                mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                    // Returning here skips the failure report, because the inventory listener now
                    // owns the result.
                    return;
                }

                complain("Problem setting up in-app billing: " + result);
                onNeedWaitScreenChanged(false);
                onSetupFinished(false);
            }
        });
    }

    void complain(String message) {
        Loger.e(TAG, "**** Error: " + message);
    }

    @Override
    public void onSetupFinished(final boolean result) {
        // The availability flag is stored before the finishing check, so it is updated even when
        // the event is not forwarded.
        mIsServiceAvaliable = result;
        if (mContext.isFinishing()) {
            return;
        }

        // The listener is checked inside the Runnable, not before posting, because dispose may
        // clear it between posting and running.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSetupListener != null) {
                    mSetupListener.onSetupFinished(result);
                }
            }
        });

    }

    @Override
    public void onPurchaseSuccess(final String sku, final boolean verify) {
        if (mContext.isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSetupListener != null) {
                    mSetupListener.onPurchaseSuccess(sku, verify);
                }
            }
        });
    }

    @Override
    public void onPurchaseFailed(final String sku) {
        if (mContext.isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSetupListener != null) {
                    mSetupListener.onPurchaseFailed(sku);
                }
            }
        });
    }

    @Override
    public void onSubscribeDetailLoaded(final Map<String, SubsBean> subsBeanMap) {
        // The map is kept and recorded even when the activity is finishing; only the UI forward is
        // skipped.
        mSubsBeanMap = subsBeanMap;
        SubscribeUtils.recordSubscribe(subsBeanMap);
        if (mContext.isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSetupListener != null) {
                    mSetupListener.onSubscribeDetailLoaded(subsBeanMap);
                }
            }
        });
    }

    @Override
    public void onNeedWaitScreenChanged(final boolean needWait) {
        if (mContext.isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSetupListener != null) {
                    mSetupListener.onNeedWaitScreenChanged(needWait);
                }
            }
        });
    }

    /**
     * Re-queries with the same inventory listener, so a store-side change re-runs the full
     * setup-success and detail-loaded sequence.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(true, null, SubscribeUtils.getSubsSkus(),
                        mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isServiceAvaliable() {
        return mIsServiceAvaliable;
    }

    public boolean purchase(String buySku) {
        // Requires a successful setup, a non-empty SKU and a loaded map; otherwise it returns
        // false and nothing is launched.
        if (isServiceAvaliable() && !TextUtils.isEmpty(buySku) && mSubsBeanMap != null) {
            // Replace same product group old subscription product sku.
            List<String> oldSkus = new ArrayList<>();
            Set<String> strings = mSubsBeanMap.keySet();
            // Example: with A and B active and C inactive, buying A gives oldSkus [B]; buying C
            // gives [A, B].
            for (String sku : strings) {
                if (!buySku.equals(sku)) {
                    SubsBean subsBean = mSubsBeanMap.get(sku);
                    if (subsBean.isActive()) {
                        oldSkus.add(sku);
                    }
                }
            }
            try {
                // The flow runs as a subscription purchase with request code 10001, and its result
                // comes back through handleActivityResult to mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(mContext, buySku, "subs", oldSkus,
                        10001, mPurchaseFinishedListener, "aJHVcApyzQXfIfcv1E7UgsgD2Bo=");
            } catch (Throwable tr) {
                Loger.e(TAG, "", tr);
            }
            // The return value only says the preconditions held and a launch was attempted; errors
            // thrown by the launch are logged, not returned.
            return true;
        }
        return false;
    }

    public int getEntrance() {
        return mEntrance;
    }

    /**
     * The Activity's onActivityResult must call this; false means no helper exists, so the
     * Activity should handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Loger.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) {
            return false;
        }
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the receiver, releases the helper and clears the listener, so callbacks that
     * arrive later find mHelper or mSetupListener null and stop. Errors are logged, not thrown.
     */
    public void dispose() {
        try {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }

            if (mHelper != null) {
                mHelper.disposeWhenFinished();
                mHelper = null;
            }
            mSetupListener = null;
        } catch (Throwable tr) {
            Loger.e(TAG, "", tr);
        }
    }
}

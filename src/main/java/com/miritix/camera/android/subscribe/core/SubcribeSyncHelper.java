/*
 * Runs a one-off background refresh of the user's subscription state through a process-wide
 * singleton, using the application context instead of an Activity. startSync and scheduleSync
 * decide whether to run, and startSyncPlay does the work: it sets a SubscribeUtils busy flag,
 * creates an IabHelper, sets it up and queries subscription inventory. On a successful query, the
 * parsed SubsBean map is recorded through SubscribeUtils. endSyncPlay clears the flag and disposes
 * the helper, so a non-null mIabHelper marks a sync in flight.
 */
package com.miritix.camera.android.subscribe.core;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.subscribe.iab.IabHelper;
import com.miritix.camera.android.subscribe.iab.IabResult;
import com.miritix.camera.android.subscribe.iab.Inventory;
import com.miritix.camera.android.subscribe.iab.SubsBean;

import java.util.Map;

public class SubcribeSyncHelper {

    private static final String TAG = "SubcribeSyncHelper";
    /**
     * Non-null only between startSyncPlay and endSyncPlay, and it also serves as the guard against
     * starting a second sync.
     */
    private IabHelper mIabHelper;

    private static SubcribeSyncHelper sInstance;

    private SubcribeSyncHelper() {
    }

    /**
     * Lazily creates the single instance, and is synchronized so that two concurrent first calls
     * cannot build two instances.
     */
    public static synchronized SubcribeSyncHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SubcribeSyncHelper();
        }
        return sInstance;
    }

    public void startSync() {
        // Skips when the SubscribeUtils flag says a sync is already running; startSyncPlay sets
        // that flag and endSyncPlay clears it.
        if (!SubscribeUtils.hasVipStartupSync()) {
            startSyncPlay();
        }
    }

    public void scheduleSync() {
        if (Loger.isD()) {
            Loger.d(TAG, "定时获取任务启动");
        }
        // Example: if the last sync ran at 10:00 one day, a call at 09:00 the next day is 23 hours
        // later and does nothing, while a call at 11:00 is 25 hours later and passes.
        long lastTime = SubscribeUtils.getLastSysncTime();
        // at most once every 24 hours
        if (System.currentTimeMillis() - lastTime >= 86400000L) {
            if (SubscribeUtils.hasVipStartupSync()) {
                return;
            }
            if (Loger.isD()) {
                Loger.d(TAG, "时间判断成功");
            }
            // The timestamp is saved before the subscriber check, so non-subscribers also wait
            // another 24 hours before the next attempt.
            SubscribeUtils.setLastSyncTime(System.currentTimeMillis());
            if (SubscribeUtils.isSubscribeUser()) {
                if (Loger.isD()) {
                    Loger.d(TAG, "当前已经订阅，准备获取订阅状态");
                }
                startSyncPlay();
            }
        }
    }

    private void startSyncPlay() {
        if (mIabHelper != null) {
            return;
        }
        if (Loger.isD()) {
            Loger.d(TAG, "开始同步订阅状态");
        }
        // The flag is set before the async setup starts, so startSync and scheduleSync calls made
        // while it runs are skipped.
        SubscribeUtils.setHasVipStartupSync(true);
        mIabHelper = new IabHelper(CameraApp.getApplication(), "YOUR_BASE64_PUBLIC_KEY");
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    if (Loger.isD()) {
                        Loger.d(TAG, "初始化成功");
                    }
                    try {
                        mIabHelper.queryInventoryAsync(true, null, SubscribeUtils.getSubsSkus(),
                                new IabHelper.QueryInventoryFinishedListener() {
                                    @Override
                                    public void onQueryInventoryFinished(IabResult result,
                                                                         Inventory inventory) {
                                        if (result.isSuccess()) {
                                            if (Loger.isD()) {
                                                Loger.d(TAG, "订阅信息获取成功");
                                            }
                                            Map<String, SubsBean> stringSubsBeanMap = SubscribeUtils
                                                    .parseSubsBean(inventory);
                                            SubscribeUtils.recordSubscribe(stringSubsBeanMap);
                                        } else if (Loger.isD()) {
                                            Loger.d(TAG, "订阅信息获取失败");
                                        }
                                        // Runs whether or not the query succeeded, releasing the
                                        // helper and clearing the busy flag.
                                        endSyncPlay();
                                    }
                                });
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Loger.isD()) {
                        Loger.d(TAG, "初始化失败");
                    }
                    endSyncPlay();
                }
            }
        });

    }

    private void endSyncPlay() {
        SubscribeUtils.setHasVipStartupSync(false);
        if (mIabHelper != null) {
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
    }

}

/*
 * Registers one background job in the 4-hour alarm group; each run initialises recommendations and
 * schedules both subscription syncs.
 */
package com.miritix.camera.android.application.background;

import com.miritix.camera.android.recommend.RecommendMannager;
import com.miritix.camera.android.subscribe.core.SubcribeSyncHelper;
import com.miritix.camera.android.subscribe.helper.SubscribeHelper;

/** 
 * 类描述 轮询控制类
 */
public class BgAlarmController {
    public void start() {
        AlarmTaskLooper
                .getInstance()
                .addDefaultScheduleTask(AlarmTaskLooper.TYPE_04, "BgStatistcRunnable",
                        new BgStatistcRunnable());
    }

    class BgStatistcRunnable implements Runnable {
        @Override
        public void run() {
            // Any throwable is caught and dropped, so a failure skips the remaining calls and
            // never reaches the executor.
            try{
                RecommendMannager.getInstance().init();
                SubcribeSyncHelper.getInstance().scheduleSync();
                SubscribeHelper.getInstance().schueSync();
            }catch (Throwable e) {
            }
        }
    }
}

/*
 * Runs when the recommendation alarm fires. It checks that the user is not SVip, that no load is
 * in progress, that the interval and hour allow a notification and that storage permission is
 * granted, then requests one random store item. The listener callback downloads the item's images
 * and, by resource type, posts a big-picture or large-icon notification. Tapping it opens
 * RecommendActivity, and dismissing it reaches NotificationBroadcastReceiver. After posting, the
 * service records the item as shown today, reports analytics and asks RecommendMannager to
 * schedule the next alarm. mIsRunning is the shared flag that blocks overlapping loads until the
 * callback or download path clears it.
 */
package com.miritix.camera.android.recommend.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.push.NotificationUtil;
import com.miritix.camera.android.recommend.RecommendActivity;
import com.miritix.camera.android.recommend.RecommendConfig;
import com.miritix.camera.android.recommend.RecommendContant;
import com.miritix.camera.android.recommend.RecommendMannager;
import com.miritix.camera.android.recommend.bean.RecommendstoreBean;
import com.miritix.camera.android.recommend.receiver.NotificationBroadcastReceiver;
import com.miritix.camera.android.recommend.util.IRecommendStoreRequestListner;
import com.miritix.camera.android.recommend.util.RecommendHttpUtils;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.vip.util.VipHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class RecommendAlarmService extends Service {
    public static final String TAG = "RecommendMannager";
    public static final String INTENT_EXTRA_BEAN = "intent_extra_bean";
    private List<DbStoreBean> mDatas;
    /**
     * Set when an alarm is handled; sendNotification logs the time from here to posting.
     */
    private long mTimeMillis;
    /**
     * Blocks overlapping loads. It is set before the request and cleared on a null result or once
     * the download and posting attempt ends.
     */
    private boolean mIsRunning;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Loger.d(TAG, "oncreat");
        super.onCreate();
    }

    /**
     * START_STICKY lets the system restart the service after it is killed, possibly with a null
     * intent, which is ignored here. A load starts only if the user is not SVip, no load is
     * running, isCanshowNotify passes and write-storage permission is granted.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (!VipHelper.isSVip() && !mIsRunning) {//不是vip并且没有线程在做这件事
                Loger.d(TAG, "onStartCommand  闹钟抵达");
                mTimeMillis = System.currentTimeMillis();
                boolean canShowNotify = isCanshowNotify();
                if (canShowNotify && ActivityCompat.checkSelfPermission(
                        CameraApp.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Set before the request, so an alarm arriving while the load is pending is
                    // ignored.
                    mIsRunning = true;
                    loadStoreData();
                }
            }
        }
        return START_STICKY;
    }

    /**
     * 验证是否符合推送条件
     */
    private boolean isCanshowNotify() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Both conditions are needed: the split interval since the last show has passed, and the
        // current hour is in the allowed list. These are the same checks
        // RecommendMannager.registerAlarm uses when it chooses a slot.
        boolean isSpilitHour = RecommendConfig.isSurpassSpilitHour(time);
        if (isSpilitHour) {
            Loger.d(TAG, "间隔时间符合");
            boolean isContain = RecommendConfig.checkIsContain(hour);
            if (isContain) {//当前时间是否在推送列表里面
                Loger.d(TAG, "在允许弹出的时间里");
                return true;
            }
        }
        Loger.d(TAG, "间隔时间不符合或者不在弹出的时间范围内");
        return false;
    }

    /**
     * Kept in a field because loadStoreData hands it over only through a WeakReference; the field
     * keeps it reachable while the service lives. A null item ends the load without a
     * notification.
     */
    private IRecommendStoreRequestListner mRecommendStoreRequestListner =
            new IRecommendStoreRequestListner() {

        @Override
        public void callBack(final DbStoreBean dbStoreBean) {
            if (dbStoreBean != null) {
                downlaodbitmapAndSendNoti(dbStoreBean);
            } else {
                mIsRunning = false;
            }
        }
    };

    private void downlaodbitmapAndSendNoti(DbStoreBean dbStoreBean) {
        //如果存在进行通知栏推送
        if (dbStoreBean != null) {
            ResourceType resourceType = StoreConstant.getResourceType(dbStoreBean.getPackageName());
            String previewUrl;
            previewUrl = dbStoreBean.getPreviewUrl();//贴纸icon url
            // Filters use the tab image as the first picture, and other types use the preview
            // image. With an empty first URL nothing is downloaded.
            if (resourceType == ResourceType.FILTER) { //滤镜优先取出tab
                previewUrl = dbStoreBean.getTabUrl();
            }
            if (!TextUtils.isEmpty(previewUrl)) {//贴纸 大预览图 url
                // The effect URL gives the second picture, used as the expanded big picture for
                // filters and normal stickers.
                String previewUrl2 = dbStoreBean.getEffectUrl();//滤镜 直接取banner
                ArrayList<Bitmap> bitmaps = downloadBitmap(previewUrl, previewUrl2);
                // The list holds two entries, either possibly null, or is empty after an
                // exception, so index 1 is read only when the size is positive. Filters and normal
                // stickers need both images, AR stickers use only the first, and other types post
                // nothing.
                if (bitmaps != null && bitmaps.size() > 0) {
                    if (resourceType == ResourceType.FILTER
                            || resourceType == ResourceType.NORMAL_STICKER) {
                        sendNotifyStyle2(bitmaps.get(0), bitmaps.get(1), resourceType, dbStoreBean);
                    } else if (resourceType == ResourceType.AR_STICKER) {
                        sendNotifyStyle1(bitmaps.get(0), resourceType, dbStoreBean);
                    }
                } else {
                    mIsRunning = false;
                }
            }
        }
        // Cleared here whether or not a notification was posted.
        mIsRunning = false;
    }

    private ArrayList<Bitmap> downloadBitmap(String url1, String url2) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        Bitmap bitmap1 = null, bitmap2 = null;
        // Checks each URL's response code and decodes the image only on HTTP 200; an empty URL or
        // any other code leaves that bitmap null. An exception returns an empty list, even when
        // the first image was already fetched.
        try {
            if (!TextUtils.isEmpty(url1)) {
                // Open a stream from the URL
                URL url = new URL(url1);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The image body is read through a new stream on the URL after the status
                    // check.
                    InputStream in = url.openStream();
                    bitmap1 = BitmapFactory.decodeStream(in);
                    in.close();
                }
            }
            if (!TextUtils.isEmpty(url2)) {
                // Open a stream from the URL
                URL url = new URL(url2);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = url.openStream();
                    bitmap2 = BitmapFactory.decodeStream(in);
                    in.close();
                }
            }
            bitmaps.add(bitmap1);
            bitmaps.add(bitmap2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmaps;
    }

    /**
     * Every recommendation notification uses the "recommend" channel id and is removed when
     * tapped.
     */
    private NotificationCompat.Builder initNotificationBuilder(String title, String content) {
        return new NotificationCompat.Builder(CameraApp.getApplication(),
                "recommend").setAutoCancel(true)
                .setTicker(title).setContentTitle(title).setContentText(content)
                .setSmallIcon(NotificationUtil.getNotificationSmallIcon());
    }

    //发送通知栏
    private void sendNotifyStyle2(Bitmap bitmap1, Bitmap bitmap2, ResourceType resourceType, DbStoreBean dbStoreBean) {
        // Posts nothing unless both images decoded. The first becomes the large icon and the
        // second the expanded picture, with the type's title and content shown both collapsed and
        // expanded.
        if (bitmap1 != null && bitmap2 != null) {
            Context context = CameraApp.getApplication();
            String[] titleAndCtitleAndContent = RecommendContant.getTitleAndContent(resourceType);

            NotificationCompat.Builder builder = initNotificationBuilder(
                    titleAndCtitleAndContent[0], titleAndCtitleAndContent[1]);
            NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();

            bpStyle.setBigContentTitle(titleAndCtitleAndContent[0])
                    .setSummaryText(titleAndCtitleAndContent[1]).bigPicture(bitmap2);
            builder.setLargeIcon(bitmap1);
            builder.setStyle(bpStyle);

            sendNotification(dbStoreBean, context, builder);
        }
    }

    /**
     * Plain notification with only a large icon, used for AR stickers.
     */
    private void sendNotifyStyle1(Bitmap bitmap1, ResourceType resourceType, DbStoreBean dbStoreBean) {
        if (bitmap1 != null) {
            Context context = CameraApp.getApplication();
            String[] titleAndCtitleAndContent = RecommendContant.getTitleAndContent(resourceType);

            NotificationCompat.Builder builder = initNotificationBuilder(
                    titleAndCtitleAndContent[0], titleAndCtitleAndContent[1]);

            builder.setLargeIcon(bitmap1);

            sendNotification(dbStoreBean, context, builder);
        }
    }

    /**
     * Order matters: the intents are attached before build, and the item is saved as shown and
     * mIsRunning cleared before analytics and rescheduling.
     */
    private void sendNotification(DbStoreBean dbStoreBean, Context context,
            NotificationCompat.Builder builder) {
        Loger.d(TAG, "sendNotification:"+(System.currentTimeMillis() - mTimeMillis));

        dealPendingIntentBrocast(context, builder, dbStoreBean);

        // 1. getSystem Service and cast to notifymanager
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 2. define a autoCancel notification and set main properties
        Notification notification = builder.build();
        // Adds the system default vibration and sound to whatever defaults the builder set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // 3. add notification and mannager.nodify()
        int id = new Random().nextInt(100);
        // The id is random from 0 to 99, so a new notification replaces an earlier one only when
        // the ids coincide.
        manager.notify(id, notification);

        //4. 保存当日弹框并下载的贴纸信息,只做当日防重复
        saveRecommendBean2Sp(dbStoreBean);
        mIsRunning = false;

        //PushShow 日志上报处理
        String notiTitleKey = RecommendContant.getNotiContentIndex(dbStoreBean.getPackageName());
        TcAgents.setEvent(this, "PushShow", notiTitleKey);
        AppsFlyers.trackEvent(this, "PushShow", notiTitleKey);
        // Records now as the last show time and schedules the next alarm, which the next
        // isCanshowNotify interval check measures from.
        RecommendMannager.getInstance().resetNextAlarm();
    }

    /**
     * 保存DbStoreBean 到Sp里
     */
    private void saveRecommendBean2Sp(DbStoreBean dbStoreBean) {
        Loger.d(TAG, "弹通知并且立马将该素材存入");
        ArrayList<RecommendstoreBean> recommendBeans = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Reads the stored JSON list of shown items, appends this item with today's day of year
        // and writes the whole list back. With nothing stored, the list starts empty.
        String jsonInfo = RecommendConfig.getHasShowPkgName();
        if (!TextUtils.isEmpty(jsonInfo)) {
            recommendBeans = RecommendHttpUtils.getSpDatas(jsonInfo);
        }
        RecommendstoreBean recommendBean = new RecommendstoreBean(day, dbStoreBean.getPackageName());
        recommendBeans.add(recommendBean);
        RecommendHttpUtils.refleshSpDatas(recommendBeans);
    }

    private void loadStoreData() {
        ResourceType resourceType = ResourceType.AR_STICKER;
        // Values 0, 1 and 2 choose filter, normal sticker or AR sticker, each with equal
        // probability.
        int randomValue = new Random().nextInt(3);
        if (randomValue == 0) {
            resourceType = ResourceType.FILTER;
            Loger.d(TAG, "开始请求滤镜资源");
        } else if (randomValue == 1) {
            resourceType = ResourceType.NORMAL_STICKER;
            Loger.d(TAG, "开始请求静态贴纸资源");
        } else {
            resourceType = ResourceType.AR_STICKER;
            Loger.d(TAG, "开始请求动态贴纸资源");
        }

        RecommendHttpUtils.loadStoreDataFromNetworkForRecommend(resourceType,
                new WeakReference<>(mRecommendStoreRequestListner));
    }


    private static void dealPendingIntentBrocast(Context context,
            NotificationCompat.Builder notificationBuilder, DbStoreBean dbStoreBean) {
        Intent clickIntent = new Intent(context, RecommendActivity.class);
        clickIntent.putExtra(INTENT_EXTRA_BEAN, dbStoreBean);
        // Carries the store item to RecommendActivity. A random request code from 0 to 999 keeps
        // separate notifications from usually sharing one PendingIntent, and FLAG_UPDATE_CURRENT
        // replaces the extras when codes collide.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, new Random().nextInt(1000), clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        // Fires when the user dismisses the notification and reaches NotificationBroadcastReceiver
        // with the cancel action, which logs the PushClean event.
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.setAction(NotificationBroadcastReceiver.RECOMMEND_NOTIFICATION_CANCEL);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1000),
                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setDeleteIntent(cancelPendingIntent);
    }
}

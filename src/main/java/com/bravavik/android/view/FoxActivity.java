/*
 * Hosts a full-screen browser page for an ad, built around one FoxBrowserLayout that is added to
 * the root layout at creation. The static launch methods pack the URL, ad source, ad id and source
 * type into Intent extras. onCreate reads them back, looks up a missing ad id in stored
 * preferences, loads the URL and wires the back and download callbacks. Back presses step back
 * through page history and, once none is left, close the page and post its data to AdViewRegistry
 * under the ad source. Download requests from the page open a DownloadDialogFragment, and
 * onDestroy cancels pending downloads before tearing the browser down.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.liulishuo.okdownload.OkDownload;
import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.download.IntegrateH5DownloadManager;
import com.bravavik.android.base.util.ConnectionUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.download.DownloadDialogFragment;
import com.bravavik.android.view.util.AdViewRegistry;

import java.lang.ref.WeakReference;

public class FoxActivity extends AppCompatActivity {
    private FoxBrowserLayout browserLayout;

    private String adFrom;

    private RelativeLayout rootLayout;

    private String url = null;

    private Activity activity;

    private boolean showTopBar = true;

    /**
     * Defaults to -1, the same value onCreate falls back to when the intent carries no source
     * type.
     */
    private int fromType = -1;

    private String adId = "";

    /**
     * Static, so it outlives this activity; only launchWithIntent sets it.
     */
    private static Intent launchIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fox_activity_in_sdk);
        try {
            if (getIntent() != null) {
                url = getIntent().getStringExtra("BUNDLE_KEY_URL");
                showTopBar = getIntent().getBooleanExtra("BUNDLE_KEY_SHOW_TOP_BAR", true);
                fromType = getIntent().getIntExtra("BUNDLE_KEY_FROM", -1);
                adFrom = getIntent().getStringExtra("BUNDLE_KEY_FROM_AD");
                adId = getIntent().getStringExtra("BUNDLE_KEY_AD_ID");
            }
            rootLayout = (RelativeLayout) findViewById(R.id.rl_fox);
            if (browserLayout == null) {
                browserLayout = new FoxBrowserLayout(this);
            }
            rootLayout.addView(browserLayout);

            // Launches through launchWithAdFrom or launchWithIntent put no ad id extra, so the id
            // is looked up in preferences under the ad source, with an empty default.
            if (StringUtils.isEmpty(adId) && !StringUtils.isEmpty(adFrom)){
                adId = FoxBaseSPUtils.getInstance().getString(adFrom,"");
            }

            // The slot id is set and an event of type 1 is reported before loadUrl, so both happen
            // before the page starts loading.
            if (!StringUtils.isEmpty(adId) && browserLayout != null){
                browserLayout.setSlotId(adId);
                StringUtils.reportEvent(1,adId,null);
            }

            // With an empty URL the browser stays blank, but the controller and listeners are
            // still set up.
            if (!TextUtils.isEmpty(url)) {
                browserLayout.loadUrl(url,adId,fromType);
            }
            if (!showTopBar) {
                browserLayout.hideBrowserController();
            } else {
                browserLayout.showBrowserController();
            }
            BackClickListener backClickListener = new BackClickListener(FoxActivity.this);
            DownloadCallback downloadCallback = new DownloadCallback(FoxActivity.this);
            browserLayout.setOnBackClickListener(backClickListener);
            browserLayout.setWebDownloadListener(downloadCallback);
            // Publishes this activity to AdViewRegistry under the ad source, and only after the
            // browser is fully wired.
            AdViewRegistry.getInstance().post("key_activity_example",FoxActivity.this,adFrom);
        }catch (Exception e){
            // Any failure while building the page is reported and swallowed, which leaves the
            // activity open with whatever was set up so far.
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public static void launchWithUrl(Context context, String from, String adId, String url, int fromType) {
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, FoxActivity.class);
                // NEW_TASK lets a context that is not an activity, such as an application context,
                // start this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("BUNDLE_KEY_URL", url);
                intent.putExtra("BUNDLE_KEY_SHOW_TOP_BAR", true);
                intent.putExtra("BUNDLE_KEY_FROM", fromType);
                intent.putExtra("BUNDLE_KEY_FROM_AD", from);
                intent.putExtra("BUNDLE_KEY_AD_ID", adId);
                context.startActivity(intent);
            }
        }catch (Exception e){
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public void sendMessageToBrowser(int type, String message){
        if (browserLayout != null){
            browserLayout.sendMessage(type,message);
        }
    }

    /**
     * Same as launchWithUrl but with no ad id extra, so onCreate resolves the id from preferences
     * by ad source.
     */
    public static void launchWithAdFrom(Context context, String from, String url, int fromType) {
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, FoxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("BUNDLE_KEY_URL", url);
                intent.putExtra("BUNDLE_KEY_SHOW_TOP_BAR", true);
                intent.putExtra("BUNDLE_KEY_FROM", fromType);
                intent.putExtra("BUNDLE_KEY_FROM_AD", from);
                context.startActivity(intent);
            }
        }catch (Exception e){
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public static void launchWithIntent(Context context, String from, String url, Intent target, int fromType) {
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                // The target intent is only stored in the static field; the extras passed on are
                // the same as in launchWithAdFrom.
                launchIntent = target;
                Intent intent = new Intent(context, FoxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("BUNDLE_KEY_URL", url);
                intent.putExtra("BUNDLE_KEY_SHOW_TOP_BAR", true);
                intent.putExtra("BUNDLE_KEY_FROM", fromType);
                intent.putExtra("BUNDLE_KEY_FROM_AD", from);

                context.startActivity(intent);
            }
        }catch (Exception e){
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * History is checked before closing: with pages to go back to, one back step is taken;
     * otherwise closePage reports the page data and finishes. Example: after following one link,
     * the first back returns to the start page and the second closes the activity.
     */
    public void handleBack(){
        // Cleared first so that the download bar and app details of the page being left do not
        // carry over.
        resetDownloadState();
        if (browserLayout != null) {
            if (browserLayout.canGoBack()) {
                browserLayout.goBack();
            } else {
                closePage();
            }
        } else {
            finish();
        }
    }

    public void sendAdMessage(MessageData messageData){
        AdViewRegistry.getInstance().post("key_ad_message",messageData,adFrom);
    }


    public void closePage(){
        try {
            if (browserLayout != null){
                browserLayout.finishPage();
                // The data is read after finishPage and posted as an empty string when it is
                // empty.
                String json = browserLayout.getData();
                AdViewRegistry.getInstance().post("key_ad_clos", StringUtils.isEmpty(json) ? "" : json,adFrom);
            }
            finish();
        }catch (Exception e){
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so handleBack's history step replaces the system default
        // of finishing the activity.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        try {
            // Downloads are cancelled before destroy, while the layout's task fields are still
            // reachable, and afterwards every task in the OkDownload dispatcher is cancelled.
            IntegrateH5DownloadManager.getInstance().webviewDestroy();
            if (browserLayout.currentDownloadTask != null) {
                browserLayout.currentDownloadTask.cancel();
            }

            if (browserLayout.downloadTask != null) {
                browserLayout.downloadTask.cancel();
            }
            if (browserLayout != null) {
                browserLayout.destroy();
            }
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            OkDownload.with().downloadDispatcher().cancelAll();
            StringUtils.handleActivityDestroy(this,"1");
            System.gc();
        }catch (Exception e){
            CrashReporter.report(e);
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so this listener does not keep it alive; if the activity is gone,
     * get() returns null and the resulting exception is swallowed, so the click does nothing.
     */
    private static class BackClickListener implements View.OnClickListener{
        WeakReference<FoxActivity> activityRef;

        public BackClickListener(FoxActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        public void handleBack(){
            try {
                activityRef.get().resetDownloadState();
                if (activityRef.get().browserLayout != null) {
                    if (activityRef.get().browserLayout.canGoBack()) {
                        activityRef.get().browserLayout.goBack();
                    } else {
                        activityRef.get().closePage();
                    }
                } else {
                    activityRef.get().finish();
                }
            }catch (Exception e){}
        }

        @Override
        public void onClick(View v) {
            handleBack();
        }
    }

    /**
     * Sends download requests from the page to startDownload, with the same weak reference and
     * silent failure as BackClickListener.
     */
    private static class DownloadCallback implements FoxBrowserLayout.DownloadListener2{
        WeakReference<FoxActivity> activityRef;

        public DownloadCallback(FoxActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDownload(String url) {
            try {
                activityRef.get().startDownload(url);
            }catch (Exception e){}
        }
    }

    private void startDownload(String downloadUrl) {
        try {
            // Skipped when the activity is finishing, since the dialog is shown through this
            // activity's fragment manager, and when ConnectionUtils.isBlocked() is true.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (ConnectionUtils.isBlocked()) {
                return;
            }
            FoxBaseNewDownloadBean foxBaseNewDownloadBean = new FoxBaseNewDownloadBean();
            foxBaseNewDownloadBean.setUrl(downloadUrl);
            // App details come from the package bean the layout holds for the current page.
            // Without one, every text field is set to an empty string and the style control to a
            // fixed default, and the slot id is passed in both cases.
            if (browserLayout != null && browserLayout.getPackageBaen() != null) {
                foxBaseNewDownloadBean.setPackageName(browserLayout.getPackageBaen().getPackageName());
                foxBaseNewDownloadBean.setApplicationName(browserLayout.getPackageBaen().getApplicationName());
                foxBaseNewDownloadBean.setAppIconUri(browserLayout.getPackageBaen().getAppIconUri());
                foxBaseNewDownloadBean.setTuiaId(browserLayout.getTuiaId());
                foxBaseNewDownloadBean.setStyleControl(browserLayout.getPackageBaen().getStyleControl());
                foxBaseNewDownloadBean.setSlotId(adId);
                foxBaseNewDownloadBean.setTitle(browserLayout.getPackageBaen().getTitle());
                foxBaseNewDownloadBean.setDesc(browserLayout.getPackageBaen().getDesc());
            } else {
                foxBaseNewDownloadBean.setPackageName("");
                foxBaseNewDownloadBean.setApplicationName("");
                foxBaseNewDownloadBean.setAppIconUri("");
                foxBaseNewDownloadBean.setTuiaId("");
                foxBaseNewDownloadBean.setTitle("");
                foxBaseNewDownloadBean.setDesc("");
                foxBaseNewDownloadBean.setStyleControl(1);
                foxBaseNewDownloadBean.setSlotId(adId);

            }

            // The bean reaches the dialog as a Serializable under the key data, and the class's
            // simple name serves as the fragment tag.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", foxBaseNewDownloadBean);
            DownloadDialogFragment downloadDialogFragment = DownloadDialogFragment.newInstance(bundle);
            String tag = DownloadDialogFragment.class.getSimpleName();
            downloadDialogFragment.showDialog(getSupportFragmentManager(), tag);
        }catch (Exception e){
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the download bar back to shown and clears the package bean and download URL, so
     * startDownload falls back to its blank defaults until the next page supplies new ones.
     */
    private void resetDownloadState(){
        if (browserLayout != null) {
            browserLayout.setShowDownloadBar(true);
            browserLayout.setPackageBaen(null);
            browserLayout.setDownloadUrl(null);
        }
    }
}

/*
 * Opens an app's store page. A market URI is first sent to the com.android.vending package, then
 * to any app that handles it, and finally, as a web URL, to the first activity that resolves it.
 * When CameraUtil.isCnUser() returns true, gotoMarket with replaceName true and gotoMarketByUrl
 * skip that chain: they send the URI unpinned and show a toast when nothing handles it.
 * gotoGooglePlay accepts either a market URI or a web store URL and chooses the app or web route
 * from CameraUtil.isMarketExist.
 */
package com.miritix.camera.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.log.Loger;

import java.util.List;

public class MarketUtil {

    private static final String TAG = "MarketUtil";
    public static final String START_GP = "market://details?id=";
    public static final String START_WEB_GP =
            "https://play.google.com/store/apps/details?id=";

    public static void gotoMarket(Context context) {
        // With replaceName true, users for whom isCnUser() returns true take the unpinned branch
        // for the app's own page.
        gotoMarket(context, MarketUtil.START_GP + context.getPackageName(), true);
    }

    public static void gotoMarketByPackageName(Context context, String packageName) {
        // With replaceName false, the pinned-then-fallback chain is taken regardless of
        // isCnUser().
        gotoMarket(context, MarketUtil.START_GP + packageName, false);
    }

    public static void gotoMarket(Context context, String googleUriString, boolean replaceName) {
        // The chain is used unless replaceName is true and isCnUser() also returns true.
        if (!replaceName || !CameraUtil.isCnUser()) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(googleUriString));
            myIntent.setPackage("com.android.vending");
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(myIntent);
            } catch (Exception e) {
                // Clearing the package lets any installed handler of the URI open it.
                myIntent.setPackage(null);
                try {
                    context.startActivity(myIntent);
                } catch (Throwable tr) {
                    // the web fallback expects the bare package id
                    String pkgName = googleUriString.startsWith(START_GP)
                            ? googleUriString.substring(START_GP.length()) : googleUriString;
                    // For example, START_GP + "a.b" becomes "a.b", which gotoMarketWeb appends to
                    // START_WEB_GP. A string without the START_GP prefix is passed on whole.
                    gotoMarketWeb(context, pkgName);
                }
            }
        } else {
            Intent EMarketintent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(googleUriString));
            EMarketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(EMarketintent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.google_market_not_found, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static void gotoMarketWeb(Context context,
                                     String packageName) {
        try {
            Uri uri = Uri.parse(START_WEB_GP + packageName);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = context.getPackageManager();
            // The intent is pinned explicitly to the first resolved activity. When nothing
            // resolves, nothing opens and no message is shown.
            List<ResolveInfo> resolveList = packageManager
                    .queryIntentActivities(myIntent, 0);
            if (resolveList != null && !resolveList.isEmpty()) {
                ResolveInfo resolveInfo = resolveList.get(0);
                String pkgString = resolveInfo.activityInfo.packageName;
                String activityName = resolveInfo.activityInfo.name;
                ComponentName componentName = new ComponentName(pkgString,
                        activityName);
                myIntent.setClassName(componentName.getPackageName(),
                        componentName.getClassName());
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        } catch (Throwable tr) {
            // Any failure, including a failure to start the activity, is only logged.
            Loger.e(TAG, "", tr);
        }
    }

    public static void gotoMarketByUrl(Context context, String marketuriString) {
        // Same flow as gotoMarket with replaceName true, but for a URI supplied by the caller.
        if (!CameraUtil.isCnUser()) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(marketuriString));
            myIntent.setPackage("com.android.vending");
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(myIntent);
            } catch (Exception e) {
                myIntent.setPackage(null);
                try {
                    context.startActivity(myIntent);
                } catch (Throwable tr) {
                    // the web fallback expects the bare package id
                    String pkgName = marketuriString.startsWith(START_GP)
                            ? marketuriString.substring(START_GP.length()) : marketuriString;
                    gotoMarketWeb(context, pkgName);
                }
            }
        } else {
            Intent EMarketintent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(marketuriString));
            EMarketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(EMarketintent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.google_market_not_found, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static void gotoGooglePlay(Context context, String googleUrl) {
        String packageNameFlag = null;
        if (googleUrl.startsWith(START_WEB_GP)) {
            packageNameFlag = START_WEB_GP;
            int length = packageNameFlag.length();
            String pkgName = googleUrl.substring(length);
            // When a market app is present, the web URL is turned into a market URI for the same
            // package id; otherwise the web URL is rebuilt from that id.
            if (CameraUtil.isMarketExist(context)) {
                String googleUriString = MarketUtil.START_GP + pkgName;
                MarketUtil.gotoMarket(context, googleUriString, false);
            } else {
                MarketUtil
                        .gotoMarketWeb(context, pkgName);
            }
        } else if (googleUrl.startsWith(START_GP)) {
            packageNameFlag = START_GP;
            int length = packageNameFlag.length();
            String pkgName = googleUrl.substring(length);
            if (CameraUtil.isMarketExist(context)) {
                MarketUtil.gotoMarket(context, googleUrl, false);
            } else {
                MarketUtil
                        .gotoMarketWeb(context, pkgName);
            }
        }
    }
}

/*
 * Helpers that the SDK tests call in setUp and while waiting. They start a FoxServer that serves
 * APK and has every slot the example uses opened. They register the disk space and the
 * FileProvider that downloads need, give the app an empty meta-data bundle, and poll a condition
 * while the main looper runs.
 */
package com.bravavik.android.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bravavik.android.R;
import com.bravavik.android.example.FoxSdkExample;
import com.bravavik.android.server.FoxServer;

import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

/**
 * Shared by the SDK tests: the stand-in server with the example's slots, an app whose manifest
 * carries meta-data (where FoxSDK.init keeps the app key and secret), and waiting for the SDK's
 * network answers on the main looper.
 */
public final class FoxTestSupport {
    /**
     * These exact bytes are what the server returns for an APK download; tests compare downloaded
     * files against this array.
     */
    public static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private FoxTestSupport() {
    }

    public static FoxServer startServer() throws Exception {
        FoxServer server = new FoxServer(APK);
        // All slots are opened before start() is called.
        for (int slot : FoxSdkExample.SLOTS) {
            server.openSlot(slot);
        }
        server.start();
        return server;
    }

    /**
     * okdownload checks the free space of the disk it writes to, and the installer gets the apk
     * through the SDK's FileProvider, declared here as the app's manifest would.
     */
    public static void prepareDownloads(Application app) {
        // "/" is registered with 100000 blocks each of total, free and available space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ProviderInfo provider = new ProviderInfo();
        // The authority is the package name plus ".fox.fileprovider", and FILE_PROVIDER_PATHS
        // points FileProvider at R.xml.file_paths, which decides which files it can turn into
        // content URIs.
        provider.authority = app.getPackageName() + ".fox.fileprovider";
        provider.name = FileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
    }

    public static void giveAppMetaData(Application app) {
        // Replaces the application's meta-data with an empty Bundle, so a lookup on it finds a
        // bundle rather than null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 20 ms sleep each, roughly ten seconds of sleeping before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs whatever background work has posted to the main thread, so
            // callbacks land before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static boolean logged(FoxServer server, String text) {
        // Returns true on the first line that contains the text anywhere; this is a plain
        // substring test, so a short text can match unrelated lines.
        for (String line : server.getLog()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

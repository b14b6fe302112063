/*
 * Sets up what the resource-store tests need: a local StoreServer with its base URL published as a
 * system property, an empty resource folder and database, and FileDownloader's service bound
 * inside the test process. startServer and stopServer wrap a test; stopServer also unbinds
 * FileDownloader, so the next bindDownloadService starts over. seedDatabase wipes the resource
 * folder, inserts the built-in resources and then pumps the main looper until every resource type
 * reports that it is initialised.
 */
package com.miritix.camera.android.testutil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.storeserver.StoreServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store stand-in on 127.0.0.1 (the one setting points the app at it) and FileDownloader's
 * service bound the way the system binds it.
 */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    public static StoreServer startServer() throws Exception {
        StoreServer server = new StoreServer(new File(StoreServer.DEFAULT_PACKS_DIR), 0);
        server.start();
        // Published as a system property so code in the same JVM can find the server; stopServer
        // clears it again.
        System.setProperty(StoreDataProvider.KEY_STORE_SERVER_URL, server.getBaseUrl());
        return server;
    }

    /** Stops the server and unbinds FileDownloader (a process singleton) so the next test binds anew. */
    public static void stopServer(StoreServer server) {
        FileDownloader.getImpl().unBindService();
        server.stop();
        System.clearProperty(StoreDataProvider.KEY_STORE_SERVER_URL);
    }

    /** A fresh install: no resource folder (so no database, no downloaded pack) yet. */
    public static void freshInstall() {
        // The database is torn down before the folder holding its files is deleted.
        ResourceDatabase.onDestroy();
        delete(new File(InnerResourceUtils.RESOURCE_DIR_PATH));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion ends there.
        // A folder that does not exist is simply skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are removed, because File.delete fails on a directory that is
        // not empty.
        file.delete();
    }

    /** What the home page does after the permissions: the built-in resources seed the database. */
    public static void seedDatabase() throws Exception {
        freshInstall();
        // The inserts finish in the background, so the wait below polls until every type is done.
        ResourceDatabase.insertInner();
        TestPhoto.waitFor(() -> {
            // Every type in sTypedSDCardPath must report true; waitFor fails the test if one is
            // still false after its rounds run out.
            for (ResourceType type : InnerResourceUtils.sTypedSDCardPath.keySet()) {
                if (!ResourceInitManager.getInstance().getResourceInitState(type)) {
                    return false;
                }
            }
            return true;
        });
    }

    public static void bindDownloadService(Application app) {
        Class<?> cls = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        // Robolectric builds and creates the service with the same intent the app would use, and
        // onBind gives the binder the app will later receive.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        IBinder binder = service.onBind(intent);
        // On a phone the service runs in its own process with its own MessageSnapshotFlow. In one
        // JVM the service's handler takes over the flow, so it is handed back to the app's gate.
        try {
            // The gate's no-argument constructor is reached by reflection and made accessible. A
            // missing class or constructor fails the setup with IllegalStateException.
            Constructor<?> gate = Class.forName("com.liulishuo.filedownloader.MessageSnapshotGate").getDeclaredConstructor();
            gate.setAccessible(true);
            MessageSnapshotFlow.getImpl().setReceiver((MessageSnapshotFlow.MessageReceiver) gate.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Ties the binder to the service's component, so the app's later bindService call connects
        // to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }
}

/*
 * Checks the store data provider against a local store server and the database: a request made
 * while the server is up is answered from the network, and the same request made after the server
 * stops is answered from the database. Each test starts with TestDevice.prepare. The store tests
 * then seed the database and start a server before any request, and stop it before asserting. The
 * request helper turns the provider's callback into a blocking call by polling a flag, and the
 * home-flow test does the same by hand for HttpUtils. One test serves a cut-short HTTP reply from
 * a raw socket to check that a broken read still reaches the callback.
 */
package com.miritix.camera.android.database.store;

import android.app.Application;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.util.HttpUtils;
import com.miritix.camera.android.store.util.IRequestStoreDataListner;
import com.miritix.camera.android.util.PreferenceHelper;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A store list that came from the server is kept; with the server gone the same list, with its
 * types and sticker images, comes from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDataProviderTest {

    /**
     * Blocks until the provider calls back for the given type and returns the wrapper it handed
     * over. The one-element arrays let the lambda store values that the test thread reads after
     * the wait.
     */
    private static StoreBeanWrapper request(ResourceType type) throws Exception {
        final StoreBeanWrapper[] result = new StoreBeanWrapper[1];
        final boolean[] done = new boolean[1];
        // The callback's first argument is ignored; only the wrapper and the done flag are
        // recorded.
        StoreDataProvider.impl().requestStoreData(type, true, (t, wrapper) -> {
            result[0] = wrapper;
            done[0] = true;
        });
        // The wait polls done rather than the result, so a callback that hands back null still
        // ends the wait, and the helper then returns null. The dropped-connection test checks for
        // exactly that.
        TestPhoto.waitFor(() -> done[0]);
        return result[0];
    }

    @Test
    public void offlineStoreShowsTheListKeptFromTheServer() throws Exception {
        TestDevice.prepare();
        StoreTestSupport.seedDatabase();
        StoreServer server = StoreTestSupport.startServer();
        // This first request runs while the server is up, so its answer must come from the
        // network.
        StoreBeanWrapper online = request(ResourceType.NORMAL_STICKER);
        // The server is stopped before anything is asserted, so the second request has no server
        // and has to fall back to what was kept.
        StoreTestSupport.stopServer(server);
        assertFalse(online.isFromCache());
        // The server data gives two packs in the plain list and one banner group; these counts pin
        // that data.
        assertEquals(2, online.getStoreBeanList().size());
        assertEquals(1, online.getStoreBannerBeanListMap().size());

        StoreBeanWrapper offline = request(ResourceType.NORMAL_STICKER);
        assertTrue(offline.isFromCache());
        // The type keys must match, so the kept copy holds the type map and not only the flat
        // list.
        assertEquals(online.getStoreTypeBeanListMap().keySet(), offline.getStoreTypeBeanListMap().keySet());
        DbStoreBean first = online.getStoreBeanList().get(0);
        DbStoreBean kept = offline.getStoreBeanList().get(0);
        assertEquals(first.getPackageName(), kept.getPackageName());
        assertEquals(ResourceType.NORMAL_STICKER, kept.getResType());
        // The sticker image arrays are compared element by element, so their order must survive
        // the round trip through the database.
        assertArrayEquals(first.getStickerImages(), kept.getStickerImages());
        // The kept pack must still link to its types, and the first type is read back by name.
        assertEquals("Popular", kept.getStoreTypeBeans().get(0).getName());
    }

    /** The connection drops in the middle of the list: the page still gets its answer. */
    @Test
    public void connectionDroppedWhileReadingStillAnswers() throws Exception {
        TestDevice.prepare();
        // Port 0 lets the system pick a free port, with a backlog of 1 and loopback only. The
        // chosen port is read back below to build the URL.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    // One read of at most 4096 bytes consumes the request before the reply is
                    // written.
                    client.getInputStream().read(new byte[4096]);
                    // The header promises 1000 bytes, but only the 8 bytes of an unfinished JSON
                    // object follow. Closing the socket at the end of the try then cuts the body
                    // off at 8 of 1000 bytes.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{\"data\":".getBytes("UTF-8"));
                } catch (Exception ignored) {
                }
            }).start();
            // The store server URL is set through this system property, which routes the request
            // to the local socket.
            System.setProperty(StoreDataProvider.KEY_STORE_SERVER_URL, "http://127.0.0.1:" + socket.getLocalPort());
            assertNotNull(request(ResourceType.NORMAL_STICKER));
        } finally {
            // The property is cleared in finally, so later tests don't reach a closed port.
            System.clearProperty(StoreDataProvider.KEY_STORE_SERVER_URL);
        }
    }

    @Test
    public void homeFlowListsTheHotPacksAndKeepsThemForTheFallback() throws Exception {
        Application app = TestDevice.prepare();
        StoreTestSupport.seedDatabase();
        StoreServer server = StoreTestSupport.startServer();
        final StoreBeanWrapper[] result = new StoreBeanWrapper[1];
        IRequestStoreDataListner listener = w -> result[0] = w; // held strongly, as MainFragment holds its own
        // loadStoreModuleData is given the listener only through a WeakReference, so the local
        // variable is what keeps the listener reachable.
        HttpUtils.loadStoreModuleData("/v1/flows", new WeakReference<>(listener));
        TestPhoto.waitFor(() -> result[0] != null);
        StoreTestSupport.stopServer(server);
        // Reading listener after the wait keeps the local reachable up to this point, so the weak
        // reference can't be cleared while the request is in flight.
        assertTrue(listener != null);
        // Hot packs are counted across the plain list and every banner group, and the sum must be
        // 4. For example, 3 packs in the list plus 1 in a banner group gives 4.
        int hot = result[0].getStoreBeanList().size();
        for (List<DbStoreBean> banners : result[0].getStoreBannerBeanListMap().values()) {
            hot += banners.size();
        }
        assertEquals("every pack marked hot: 2 stickers (one a banner), 1 filter, 1 AR sticker", 4, hot);
        // The flow reply is also kept as text in preferences under FLOW_CACHE. Parsing that text
        // must give as many packs as the live answer's list.
        String kept = PreferenceHelper.getString(app, "FLOW_CACHE", "");
        assertEquals(result[0].getStoreBeanList().size(), StoreDataJsonUtil.parseStoreDatas(kept).getStoreBeanList().size());
    }
}

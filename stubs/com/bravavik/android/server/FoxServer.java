// Stand-in for the Fox ad SDK's server, which can't be had: a plain HTTP server on 127.0.0.1 at the
// address AutoConfig's setting ("fox.server.host") gives. It answers what the SDK sends: ad serving
// for the slots in its inventory (other slots get no ad, closed slots an error answer; with no
// inventory every slot is served), the SDK config with an optional patch, the floating web entry,
// landing pages with the promoted app's info, images, the app's apk and the patch file, and it
// records the events and reports it receives.
// Run: java -cp <classes> com.bravavik.android.server.FoxServer [apk-file] [slotId...]
package com.bravavik.android.server;

import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.config.Constants;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FoxServer {
    /** A 1x1 PNG, the creative of every ad. */
    private static final byte[] PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8, 2,
            0, 0, 0, -112, 119, 83, -34, 0, 0, 0, 12, 73, 68, 65, 84, 120, -38, 99, -8, -21, -85, 14, 0, 3, -68, 1, 114, 74, 9, 41,
            -45, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    private final String host = AutoConfig.getConfigHost();
    private final Map<Integer, Boolean> slots = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger orders = new AtomicInteger(1000);
    private final byte[] apk;
    private byte[] patch;
    private String patchVersion = "";
    private long patchCode;
    private HttpServer server;

    public FoxServer(byte[] apk) {
        this.apk = apk;
    }

    public static void main(String[] args) throws IOException {
        byte[] apk = args.length > 0 ? Files.readAllBytes(new File(args[0]).toPath()) : placeholderApk();
        FoxServer server = new FoxServer(apk);
        for (int i = 1; i < args.length; i++) {
            server.openSlot(Integer.parseInt(args[i]));
        }
        server.start();
        System.out.println("Fox server on " + server.host);
    }

    /** An archive standing for the promoted app when no apk file is given. */
    public static byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + FoxBaseConstants.KEY_CHECK_PACKAGE_NEME + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The slot gets an ad on every request. */
    public FoxServer openSlot(int slotId) {
        slots.put(slotId, true);
        return this;
    }

    /** The slot is known but stopped: requests get an error answer. */
    public FoxServer closeSlot(int slotId) {
        slots.put(slotId, false);
        return this;
    }

    /** Offers this patch in the SDK config. */
    public FoxServer setPatch(byte[] patch, String version, long code) {
        this.patch = patch;
        this.patchVersion = version;
        this.patchCode = code;
        return this;
    }

    /** "METHOD path?query body" of every request received, oldest first. */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void start() throws IOException {
        URI uri = URI.create(host);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        log.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        if (path.equals("/index/sdk/serving")) {
            json(exchange, serve(params));
        } else if (path.equals("/sdk/put/queryCommonConfig")) {
            json(exchange, "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\",\"data\":{\"isSupportClose\":true,\"isSupportDownload\":true,"
                    + "\"lastPatchUrl\":\"" + (patch == null ? "" : host + "/patch/fox.jar") + "\",\"lastPatchVersion\":\"" + patchVersion
                    + "\",\"lastPatchCode\":\"" + patchCode + "\",\"patchEnable\":" + (patch == null ? 0 : 1)
                    + ",\"rollbackEnable\":0,\"patchLogEnable\":1,\"trackId\":\"" + orders.incrementAndGet() + "\"}}");
        } else if (path.equals("/sdk/put/hoverUpgradeSckUrl")) {
            json(exchange, "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\",\"data\":{\"webSckUrl\":\"" + host + "/float/entry\"}}");
        } else if (path.equals("/advert/sdk/getSdkMsg")) {
            json(exchange, "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\",\"data\":{\"packageName\":\""
                    + FoxBaseConstants.KEY_CHECK_PACKAGE_NEME + "\",\"applicationName\":\"Fox Demo\",\"appIconUri\":\"" + host
                    + "/image/icon.png\",\"styleControl\":1,\"title\":\"Fox Demo\",\"desc\":\"Order " + params.get("orderId") + "\"}}");
        } else if (path.equals(Constants.H5_DOWNLOAD) || path.equals("/float/entry")) {
            html(exchange, "<html><body><a href=\"" + host + "/download/app.apk\">Download</a>"
                    + "<script>if(window.TAHandler&&TAHandler.reportEntranceData)TAHandler.reportEntranceData('shown')</script></body></html>");
        } else if (path.startsWith("/image/")) {
            send(exchange, 200, "image/png", PNG);
        } else if (path.equals("/download/app.apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/patch/fox.jar") && patch != null) {
            send(exchange, 200, "application/java-archive", patch);
        } else if (path.startsWith("/api/v1/activity/") || path.startsWith("/report/") || path.equals("/sdk/scmLog")) {
            json(exchange, "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\"}");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String serve(Map<String, String> params) {
        int slotId;
        try {
            slotId = Integer.parseInt(params.get("adslotId"));
        } catch (Exception e) {
            slotId = -1;
        }
        if (slotId < 0 || isBlank(params.get("appKey")) || isBlank(params.get("signature"))) {
            return error("请求参数错误");
        }
        Boolean open = slots.isEmpty() ? Boolean.TRUE : slots.get(slotId);
        if (open == null) {
            return "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\",\"desc\":\"无广告\",\"data\":null}";
        }
        if (!open) {
            return error("广告位已停用");
        }
        int order = orders.incrementAndGet();
        String image = host + "/image/" + slotId + ".png";
        return "{\"success\":true,\"code\":\"" + Constants.CODE_SUCCESS + "\",\"desc\":\"" + Constants.DESC_SUCCESS + "\",\"data\":{"
                + "\"activityUrl\":\"" + host + Constants.H5_DOWNLOAD + "?orderId=" + order + "&slotId=" + slotId + "&trackId=t" + order + "\","
                + "\"imageUrl\":\"" + image + "\",\"imageUrlList\":[\"" + image + "\",\"" + host + "/image/" + slotId + "b.png\"],"
                + "\"sckId\":" + order + ",\"visibleOfCloseButton\":true,\"visibleOfIcon\":true,"
                + "\"reportExposureUrl\":\"" + host + "/report/exposure?orderId=" + order + "\","
                + "\"reportClickUrl\":\"" + host + "/report/click?orderId=" + order + "\","
                + "\"extTitle\":\"Fox ad " + order + "\",\"extDesc\":\"Slot " + slotId + "\",\"specType\":1,"
                + "\"theoryInteractiveType\":0,\"iconPlayInterval\":3}}";
    }

    private static String error(String desc) {
        return "{\"success\":false,\"code\":\"" + Constants.CODE_ERROR + "\",\"desc\":\"" + desc + "\",\"data\":null}";
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.startsWith("{")) {
            return params;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the app's backend servers, for local runs and tests. One HTTP server answers every
// host the app names: the app reaches it through the JVM proxy properties
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so each request keeps its own Host and
// path, and the server dispatches on them.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LocalServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static Backend backend;

    private LocalServer() {
    }

    /** Starts the server with fresh state on a free port and returns the port. */
    public static int start() throws Exception {
        return start(0);
    }

    /** Starts the server with fresh state (seed only) on the port (0 = a free one). */
    public static synchronized int start(int port) throws Exception {
        stop();
        Backend.clockOffset = 0;
        backend = new Backend(Seed.load());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", LocalServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts the server and points the JVM's HTTP proxy at it, so that every http request of the
     * app (okhttp, Fresco, WebView loads) goes to it; loopback is no longer bypassed.
     */
    public static int startAsProxy() throws Exception {
        int port = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            backend = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** The last SMS code sent to the phone for the business id (the phone's inbox), or null. */
    public static String smsCode(String mobile, int businessId) {
        return backend.smsCode(mobile, businessId);
    }

    /** The push client id bound to the user (1007); empty once unbound (1008). */
    public static String pushClientId(long userId) {
        return backend.pushClientId(userId);
    }

    /** What the picture verify code with this key shows, or null. */
    public static String imageAnswer(String verifyKey) {
        return backend.imageAnswer(verifyKey);
    }

    /** The feedback the server received (what the feedback team reads), as a JSON array. */
    public static String feedback() {
        return backend.feedback();
    }

    /**
     * Publishes a new version of the app, as its makers do: the update check (901) offers it to
     * older versions, and the APK's bytes are served at its url with their MD5 as filehash.
     */
    public static JSONObject publishUpdate(String versionname, int versioncode, boolean force, byte[] apk)
            throws Exception {
        return backend.publish(versionname, versioncode, force, apk);
    }

    /** Moves the server's clock on, as if that much time had passed (lottery draws fall due). */
    public static void passTime(long millis) {
        Backend.clockOffset += millis;
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[localserver] listening on 127.0.0.1:" + port
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Backend b = backend;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = String.valueOf(ex.getRequestURI().getHost());
            }
            host = host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/api/index")) {
                Framing.Batch batch = Framing.decode(body);
                batch.ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JSONArray replies = new JSONArray();
                for (int i = 0; i < batch.commands.length(); i++) {
                    replies.put(b.handle(batch.commands.getJSONObject(i), batch));
                }
                send(ex, 200, "application/json", replies.toString());
            } else if (host.equals("verifycode.service.example") && path.equals("/v2/send_mobile_code")) {
                send(ex, 200, "application/json", b.sendSms(new JSONObject(body)).toString());
            } else if (host.equals("verifycode.service.example") && path.equals("/v1/get_img_code_ex")) {
                send(ex, 200, "application/json", b.imageCode().toString());
            } else if (host.equals("userinfo.accounts.example") && path.equals("/check")) {
                send(ex, 200, "application/json", b.checkPhone(new JSONObject(body)).toString());
            } else if (host.equals("pay.example") && path.equals("/notify")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, 200, "application/json", b.lottery.paid(query.get("outorderid"), ip).toString());
            } else if (host.equals("stats.game.example")) {
                send(ex, 200, "text/plain", "ok");
            } else if (b.apk(host, path) != null) {
                send(ex, 200, "application/vnd.android.package-archive", b.apk(host, path));
            } else if (path.matches(".*\\.(png|jpe?g|gif|webp)$")) {
                byte[] image = b.avatar(path);
                image = image != null ? image : Images.solid(host + path);
                boolean jpeg = image.length > 1 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8;
                send(ex, 200, jpeg ? "image/jpeg" : "image/png", image);
            } else {
                String html = b.page(path, query);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html != null ? html : Backend.html("页面不存在", "<p>" + Backend.esc(path) + "</p>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

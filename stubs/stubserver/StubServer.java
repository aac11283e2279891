/* Stand-in for the app's server, which can't be had. A small working server on the JDK's HttpServer: it answers
 * index.php?app=..&mod=..&act=.. whatever the host in the URL (the app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it sees absolute URLs), keeps the logged-in user by a session cookie, stores what is posted in its
 * data (seeded from stubs/seed.json) and serves plain placeholder files for the pictures, videos and packages its data names.
 * Run on its own: java -cp <classes and gson> stubserver.StubServer [port] */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    static final String COOKIE = "STUBSID";

    final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private HttpServer http;

    public StubServer(Path seed) throws Exception {
        store = new Store(seed);
        AccountApi.register(this);
        HomeApi.register(this);
        CourseApi.register(this);
        StudyApi.register(this);
        ExpertApi.register(this);
        ReadingApi.register(this);
        ClassApi.register(this);
        MineApi.register(this);
    }

    /** Starts a server with the default seed on 127.0.0.1 (port 0: any free port). */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(Store.defaultSeed());
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy setting at this server, so the app's URLs reach it as written. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Registers an endpoint; app, mod and act match without regard to case. */
    public void on(String app, String mod, String act, Handler h) {
        handlers.put(key(app, mod, act), h);
    }

    public void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private static String key(String app, String mod, String act) {
        return (app + "/" + mod + "/" + act).toLowerCase(Locale.ROOT);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Map<String, String> session = session(ex);
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(uri.getRawQuery(), params);
            readBody(ex, params, files);
            if (Placeholders.serves(path)) {
                reply = Placeholders.reply(path);
            } else {
                Req req = new Req(this, params, files, session);
                Handler h = handlers.get(key(req.app, req.mod, req.act));
                if (h == null) {
                    log("no endpoint " + uri);
                    reply = Reply.fail("unknown endpoint " + req.app + "/" + req.mod + "/" + req.act);
                } else {
                    reply = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("server error: " + e);
        }
        keepNew(ex, session);
        byte[] out = reply.raw != null ? reply.raw : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, String> session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        // A new session is kept, and its cookie set, only once a handler stores something in it (the login): the app
        // sends its first requests together, and their cookies must not stand beside or replace the login's.
        return new ConcurrentHashMap<>();
    }

    private void keepNew(HttpExchange ex, Map<String, String> session) {
        if (!session.isEmpty() && sessions.values().stream().noneMatch(s -> s == session)) {
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, session);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Multipart.parse(type, body, params, files);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log("listening on 127.0.0.1:" + s.port() + " (point http.proxyHost/http.proxyPort here)");
    }
}

/* Stand-in for the app's server, which can't be had. A small working server on the JDK's HttpServer: it answers
 * index.php?app=..&mod=..&act=.. whatever the host in the URL (the app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it sees absolute URLs), keeps the logged-in user by a session cookie, stores what is posted in its
 * data (seeded from stubs/seed.json) and serves plain placeholder files for the pictures, videos and packages its data names.
 * HTTPS comes through the JVM's https.proxyHost/https.proxyPort as a CONNECT tunnel to an HttpsServer with the same
 * handlers, whose certificate (made by the JDK's keytool at the first CONNECT) names the hosts the app reaches over HTTPS.
 * Run on its own: java -cp <classes and gson> stubserver.StubServer [port] */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String COOKIE = "STUBSID";
    /** The hosts the app reaches over HTTPS, which the certificate names. */
    static final String TLS_HOSTS = "dns:www.app.example,dns:www.app-host.example,dns:www.edu-app.example,dns:www.lessons-host.example";

    final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Boolean> overTls = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnels;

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
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** The HttpsServer, started at the first CONNECT: its TLS comes from the JVM's provider of that moment (under
     * Robolectric, Conscrypt, which it installs for the tests; the JDK's own TLS fails beside it). */
    private synchronized int httpsPort() throws Exception {
        if (https == null) {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", this::exchange);
            https.start();
        }
        return https.getAddress().getPort();
    }

    /** A key pair made now by the JDK's keytool (an argument list, into a temporary keystore), its certificate naming TLS_HOSTS. */
    private static SSLContext tls() throws Exception {
        Path dir = Files.createTempDirectory("stubserver");
        Path store = dir.resolve("tls.p12");
        char[] pass = "stubserver".toCharArray();
        Process p = new ProcessBuilder(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "stubserver",
                "-alias", "stub", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=stubserver", "-ext", "SAN=" + TLS_HOSTS))
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, pass);
        }
        Files.delete(store);
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One CONNECT, whatever host it names: answered as established, then its bytes piped to and from the HttpsServer. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", httpsPort())) {
            InputStream in = c.getInputStream();
            // the CONNECT request's head, up to its blank line
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(in, server));
            pipe(server.getInputStream(), c);
        } catch (Exception e) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = from.read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed on the other side
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Whether the last request to this endpoint came over HTTPS (null when none came). */
    public Boolean overTls(String app, String mod, String act) {
        return overTls.get(key(app, mod, act));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP and HTTPS proxy settings at this server, so the app's URLs reach it as written. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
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
                overTls.put(key(req.app, req.mod, req.act), ex instanceof HttpsExchange);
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
        s.log("listening on 127.0.0.1:" + s.port() + " (point http.proxyHost/http.proxyPort here), HTTPS proxy on 127.0.0.1:"
                + s.tunnels.getLocalPort() + " (https.proxyHost/https.proxyPort)");
    }
}

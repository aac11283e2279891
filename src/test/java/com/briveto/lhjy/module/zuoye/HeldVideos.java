package com.briveto.lhjy.module.zuoye;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A slow network between the app and the server stand-in: every request passes on to the server at once, but a video
 * file's answer waits until the test releases it (a download then stays in progress as long as the test needs). Videos are
 * held from the start.
 */
public final class HeldVideos implements AutoCloseable {
    private final HttpServer http;
    private final Proxy server;
    private final String serverPort;
    private volatile CountDownLatch gate = new CountDownLatch(1);

    /** Puts itself between the app and the server whose port is given. */
    public HeldVideos(int serverPort) throws IOException {
        this.serverPort = String.valueOf(serverPort);
        server = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", serverPort));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::pass);
        http.start();
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    private void pass(HttpExchange ex) throws IOException {
        HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(server);
        c.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            for (String v : h.getValue()) {
                c.addRequestProperty(h.getKey(), v);
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        CountDownLatch held = gate;
        byte[] answer = readAll(c.getInputStream());
        if (ex.getRequestURI().getPath().endsWith(".mp4")) {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (String h : new String[]{"Content-Type", "Set-Cookie"}) {
            if (c.getHeaderField(h) != null) {
                ex.getResponseHeaders().set(h, c.getHeaderField(h));
            }
        }
        ex.sendResponseHeaders(c.getResponseCode(), answer.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The held videos go on to the app, and so do the next ones until hold() is called again. */
    public void release() {
        gate.countDown();
    }

    /** The videos asked for from now on are held again. */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    /** Releases what is held and takes itself out from between the app and the server. */
    @Override
    public void close() {
        release();
        System.setProperty("http.proxyPort", serverPort);
        http.stop(0);
    }
}

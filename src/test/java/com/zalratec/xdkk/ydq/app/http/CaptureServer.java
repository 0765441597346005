package com.zalratec.xdkk.ydq.app.http;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A tiny server on 127.0.0.1 that records each request and answers {"ret_code":"200"} (or the
 * status set in {@link #status}). app.server.url is pointed at it; HttpConstants reads that once
 * per sandbox, so a port already named there is taken again.
 */
public final class CaptureServer {

    /** One recorded request. */
    public static final class Hit {
        public String path;
        public Map<String, String> headers = new LinkedHashMap<>();
        public String body;

        /** The body read as a url-encoded form. */
        public Map<String, String> form() throws Exception {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return form;
        }
    }

    public volatile int status = 200;
    private final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();
    private final HttpServer http;

    public CaptureServer() throws Exception {
        String url = System.getProperty("app.server.url");
        int port = url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", ex -> {
            int code = status;   // read before the hit is seen, so a test may change it after next()
            Hit hit = new Hit();
            hit.path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> hit.headers.put(k.toLowerCase(), v.get(0)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            hit.body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            hits.add(hit);
            byte[] answer = "{\"ret_code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        http.start();
        System.setProperty("app.server.url", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** The next request, waiting up to 5 s. */
    public Hit next() throws InterruptedException {
        return hits.poll(5, TimeUnit.SECONDS);
    }

    public void stop() {
        http.stop(0);
    }
}

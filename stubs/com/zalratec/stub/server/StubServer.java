// Stand-in for the app's remote server (the novel API behind http/HttpConstants, which can't be
// had here). A small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver: it answers
// POST /mobile/invoke (form fields serviceCode, token, json; see MainApi), /mobile/updateImg (avatar
// upload), /mobile/img (invite background address), the older API's paths (OldApi), and serves the
// pictures it names (/img/..., generated PNGs). Books come from data.json (StubData); users live in
// memory (StubUser) while it runs. It sets nothing global: point the app at it with the system
// property app.server.url = url(). Run alone: java ... com.zalratec.stub.server.StubServer PORT
package com.zalratec.stub.server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StubServer {

    // The shared secret of the app's util/TokenUtils: a token is userId+time+random, 3DES-encrypted.
    private static final String TOKEN_KEY = "YOUR_3DES_SECRET_KEY_PLACEHOLDER_VALUE";
    private static final String TOKEN_IV = "24681012";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final StubData data = StubData.load();
    private final Map<String, StubUser> users = Collections.synchronizedMap(new LinkedHashMap<String, StubUser>());
    final Map<String, byte[]> avatars = new HashMap<>();
    private final MainApi mainApi;
    private final OldApi oldApi;
    private long nextUserId = 100001;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        mainApi = new MainApi(this);
        oldApi = new OldApi(this, mainApi);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port. That is first the port app.server.url
     * already names, if free: HttpConstants reads the setting once per class loader, so a test
     * run that starts the stand-in anew for each test class keeps reaching it.
     */
    public static StubServer start(int port) {
        if (port == 0) {
            String earlier = System.getProperty("app.server.url", "");
            if (earlier.matches("http://127\\.0\\.0\\.1:\\d+")) {
                try {
                    return started(new StubServer(Integer.parseInt(earlier.substring(earlier.lastIndexOf(':') + 1))));
                } catch (IOException e) {
                    // taken: any free port
                }
            }
        }
        try {
            return started(new StubServer(port));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server can't listen on port " + port, e);
        }
    }

    private static StubServer started(StubServer server) {
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The users by user_id (the id the app stores and puts in its token). */
    public Map<String, StubUser> users() {
        return users;
    }

    /** The books, comments and the rest of data.json as this server holds them. */
    public StubData data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- users and addresses

    StubUser newUser() {
        StubUser u = new StubUser(String.valueOf(nextUserId++));
        u.update_time = System.currentTimeMillis() / 1000;
        u.user_img = abs("/img/avatar/" + u.user_id + ".png");   // a picture /img/ serves until one is uploaded
        users.put(u.user_id, u);
        return u;
    }

    /** The user a token names, or null for a missing, unreadable or unknown one. */
    StubUser userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(TOKEN_IV.getBytes(StandardCharsets.UTF_8)));
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8);
            return users.get(plain.substring(0, plain.indexOf('+')));
        } catch (Exception e) {
            synchronized (users) {
                for (StubUser u : users.values()) {   // the older API's tokens
                    if (token.equals(u.token)) {
                        return u;
                    }
                }
            }
            return null;
        }
    }

    /** An absolute address on this server for a path of data.json; full addresses and "" pass as they are. */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return url() + (path.startsWith("/") ? path : "/" + path);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            java.net.URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (uri.getScheme() == null && uri.getAuthority() != null) {
                path = "/" + uri.getAuthority() + path;   // "//UserAccount/..." of the older API reads as a host
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer;
            synchronized (this) {
                if (path.equals("/mobile/invoke")) {
                    answer = mainApi.invoke(params.get("serviceCode"), params.get("token"), params.get("json"));
                } else if (path.equals("/mobile/updateImg")) {
                    answer = mainApi.avatar(userOf(params.get("token")), files.get("headImg"));
                } else if (path.equals("/mobile/img")) {
                    send(ex, 200, "text/plain; charset=utf-8", abs("/img/invite_bg.png").getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.startsWith("/img/")) {
                    byte[] png = path.startsWith("/img/avatar/") ? avatars.get(path.substring(12).replace(".png", "")) : null;
                    send(ex, 200, "image/png", png != null ? png : picture(path));
                    return;
                } else if (path.equals("/share/novel")) {
                    StubData.Novel n = data.novel(params.get("nid"));
                    if (n == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                        return;
                    }
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + n.novel_name + "</title></head><body><h1>"
                            + n.novel_name + "</h1><p>" + n.author_name + "</p><p>" + n.novel_desc + "</p></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.equals("/share/invite")) {
                    StubUser inviter = params.get("uid") == null ? null : users.get(params.get("uid"));
                    byte[] html = inviter == null ? new byte[0] : ("<html><head><meta charset=\"utf-8\"><title>邀请</title></head><body><h1>"
                            + inviter.user_name + " 邀请你一起读书</h1><p>邀请码: " + inviter.user_id + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    send(ex, inviter == null ? 404 : 200, "text/html; charset=utf-8", html);
                    return;
                } else if (path.startsWith("/chapter/")) {
                    String text = oldApi.chapterText(path, params);
                    send(ex, text == null ? 404 : 200, "text/plain; charset=utf-8",
                            text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.equals("/userevent/log")) {
                    answer = MainApi.ok(null);
                } else {
                    answer = oldApi.handle(path, params);
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // a malformed pair is skipped
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int headStart = at + mark.length + 2;                       // past the boundary and CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);   // less the CRLF before the boundary
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int k = 0; k < part.length; k++) {
                if (data[i + k] != part[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- pictures

    /** A one-colour PNG for a picture path: its size from the kind of picture, its colour from the name. */
    static byte[] picture(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int w = 64, h = 64;
        if (name.startsWith("cover")) {
            w = 120; h = 160;
        } else if (name.startsWith("banner")) {
            w = 360; h = 120;
        } else if (name.startsWith("invite") || path.startsWith("/img/share/")) {
            w = 360; h = 640;
        }
        int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;    // mid-tone, never black or white
        return png(w, h, rgb);
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}

package com.zalratec.xdkk.ydq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalratec.stub.server.StubData;
import com.zalratec.stub.server.StubServer;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.UserLoginBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.widget.Constant;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test support. As {@code @Rule public final StandIn server = new StandIn();} each test gets a new
 * stand-in server (stubs/.../StubServer) with the app pointed at it, on a device without the book
 * files an earlier test downloaded; then the tourist logins, the launcher, a bounded wait and the
 * texts a view shows.
 */
public final class StandIn extends ExternalResource {

    private StubServer stub;

    @Override
    protected void before() {
        // The app keeps its book folders in static fields, set once per Robolectric sandbox; unlike
        // the database, the chapter files in them outlive the test that downloaded them.
        delete(new File(BookFileDownload.READER_PATH));
        delete(new File(Constant.BOOK_CACHE_PATH));
        stub = StubServer.start(port());
        System.setProperty("app.server.url", stub.url());
    }

    @Override
    protected void after() {
        stub.stop();
    }

    public String url() {
        return stub.url();
    }

    public StubData data() {
        return stub.data();
    }

    public Map<String, StubUser> users() {
        return stub.users();
    }

    /** Takes the stand-in away, as when the network drops: every later request fails. */
    public void stop() {
        stub.stop();
    }

    /** Runs the steps while the stand-in holds its answers, so what they send is answered after them. */
    public void holding(Runnable steps) {
        synchronized (stub) {
            steps.run();
        }
    }

    /** A new tourist of the main API (U001), stored as the launcher stores it; its user on the stand-in. */
    public StubUser login() throws Exception {
        UserLoginBean login = GsonUtil.getInstance().gsonParse(
                HttpRepository.getInstance().TouristLogin().execute().body().string(), UserLoginBean.class);
        assertEquals("200", login.getRet_code());
        UserBean user = new UserBean();
        user.setUser_id(String.valueOf(login.getData().getUser_info().getUser_id()));
        user.setIs_tourist(login.getData().getUser_info().getIs_tourist());
        user.setUser_name(login.getData().getUser_info().getUser_name());
        DBRepository.getInstance().deleteAllUser();
        DBRepository.getInstance().saveUser(user);
        return users().get(user.getUser_id());
    }

    /** A new tourist of the older API, whose token the app then holds; its user on the stand-in. */
    public StubUser olderLogin() throws Exception {
        Request request = new Request.Builder().url(url() + "/UserAccount/visitorRegisterOrLogin")
                .post(new FormBody.Builder().add("device_id", UUID.randomUUID().toString()).build()).build();
        String token = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("token");
        ((MyApp) RuntimeEnvironment.getApplication()).setToken(token);
        return userOf(token);
    }

    /** The stand-in's user that holds the older API's token. */
    public StubUser userOf(String token) {
        for (StubUser u : users().values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        throw new AssertionError("no user for " + token);
    }

    /** Starts the manifest's launcher and waits for its tourist login and first tab. */
    public static ActivityController<MainAutoActivity> launcher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        ActivityController<MainAutoActivity> controller =
                (ActivityController<MainAutoActivity>) Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> !"".equals(UserUtils.getUserId())
                && !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        return controller;
    }

    /** Runs the main looper until the condition holds (OkHttp and timers answer on their own threads), up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The text of the TextView with the id under the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, e.g. the rows of a list. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** HttpConstants reads app.server.url once per sandbox, so every later server takes the port it names. */
    private static int port() {
        String url = System.getProperty("app.server.url");
        return url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Instead of the stand-in, a server that records each request and answers {"ret_code":"200"}
     * with the HTTP status in {@link #status}: {@code @Rule public final StandIn.Capture server = ...}.
     */
    public static final class Capture extends ExternalResource {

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
        private HttpServer http;

        @Override
        protected void before() throws Exception {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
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

        @Override
        protected void after() {
            http.stop(0);
        }

        /** The next request, waiting up to 5 s. */
        public Hit next() throws InterruptedException {
            return hits.poll(5, TimeUnit.SECONDS);
        }
    }
}

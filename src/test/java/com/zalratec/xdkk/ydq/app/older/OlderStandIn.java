package com.zalratec.xdkk.ydq.app.older;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.stub.server.StubServer;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.MyApp;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The stand-in server for the older screens, a tourist signed in through the older API, and waiting. */
final class OlderStandIn {

    private OlderStandIn() {
    }

    static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server.url", server.url());
        return server;
    }

    /** A new tourist of the older API, whose token the app then holds. */
    static StubUser login(StubServer server) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/UserAccount/visitorRegisterOrLogin")
                .post(new FormBody.Builder().add("device_id", UUID.randomUUID().toString()).build()).build();
        String token = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("token");
        ((MyApp) RuntimeEnvironment.getApplication()).setToken(token);
        for (StubUser u : server.users().values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        throw new AssertionError("no user for " + token);
    }

    /** Runs the main looper until the condition holds (OkHttp and timers answer on their own threads), up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Every text shown under the view, e.g. the rows of a list. */
    static List<String> texts(View view) {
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
}

package com.zalratec.xdkk.ydq.app.shelf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalratec.stub.server.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The stand-in server for the shelf and search tests. HttpConstants reads app.server.url once per
 * Robolectric sandbox, so a server started after an earlier test class takes that class's port.
 */
final class StandIn {

    private StandIn() {
    }

    static StubServer start() {
        String url = System.getProperty("app.server.url");
        StubServer server = StubServer.start(url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        System.setProperty("app.server.url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads), up to 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

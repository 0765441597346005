package com.zalratec.xdkk.ydq.app.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalratec.stub.server.StubServer;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stand-in server and the app as its launcher does, for the main-screen and H5 tests. */
public final class Launch {

    private Launch() {
    }

    /** The stand-in, with app.server.url pointed at it (HttpConstants reads it once per sandbox). */
    public static StubServer server() {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server.url", server.url());
        return server;
    }

    /** Starts the activity that the manifest names as launcher and waits for the tourist login and the first tab. */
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

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads), up to 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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

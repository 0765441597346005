package com.zalratec.xdkk.ydq.app.mine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.zalratec.stub.server.StubServer;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.UserLoginBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The stand-in server and small helpers for the Mine tests. */
final class MineStandIn {

    private MineStandIn() {
    }

    /** HttpConstants reads app.server.url once per sandbox, so a later class reuses that port. */
    static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server.url", server.url());
        return server;
    }

    /** Logs in as a tourist and stores the user, as the launcher does on a first start. */
    static StubUser login(StubServer server) throws Exception {
        UserLoginBean login = GsonUtil.getInstance().gsonParse(
                HttpRepository.getInstance().TouristLogin().execute().body().string(), UserLoginBean.class);
        UserBean user = new UserBean();
        user.setUser_id(String.valueOf(login.getData().getUser_info().getUser_id()));
        user.setIs_tourist(login.getData().getUser_info().getIs_tourist());
        user.setUser_name(login.getData().getUser_info().getUser_name());
        DBRepository.getInstance().deleteAllUser();
        DBRepository.getInstance().saveUser(user);
        return server.users().get(user.getUser_id());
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

    /** Drags the wheel up by the given number of items, as a finger would. */
    static void turn(LoopView wheel, int items) {
        float step = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        for (int i = 1; i <= items; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - i * step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - items * step, 0));
    }
}

/*
 * Tests MyInfoAutoActivity. @Before logs in and sets up the activity, and each test changes a
 * profile field through wheel dialogs or an image-picker result. Each test then waits until the
 * server's StubUser and the UserBean from DBRepository hold the new value. turn() imitates a
 * finger drag on a LoopView, and choose() opens a row's dialog, turns its wheels in order and
 * confirms.
 */
package com.zalratec.xdkk.ydq.app.mine;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.weigan.loopview.LoopView;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.ChangeNickNameActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** MyInfoAutoActivity: each change is sent with U005 (avatar U004) and kept in DBRepository. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule
    public final StandIn server = new StandIn();

    private StubUser user;
    private ActivityController<MyInfoAutoActivity> controller;
    private MyInfoAutoActivity info;

    @Before
    public void open() throws Exception {
        user = server.login();
        controller = Robolectric.buildActivity(MyInfoAutoActivity.class).setup();
        info = controller.get();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Drags the wheel up by the given number of items, as a finger would. */
    private static void turn(LoopView wheel, int items) {
        // The distance per item is twice 16sp converted to pixels with the wheel's display
        // metrics.
        float step = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                wheel.getResources().getDisplayMetrics());
        // All events share one timestamp, so the wheel sees the drag as instantaneous.
        long t = SystemClock.uptimeMillis();
        // The drag starts at y=500, and each later event has a smaller y. For items=3 the
        // ACTION_UP lands at 500 - 3*step, an upward drag of three steps.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        for (int i = 1; i <= items; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - i * step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - items * step, 0));
    }

    /** Opens a select dialog from its row, turns each wheel and confirms. */
    private void choose(int row, int[] wheels, int[] steps) {
        info.findViewById(row).performClick();
        // The latest dialog is the one the click just opened. Idling for 200 ms lets its posted
        // setup run before the wheels are touched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < wheels.length; i++) {
            // wheels[i] is turned by steps[i], so the two arrays must be the same length.
            turn((LoopView) dialog.findViewById(wheels[i]), steps[i]);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void emptyNicknameShowsThePrompt() {
        // Confirming with an empty nickname must show the prompt and keep the page open.
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        change.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void sexAgeAndCityComeFromTheWheels() throws Exception {
        // The test expects 1 step on the sex wheel to give 女, 3 steps on the age wheel to give
        // 90后, and 10 province steps followed by 4 city steps to give 苏州.
        choose(R.id.rl_item4, new int[]{R.id.loopView}, new int[]{1});
        choose(R.id.rl_item5, new int[]{R.id.loopView}, new int[]{3});
        choose(R.id.rl_item6, new int[]{R.id.loopViewProvince, R.id.loopViewCity}, new int[]{10, 4});
        assertEquals("女", text(R.id.tv_userSex));
        assertEquals("90后", text(R.id.tv_userAge));
        assertEquals("苏州", text(R.id.tv_userCity));

        // The server must hold sex code 2 for 女 together with the chosen age and city strings.
        waitFor(() -> user.user_sex == 2 && "90后".equals(user.user_age) && "苏州".equals(user.user_city));
        // The three answers (U005) come back on OkHttp's threads in any order, each storing its field.
        UserBean stored = DBRepository.getInstance().queryUser();
        // Polls the stored bean until none of the three fields is at its unset value (0 or null).
        waitFor(() -> stored.getUser_sex() != 0 && stored.getUser_age() != null && stored.getUser_city() != null);
        assertEquals(2, stored.getUser_sex());
        assertEquals("90后", stored.getUser_age());
        assertEquals("苏州", stored.getUser_city());
    }

    @Test
    public void pickedAvatarIsUploadedAndStored() throws Exception {
        info.findViewById(R.id.rl_item1).performClick();
        // The avatar row starts the image grid for a result; request code 1004 is used below to
        // answer it.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(info).receiveResult(pick.intent, 1004, picked());

        // Passes only when the uploaded image is non-empty on the server and the same value is
        // stored locally.
        waitFor(() -> !user.user_img.isEmpty()
                && user.user_img.equals(DBRepository.getInstance().queryUser().getUser_img()));
    }

    @Test
    public void leavingWhileTheAvatarUploadsStoresItWithoutShowingIt() throws Exception {
        info.findViewById(R.id.rl_item1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        Intent avatar = picked();
        // The result is delivered and the activity destroyed inside server.holding, so the page is
        // gone before the test waits on the upload.
        server.holding(() -> {
            shadowOf(info).receiveResult(pick.intent, 1004, avatar);
            controller.pause().stop().destroy();
        });
        waitFor(() -> !user.user_img.isEmpty()
                && user.user_img.equals(DBRepository.getInstance().queryUser().getUser_img()));
        // Runs any main-thread work still posted after the answer, so it executes within this
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The picker's answer: one PNG file. */
    private Intent picked() throws Exception {
        // Writes a 40x40 PNG to the cache and returns an intent whose "extra_result_items" list
        // holds one ImageItem pointing at that file.
        File png = new File(info.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra("extra_result_items", items);
    }
}

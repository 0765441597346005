/*
 * Drives the start page activity under Robolectric against the StandIn rule's server. Each test
 * builds the activity and uses waitFor until background answers have done their work: setting the
 * static userInfoModel, filling the LitePal shelf or showing the ad container. It then taps the
 * skip control and reads which activity was started next. The device method runs before each test
 * and fixes the state the page reads: phone-state and storage permissions, a known ANDROID_ID, the
 * first-launch flag in the userInfo preferences, and a cleared static userInfoModel.
 */
package com.zalratec.xdkk.ydq.app.older;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.GuideActivity;
import com.zalratec.xdkk.ydq.app.activity.StartPageActivity;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The older start page: ad, tourist login through the older API, the shelf kept in LitePal, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Rule
    public final StandIn server = new StandIn();

    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "older-start-device");
        // Set to false here so the skip control leads straight to the main screen;
        // firstLaunchShowsTheGuideThenTheMainScreen writes true over it to reach the guide
        // instead.
        app.getSharedPreferences("userInfo", 0).edit().putBoolean("is_first_launch", false).commit();
        // userInfoModel is static, so it outlives both the activity and the test; without this
        // reset a value from an earlier test would satisfy the waits below at once.
        StartPageActivity.userInfoModel = null;
    }

    @Test
    public void touristLoginThenMainScreen() throws Exception {
        final StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Both conditions are needed because the login answer sets userInfoModel and the ad answer
        // shows rl_ad_parent, and the two arrive independently.
        waitFor(() -> StartPageActivity.userInfoModel != null && page.findViewById(R.id.rl_ad_parent).getVisibility() == View.VISIBLE);
        StubUser user = server.userOf(((MyApp) app).getToken());
        assertEquals(1, user.is_tourist);
        assertEquals("older-start-device", user.device_code);
        assertEquals(user.user_id, StartPageActivity.userInfoModel.getUser_id());

        page.findViewById(R.id.ll_jump_btn).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so only the first
        // start after the click is seen.
        assertEquals(MainAutoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shelfOfTheServerIsKeptInLitePal() throws Exception {
        // The user exists before the page opens, and the shelf entry is added to it so the page's
        // shelf download has one book to copy into LitePal.
        StubUser user = server.olderLogin();
        user.shelf.put("1001", System.currentTimeMillis());
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Waiting for the stored row as well as the ad keeps the skip click from racing the shelf
        // write.
        waitFor(() -> !DataSupport.where("novel_id = ?", "1001").find(RackBookModel.class).isEmpty()
                && page.findViewById(R.id.rl_ad_parent).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_jump_btn).performClick();
        List<RackBookModel> books = DataSupport.where("novel_id = ?", "1001").find(RackBookModel.class);
        assertEquals(1, books.size());
        assertTrue(books.get(0).isAddRack());
        assertEquals(server.data().novel("1001").novel_name, books.get(0).getNovel_name());
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreen() throws Exception {
        // Overrides the false written by device, for this test only.
        app.getSharedPreferences("userInfo", 0).edit().putBoolean("is_first_launch", true).commit();
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        waitFor(() -> page.findViewById(R.id.rl_ad_parent).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_jump_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // The guide is built from the very intent the start page sent, so any extras it carries
        // reach the guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_start_use).performClick();
        assertEquals(MainAutoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default in this read is true, so the assert fails both when the guide left the flag
        // true and when the key is missing.
        assertFalse(app.getSharedPreferences("userInfo", 0).getBoolean("is_first_launch", true));
    }

    @Test
    public void leavingBeforeTheAdAnswerOpensNothing() throws Exception {
        // Only create runs, and the page is backed out of and destroyed at once, before the ad or
        // login answer can arrive.
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).create();
        controller.get().onBackPressed();
        controller.destroy();
        waitFor(() -> StartPageActivity.userInfoModel != null);   // answered after the ad's answer
        Thread.sleep(3500);   // the start page's timers wait 3 s
        // Idling the main looper runs whatever the timers posted, so a start that the destroyed
        // page still made would show up in the assert.
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

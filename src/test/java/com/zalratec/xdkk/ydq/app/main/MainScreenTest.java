/*
 * Drives the main launcher activity with Robolectric against the StandIn server rule. Each test
 * calls launch(), then acts through clicks, EventBus posts or back key events, and checks which
 * tab is selected, which fragment is visible and which activity was started. The helpers tab(),
 * selected() and shown() map tab indexes 0 to 4 onto view ids in one fixed order. A test that
 * relaunches calls close() itself before launch(), because the @After close() tears down only the
 * controller held last.
 */
package com.zalratec.xdkk.ydq.app.main;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.event.PageToBookMallEvent;
import com.zalratec.xdkk.ydq.app.model.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyBookCoinAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.fragment.BookMallFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.BookRackFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.DiscoverFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.MineFragment;
import com.zalratec.xdkk.ydq.app.util.SharedPreUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: tourist login, the five tabs, the shelf's delete bar, back to exit, the award dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * Replaced on every launch(); close() acts on whichever controller was set most recently.
     */
    private ActivityController<MainAutoActivity> controller;
    private MainAutoActivity main;

    private void launch() throws Exception {
        controller = StandIn.launcher();
        main = controller.get();
    }

    @After
    public void close() {
        // Moves the activity through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible. This
     * gives the current tab only while one tab fragment is visible at a time.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private void tab(int n) {
        // Index n picks the tab's container; an index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        main.findViewById(new int[]{R.id.rl_tab1, R.id.rl_tab2, R.id.rl_tab3, R.id.rl_tab4, R.id.rl_tab5}[n]).performClick();
        // Idling the main looper runs the work the click posted, so the fragment switch is
        // finished before the caller asserts.
        shadowOf(main.getMainLooper()).idle();
    }

    private boolean selected(int n) {
        // A tab counts as selected only when both its label and its icon are in the selected
        // state.
        return main.findViewById(new int[]{R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5}[n]).isSelected()
                && main.findViewById(new int[]{R.id.iv_tab1, R.id.iv_tab2, R.id.iv_tab3, R.id.iv_tab4, R.id.iv_tab5}[n]).isSelected();
    }

    @Test
    public void launcherLogsInAsTouristAndSwitchesThroughTheFiveTabs() throws Exception {
        launch();
        // Launching stores the tourist locally; the first user row is matched to the server's
        // record by user id.
        UserBean user = DBRepository.getInstance().queryUsers().get(0);
        StubUser onServer = server.users().get(user.getUser_id());
        assertEquals(1, onServer.is_tourist);
        assertEquals(onServer.user_name, user.getUser_name());

        // Opens on discover, with its H5 page and search bar.
        assertTrue(selected(1) && !selected(0));
        assertTrue(shown() instanceof DiscoverFragment);
        assertTrue(main.findViewById(R.id.tv_search).isShown());
        // Tab 0's label is read here even though tab 1 is the one open at start.
        assertEquals("书架", ((TextView) main.findViewById(R.id.tv_tab1)).getText().toString());

        // Both arrays are indexed by tab number: fragments[n] is the fragment class tab n shows,
        // and views[n] is a view that fragment must display.
        Class<?>[] fragments = {BookRackFragment.class, DiscoverFragment.class, BookMallFragment.class,
                InvitationFragment.class, MineFragment.class};
        int[] views = {R.id.gridView, R.id.rl_search, R.id.viewpager, R.id.tv_title_right, R.id.tv_userName};
        // The order 0, 2, 3, 4, 1 leaves the starting tab first and ends back on discover, so
        // returning to tab 1 after the others is checked as well.
        for (int n : new int[]{0, 2, 3, 4, 1}) {
            tab(n);
            assertTrue(selected(n));
            Fragment f = shown();
            assertTrue(fragments[n].isInstance(f));
            assertTrue(f.getView().findViewById(views[n]).isShown());
        }
    }

    @Test
    public void shelfEditModeShowsTheDeleteBarAndBackLeavesIt() throws Exception {
        launch();
        // The event's count of 2 is shown in the delete bar's label as "已选中2本书".
        EventBus.getDefault().post(new RackChangeEditModeEvent(true, 2, false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_deleteBook).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom_tab).getVisibility());
        assertEquals("已选中2本书", ((TextView) main.findViewById(R.id.tv_selectNum)).getText().toString());

        // While the delete bar is showing, back closes it and brings the tab bar back instead of
        // finishing the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.rl_deleteBook).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom_tab).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceExits() throws Exception {
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses in a row with no delay between them: the first leaves the activity
        // running and the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bookMallEventAndWelfareButton() throws Exception {
        launch();
        // PageToBookMallEvent(0) must select tab 2. Idling lets the handler's main-thread work run
        // before the check.
        EventBus.getDefault().post(new PageToBookMallEvent(0));
        shadowOf(main.getMainLooper()).idle();
        assertTrue(selected(2));
        assertTrue(shown() instanceof BookMallFragment);

        main.findViewById(R.id.img_apprentice).performClick();
        // getNextStartedActivity takes the intent fired by the welfare button click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HttpConstants.H5_WELFARE_CENTER, next.getStringExtra("url"));
    }

    @Test
    public void newStudentsSinceTheLastStartShowTheInviteAwardDialog() throws Exception {
        launch();
        // The first start only stores the time; a student invited since then is reported on the next start.
        assertFalse("".equals(SharedPreUtils.getInstance().getString("invite_award_uptime")));
        StubUser earlier = new StubUser("998");   // bound before the first start: not new
        // banding_time is in seconds. Sixty seconds before now falls before the stored time, so
        // this student must not be counted.
        earlier.banding_time = System.currentTimeMillis() / 1000 - 60;
        StubUser student = new StubUser("999");
        // Sixty seconds after now falls after the stored time, so the expected count is "1" with
        // this student only.
        student.banding_time = System.currentTimeMillis() / 1000 + 60;
        server.users().get(UserUtils.getUserId()).students.add(earlier);
        server.users().get(UserUtils.getUserId()).students.add(student);
        // Ends the first instance before launching again; @After then closes the second one.
        close();
        launch();
        // Requiring tv_info1 picks out the invite dialog rather than any other dialog that shows
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_info1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您，成功邀请好友", ((TextView) dialog.findViewById(R.id.tv_info1)).getText().toString());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_info2)).getText().toString());
        // The dialog's check-coin button switches the main screen to tab 3.
        dialog.findViewById(R.id.tv_checkCoin).performClick();
        assertTrue(selected(3));
    }

    @Test
    public void startingAnUpdatedVersionShowsTheUpdateAward() throws Exception {
        launch();
        close();
        // The server's stored version (1.0.0) and the package versionName (1.0.1) differ, so the
        // next start sees an update.
        server.users().get(UserUtils.getUserId()).app_version = "1.0.0";   // the version it last started with
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.0.1";
        launch();
        waitFor(() -> award() != null);
        award().findViewById(R.id.tv_checkCoin).performClick();
        assertEquals(MyBookCoinAutoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first showing dialog that has tv_checkCoin but no tv_info1, which tells it apart
     * from the invite dialog that has both. Returns null when there is none.
     */
    private static Dialog award() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_checkCoin) != null && d.findViewById(R.id.tv_info1) == null) {
                return d;
            }
        }
        return null;
    }
}

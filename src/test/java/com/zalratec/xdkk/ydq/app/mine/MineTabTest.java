/*
 * Launches the app as a new tourist through StandIn, gives that server user coins and a VIP end
 * time, and then opens the Mine tab. The tests check what the tab shows and which activities its
 * rows start. Started activities are rebuilt from the captured intents so that their own contents
 * can be checked. @After tears the main activity down.
 */
package com.zalratec.xdkk.ydq.app.mine;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.ChangeNickNameActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyVipAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.SettingAutoActivity;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Mine tab of the main screen, as the launcher opens it for a new tourist. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<MainAutoActivity> controller;
    private MainAutoActivity main;
    private StubUser user;

    /** Starts the app; the stand-in gives the new tourist 30 coins and a month of VIP before the tab opens. */
    @Before
    public void openMine() throws Exception {
        controller = StandIn.launcher();
        main = controller.get();
        // The server user is found by the local user id. It is changed before the tab is clicked,
        // so the tab's requests return these values.
        user = server.users().get(UserUtils.getUserId());
        user.coins = 30;
        // vip_end is in seconds; 30 * 86400 = 2,592,000 seconds puts it thirty days from now.
        user.vip_end = System.currentTimeMillis() / 1000 + 30 * 86400;
        main.findViewById(R.id.rl_tab5).performClick();
        // findViewById returns null until the tab's fragment exists, so the wait checks for the
        // view before reading its text.
        waitFor(() -> main.findViewById(R.id.tv_bookCoin) != null && "30".equals(text(R.id.tv_bookCoin)));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserVipAndCoinsAndOpensVipPage() throws Exception {
        assertEquals(user.user_name, text(R.id.tv_userName));
        // The account line is the "账号：" prefix followed by the user id.
        assertEquals("账号：" + user.user_id, text(R.id.tv_userId));
        // With no profit set, earnings show as 0.00.
        assertEquals("0.00", text(R.id.tv_earnCount));
        // Only the suffix is checked because the date part depends on the clock.
        waitFor(() -> text(R.id.tv_vipEndTime).endsWith("到期"));

        main.findViewById(R.id.rl_item2).performClick();
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVipAutoActivity.class.getName(), vip.getComponent().getClassName());
        // Building from the captured intent passes its extras to the VIP page.
        MyVipAutoActivity page = Robolectric.buildActivity(MyVipAutoActivity.class, vip).setup().get();
        assertEquals("VIP会员", ((TextView) page.findViewById(R.id.tv_vipDes)).getText().toString());
        assertEquals(user.user_name, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingAutoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newNicknameShowsInMine() throws Exception {
        main.findViewById(R.id.rl_userInfo).performClick();
        MyInfoAutoActivity info = Robolectric.buildActivity(MyInfoAutoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        info.findViewById(R.id.rl_item3).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ChangeNickNameActivity.class.getName(), edit.intent.getComponent().getClassName());
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class, edit.intent).setup().get();
        // The nickname field opens filled with the current name.
        assertEquals(user.user_name, ((EditText) change.findViewById(R.id.et_nickName)).getText().toString());
        ((EditText) change.findViewById(R.id.et_nickName)).setText("夜读人");
        change.findViewById(R.id.tv_confirm).performClick();
        // Confirming a non-empty name finishes the page with a result.
        assertTrue(change.isFinishing());
        // Delivers the change page's result intent to the info page with RESULT_OK, as the system
        // would.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());

        // The local user row is updated first, and then the server's name is checked.
        waitFor(() -> "夜读人".equals(DBRepository.getInstance().queryUser().getUser_name()));
        assertEquals("夜读人", user.user_name);
        // Pausing and resuming makes the main screen show the new name in the Mine tab.
        controller.pause().resume();
        assertEquals("夜读人", text(R.id.tv_userName));
    }
}

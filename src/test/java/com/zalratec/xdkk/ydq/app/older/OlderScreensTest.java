/*
 * Starts each older screen with the intent extras its caller sends and checks it against the
 * StandIn server's data and the StubUser logged in by @Before. Before each test, the static
 * MainAutoActivity.userInfoModel and publicModel are cleared. Screens that fill or read these
 * shared fields therefore begin from nothing, and a test can wait for them to be set. Tests seed
 * the StubUser with records, purchases or a phone number before building a screen, and wait with
 * waitFor for network results. After taps they inspect toasts, view text, started intents or the
 * StubUser's fields.
 */
package com.zalratec.xdkk.ydq.app.older;

import static com.zalratec.xdkk.ydq.app.StandIn.texts;
import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.stub.server.StubData;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.AdWebActivity;
import com.zalratec.xdkk.ydq.app.activity.BeanTicketActivity;
import com.zalratec.xdkk.ydq.app.activity.BindingApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.BindingThreeActivity;
import com.zalratec.xdkk.ydq.app.activity.BookListActivity;
import com.zalratec.xdkk.ydq.app.activity.BuyRecordActivity;
import com.zalratec.xdkk.ydq.app.activity.FreeChargeActivity;
import com.zalratec.xdkk.ydq.app.activity.WelfareCenterWebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older screens, each started as its host starts it, showing what the stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * The user logged in for the current test; tests change its fields to shape what the server
     * answers and read them back to see what the screens sent.
     */
    private StubUser user;

    @Before
    public void login() throws Exception {
        user = server.olderLogin();
        // Static fields outlive a single test in the same process, so without clearing them one
        // test's loaded user or app info would leak into the next and make the waits below pass at
        // once.
        MainAutoActivity.userInfoModel = null;
        MainAutoActivity.publicModel = null;
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent for the screen, built against the application, as a host would build
        // it.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        page.findViewById(R.id.rl_updates).performClick();
        // The update check stores the app info fetched from the server in the static publicModel;
        // since its version matches the app's, the toast reports it is already the latest.
        waitFor(() -> MainAutoActivity.publicModel != null);
        assertEquals(server.data().app.app_version, MainAutoActivity.publicModel.getApp_version());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beanTicketListsTheUsersRecords() throws Exception {
        StubUser.CoinRecord record = new StubUser.CoinRecord();
        record.coin_type = 1;
        record.coin_desc = "签到奖励";
        record.coin_num = 10;
        // present_time is in seconds, hence the division of the millisecond clock by 1000.
        record.present_time = System.currentTimeMillis() / 1000;
        user.coin_records.add(record);
        BeanTicketActivity page = Robolectric.buildActivity(BeanTicketActivity.class,
                intent(BeanTicketActivity.class).putExtra("ticketCount", "10")).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_ticket_record_list);
        waitFor(() -> texts(list).contains("签到奖励"));
        // The record's coin_num of 10 is listed with a plus sign.
        assertTrue(texts(list).contains("+10"));
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_ticket_count)).getText().toString());
    }

    @Test
    public void bookListListsAPageOfBooks() throws Exception {
        BookListActivity page = Robolectric.buildActivity(BookListActivity.class,
                intent(BookListActivity.class).putExtra("type", BookListActivity.JIGN_PIN_FENG_TUI).putExtra("title", "精品风推"))
                .setup().get();
        // The expected list is every novel on the "man" channel in the server data; both the count
        // and the names are checked, so a single page holds them all.
        List<String> expected = new ArrayList<>();
        for (StubData.Novel n : server.data().novels) {
            if ("man".equals(n.channel)) {
                expected.add(n.novel_name);
            }
        }
        RecyclerView list = page.findViewById(R.id.rv_book_list);
        waitFor(() -> list.getAdapter().getItemCount() == expected.size() && texts(list).containsAll(expected));
        assertEquals("精品风推", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void freeChargeListsTheFreeBooks() throws Exception {
        FreeChargeActivity page = Robolectric.buildActivity(FreeChargeActivity.class).setup().get();
        List<String> free = new ArrayList<>();
        for (StubData.Novel n : server.data().novels) {
            if (n.is_free == 1) {
                free.add(n.novel_name);
            }
        }
        ListView list = page.findViewById(R.id.lv_free_list);
        // Waits for the row count, then builds each row with getView and a null convertView so
        // every name is read from a freshly inflated row.
        waitFor(() -> list.getAdapter().getCount() == free.size());
        for (int i = 0; i < free.size(); i++) {
            assertTrue(free.contains(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_book_name)).getText().toString()));
        }
    }

    @Test
    public void buyRecordCountsThePurchases() throws Exception {
        // A single default purchase is enough for the count to read "1".
        user.purchases.add(new StubUser.Purchase());
        BuyRecordActivity page = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        TextView count = page.findViewById(R.id.tv_buy_record_count);
        waitFor(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void acceptApprenticeShowsTheUsersIdAndIncome() throws Exception {
        AcceptApprenticeActivity page = Robolectric.buildActivity(AcceptApprenticeActivity.class).setup().get();
        TextView id = page.findViewById(R.id.tv_id_num);
        // The id shows once the user has loaded; a new user's income reads "0.00".
        waitFor(() -> user.user_id.equals(id.getText().toString()));
        assertEquals("0.00", ((TextView) page.findViewById(R.id.tv_money)).getText().toString());
        // This tap needs no network result beyond the loaded page to open the binding screen.
        page.findViewById(R.id.tv_relation_binder).performClick();
        assertEquals(BindingApprenticeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline, so the user is never loaded: the taps that need no user still work, the others do nothing. */
    @Test
    public void acceptApprenticeOfflineOpensTheIncomePage() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the user is never fetched and
        // the taps that need it have nothing to act on.
        shadowOf(network).setActiveNetworkInfo(null);
        AcceptApprenticeActivity page = Robolectric.buildActivity(AcceptApprenticeActivity.class).setup().get();
        page.findViewById(R.id.rl_immediately_making_money).performClick();
        page.findViewById(R.id.ll_copy_url).performClick();
        page.findViewById(R.id.ll_total_revenue).performClick();
        // Only the total-revenue tap is expected to start a screen.
        assertEquals(TotalIncomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The invitation card's WeChat shares, to a friend and to the timeline, on a device without WeChat: each closes the card. */
    @Test
    public void acceptApprenticeSharesItsCardWithoutWeChat() throws Exception {
        AcceptApprenticeActivity page = Robolectric.buildActivity(AcceptApprenticeActivity.class).setup().get();
        // The share card needs the loaded user, so the loop starts only after userInfoModel is
        // filled.
        waitFor(() -> MainAutoActivity.userInfoModel != null);
        // With checkActivities on, starting an activity no installed app can handle throws, as it
        // would when WeChat is missing; each share must still close the card.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int share : new int[] {R.id.ll_wx, R.id.ll_friend}) {
            // Remembering the previous dialog makes the wait insist on a new card each time round
            // the loop, not the one closed in the last pass.
            Dialog before = ShadowDialog.getLatestDialog();
            page.findViewById(R.id.rl_immediately_making_money).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ShowBookTagsDialog);
            Dialog card = ShadowDialog.getLatestDialog();
            card.findViewById(share).performClick();
            assertFalse(card.isShowing());
        }
    }

    /** On a fresh start, with no older screen having loaded the user, as its opener passes the bound phone. */
    @Test
    public void bindingThreeSendsACodeToTheBoundPhone() throws Exception {
        // The bound phone is set on the server user and also passed as the opener's extra; the
        // screen displays the extra with a +86 prefix.
        user.phone_no = "13800138000";
        BindingThreeActivity page = Robolectric.buildActivity(BindingThreeActivity.class,
                intent(BindingThreeActivity.class).putExtra("bindingPhoneNumber", "13800138000")).setup().get();
        assertEquals("+86 13800138000", ((TextView) page.findViewById(R.id.tv_bind_phone)).getText().toString());
        page.findViewById(R.id.tv_bind_change).performClick();
        // The screen finishes once the code request has gone out and the next screen has been
        // started.
        waitFor(() -> page.isFinishing());
        // The server records in sms_phone the number a code was sent to.
        assertEquals("13800138000", user.sms_phone);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BindPhoneAutoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("bindingNumber"));
    }

    @Test
    public void bindingApprenticeMakesTheUserAnApprentice() throws Exception {
        // A second olderLogin makes a new current user; the first becomes the master whose id is
        // typed in.
        StubUser master = user;
        user = server.olderLogin();
        BindingApprenticeActivity page = Robolectric.buildActivity(BindingApprenticeActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_master_id)).setText(master.user_id);
        page.findViewById(R.id.tv_bind_confirm).performClick();
        waitFor(() -> page.isFinishing());
        // The server records the binding by adding the new user to the master's students.
        assertTrue(master.students.contains(user));
    }

    @Test
    public void adWebShowsTheAdThenTheMainScreen() throws Exception {
        // The ad URL points at the running server, so the WebView loads a page that exists.
        String url = server.url() + "/share/novel?nid=1002";
        AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class,
                intent(AdWebActivity.class).putExtra("url", url).putExtra("title", "新书推荐")).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        assertEquals("新书推荐", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Going back from the ad leads to the main screen instead of simply closing.
        page.findViewById(R.id.rl_ba).performClick();
        assertEquals(MainAutoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welfareCenterLoadsItsPageAndOpensTheBindingScreen() throws Exception {
        String url = server.url() + "/h5/welfare.html";
        WelfareCenterWebActivity page = Robolectric.buildActivity(WelfareCenterWebActivity.class,
                intent(WelfareCenterWebActivity.class).putExtra("url", url).putExtra("title", "福利中心")).setup().get();
        WebView web = page.findViewById(R.id.wv_html_show);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("福利中心", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "binding://data");
        assertEquals(BindingApprenticeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.zalratec.xdkk.ydq.app.mine;

import static com.zalratec.xdkk.ydq.app.StandIn.texts;
import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalratec.stub.server.StubData;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.MyInvitationActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BuyHistoryAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyBookCoinAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyCommentActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The Mine screens that list what the stand-in holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @Rule
    public final StandIn server = new StandIn();

    private StubUser user;

    @Before
    public void login() throws Exception {
        user = server.login();
    }

    /**
     * setup() carries the activity through create, start and resume, so its first requests are
     * already sent.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits until the list shows a row with the text, and returns the list. */
    private static RecyclerView rowsWith(Activity page, int list, String text) throws Exception {
        RecyclerView rv = page.findViewById(list);
        waitFor(() -> texts(rv).contains(text));
        return rv;
    }

    /**
     * Asserts that the started activity is NovelInfoActivity and returns the novel_id it was
     * given.
     */
    private static String nextStarted(Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("novel_id");
    }

    @Test
    public void coinRecordsListTheUsersRecords() throws Exception {
        // A balance of 110 matches the two records below: 10 from sign-in plus 100 from recharge.
        user.coins = 110;
        user.coin_records.add(coinRecord(1, "签到赠送", 10, null));
        user.coin_records.add(coinRecord(2, "充值", 100, "10元"));
        MyBookCoinAutoActivity page = open(MyBookCoinAutoActivity.class);

        rowsWith(page, R.id.rv_recharge_record, "签到赠送");
        TextView balance = page.findViewById(R.id.tv_bean_count);
        waitFor(() -> balance.length() > 0);   // its own request (U009), answered in any order with the records
        assertEquals("110", balance.getText().toString());
        ((TabLayout) page.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // The second tab lists the recharge record, including its pay_money text "10元".
        assertTrue(texts(rowsWith(page, R.id.rv_ticket_record_list, "充值")).contains("10元"));
    }

    /**
     * money is the paid amount and stays null for records that were not paid for; the time is now,
     * in seconds.
     */
    private static StubUser.CoinRecord coinRecord(int type, String desc, int num, String money) {
        StubUser.CoinRecord r = new StubUser.CoinRecord();
        r.coin_type = type;
        r.coin_desc = desc;
        r.coin_num = num;
        r.pay_money = money;
        r.present_time = System.currentTimeMillis() / 1000;
        return r;
    }

    @Test
    public void incomeShowsTotalAndWithdrawals() throws Exception {
        // A profit of 12.5 is expected to be shown with two decimals as "12.50".
        user.profit = 12.5;
        StubUser.Withdrawal w = new StubUser.Withdrawal();
        w.wd_money = 5;
        w.wd_time = System.currentTimeMillis() / 1000;
        user.withdrawals.add(w);
        TotalIncomeActivity page = open(TotalIncomeActivity.class);

        waitFor(() -> "12.50".equals(((TextView) page.findViewById(R.id.tv_totalincome)).getText().toString()));
        ((TabLayout) page.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // The 5-unit withdrawal is shown as "5".
        rowsWith(page, R.id.rv_history_withdraw, "5");
    }

    @Test
    public void incomeShowsTheShareOfWhatAStudentBuys() throws Exception {
        // A second, older user becomes the master of the logged-in user.
        StubUser master = server.olderLogin();
        master.students.add(user);
        user.coins = 10;
        Map<String, Object> post = new HashMap<>();
        post.put("novel_id", "1002");
        post.put("chapter_num", "3");
        // The purchase is sent while the student is still the local user.
        HttpRepository.getInstance().buyChapter(post).execute().close();   // the student buys a 10-coin chapter
        UserBean signedIn = new UserBean();   // then the app is the master's
        signedIn.setUser_id(master.user_id);
        // Deleting every local user before saving leaves the master as the only user row.
        DBRepository.getInstance().deleteAllUser();
        DBRepository.getInstance().saveUser(signedIn);
        TotalIncomeActivity page = open(TotalIncomeActivity.class);

        // The master's expected share of the 10-coin purchase is shown as "+0.01元", and the total
        // is 0.01.
        rowsWith(page, R.id.rv_history_profit, "+0.01元");
        waitFor(() -> "0.01".equals(((TextView) page.findViewById(R.id.tv_totalincome)).getText().toString()));
        ((TabLayout) page.findViewById(R.id.tl_tab)).getTabAt(2).select();
        // Tab 2 lists the student's purchase under the book's name.
        rowsWith(page, R.id.rv_history_recharge, "徒弟购买《星河渡口》");
    }

    @Test
    public void purchaseHistoryListsBoughtChaptersAndOpensTheBook() throws Exception {
        StubUser.Purchase p = new StubUser.Purchase();
        // Type 2 with a novel and chapter count is what this list shows.
        p.transaction_type = 2;
        p.novel_id = "1002";
        p.chapter_num = 3;
        p.coins = 30;
        user.purchases.add(p);
        BuyHistoryAutoActivity page = open(BuyHistoryAutoActivity.class);

        RecyclerView rv = rowsWith(page, R.id.rv_chapter_history, server.data().novel("1002").novel_name);
        // chapter_num 3 appears as "已购买章数：3章".
        assertTrue(texts(rv).contains("已购买章数：3章"));
        rv.getChildAt(0).performClick();
        assertEquals("1002", nextStarted(page));
    }

    /** Reaching the bottom twice before the next page arrives asks for it once: 25 records give 25 rows. */
    @Test
    public void aPageIsAddedOnceWhenTheBottomIsReachedTwice() throws Exception {
        // Puts 25 records into each of the three lists in a single loop.
        for (int i = 0; i < 25; i++) {
            StubUser.Purchase p = new StubUser.Purchase();
            p.transaction_type = 2;
            p.novel_id = "1002";
            user.purchases.add(p);
            user.coin_records.add(coinRecord(1, "签到赠送", 10, null));
            user.withdrawals.add(new StubUser.Withdrawal());
        }
        assertOnePageAdded(open(BuyHistoryAutoActivity.class).findViewById(R.id.rv_chapter_history));
        assertOnePageAdded(open(MyBookCoinAutoActivity.class).findViewById(R.id.rv_recharge_record));
        // The withdrawal list is on the income screen's tab 1.
        TotalIncomeActivity income = open(TotalIncomeActivity.class);
        ((TabLayout) income.findViewById(R.id.tl_tab)).getTabAt(1).select();
        assertOnePageAdded(income.findViewById(R.id.rv_history_withdraw));
    }

    private static void assertOnePageAdded(RecyclerView rv) throws Exception {
        // The first page fills 20 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        // Scrolls to the last row and waits until the list cannot scroll further down.
        rv.scrollToPosition(19);
        waitFor(() -> !rv.canScrollVertically(1));
        for (int i = 0; i < 2; i++) {   // settles at the bottom, as a fling does
            rv.smoothScrollBy(0, 1);
            rv.stopScroll();
        }
        // Waits for the second page, lets any late answer arrive, and then requires exactly 25; a
        // page added twice would push the count past 25.
        waitFor(() -> rv.getAdapter().getItemCount() >= 25);
        settle();
        assertEquals(25, rv.getAdapter().getItemCount());
    }

    /** Coming back to the screen twice before its lists arrive shows each record once. */
    @Test
    public void returningTwiceShowsEachRecordOnce() throws Exception {
        user.coin_records.add(coinRecord(1, "签到赠送", 10, null));
        StubUser.Withdrawal w = new StubUser.Withdrawal();
        w.wd_money = 5;
        user.withdrawals.add(w);
        ActivityController<MyBookCoinAutoActivity> coins = Robolectric.buildActivity(MyBookCoinAutoActivity.class).setup();
        RecyclerView given = rowsWith(coins.get(), R.id.rv_recharge_record, "签到赠送");
        // Two resume cycles, each of which can request the list again; a count of 1 shows that no
        // record was appended twice.
        coins.pause().resume().pause().resume();
        settle();
        assertEquals(1, given.getAdapter().getItemCount());

        ActivityController<TotalIncomeActivity> income = Robolectric.buildActivity(TotalIncomeActivity.class).setup();
        ((TabLayout) income.get().findViewById(R.id.tl_tab)).getTabAt(1).select();
        RecyclerView withdrawn = rowsWith(income.get(), R.id.rv_history_withdraw, "5");
        income.pause().resume().pause().resume();
        settle();
        assertEquals(1, withdrawn.getAdapter().getItemCount());
    }

    /** Lets the answers still under way arrive and be shown. */
    private static void settle() throws Exception {
        // The sleep gives OkHttp's threads time to answer, and the idle runs the main-thread work
        // those answers posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCommentsListTheUsersCommentsAndOpenTheBook() throws Exception {
        StubData.Comment c = new StubData.Comment();
        c.comment_id = 9001;
        c.novel_id = 1003;
        // user_id ties the comment to the logged-in user; novel_id 1003 picks the book shown in
        // the row.
        c.user_id = user.user_id;
        c.comment_content = "结尾写得真好";
        c.comment_score = 4;
        server.data().comments.add(c);
        MyCommentActivity page = open(MyCommentActivity.class);

        RecyclerView rv = rowsWith(page, R.id.rv_my_comment, "结尾写得真好");
        assertTrue(texts(rv).contains(server.data().novel("1003").novel_name));
        // The row's novel area opens that book.
        rv.getChildAt(0).findViewById(R.id.rl_novel).performClick();
        assertEquals("1003", nextStarted(page));
    }

    @Test
    public void invitationListsTheUsersStudents() throws Exception {
        StubUser student = new StubUser("100777");
        student.user_name = "小林";
        student.banding_time = System.currentTimeMillis() / 1000;
        user.students.add(student);
        MyInvitationActivity page = open(MyInvitationActivity.class);

        // The student row shows both the name and the id, and the total count is 1.
        assertTrue(texts(rowsWith(page, R.id.rv_students, "小林")).contains("100777"));
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_totalCount)).getText().toString());
    }
}

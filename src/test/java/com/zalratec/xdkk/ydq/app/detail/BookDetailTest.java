/*
 * Drives NovelInfoActivity and the activities and dialogs it opens against the StandIn server,
 * checking both what the screens show and what the server or the local database ends up holding.
 * Each test logs in a new tourist first, then opens the page for a book id and waits until the
 * book name from the server data is on screen before clicking. Robolectric records started
 * activities instead of launching them, so a test takes the recorded intent and builds the next
 * activity from it. Download tests judge the outcome by the chapters found in the book cache and
 * by the user's coin balance on the server.
 */
package com.zalratec.xdkk.ydq.app.detail;

import static com.zalratec.xdkk.ydq.app.StandIn.text;
import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.ui.activity.CommentListActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.CommentNovelActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadCustomDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadDialog;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.widget.BookManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The book page (NovelInfoActivity) and the screens and dialogs it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void touristLogin() throws Exception {
        // Stores the tourist locally; UserUtils.getUserId then gives the key into server.users()
        // used below.
        server.login();
    }

    private NovelInfoActivity open(String novelId) throws Exception {
        // setup takes the activity through create, start and resume, but the book data arrives
        // later, hence the wait.
        NovelInfoActivity page = Robolectric.buildActivity(NovelInfoActivity.class,
                new Intent().putExtra("novel_id", novelId)).setup().get();
        String name = server.data().novel(novelId).novel_name;
        // The expected name comes from the server data, so the wait ends only once the page shows
        // the server's answer; waitFor fails after 10 s.
        waitFor(() -> name.equals(text(page.getWindow().getDecorView(), R.id.tv_novelName)));
        return page;
    }

    @Test
    public void pageShowsTheBookAndItsCommentsAndALikeReachesTheServer() throws Exception {
        NovelInfoActivity page = open("1001");
        View screen = page.getWindow().getDecorView();
        assertEquals("林晚舟", text(screen, R.id.tv_authorName));
        RecyclerView comments = page.findViewById(R.id.rv_comment);
        // The comments load separately from the book details, so their list is waited for on its
        // own.
        waitFor(() -> comments.getChildCount() > 0);
        String first = server.data().commentsOf("1001").get(0).comment_content;
        assertEquals(first, text(comments.getChildAt(0), R.id.tv_comment));

        comments.getChildAt(0).findViewById(R.id.ll_praise).performClick();
        // The like is confirmed on the server's first comment for 1001, keyed by the current
        // user's id.
        waitFor(() -> server.data().commentsOf("1001").get(0).liked_by.contains(UserUtils.getUserId()));
        // Rebinding the rows and idling the looper runs the pending layout, so the first row is
        // checked again after the like.
        comments.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, text(comments.getChildAt(0), R.id.tv_comment));

        page.findViewById(R.id.iv_share).performClick();
        // Sharing opens a dialog, not an activity, and its WeChat-friends row must be visible.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_shareWeFriends).isShown());
    }

    @Test
    public void addingToTheShelfStoresTheBookLocallyAndOnTheServer() throws Exception {
        NovelInfoActivity page = open("1001");
        // The local shelf row is checked without waiting, so the click must write it at once; only
        // the server copy is awaited.
        page.findViewById(R.id.tv_add).performClick();
        assertEquals("A", DBRepository.getInstance().queryBookShelf("1001").getAction_type());
        assertEquals(0, DBRepository.getInstance().queryBookShelf("1001").getChapter_num()); // opens at the first chapter
        assertEquals("已在书架", text(page.getWindow().getDecorView(), R.id.tv_add));
        waitFor(() -> server.users().get(UserUtils.getUserId()).shelf.containsKey("1001"));
    }

    @Test
    public void theCatalogOpensWithTheBooksChapters() throws Exception {
        NovelInfoActivity page = open("1001");
        page.findViewById(R.id.rl_catalog).performClick();
        // Building from the recorded intent passes the catalog whatever extras the page set.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView chapters = catalog.findViewById(R.id.rv_catalog);
        // The catalog must list exactly as many chapters as the server holds for 1001.
        waitFor(() -> chapters.getAdapter().getItemCount() == server.data().novel("1001").chapters.size());
    }

    @Test
    public void aWrittenCommentShowsInTheCommentList() throws Exception {
        NovelInfoActivity page = open("1002");
        page.findViewById(R.id.ll_writeComment).performClick();
        // The writer is started for a result, so its intent comes from the for-result record.
        Intent write = shadowOf(page).getNextStartedActivityForResult().intent;
        CommentNovelActivity writer = Robolectric.buildActivity(CommentNovelActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.et_comment)).setText("渡口的灯还亮着");
        writer.findViewById(R.id.tv_submit).performClick();
        // The writer finishes after the submit; its result extra is what tells the book page a
        // comment was posted.
        waitFor(writer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        assertTrue(shadowOf(writer).getResultIntent().getBooleanExtra("isCommentSuccess", false));

        page.findViewById(R.id.rl_allComment).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_comment);
        // The row count must match every comment the server now holds for 1002, with the new one
        // shown first.
        waitFor(() -> rows.getChildCount() == server.data().commentsOf("1002").size());
        assertEquals("渡口的灯还亮着", text(rows.getChildAt(0), R.id.tv_comment));
    }

    private static Dialog openDownloadDialog(NovelInfoActivity page) throws Exception {
        page.findViewById(R.id.tv_down_book).performClick();
        // Checking the type and isShowing keeps an earlier dialog from being taken for the
        // download one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFreeChaptersDownloadIntoTheBookCache() throws Exception {
        Dialog dialog = openDownloadDialog(open("1004"));
        dialog.findViewById(R.id.tv_no_money_chapter).performClick();
        // For a new tourist the free choice labels the button as a free download.
        assertEquals("免费下载", text(dialog.getWindow().getDecorView(), R.id.tv_down));
        dialog.findViewById(R.id.tv_down).performClick();
        // Waiting on chapter 3, then checking 1 and 4, shows the free download covers chapters 1
        // to 3 of 1004 and stops before 4.
        waitFor(() -> BookManager.isChapterCached("1004", "3"));
        assertTrue(BookManager.isChapterCached("1004", "1"));
        assertFalse(BookManager.isChapterCached("1004", "4"));
    }

    @Test
    public void boughtRemainingChaptersDownloadIntoTheBookCache() throws Exception {
        // Coins are set straight on the server's user so the purchase can be paid for.
        server.users().get(UserUtils.getUserId()).coins = 100;
        Dialog dialog = openDownloadDialog(open("1004"));
        dialog.findViewById(R.id.tv_custom_chapter).performClick();
        // The tiles fill in after the dialog shows, so the wait needs more than one of them.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadCustomDialog
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_custom)).getCount() > 1);
        Dialog custom = ShadowDialog.getLatestDialog();
        GridView tiles = custom.findViewById(R.id.gv_custom);
        // Count minus 2 is the tile just before the last cell, which the next test uses for typing
        // a count.
        tiles.performItemClick(null, tiles.getCount() - 2, 0);   // the remaining-chapters tile
        custom.findViewById(R.id.tv_custom_down).performClick();
        waitFor(() -> BookManager.isChapterCached("1004", "5"));
        // Chapter 5 reaching the cache and the balance dropping below 100 show the remaining paid
        // chapters were bought.
        assertTrue(server.users().get(UserUtils.getUserId()).coins < 100);
    }

    @Test
    public void theTypedCountBuysThatManyPaidChapters() throws Exception {
        server.users().get(UserUtils.getUserId()).coins = 100;
        openDownloadDialog(open("1002")).findViewById(R.id.tv_custom_chapter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadCustomDialog
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_custom)).getCount() > 1);
        GridView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.gv_custom);
        tiles.performItemClick(null, tiles.getCount() - 1, 0);   // the last cell: type a count
        Dialog manual = ShadowDialog.getLatestDialog();
        ((EditText) manual.findViewById(R.id.et_chapter_num)).setText("4");   // from chapter 1: paid chapters 3-6
        // 4 paid chapters at 10 coins each gives the 40 shown before buying.
        waitFor(() -> "40".equals(text(manual.getWindow().getDecorView(), R.id.tv_present_price)));
        manual.findViewById(R.id.tv_manual_down).performClick();
        waitFor(() -> BookManager.isChapterCached("1002", "6"));
        // 100 − 40 = 60, so the charge equals the price shown.
        assertEquals(60, server.users().get(UserUtils.getUserId()).coins);
    }

    @Test
    public void theBatchTileSelectedOnOpeningBuysWhatItShows() throws Exception {
        server.users().get(UserUtils.getUserId()).coins = 100;
        Dialog dialog = openDownloadDialog(open("1002"));
        dialog.findViewById(R.id.tv_custom_chapter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadCustomDialog
                && "10".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_custom_paid)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_down).performClick();   // first tile: chapter 3
        waitFor(() -> BookManager.isChapterCached("1002", "3"));
        // 100 − 10 = 90: one chapter at 10 coins.
        assertEquals(90, server.users().get(UserUtils.getUserId()).coins);
    }

    @Test
    public void theBatchesOfferedStartAtTheChapterBeingRead() throws Exception {
        ReadRecordBean record = new ReadRecordBean();
        record.setId("1002");
        record.setNovel_id("1002");
        record.setChapter_num(2);   // reading chapter 3, the first paid one
        // Saved before the page opens, with id and novel id both set to the book id, so the dialog
        // can find the record.
        DBRepository.getInstance().saveReadRecord(record);
        openDownloadDialog(open("1002")).findViewById(R.id.tv_custom_chapter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadCustomDialog   // 3 chapters from 3: 3 x 10
                && "30".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_custom_paid)));
    }

    @Test
    public void withNoCoinsBuyingLeadsToTheRechargePage() throws Exception {
        Dialog dialog = openDownloadDialog(open("1002"));
        // With coins left unset the balance cannot pay, so the button already offers recharge.
        assertEquals("余额不足，去充值", text(dialog.getWindow().getDecorView(), R.id.tv_down));
        dialog.findViewById(R.id.tv_down).performClick();
        // The recharge page is started through the application context, so its intent is read from
        // the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // It must open WebActivity on the H5_RECHARGE address.
        assertEquals(HttpConstants.H5_RECHARGE, next.getStringExtra("url"));
    }
}

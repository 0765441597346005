package com.zalratec.xdkk.ydq.app.reader;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyChapterCustomDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyChapterNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ReadSettingNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ReaderAddBookRackDialog;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.widget.ReadSettingManager;
import com.zalratec.xdkk.ydq.app.widget.page.PageLoader;
import com.zalratec.xdkk.ydq.app.widget.page.PageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The reader (ReadNewActivity and its page engine) on a book of the stand-in server: 1002 has two
 * free chapters, then paid ones. Native graphics, so the text is measured as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * These three fields are reassigned by open, so a test that reopens the book must read them
     * again rather than keep earlier references.
     */
    private ActivityController<ReadNewActivity> controller;
    private ReadNewActivity activity;
    /**
     * Taken from the PageView of each built activity; its status, chapter position and page
     * position are what the tests assert on.
     */
    private PageLoader loader;

    /**
     * A tourist opens 1002 from its read record (as the shelf does) at a large text size, so a
     * chapter takes several pages.
     */
    @Before
    public void openBook() throws Exception {
        StubUser user = server.login();
        ReadRecordBean record = new ReadRecordBean();
        record.setId("1002");
        record.setNovel_id("1002");
        record.setNovel_name("星河渡口");
        record.setUser_id(user.user_id);
        // Saved before the activity is built so the reader finds a record for 1002 when it starts.
        DBRepository.getInstance().saveReadRecord(record);
        // ReadSettingManager is a singleton, so the size also applies to an activity reopened
        // within the test; 40 makes a chapter span several pages.
        ReadSettingManager.getInstance().setTextSize(40);
        open();
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadNewActivity.class)
                .putExtra(ReadNewActivity.EXTRA_BOOK_ID, "1002");
        // setup runs create, start and resume; the chapter then loads in the background, so the
        // status is polled.
        controller = Robolectric.buildActivity(ReadNewActivity.class, intent).setup();
        activity = controller.get();
        loader = ((PageView) activity.findViewById(R.id.read_pv_page)).getPageLoader();
        waitFor(() -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
    }

    @After
    public void close() {
        // When a test destroyed the first controller and called open again, this acts on the
        // controller open created.
        controller.pause().stop().destroy();
    }

    private String pageText() {
        return String.join("", loader.getCurPage().getLines()).replace("\u3000", "");
    }

    /** The chapter as the reader shows it: title, then the paragraphs run together. */
    private String chapter(int num) {
        // Newlines are dropped because page lines are joined without them; for example a chapter
        // named A with content "x\ny" compares as "Axy".
        return server.data().novel("1002").chapter(num).name + server.data().novel("1002").chapter(num).content().replace("\n", "");
    }

    @Test
    public void readsPagesAndChaptersAndJumpsToABookmark() throws Exception {
        String first = pageText();
        // The first argument is the failure message; the length check stops an empty or very short
        // page from passing startsWith trivially.
        assertTrue(first, first.length() > 10 && chapter(1).startsWith(first));

        // Volume down turns one page forward, and onKeyDown returns true when it takes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, loader.getPagePos());
        // The first two pages together must still be a prefix of chapter 1, so no text is skipped
        // or repeated across the turn.
        assertTrue(chapter(1).startsWith(first + pageText()));

        activity.findViewById(R.id.read_tv_next_chapter).performClick();
        waitFor(() -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertEquals(1, loader.getChapterPos());
        assertTrue(chapter(2).startsWith(pageText()));

        // Moves to the second page of chapter 2, so the bookmark records page position 1 rather
        // than the chapter start.
        loader.autoNextPage();
        String marked = pageText();
        activity.findViewById(R.id.ivBookmark).performClick();
        ListView catalog = activity.findViewById(R.id.read_iv_category);
        // Row 0 of the catalog in its default order is chapter 1; jumping away first proves that
        // the bookmark jump below really moves the reader.
        catalog.performItemClick(null, 0, 0);
        assertEquals(0, loader.getChapterPos());

        ListView bookmarks = activity.findViewById(R.id.read_iv_bookmark);
        assertEquals(1, bookmarks.getAdapter().getCount());
        // The single bookmark must restore both the chapter and the page, and show the same text
        // as when it was marked.
        bookmarks.performItemClick(null, 0, 0);
        assertEquals(1, loader.getChapterPos());
        assertEquals(1, loader.getPagePos());
        assertEquals(marked, pageText());
    }

    @Test
    public void aPaidChapterOffersTheBuyDialogAtTheServersPrice() throws Exception {
        ListView catalog = activity.findViewById(R.id.read_iv_category);
        // Row 2 is chapter 3, the first paid one; with no coins the loader stops at STATUS_PAY
        // instead of finishing.
        catalog.performItemClick(null, 2, 2);
        assertEquals(PageLoader.STATUS_PAY, loader.getPageStatus());

        PageView page = activity.findViewById(R.id.read_pv_page);
        // A down and an up 50 ms apart at the centre form a tap, which on a paid page leads to the
        // buy dialog.
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyChapterNewDialog);

        BuyChapterNewDialog dialog = (BuyChapterNewDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields are filled by posted work, so the main looper is drained before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        String price = String.valueOf(server.data().novel("1002").chapter(3).price);
        assertEquals(price, ((TextView) dialog.findViewById(R.id.tv_chapterPrice)).getText().toString());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_userCoin)).getText().toString());
    }

    /** A batch purchase that the network drops is reported, not passed over in silence. */
    @Test
    public void aBatchPurchaseThatTheNetworkDropsSaysSo() throws Exception {
        server.users().values().forEach(u -> u.coins = 100);
        ListView catalog = activity.findViewById(R.id.read_iv_category);
        catalog.performItemClick(null, 2, 2);
        // mBatchRect is private to PageLoader and is read by reflection to find where the
        // batch-buy control is; renaming the field breaks this test.
        Field batch = PageLoader.class.getDeclaredField("mBatchRect");
        batch.setAccessible(true);
        RectF rect = (RectF) batch.get(loader);
        PageView page = activity.findViewById(R.id.read_pv_page);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyChapterCustomDialog);
        shadowOf(Looper.getMainLooper()).idle();
        TextView buy = ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_down);
        assertEquals("立即购买", buy.getText().toString());
        server.stop();
        buy.performClick();
        waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** With the catalog sorted last chapter first, a bought chapter 3 opens itself, and there the settings open. */
    @Test
    public void theReversedCatalogOpensTheBoughtChapterAndItsSettings() throws Exception {
        // The order is flipped before the row is chosen, and the row index below assumes the
        // reversed list.
        activity.findViewById(R.id.rlCategory).performClick();
        server.users().values().forEach(u -> u.coins = 100);
        ListView catalog = activity.findViewById(R.id.read_iv_category);
        catalog.performItemClick(null, 3, 3); // rows run 6..1, so row 3 is chapter 3
        // Position 2 confirms the reversed mapping: row 3 of six rows running 6..1 is chapter 3,
        // and chapter 3 is zero-based position 2.
        assertEquals(2, loader.getChapterPos());
        PageView page = activity.findViewById(R.id.read_pv_page);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyChapterNewDialog);
        BuyChapterNewDialog dialog = (BuyChapterNewDialog) ShadowDialog.getLatestDialog();
        // The balance arrives after the dialog opens, so the wait lasts until the label shows the
        // 100 set above.
        waitFor(() -> "100".equals(((TextView) dialog.findViewById(R.id.tv_userCoin)).getText().toString()));
        dialog.findViewById(R.id.ll_buyNoNotice).performClick(); // no auto-buy, so only chapter 3 is bought
        dialog.findViewById(R.id.tv_buy).performClick();
        // After the purchase the chapter content is downloaded and the loader leaves STATUS_PAY
        // for STATUS_FINISH.
        waitFor(() -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertEquals(2, loader.getChapterPos());
        assertTrue(chapter(3).startsWith(pageText()));

        activity.findViewById(R.id.tvReadMenuSetting).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReadSettingNewDialog);
    }

    @Test
    public void turningBackEntersThePreviousChapterAtItsLastPageAndATextSizeKeepsThePage() throws Exception {
        activity.findViewById(R.id.read_tv_next_chapter).performClick();
        waitFor(() -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
        // Volume up on the first page of chapter 2 turns back into chapter 1, landing past its
        // first page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, loader.getChapterPos());
        assertTrue(loader.getPagePos() > 0);
        // endsWith checks that the page reached is the chapter's last, holding its tail.
        assertTrue(chapter(1).endsWith(pageText()));

        // Six characters from the top of the page are taken before re-pagination; the page shown
        // at size 30 must still contain them, so the reading place is kept.
        String read = pageText().substring(0, 6);
        loader.setTextSize(30);
        assertTrue(pageText().contains(read));
        // The loader's setTextSize also stores the size in the shared ReadSettingManager.
        assertEquals(30, ReadSettingManager.getInstance().getTextSize());
    }

    @Test
    public void leavingSavesTheRecordAndTheBookReopensAtThatPage() throws Exception {
        loader.autoNextPage();
        String page = pageText();
        // The teardown happens inside the test so the record is uploaded and saved before
        // reopening; close later destroys the controller that open builds.
        controller.pause().stop().destroy();
        waitFor(() -> server.users().values().stream().anyMatch(u -> u.records.containsKey("1002")));
        // The saved record names chapter index 0, the first chapter, since only a page was turned.
        assertEquals(0, DBRepository.getInstance().queryReadRecord("1002").getChapter_num());

        // open reads the saved record, so the reader must start at page position 1 with the same
        // text.
        open();
        assertEquals(1, loader.getPagePos());
        assertEquals(page, pageText());
    }

    /** The record is stamped in seconds, as 最近阅读 shows and orders it. */
    @Test
    public void leavingStampsTheReadTimeInSeconds() {
        controller.pause();
        // The stored read_time must lie within 5 of what TimeUtils.getNowMills returns at the
        // check, which fails if the two use different units.
        assertEquals(TimeUtils.getNowMills(), DBRepository.getInstance().queryReadRecord("1002").getRead_time(), 5);
        // Resumed again so close can run pause, stop and destroy from a resumed state.
        controller.resume();
    }

    /** A purchase held for the recharge page is taken once, not again on each return or in another book. */
    @Test
    public void aPurchaseHeldForTheRechargePageIsTakenOnce() {
        // The event is posted while the reader is resumed, and the looper is then drained so the
        // reader can receive it.
        EventBus.getDefault().postSticky(new BackAutoBuyEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // A null sticky event shows the reader removed it, so a later return or another book does
        // not receive it again.
        assertNull(EventBus.getDefault().getStickyEvent(BackAutoBuyEvent.class));
    }

    @Test
    public void leavingABookOffTheShelfOffersToShelveIt() {
        // 1002 is not on the shelf here, so going back shows the add-to-shelf dialog instead of
        // finishing at once.
        activity.onBackPressed();
        ReaderAddBookRackDialog dialog = (ReaderAddBookRackDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(BookUtil.getInstance().isBookInRack("1002"));
        // Confirming both shelves the book and finishes the reader.
        assertTrue(activity.isFinishing());
    }
}

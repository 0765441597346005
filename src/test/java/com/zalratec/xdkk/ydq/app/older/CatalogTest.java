/*
 * Opens the older CatalogActivity the way NovelInfoActivity opens it for book 1002, then checks
 * its rows and what a tap on each kind of row does. A free row opens the reader, a paid row opens
 * the single-chapter buy dialog, and a destroyed catalog starts nothing. openCatalog waits for the
 * book page to load its name, taps the catalog row, builds a CatalogActivity from the captured
 * intent, and waits for six rows. Tests then tap rows and poll with waitFor, because loading and
 * downloading finish asynchronously. Chapter files appear under BookFileDownload.READER_PATH.
 */
package com.zalratec.xdkk.ydq.app.older;

import static com.zalratec.xdkk.ydq.app.StandIn.text;
import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.stub.server.StubData;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.widget.page.PageLoader;
import com.zalratec.xdkk.ydq.app.widget.page.PageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The older catalog, opened from the main book page: the book's chapters, a free one read, a paid one priced. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Wraps each test with the server that answers the book page, catalog and reader.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void login() throws Exception {
        // Every test runs logged in; the paid-chapter dialogs below expect this user's balance to
        // be 0 coins.
        server.olderLogin();
    }

    /** The catalog of 1002 (chapters 1-2 free, 3-6 paid) as the book page opens it, with every row shown. */
    private static ActivityController<CatalogActivity> openCatalog() throws Exception {
        NovelInfoActivity page = Robolectric.buildActivity(NovelInfoActivity.class,
                new Intent().putExtra("novel_id", "1002")).setup().get();
        // The novel name appears only after the book details load, so the catalog tap below has
        // data to pass on.
        waitFor(() -> "星河渡口".equals(text(page.getWindow().getDecorView(), R.id.tv_novelName)));
        page.findViewById(R.id.rl_catalog).performClick();
        // The intent the book page actually started is used to build the catalog, so the catalog
        // gets exactly the extras its real opener sends.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CatalogActivity> catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup();
        RecyclerView rows = catalog.get().findViewById(R.id.rv_catalog);
        // 1002 has six chapters, so at least six children means every row is bound; child index 0
        // to 5 then maps to chapters 1 to 6.
        waitFor(() -> rows.getChildCount() >= 6);
        return catalog;
    }

    @Test
    public void listsTheChaptersAndATapOnAFreeOneOpensTheReaderThere() throws Exception {
        CatalogActivity catalog = openCatalog().get();
        RecyclerView rows = catalog.findViewById(R.id.rv_catalog);
        StubData.Novel novel = server.data().novel("1002");
        assertEquals(novel.chapter(1).name, text(rows.getChildAt(0), R.id.tv_chapter));
        // Row index 1 is chapter 2 (free), so its coin icon is hidden; row index 2 is chapter 3
        // (paid), so its icon shows.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_book_money).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.iv_book_money).getVisibility());

        rows.getChildAt(1).performClick();
        // The reader is started only after the chapter is fetched, so the test polls with peek,
        // which leaves the intent for the next line to take.
        waitFor(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        Intent read = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1002", read.getStringExtra(ReadNewActivity.EXTRA_BOOK_ID));
        // The chapter extra is 1-based: a tap on row index 1 sends "2".
        assertEquals("2", read.getStringExtra(ReadNewActivity.EXTRA_CHAPTER_NUM));
        // The tap saved the chapter's text to disk before starting the reader.
        assertTrue(new File(BookFileDownload.READER_PATH + novel.novel_name + "/2.txt").exists());
    }

    /** Chapter 2, then chapter 1, whose text the reader cached beside chapter 2: each tap's reader shows its chapter. */
    @Test
    public void eachTapOpensTheReaderAtTheTappedChapter() throws Exception {
        CatalogActivity catalog = openCatalog().get();
        RecyclerView rows = catalog.findViewById(R.id.rv_catalog);
        // Row 1 then row 0, i.e. chapter 2 then chapter 1, so the second tap happens after chapter
        // 2's text is already on disk.
        for (int row : new int[]{1, 0}) {
            rows.getChildAt(row).performClick();
            waitFor(() -> shadowOf(catalog).peekNextStartedActivity() != null);
            ActivityController<ReadNewActivity> reader = Robolectric.buildActivity(ReadNewActivity.class, shadowOf(catalog).getNextStartedActivity()).setup();
            PageLoader loader = ((PageView) reader.get().findViewById(R.id.read_pv_page)).getPageLoader();
            // getChapterPos is 0-based and so equals the row index; waiting for STATUS_FINISH
            // makes sure the current page has its lines laid out.
            waitFor(() -> loader.getChapterPos() == row && loader.getPageStatus() == PageLoader.STATUS_FINISH);
            // The first page of a chapter begins with its title; row + 1 converts the 0-based row
            // to the chapter number StubData uses.
            assertTrue(String.join("", loader.getCurPage().getLines()).startsWith(server.data().novel("1002").chapter(row + 1).name));
            // Each reader is destroyed before the next tap, so only one reader is alive at a time.
            reader.pause().stop().destroy();
        }
    }

    @Test
    public void aPaidChapterWithoutCoinsShowsItsPriceAndLeadsToRecharge() throws Exception {
        CatalogActivity catalog = openCatalog().get();
        ((RecyclerView) catalog.findViewById(R.id.rv_catalog)).getChildAt(2).performClick();
        // The buy dialog is shown during the click itself, so the latest dialog can be taken
        // straight after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuySingelChapterDialog);
        // The button switches to "充值" once price and balance load: a price of 10 coins against a
        // balance of 0 cannot be paid.
        waitFor(() -> "充值".equals(text(dialog.getWindow().getDecorView(), R.id.tv_download)));
        assertEquals("10 书币", text(dialog.getWindow().getDecorView(), R.id.tv_money_size));
        assertEquals("0 书币", text(dialog.getWindow().getDecorView(), R.id.tv_balance));

        dialog.findViewById(R.id.tv_download).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
    }

    /** A book of 26 chapters: after its second page loads, 取消 still closes a paid chapter's dialog. */
    @Test
    public void aPaidChapterDialogStillAnswersAfterTheSecondPage() throws Exception {
        StubData.Novel novel = server.data().novel("1002");
        // Pads 1002 to 26 chapters by re-adding chapter 3, a paid one, so the catalog needs more
        // than its first page and every added row is paid.
        while (novel.chapters.size() < 26) {
            novel.chapters.add(novel.chapter(3));
        }
        CatalogActivity catalog = openCatalog().get();
        RecyclerView rows = catalog.findViewById(R.id.rv_catalog);
        // Scrolling near the end loads the next page; the wait on 26 items confirms the second
        // page arrived.
        rows.smoothScrollToPosition(19);
        waitFor(() -> rows.getAdapter().getItemCount() == 26);
        // The last attached child is one of the padded paid chapters, so the tap opens a buy
        // dialog built after the second page loaded.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> "充值".equals(text(dialog.getWindow().getDecorView(), R.id.tv_download)));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A closed catalog no longer answers downloads: reading chapter 2 of another book opens only that book. */
    @Test
    public void aClosedCatalogOpensNothingWhenAnotherBookIsRead() throws Exception {
        ActivityController<CatalogActivity> closed = openCatalog();
        ((RecyclerView) closed.get().findViewById(R.id.rv_catalog)).getChildAt(1).performClick();
        // The wait takes the intent from the closed catalog's queue, so the final assertNull can
        // only fail if something new is started later.
        waitFor(() -> shadowOf(closed.get()).getNextStartedActivity() != null);
        // Drives the catalog through its full lifecycle to destroyed, after which it must not
        // react to another book's downloads.
        closed.pause().stop().destroy();

        NovelInfoModel other = new NovelInfoModel();
        other.setNovel_id("1001");
        other.setNovel_nid("1001");
        other.setNovel_name(server.data().novel("1001").novel_name);
        other.setChapter_rid("0");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("novelInfoModel", other)).setup().get();
        RecyclerView rows = catalog.findViewById(R.id.rv_catalog);
        // More than one child means row index 1, chapter 2 of 1001, exists to tap.
        waitFor(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        waitFor(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        assertEquals("1001", shadowOf(catalog).getNextStartedActivity().getStringExtra(ReadNewActivity.EXTRA_BOOK_ID));
        // The download for 1001 must not make the destroyed 1002 catalog start a reader.
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }
}

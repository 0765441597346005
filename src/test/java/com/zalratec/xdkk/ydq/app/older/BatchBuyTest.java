/*
 * Exercises FreeChapterDialog against the StandIn server rule, logging in a user before building a
 * CatalogActivity host from a NovelInfoModel extra. The wholeBook helper shows the dialog for book
 * 1002, waits until the free-chapter count has loaded, and then selects the whole-book option.
 * Tests read the price, balance and button text from the dialog's decor view and then tap the
 * download button. They wait on the outcome of that tap: a WebActivity launch, a chapter file on
 * disk, or the user's coin count falling.
 */
package com.zalratec.xdkk.ydq.app.older;

import static com.zalratec.xdkk.ydq.app.StandIn.text;
import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The older batch-buy dialog on an older screen: the stand-in's prices; without coins it leads to recharge, with them it buys. */
@RunWith(RobolectricTestRunner.class)
public class BatchBuyTest {

    @Rule
    public final StandIn server = new StandIn();

    /** The dialog for 1002 (chapters 1-2 free, 3-6 at 10 coins) with the whole book chosen. */
    private static FreeChapterDialog wholeBook(CatalogActivity host) throws Exception {
        NovelInfoModel book = new NovelInfoModel();
        book.setNovel_id("1002");
        book.setNovel_nid("1002");
        book.setNovel_name("星河渡口");
        book.setChapter_rid("6");
        FreeChapterDialog dialog = new FreeChapterDialog(host, book);
        dialog.show();
        View view = dialog.getWindow().getDecorView();
        // waitFor polls until "2章" appears, matching 1002's two free chapters; this way the
        // whole-book click acts on loaded chapter data.
        waitFor(() -> "2章".equals(text(view, R.id.tv_no_money_count)));
        dialog.findViewById(R.id.tv_all_chapter).performClick();
        return dialog;
    }

    private static CatalogActivity host() {
        NovelInfoModel book = new NovelInfoModel();
        book.setNovel_id("1002");
        // The host receives the book under the "novelInfoModel" extra with only its id set, as the
        // dialog's host.
        return Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("novelInfoModel", book)).setup().get();
    }

    @Test
    public void showsThePricesAndWithoutCoinsLeadsToRecharge() throws Exception {
        server.olderLogin();
        CatalogActivity host = host();
        FreeChapterDialog dialog = wholeBook(host);
        View view = dialog.getWindow().getDecorView();
        // Four paid chapters, 3 to 6, at 10 coins each give 4 × 10 = 40; a balance of 0 is short,
        // so the button shows the recharge prompt instead of download.
        assertEquals("4章", text(view, R.id.tv_pay_chapter_count));
        assertEquals("40书币", text(view, R.id.tv_cope_with));
        assertEquals("0书币", text(view, R.id.tv_balance));
        assertEquals("余额不足，请及时充值！", text(view, R.id.tv_down));

        dialog.findViewById(R.id.tv_down).performClick();
        // When short of coins, the tap starts WebActivity from the host for recharging and
        // dismisses the dialog.
        assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** 1001, all of it free, after 1002's dialog: the whole-book and custom options have nothing to offer; 立即下载 takes the free chapters. */
    @Test
    public void aFreeBookOffersNoPurchaseAndDownloadsItsChapters() throws Exception {
        server.olderLogin();
        CatalogActivity host = host();
        // 1002's dialog is shown and dismissed first, so 1001's dialog opens on a host that
        // already had another book's dialog.
        wholeBook(host).dismiss();
        NovelInfoModel book = new NovelInfoModel();
        book.setNovel_id("1001");
        book.setNovel_nid("1001");
        book.setNovel_name(server.data().novel("1001").novel_name);
        // chapter_rid is "0" here, against "6" for 1002.
        book.setChapter_rid("0");
        FreeChapterDialog dialog = new FreeChapterDialog(host, book);
        dialog.show();
        // Every chapter of 1001 is free, so the expected free count is simply its number of
        // chapters in the server data.
        String chapters = String.valueOf(server.data().novel("1001").chapters.size());
        waitFor(() -> chapters.equals(text(dialog.getWindow().getDecorView(), R.id.tv_no_money_count)));
        dialog.findViewById(R.id.tv_all_chapter).performClick();
        // Choosing custom after whole-book must clear the whole-book selection, and with nothing
        // to buy neither choice closes the dialog.
        dialog.findViewById(R.id.tv_custom_chapter).performClick();
        assertFalse(dialog.findViewById(R.id.tv_all_chapter).isSelected());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_down).performClick();
        // The download writes each chapter to READER_PATH/<novel name>/<n>.txt; waiting for the
        // file of the last chapter number shows the chapters were fetched.
        waitFor(() -> new File(BookFileDownload.READER_PATH + book.getNovel_name() + "/" + chapters + ".txt").exists());
    }

    @Test
    public void withEnoughCoinsTheRestOfTheBookIsBought() throws Exception {
        StubUser user = server.olderLogin();
        // 50 coins cover the 40-coin price, so the button offers 立即下载 rather than recharge.
        user.coins = 50;
        FreeChapterDialog dialog = wholeBook(host());
        assertEquals("立即下载", text(dialog.getWindow().getDecorView(), R.id.tv_down));

        dialog.findViewById(R.id.tv_down).performClick();
        // The purchase is confirmed on the server side: 50 − 40 = 10 coins remain.
        waitFor(() -> user.coins == 10);
    }
}

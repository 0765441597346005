package com.zalratec.xdkk.ydq.app.shelf;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sunfusheng.marqueeview.MarqueeView;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.event.UploadBookRackEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.bookrack.SearchActivity;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shelf tab of the main screen, synced from and edited against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTabTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<MainAutoActivity> controller;
    private MainAutoActivity main;
    private GridView grid;

    /** Starts the app as a new tourist whose stand-in shelf holds 1001 and 1002, then opens the shelf tab. */
    @Before
    public void openShelf() throws Exception {
        // Sticky events stay on the default EventBus across tests, so an upload event left by an
        // earlier test could otherwise reach this screen.
        EventBus.getDefault().removeAllStickyEvents();
        controller = StandIn.launcher();
        main = controller.get();
        StubUser user = server.users().get(UserUtils.getUserId());
        user.shelf.put("1001", 1L);
        user.shelf.put("1002", 2L);
        main.findViewById(R.id.rl_tab1).performClick();
        // The grid may be null until the tab has been opened and built.
        waitFor(() -> main.findViewById(R.id.gridView) != null
                && names((GridView) main.findViewById(R.id.gridView)).size() == 2);
        grid = main.findViewById(R.id.gridView);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // For two books the adapter counts 3, and stopping at 3 - 1 = 2 leaves out the extra cell.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) { // the last cell adds books
            names.add(((BookShelfBean) grid.getAdapter().getItem(i)).getNovel_name());
        }
        return names;
    }

    @Test
    public void shelfShowsTheStandInBooksAndBannersAndOpensSearch() throws Exception {
        List<String> names = names(grid);
        assertTrue(names.contains(server.data().novel("1001").novel_name));
        assertTrue(names.contains(server.data().novel("1002").novel_name));
        MarqueeView marquee = main.findViewById(R.id.marqueeView);
        // One banner is expected once its answer arrives.
        waitFor(() -> marquee.getChildCount() == 1);
        assertEquals("书架推荐", ((TextView) marquee.getChildAt(0)).getText().toString()); // the C09 banner

        main.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingABookOpensTheReaderAtItsReadRecord() {
        String id = ((BookShelfBean) grid.getAdapter().getItem(0)).getNovel_id();
        // The book's read record must be written by the time the reader is started, as the newest
        // record.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(id, reader.getStringExtra(ReadNewActivity.EXTRA_BOOK_ID));
        assertEquals(id, DBRepository.getInstance().queryNewestReadRecord().get(0).getNovel_id());
    }

    @Test
    public void selectAllInEditModeSelectsEveryBook() throws Exception {
        // Calling the long-click listener directly enters edit mode without simulating a long
        // press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        main.findViewById(R.id.btn_selectAll).performClick();
        assertEquals("已选中2本书", ((TextView) main.findViewById(R.id.tv_selectNum)).getText().toString());
    }

    /** Twelve books, more than the grid shows at once: select-all in edit mode selects all twelve. */
    @Test
    public void selectAllOnAShelfLongerThanTheScreen() throws Exception {
        List<BookShelfBean> more = new ArrayList<>();
        // Ids are built by string concatenation, so i = 1 gives 201 and i = 10 gives 2010; none
        // clash with 1001 or 1002.
        for (int i = 1; i <= 10; i++) {
            BookShelfBean book = new BookShelfBean();
            book.setId("20" + i);
            book.setNovel_id("20" + i);
            book.setNovel_name("书" + i);
            book.setAction_type("A");
            // report_flag is 1 here, whereas a row still waiting for upload, as in the last test,
            // has 0.
            book.setReport_flag(1);
            more.add(book);
        }
        DBRepository.getInstance().saveBookShelfs(more);
        // The sticky event makes the shelf reload from local rows, so twelve means these ten plus
        // the two seeded books.
        EventBus.getDefault().postSticky(new UploadBookRackEvent(true));
        waitFor(() -> names(grid).size() == 12);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        main.findViewById(R.id.btn_selectAll).performClick();
        // All twelve must count, even the cells the grid has not laid out.
        assertEquals("已选中12本书", ((TextView) main.findViewById(R.id.tv_selectNum)).getText().toString());
    }

    @Test
    public void deletedBookLeavesTheGridAndTheStandInShelf() throws Exception {
        String gone = ((BookShelfBean) grid.getAdapter().getItem(0)).getNovel_id();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // The delete bar shows once edit mode is on; the tap below then selects the book instead
        // of opening it.
        waitFor(() -> main.findViewById(R.id.rl_deleteBook).getVisibility() == View.VISIBLE);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        main.findViewById(R.id.tv_deleteAll).performClick();

        StubUser user = server.users().get(UserUtils.getUserId());
        waitFor(() -> !user.shelf.containsKey(gone) && names(grid).size() == 1);
        assertFalse(names(grid).contains(server.data().novel(gone).novel_name));
        assertEquals(1, user.shelf.size());
    }

    /** A book shelved while the upload of another is on its way stays pending: that upload did not carry it. */
    @Test
    public void aBookShelvedDuringAnUploadStaysPendingAfterIt() throws Exception {
        BookShelfBean added = new BookShelfBean();
        added.setId("1003");
        added.setNovel_id("1003");
        added.setAction_type("A");
        // This starts an upload of 1003, and the 1004 row is saved right after, while that upload
        // may still be on its way.
        BookUtil.getInstance().addBookToBookRack(added);
        BookShelfBean later = new BookShelfBean(); // as 加入书架 leaves it when its own upload is refused
        later.setId("1004");
        later.setNovel_id("1004");
        later.setAction_type("A");
        DBRepository.getInstance().saveBookShelfs(Collections.singletonList(later));

        StubUser user = server.users().get(UserUtils.getUserId());
        waitFor(() -> user.shelf.containsKey("1003") && DBRepository.getInstance().queryUnUploadBookShelfs().size() == 1);
        assertEquals("1004", DBRepository.getInstance().queryUnUploadBookShelfs().get(0).getNovel_id());
    }

    @Test
    public void aBookNotYetUploadedReachesTheStandInAtTheNextShelfSync() throws Exception {
        BookShelfBean pending = new BookShelfBean(); // as 加入书架 leaves it when the server refuses
        pending.setId("1003");
        pending.setNovel_id("1003");
        pending.setAction_type("A");
        pending.setReport_flag(0);
        DBRepository.getInstance().saveBookShelfs(Collections.singletonList(pending));
        // Destroys the first main screen; the launch that follows repeats app startup and opens
        // the shelf tab again.
        close(); // the app is opened again, then its shelf tab
        controller = StandIn.launcher();
        main = controller.get();
        main.findViewById(R.id.rl_tab1).performClick();

        waitFor(() -> DBRepository.getInstance().queryUnUploadBookShelfs().isEmpty());
        assertTrue(server.users().get(UserUtils.getUserId()).shelf.containsKey("1003"));
        waitFor(() -> names(main.findViewById(R.id.gridView)).contains(server.data().novel("1003").novel_name));
    }
}

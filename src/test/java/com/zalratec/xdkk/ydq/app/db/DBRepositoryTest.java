/*
 * Exercises DBRepository's shelf, read-record and bookmark tables through save, query and delete
 * round trips, calling forget between each write and the reads after it so every assertion checks
 * what was stored rather than objects still held in memory. The tests build their rows with fixed
 * ids under user u1 and check ordering, counts and field values after each round trip. The shelf
 * test follows a row's whole life: added, marked removed with action type D, flagged as reported,
 * then deleted once it counts as useless.
 */
package com.zalratec.xdkk.ydq.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** DBRepository over the greenDAO session that MyApp opens; each read goes back to SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DBRepositoryTest {

    /**
     * One instance per test; the size checks assume every table starts empty.
     */
    private final DBRepository db = DBRepository.getInstance();

    /** Drops the session's cached entities, so the next query reads the rows back. */
    private static void forget() {
        // Without this, greenDAO would hand back the same entity object that was saved, so a field
        // the save never wrote would still look right.
        MyApp.getDaoSession().clear();
    }

    /**
     * The id and novel id are both novelId, readTime sets the shelf order, and the 3 is what
     * getChapter_num is expected to return below.
     */
    private static BookShelfBean shelf(String novelId, long readTime) {
        return new BookShelfBean(novelId, "u1", novelId, "Book " + novelId, "img", "author",
                "10%", readTime, 3, 120, "A", 0, 0);
    }

    @Test
    public void shelfRowsFollowTheirUploadState() {
        // Right after saving, both new rows are expected to count as not yet uploaded, hence the
        // pending size of 2.
        db.saveBookShelfs(Arrays.asList(shelf("n1", 100), shelf("n2", 200)));
        forget();
        BookShelfBean n1 = db.queryBookShelf("n1");
        assertEquals("Book n1", n1.getNovel_name());
        assertEquals(3, n1.getChapter_num());
        // n2 was read at 200 against n1's 100, so it comes first.
        assertEquals("n2", db.queryVaildBookShelfs().get(0).getNovel_id()); // last read first
        assertEquals(2, db.queryUnUploadBookShelfs().size());

        // n1 removed: still pending upload, no longer on the shelf.
        n1.setAction_type("D");
        db.saveBookShelf(n1);
        forget();
        // A removed row leaves the valid shelf but stays pending upload, and nothing counts as
        // useless until it has been reported.
        assertEquals(1, db.queryVaildBookShelfs().size());
        assertEquals(2, db.queryUnUploadBookShelfs().size());
        assertTrue(db.queryBookUselessShelfs().isEmpty());

        // After the upload both are marked reported; the removed row becomes useless and goes.
        List<BookShelfBean> pending = db.queryUnUploadBookShelfs();
        // Flagging the pending rows and saving them back is what lets the D row qualify as
        // useless; the A row stays on the shelf.
        for (BookShelfBean b : pending) b.setReport_flag(1);
        db.saveBookShelfs(pending);
        db.deleteBookShelfs(db.queryBookUselessShelfs());
        forget();
        assertNull(db.queryBookShelf("n1"));
        assertEquals("n2", db.queryBookShelf("n2").getNovel_id());
        assertTrue(db.queryUnUploadBookShelfs().isEmpty());
    }

    @Test
    public void readRecordOfTheSameNovelIsReplacedNotAdded() {
        // Two different novels; b's read time of 200 against a's 100 makes it the newest.
        ReadRecordBean a = new ReadRecordBean("a", "a", "u1", "A", "img", "x", "5%", 100, 1, 10);
        ReadRecordBean b = new ReadRecordBean("b", "b", "u1", "B", "img", "y", "9%", 200, 2, 20);
        db.saveReadRecords(Arrays.asList(a, b));
        forget();
        assertEquals("b", db.queryNewestReadRecord().get(0).getNovel_id());

        // Same novel id a, with a later time and new progress: the count stays 2 and a moves to
        // the front, so the save replaced the row.
        db.saveReadRecord(new ReadRecordBean("a", "a", "u1", "A", "img", "x", "50%", 300, 7, 70));
        forget();
        List<ReadRecordBean> all = db.queryReadRecords(0, 50);
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).getNovel_id());
        ReadRecordBean read = db.queryReadRecord("a");
        assertEquals("50%", read.getRead_progress());
        assertEquals(7, read.getChapter_num());
        assertEquals(300, read.getRead_time());
        // Asking from 1 returns one of the two rows, so the first argument acts as an offset.
        assertEquals(1, db.queryReadRecords(1, 50).size());
    }

    @Test
    public void bookmarkIsFoundAndDeletedByItsPage() {
        db.saveBookmark(new BookmarkBean(1, "n1", "Chapter 2", 10, null, "first line", 2, 0, 4));
        db.saveBookmark(new BookmarkBean(2, "n1", "Chapter 3", 20, null, "other", 3, 0, 0));
        forget();
        List<BookmarkBean> marks = db.queryBookmarkList("n1");
        assertEquals(2, marks.size());
        assertEquals("first line", marks.get(0).getDes()); // oldest first

        // The reader builds a fresh bean (new id) for the current page to test or delete it.
        BookmarkBean samePage = new BookmarkBean(99, "n1", "Chapter 2", 30, null, "", 2, 0, 4);
        // samePage shares the novel, chapter title and trailing 2, 0, 4 with the first mark but
        // not its id, its fourth argument or its text, so the match ignores those three.
        assertEquals(1, db.queryBookmarkList(samePage).size());
        db.deleteBookmark(samePage);
        forget();
        assertTrue(db.queryBookmarkList(samePage).isEmpty());
        // Deleting through the new bean removed the stored row with id 1, leaving only the Chapter
        // 3 mark.
        assertEquals("other", db.queryBookmarkList("n1").get(0).getDes());
    }
}

/*
 * Drives ReportLogUtil against a capturing server whose reply status the test sets. A share event
 * and a read-novel event are posted while the server answers 500. Both are then sent again,
 * together with a read-chapter event, once it answers 200. Last, the local log table is polled
 * until it is empty.
 */
package com.zalratec.xdkk.ydq.app.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading and sharing events are kept until the log server takes them with HTTP 200. */
@RunWith(RobolectricTestRunner.class)
public class ReportLogUtilTest {

    @Rule
    public final StandIn.Capture server = new StandIn.Capture();

    @Test
    public void eventsAreUploadedAndDroppedOnlyAfterSuccess() throws Exception {
        // With status 500 the upload fails, so by the class rule both events must stay stored for
        // a later attempt.
        server.status = 500;
        ReportLogUtil.getInstance().addShareReportLog("n1", "", "r1");
        ReportLogUtil.getInstance().reportReadNovel("n1", "r1");
        StandIn.Capture.Hit failed = server.next();
        assertEquals("/userevent/log", failed.path);
        // The first captured request already holds both events as one JSON array of two.
        assertEquals(2, new JsonParser().parse(failed.body).getAsJsonArray().size());

        server.status = 200;
        ReportLogUtil.getInstance().addReadReportLog("n1", "c5", "r1", 1000L, 61000L);
        ReportLogUtil.getInstance().reportLog();
        // the two events of the failed upload are sent again with the new one
        JsonArray sent = new JsonParser().parse(server.next().body).getAsJsonArray();
        assertEquals(3, sent.size());
        // Index 2 is the newest event, so the two retried events come first.
        JsonObject read = sent.get(2).getAsJsonObject();
        assertEquals("read_chapter", read.get("event").getAsString());
        assertEquals("c5", read.get("chapter_id").getAsString());
        // end_time keeps the last long argument, 61000, unchanged.
        assertEquals(61000L, read.get("end_time").getAsLong());
        // The stored logs may go only after the 200 reply, and waiting for zero shows they were
        // dropped.
        waitForLogs(0);
    }

    private static void waitForLogs(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, since the deletion may come later.
        // The final assert then reports the count that was last seen.
        for (int i = 0; i < 250 && DBRepository.getInstance().queryLogs().size() != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, DBRepository.getInstance().queryLogs().size());
    }
}

package com.zalratec.xdkk.ydq.app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.BookRackBean;
import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;
import com.zalratec.xdkk.ydq.app.model.ChapterPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** The app's HttpRepository against the local stand-in server (stubs/.../StubServer). */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * Executes the call synchronously on the test thread and parses the whole body into the given
     * model; an unreachable server surfaces as an exception from execute.
     */
    private static <T> T answer(Call call, Class<T> model) throws Exception {
        return GsonUtil.getInstance().gsonParse(call.execute().body().string(), model);
    }

    @Before
    public void touristLogin() throws Exception {
        // Every request below depends on the user this login creates; UserUtils.getUserId then
        // finds the same user in server.users().
        server.login();
    }

    @Test
    public void shelfUploadedComesBackAndAChapterReads() throws Exception {
        BookShelfBean book = new BookShelfBean();
        book.setNovel_id("1002");
        // Action type A is the same value ShelfTabTest uses for books being added, and the
        // download below must then list the book.
        book.setAction_type("A");
        BaseHttpRequestModel upload = answer(HttpRepository.getInstance().uploadBookRack(book), BaseHttpRequestModel.class);
        assertEquals("200", upload.getRet_code());

        BookRackBean shelf = answer(HttpRepository.getInstance().downloadBookRack(), BookRackBean.class);
        assertEquals("200", shelf.getRet_code());
        // Exactly one book, so the upload added only 1002 and the new user's shelf held nothing
        // else.
        assertEquals(1, shelf.getData().getNovel_list().size());
        assertEquals(1002L, shelf.getData().getNovel_list().get(0).getNovel_id());
        assertEquals("星河渡口", shelf.getData().getNovel_list().get(0).getNovel_name());
        assertTrue(server.users().get(UserUtils.getUserId()).shelf.containsKey("1002"));

        // Chapter 2 is free, so its content comes back without any purchase.
        ChapterInfoBean chapter = answer(HttpRepository.getInstance().loadChapterContent("1002", 2), ChapterInfoBean.class);
        assertEquals("200", chapter.getRet_code());
        assertEquals(server.data().novel("1002").chapter(2).content(), chapter.getData().getContent());
    }

    @Test
    public void aPaidChapterNeedsCoinsTheUserLacks() throws Exception {
        Map<String, Object> post = new HashMap<>();
        post.put("novel_id", "1002");
        post.put("chapter_num", "3");
        ChapterPriceInfoModel price = answer(HttpRepository.getInstance().loadChapterPriceInfo(post), ChapterPriceInfoModel.class);
        // BookUtil.buyChapter's own test for "not enough coins": price above the balance (0 to start).
        assertTrue(price.getData().getChapter_coin() > price.getData().getUser_coin());
        // While coins fall short, both the purchase and the paid chapter's content are refused.
        assertNotEquals("200", answer(HttpRepository.getInstance().buyChapter(post), BaseHttpRequestModel.class).getRet_code());
        assertNotEquals("200", answer(HttpRepository.getInstance().loadChapterContent("1002", 3), ChapterInfoBean.class).getRet_code());

        // The balance is set to exactly the price, so the purchase leaves 0; for instance a price
        // of 30 gives 30 coins, then 30 - 30 = 0 as asserted below.
        server.users().get(UserUtils.getUserId()).coins = price.getData().getChapter_coin();
        assertEquals("200", answer(HttpRepository.getInstance().buyChapter(post), BaseHttpRequestModel.class).getRet_code());
        ChapterInfoBean chapter = answer(HttpRepository.getInstance().loadChapterContent("1002", 3), ChapterInfoBean.class);
        // The same post map is reused for the buy, so the content fetched is for the chapter just
        // bought.
        assertEquals(server.data().novel("1002").chapter(3).content(), chapter.getData().getContent());
        assertEquals(0, server.users().get(UserUtils.getUserId()).coins);
    }
}

package com.zalratec.xdkk.ydq.app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalratec.stub.server.StubServer;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.BookRackBean;
import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;
import com.zalratec.xdkk.ydq.app.model.ChapterPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserLoginBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** The app's HttpRepository against the local stand-in server (stubs/.../StubServer). */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("app.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static <T> T answer(Call call, Class<T> model) throws Exception {
        return GsonUtil.getInstance().gsonParse(call.execute().body().string(), model);
    }

    /** Logs in as a tourist and stores the user as WXEntryActivity stores a login answer. */
    @Before
    public void touristLogin() throws Exception {
        UserLoginBean login = answer(HttpRepository.getInstance().TouristLogin(), UserLoginBean.class);
        assertEquals("200", login.getRet_code());
        UserBean user = new UserBean();
        user.setUser_id(String.valueOf(login.getData().getUser_info().getUser_id()));
        user.setIs_tourist(login.getData().getUser_info().getIs_tourist());
        DBRepository.getInstance().deleteAllUser();
        DBRepository.getInstance().saveUser(user);
    }

    @Test
    public void shelfUploadedComesBackAndAChapterReads() throws Exception {
        BookShelfBean book = new BookShelfBean();
        book.setNovel_id("1002");
        book.setAction_type("A");
        BaseHttpRequestModel upload = answer(HttpRepository.getInstance().uploadBookRack(book), BaseHttpRequestModel.class);
        assertEquals("200", upload.getRet_code());

        BookRackBean shelf = answer(HttpRepository.getInstance().downloadBookRack(), BookRackBean.class);
        assertEquals("200", shelf.getRet_code());
        assertEquals(1, shelf.getData().getNovel_list().size());
        assertEquals(1002L, shelf.getData().getNovel_list().get(0).getNovel_id());
        assertEquals("星河渡口", shelf.getData().getNovel_list().get(0).getNovel_name());
        assertTrue(server.users().get(UserUtils.getUserId()).shelf.containsKey("1002"));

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
        assertNotEquals("200", answer(HttpRepository.getInstance().buyChapter(post), BaseHttpRequestModel.class).getRet_code());
        assertNotEquals("200", answer(HttpRepository.getInstance().loadChapterContent("1002", 3), ChapterInfoBean.class).getRet_code());

        server.users().get(UserUtils.getUserId()).coins = price.getData().getChapter_coin();
        assertEquals("200", answer(HttpRepository.getInstance().buyChapter(post), BaseHttpRequestModel.class).getRet_code());
        ChapterInfoBean chapter = answer(HttpRepository.getInstance().loadChapterContent("1002", 3), ChapterInfoBean.class);
        assertEquals(server.data().novel("1002").chapter(3).content(), chapter.getData().getContent());
        assertEquals(0, server.users().get(UserUtils.getUserId()).coins);
    }
}

/*
 * Drives the settings screen under Robolectric with a tourist user saved before each launch. The
 * clear-cache row should delete chapter files under the book cache path and toast "缓存已清除". On a
 * device without WeChat, the WeChat login row should toast an install prompt. The login label
 * should follow whichever user is stored once a LoginEvent is posted.
 */
package com.zalratec.xdkk.ydq.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.event.LoginEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.SettingAutoActivity;
import com.zalratec.xdkk.ydq.app.widget.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** SettingAutoActivity: WeChat login, clearing the book cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Built fresh for every test by open(), so each test sees a screen whose setup ran against the
     * tourist user.
     */
    private SettingAutoActivity page;

    @Before
    public void open() {
        // The user is stored before the activity is built because setup reads it; with is_tourist
        // 1 and no name the label starts as "未登录".
        UserBean tourist = new UserBean();
        tourist.setUser_id("100001");
        tourist.setIs_tourist(1);
        DBRepository.getInstance().saveUser(tourist);
        page = Robolectric.buildActivity(SettingAutoActivity.class).setup().get();
    }

    /**
     * Reads the login label from the live view, so a call after an event shows the screen's
     * updated text.
     */
    private String loginState() {
        return ((TextView) page.findViewById(R.id.tv_loginState)).getText().toString();
    }

    @Test
    public void clearCacheEmptiesTheBookCache() throws Exception {
        // A chapter file, 1.txt, inside a folder named 1001 under BOOK_CACHE_PATH; the parent
        // folders are made first so createNewFile has a directory to create in.
        File chapter = new File(Constant.BOOK_CACHE_PATH + "1001", "1.txt");
        chapter.getParentFile().mkdirs();
        chapter.createNewFile();
        page.findViewById(R.id.rl_clearCache).performClick();
        assertFalse(chapter.exists());
        // The toast confirms the click path ran to completion, not just that the file is gone.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginAsksForWeChatAndShowsTheLoggedInUser() {
        assertEquals("未登录", loginState());
        page.findViewById(R.id.rl_wechatLogin).performClick();
        // Robolectric has no WeChat client installed, so the tap stops at the install prompt and
        // never reaches a login answer.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // What WXEntryActivity does with a login answer: store the user, then post the event.
        UserBean weChatUser = new UserBean();
        weChatUser.setUser_id("100002");
        weChatUser.setUser_name("微信读者");
        // Deleting every stored user first leaves the WeChat user as the only one, so the screen
        // cannot pick up the tourist when it reloads.
        DBRepository.getInstance().deleteAllUser();
        DBRepository.getInstance().saveUser(weChatUser);
        // LoginEvent(true) makes the screen re-read the stored user; its user_name then replaces
        // "未登录".
        EventBus.getDefault().post(new LoginEvent(true));
        assertEquals("微信读者", loginState());
    }
}

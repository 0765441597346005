/*
 * Opens WebActivity on the welfare page for a user who is stored locally and is also known to the
 * StandIn server. Tests call the page's HybridBookCity bridge object directly. They check the
 * intents it starts, the clipboard, the dialogs it shows, the stored read record and the server's
 * user data. Each test opens a fresh activity and destroys it in close, because WeChat's pay
 * answer reaches any WebActivity that is still alive.
 */
package com.zalratec.xdkk.ydq.app.web;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareBookTagsDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgDialog;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WebActivity: the page it loads, its cookies, and what each bridge call of a page does. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<WebActivity> controller;
    private WebActivity web;
    private HyBridBookCityInterface bridge;

    /** Opens the welfare page as a stored user whom the stand-in knows. */
    @Before
    public void open() {
        // User 555 is saved locally and on the server, so calls that need a known user find one,
        // such as the reader upload and the QR code request.
        UserBean me = new UserBean();
        me.setUser_id("555");
        DBRepository.getInstance().saveUser(me);
        server.users().put("555", new StubUser("555"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", HttpConstants.H5_WELFARE_CENTER).putExtra("title", "福利中心");
        // setup runs create through resume, so the WebView has loaded its address and the bridge
        // object is registered.
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        web = controller.get();
        bridge = (HyBridBookCityInterface) shadowOf((WebView) web.findViewById(R.id.wv_html_show))
                .getJavascriptInterface("HybridBookCity");
    }

    @After
    public void close() {
        controller.pause().stop().destroy(); // off EventBus, where a later test's pay answer goes
    }

    private Intent next() {
        // Returns and removes the next intent this activity started, or null if none is left.
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void loadsTheAddressWithTitleAndCookies() {
        assertEquals(HttpConstants.H5_WELFARE_CENTER, shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl());
        assertEquals("福利中心", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        String cookies = CookieManager.getInstance().getCookie(HttpConstants.H5_WELFARE_CENTER);
        // The cookie string must begin with a token and be longer than 20 characters, so a cookie
        // without a real token value fails.
        assertTrue(cookies, cookies.startsWith("token=") && cookies.length() > 20);
        assertTrue(cookies, cookies.contains("XS-PLATFORM=" + web.getString(R.string.xs_platform)));
        assertTrue(cookies, cookies.contains("XS-APP-VERSION=1.0.0"));
    }

    @Test
    public void bridgeOpensTheScreensItNames() {
        // On this page the book call takes only a novel id and sends it as novel_id, unlike the
        // discover tab's recId.
        bridge.intoBookDetailPage("1001");
        Intent book = next();
        assertEquals(NovelInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", book.getStringExtra("novel_id"));

        // A full address is passed through unchanged as the url extra.
        bridge.intoWebPage("排行", HttpConstants.H5_BOOKSTROE_HOT);
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpConstants.H5_BOOKSTROE_HOT, page.getStringExtra("url"));

        bridge.intoEarnings();
        assertEquals(TotalIncomeActivity.class.getName(), next().getComponent().getClassName());

        // Welfare tasks: 1 = newcomer tasks, anything else = weekly tasks.
        bridge.getWelfareTypeDetail(1, "task2");
        assertEquals(MyInfoAutoActivity.class.getName(), next().getComponent().getClassName());
        // Within type 1, task2 opens MyInfoAutoActivity and task4 opens BindPhoneAutoActivity.
        bridge.getWelfareTypeDetail(1, "task4");
        assertEquals(BindPhoneAutoActivity.class.getName(), next().getComponent().getClassName());
        bridge.getWelfareTypeDetail(2, "task1");
        assertEquals(HttpConstants.H5_RECHARGE, next().getStringExtra("url"));
        // Type 2 task3 starts nothing and only shows a toast with the 30-minute reading rule.
        bridge.getWelfareTypeDetail(2, "task3");
        assertEquals("读书达到30分钟就可以领奖", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAndBack() {
        // The address is put on the clipboard as the first item of the primary clip.
        bridge.shareCopyURL("http://127.0.0.1/invite?c=7");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/invite?c=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // backLastPage finishes the activity itself.
        bridge.backLastPage();
        assertTrue(web.isFinishing());
    }

    @Test
    public void gotoReaderFetchesTheBookAndOpensTheReader() throws Exception {
        // The reader is started through the application, not through web, so its intent is looked
        // up there. The test polls because it starts only after the book has been fetched.
        bridge.gotoReader("1002", "5");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1002", reader.getStringExtra(ReadNewActivity.EXTRA_BOOK_ID));
        // The book's name in the stored read record comes from the server's data for 1002.
        assertEquals("星河渡口", DBRepository.getInstance().queryReadRecord("1002").getNovel_name());
        waitFor(() -> server.users().get("555").records.containsKey("1002"));   // uploaded (R001)
    }

    @Test
    public void shareCallsOpenTheShareDialogs() throws Exception {
        bridge.shareImg("7");
        // The share dialog is shown only once the main looper is idled.
        shadowOf(web.getMainLooper()).idle();
        Dialog img = ShadowDialog.getLatestDialog();
        assertTrue(img instanceof ShareImgDialog && img.isShowing());
        // The QR code image is loaded from the address the stand-in gives (IN001).
        Field imgUrl = ShareImgDialog.class.getDeclaredField("imgUrl");
        imgUrl.setAccessible(true);
        // imgUrl is filled only after the QR request answers, so it is polled. Its value must
        // begin with the server's own address followed by /img/share/.
        waitFor(() -> imgUrl.get(img) != null);
        assertTrue(((String) imgUrl.get(img)).startsWith(server.url() + "/img/share/"));
        // Dismissed so that the next latest dialog is the share sheet.
        img.dismiss();

        // This call takes five strings; the last is the novel id.
        bridge.shareBook("http://127.0.0.1/share/novel?nid=1001", "", "青石镇的灯", "简介", "1001");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Choosing ll_shareInvitation puts ShareBookTagsDialog, titled with the third argument, in
        // place of the sheet once the looper is idled.
        sheet.findViewById(R.id.ll_shareInvitation).performClick();
        shadowOf(web.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ShareBookTagsDialog);
        assertEquals("青石镇的灯", ((TextView) card.findViewById(R.id.tv_shareTitle)).getText().toString());
        assertNotNull(card.findViewById(R.id.iv_shareImgCode));
    }

    @Test
    public void weChatsPayAnswerClosesTheRechargePage() {
        // The first argument is the pay order as a JSON string, followed by two more strings.
        bridge.startRecharge("{\"appid\":\"YOUR_WECHAT_APP_ID\",\"prepayid\":\"wx555_1\"}", "1", "");
        controller.pause().stop(); // WeChat's pay screen in front
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // WXPayEntryActivity finishes at once, after passing the success answer on to the stopped
        // page.
        assertTrue(WeChatLoginAndUpdateTest.answer(paid, WXPayEntryActivity.class).isFinishing());
        controller.restart().resume(); // back from WeChat
        // Once resumed, the page acts on the success answer and finishes.
        assertTrue(web.isFinishing());
    }
}

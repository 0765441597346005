/*
 * Hands WXEntryActivity a WeChat login answer built as an Intent. The tests then check what the
 * StandIn server recorded and what the local user table holds. The version tests run
 * ApkUpdateUtil.loadNewestAppVersion against the server's app data and wait for one of three
 * outcomes: the toast, the update dialog, or the progress dialog closing once its download is
 * removed. WebActivityTest reuses the answer builder for WeChat's pay answer.
 */
package com.zalratec.xdkk.ydq.app.web;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The WeChat login callback (U006) and the version check (APP001). */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginAndUpdateTest {

    @Rule
    public final StandIn server = new StandIn();

    /** A login answer as WeChat hands it to the app. */
    private static WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return answer(resp, WXEntryActivity.class);
    }

    /** An answer as WeChat hands it to the app's receiver: the response's bundle plus the SDK's message checksum. */
    static <A extends Activity> A answer(BaseResp resp, Class<A> receiver) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras, which the receiver reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 0x28000000;
        // The checksum extra is computed from the same content, SDK number and package that are
        // sent beside it, so these three values must stay in step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), receiver).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        // Only create is run, because the receiver handles the answer there. The tests then check
        // that it is finishing.
        return Robolectric.buildActivity(receiver, intent).create().get();
    }

    @Test
    public void weChatLoginStoresTheUserTheServerReturned() throws Exception {
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wx-code-42");
        // The entry screen finishes at once, while the user is stored later, so the next line
        // polls.
        assertTrue(entry.isFinishing());
        // An empty user id means that no user has been stored yet.
        waitFor(() -> !"".equals(UserUtils.getUserId()));
        UserBean user = DBRepository.getInstance().queryUsers().get(0);
        // The server keys its users by id, which ties the stored user to the record that received
        // the login code.
        StubUser onServer = server.users().get(user.getUser_id());
        assertEquals("wx-code-42", onServer.weixin_code);
        assertEquals(onServer.user_name, user.getUser_name());
        // is_tourist 0: a WeChat login is not stored as a tourist.
        assertEquals(0, user.getIs_tourist());
    }

    @Test
    public void deniedLoginStoresNothing() {
        // A denied answer carries no code. Only the failure toast follows, and no user is saved.
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(entry.isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(DBRepository.getInstance().queryUsers().isEmpty());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The installed versionName is left as it is, so the server's version counts as current: a
        // toast, and no dialog.
        new ApkUpdateUtil(activity, 1).loadNewestAppVersion();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // Lowering the installed versionName to 0.9.0 makes the server's version newer, so the
        // update dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkUpdateUtil(activity, 2).loadNewestAppVersion();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the version description from the server's data.
        assertEquals(server.data().app.version_desc, ((TextView) dialog.findViewById(R.id.tv_updateInfo)).getText().toString());
    }

    @Test
    public void removingTheDownloadClosesItsProgress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkUpdateUtil(activity, 2).loadNewestAppVersion();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Clicking rl_bottom starts the download and puts a progress dialog in place of the update
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read from the downloadcomplete preferences under the key refernece,
        // spelled as the app writes it; -1 is used if it is missing.
        long id = activity.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
        // The recorded request gets a total size of 1 << 20, which is 1048576 bytes, before it is
        // removed.
        request.setTotalSize(1 << 20);
        downloads.remove(id);   // as from the notification
        // waitFor polls because the progress dialog closes only some time after the removal.
        waitFor(() -> !progress.isShowing());
    }
}

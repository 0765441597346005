package com.zalratec.xdkk.ydq.app.mine;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** BindPhoneAutoActivity: a code (U011) then the bind (U003). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Rule
    public final StandIn server = new StandIn();

    private StubUser user;
    private BindPhoneAutoActivity page;

    @Before
    public void open() throws Exception {
        user = server.login();
        page = Robolectric.buildActivity(BindPhoneAutoActivity.class).setup().get();
    }

    @Test
    public void emptyPhoneSendsNothing() throws Exception {
        // Confirm is clicked with the phone field left empty.
        page.findViewById(R.id.tv_confirmPhone).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to reach the server; sms_phone still being null shows
        // nothing was sent.
        Thread.sleep(200);
        assertNull(user.sms_phone);
    }

    @Test
    public void boundPhoneIsStored() throws Exception {
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800138000");
        page.findViewById(R.id.tv_confirmPhone).performClick();
        waitFor(() -> user.sms_code != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(user.sms_code);
        page.findViewById(R.id.tv_confirmCode).performClick();

        // Once the success panel shows, the phone number must be held both on the server and in
        // the local user row.
        waitFor(() -> page.findViewById(R.id.ll_bindSuccess).getVisibility() == View.VISIBLE);
        assertEquals("13800138000", user.phone_no);
        assertEquals("13800138000", DBRepository.getInstance().queryUser().getPhone_num());
    }
}

/*
 * Shows the phone number already bound to the account, read from the launching Intent, and lets
 * the user ask for a verification code to change it. initData reads the number, initView finds the
 * views, and initFunction wires the click listeners, fills the number label and shows or hides the
 * offline banner. Tapping the change control sends the number to the change-phone code endpoint. A
 * 200 reply opens BindPhoneAutoActivity with type "update_phone" and the number, then closes this
 * screen; any other code shows the server's message.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定步骤三页面
 */
public class BindingThreeActivity extends BaseActivity {

    private TextView tv_bind_phone;
    private TextView tv_bind_change;
    /**
     * Read from the "bindingPhoneNumber" extra; if it is absent this stays null, so the label
     * reads "+86 null" and the code request carries a null phone.
     */
    private String bindingPhoneNumber;
    private LinearLayout ll_network_null;
    private TextView tv_link_network;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_three);
    }

    @Override
    public void initData() {
        bindingPhoneNumber = getIntent().getStringExtra("bindingPhoneNumber");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_third_party_accounts));
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        tv_bind_change = (TextView) findViewById(R.id.tv_bind_change);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {
        tv_bind_change.setOnClickListener(this);
        // The "+86 " prefix is fixed text; the stored number itself carries no country code, and
        // that bare number is what gets sent and passed on.
        tv_bind_phone.setText("+86 " + bindingPhoneNumber);
        tv_link_network.setOnClickListener(this);
        // Connectivity is checked only when initFunction runs, so the banner shows the state at
        // that moment; the retry link runs this again to refresh it.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Any transport failure gets this one toast, whatever the exception.
                showToast("当前网络不佳，请稍后再试");
            }

            @Override
            public void onResponse(final String response, int id) {
                super.onResponse(response, id);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if "code" is missing or not numeric; that is
                    // caught below and only logged, so the user sees no message.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast("验证码发送成功！");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "update_phone");
                        bundle.putString("bindingNumber", bindingPhoneNumber);
                        launchActivity(BindPhoneAutoActivity.class, bundle);
                        // Finishing after the launch drops this step from the back stack, so going
                        // back from the code-entry screen skips it.
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry re-reads the number and re-applies listeners and the banner check; it does not
            // resend the code request.
            case R.id.tv_link_network:
                initData();
                initFunction();
                break;
            case R.id.tv_bind_change:
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", bindingPhoneNumber);
                // Request id 0 is the only one this screen uses, so the single callback needs no
                // id check.
                startHttp("get", "http://api.novel.example/UserCenter/changePhoneGetCodeByPhone", map, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }
}

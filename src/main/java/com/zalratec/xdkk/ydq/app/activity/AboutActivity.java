/*
 * Shows the About screen with the installed version label, links that open version notes and
 * feedback in a web view, a guide replay, and a manual update check. The update check sends a GET
 * for global variable info. The callback built in initNetCallback parses the reply, stores it in
 * the static MainAutoActivity.publicModel that other screens share, and passes it to
 * ApkUpdateUtil. The same check runs on open when the launching intent sets isShowDialog. A
 * no-network banner is set during setup, and its retry link reruns initData and initFunction.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    private RelativeLayout rl_version,rl_backfeed, rl_guide, rl_updates;
    private TextView tv_version;
    private LinearLayout ll_network_null;
    private TextView tv_link_network;
    /**
     * Read from the launching intent's "isShowDialog" extra and false when the extra is absent;
     * when true, initFunction starts the update check without a tap.
     */
    private boolean isShowDialog = false;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        isShowDialog = getIntent().getBooleanExtra("isShowDialog",false);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.about_us));
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_backfeed = (RelativeLayout) findViewById(R.id.rl_backfeed);
        rl_updates = (RelativeLayout) findViewById(R.id.rl_updates);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {
        rl_version.setOnClickListener(this);
        rl_backfeed.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        rl_updates.setOnClickListener(this);
        // Shows the version name with a V in front, for example V2.3.1 when the installed version
        // name is 2.3.1.
        tv_version.setText("V"+ FunctionHelperUtil.getNowVersionName(this));
        tv_link_network.setOnClickListener(this);
        // Network state is read once per call; tapping the retry link reruns this method to
        // refresh the banner.
        if (!FunctionHelperUtil.isNetworkAvailable(this))
        {
            ll_network_null.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_network_null.setVisibility(View.GONE);
        }
            if (isShowDialog){
            // The callback never checks request id 0; it handles every reply as global variable
            // info.
            startHttp("get", "http://api.reader.example/Novelinfo/getGlobalVariableInfo", null, 0);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // Text that is not JSON throws here, so parsing is skipped and the exception
                    // is only logged, with no toast.
                    JSONObject jsonObject = new JSONObject(response);
                    PublicModelInfoResponse infoResponse = new PublicModelInfoResponse();
                    infoResponse.parseResponse(response);
                    // An error code of 200 means success; any other code shows a retry-later toast
                    // and leaves publicModel unchanged.
                    if (infoResponse.getErrorCode() == 200) {
                        MainAutoActivity.publicModel = (PublicModel) infoResponse.getResult();
                        // The parsed result can be null even on success. The shared model is then
                        // set to null and no update check runs.
                        if(MainAutoActivity.publicModel != null)
                            new ApkUpdateUtil(AboutActivity.this,MainAutoActivity.publicModel,1).UpdateSoft();
                    } else {
                        showToast("数据返回异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors get only the base callback's handling; this screen shows no toast for
                // them.
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_version:
                WebActivity.startWebActivity(this, "http://web.reader.example/UserCenter/loadVersionInfoView", getString(R.string.version_content));
                break;
            case R.id.rl_updates:
                startHttp("get", "http://api.reader.example/Novelinfo/getGlobalVariableInfo", null, 0);
                break;
            case R.id.rl_guide:
                Bundle bundle = new Bundle();
                bundle.putBoolean("about", true);
                launchActivity(GuideActivity.class, bundle);
                break;
            case R.id.rl_backfeed:
                WebActivity.startWebActivity(this, "http://web.reader.example/UserCenter/loadFeedbackView", getString(R.string.feedback));
                break;
            case R.id.tv_link_network:
                // Retry re-reads the intent extra and reruns setup, which registers the same
                // listeners again, re-checks the network and may resend the update request.
                initData();
                initFunction();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can track this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

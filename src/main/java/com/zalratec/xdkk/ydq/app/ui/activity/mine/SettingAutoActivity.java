/*
 * Shows the login state, starts a WeChat login, clears the book cache and checks for updates. The
 * login result does not come back to this screen directly: it arrives as a LoginEvent through
 * EventBus. The screen registers for these events in initData and unregisters in onDestroy.
 * showLoginState reads the stored user from the database, both on start and after each successful
 * LoginEvent. onResume and onPause report the screen to Umeng analytics.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.event.LoginEvent;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.FileUtils;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.widget.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页：微信登录（WXEntryActivity 处理微信的回应）、清除书籍缓存、检查更新
 */
public class SettingAutoActivity extends BaseAutoActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private RelativeLayout rl_wechatLogin;
    private TextView tv_loginState;
    private RelativeLayout rl_clearCache;
    private RelativeLayout rl_checkUpdate;
    private TextView tv_version;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        rl_back = findViewById(R.id.rl_back);
        rl_wechatLogin = findViewById(R.id.rl_wechatLogin);
        tv_loginState = findViewById(R.id.tv_loginState);
        rl_clearCache = findViewById(R.id.rl_clearCache);
        rl_checkUpdate = findViewById(R.id.rl_checkUpdate);
        tv_version = findViewById(R.id.tv_version);
        tv_title.setText("设置");
        // The current version name is filled into the setting_version string resource.
        tv_version.setText(getString(R.string.setting_version, FunctionHelperUtil.getNowVersionName(this)));
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat client the request cannot be handled, so the user is told to
                // install it first.
                if (!MyApp.mWxApi.isWXAppInstalled()) {
                    ToastUtils.show("请先安装微信客户端");
                    return;
                }
                // WeChat answers through WXEntryActivity, which logs in with U006, stores the user
                // and posts a LoginEvent.
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for permission to read the user's profile; WeChat
                // returns the state value unchanged in its response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                MyApp.mWxApi.sendReq(req);
            }
        });

        rl_clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chapters are fetched again the next time they are read.
                FileUtils.deleteFile(Constant.BOOK_CACHE_PATH);
                ToastUtils.show("缓存已清除");
            }
        });

        rl_checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is the user's own check: it also says when the version is already the newest.
                new ApkUpdateUtil(SettingAutoActivity.this, 1).loadNewestAppVersion();
            }
        });
    }

    @Override
    protected void initData() {
        // Registered before the first showLoginState, so a LoginEvent posted during the WeChat
        // flow reaches onLoginEvent.
        EventBus.getDefault().register(this);
        showLoginState();
    }

    /**
     * A WeChat user shows by name; a tourist (or no stored user) is offered the login.
     */
    private void showLoginState() {
        UserBean userBean = DBRepository.getInstance().queryUser();
        if (userBean != null && userBean.getIs_tourist() == 0) {
            tv_loginState.setText(userBean.getUser_name());
        } else {
            tv_loginState.setText("未登录");
        }
    }

    /**
     * MAIN delivery lets showLoginState set the text directly; a failed login leaves the label as
     * it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event.isSuccess()) {
            showLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed screen and lets EventBus drop its
        // reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so Umeng can track the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Base for screens built on an auto-scaling layout activity. onCreate sets the layout from
 * getContentId, calls the subclass hooks initInstanceState, initView, setListener and initData in
 * that order, and then reports app start to the push service. Lifecycle and touch events are
 * forwarded to the Bugtags library. Shared helpers cover a no-network panel whose retry reruns
 * initData, a login check against stored users, a single reusable loading dialog, and handing
 * share content to an activity in another package.
 */
package com.zalratec.xdkk.ydq.app.ui.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.dialog.LoadingDialog;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.List;

public abstract class BaseAutoActivity extends AutoLayoutActivity {

    private String Tag = "";
    private LoadingDialog mLoadingDialog;
    protected LinearLayout ll_network_null;
    protected RelativeLayout rl_network_null_title;
    protected TextView tv_link_network;
    protected ImageView iv_network_null_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, so that findViewById calls in subclasses
        // find the layout's views.
        setContentView(getContentId());
        initInstanceState(savedInstanceState);
        Tag = this.getClass().getSimpleName();
        initView();
        setListener();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    protected abstract int getContentId();

    protected void initInstanceState(Bundle savedInstanceState) {

    }


    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    protected void processLogic() {
    }

    /**
     * 描述：无网络连接时的处理方法
     */
    protected void initNetworkNullView() {
        // The layout must contain all four network-null views. The panel is shown only when no
        // network is available, the retry text rechecks through refreshNetworkState, and the back
        // icon closes the screen.
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        iv_network_null_back = (ImageView) findViewById(R.id.iv_network_null_back);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        rl_network_null_title = (RelativeLayout) findViewById(R.id.rl_network_null_title);
        rl_network_null_title.setVisibility(View.VISIBLE);
        if (!FunctionHelperUtil.isNetworkAvailable(getApplicationContext())) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        tv_link_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNetworkState();
            }
        });
        iv_network_null_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 描述：刷新无网络连接显示界面
     */
    protected void refreshNetworkState() {
        // While still offline it keeps the panel and shows a toast. Once a connection exists it
        // hides the panel and reruns initData to reload the screen.
        if (!FunctionHelperUtil.isNetworkAvailable(getApplicationContext())) {
            ll_network_null.setVisibility(View.VISIBLE);
            ToastUtils.show("无网络链接");
        } else {
            ll_network_null.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told of each resume, pause and touch, so its session tracking follows the
        // activity lifecycle.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected boolean isLogin(){
        // Logged in means at least one user row is stored; a null or empty query result counts as
        // logged out.
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        return userBeans!=null&&!userBeans.isEmpty();
    }

    public void showLoadingDialog() {
        try{
            // The dialog is created once and then reused. Any exception from creating or showing
            // it is swallowed, as it is in closeLoadingDialog.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this, R.style.MyDialogStyleProgress);
            }
            mLoadingDialog.show();
        }catch (Exception e){

        }

    }

    public void closeLoadingDialog() {
        try{
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){

        }
    }

    /**
     * 分享内容到微信
     *
     * @param url
     * @param image
     * @param content
     * @param title
     * @param wxUrl
     * @param sharewechat
     */
    public void shareContentToWeChat(String url, String image, String content, String title, String wxUrl, String sharewechat) {
        try {
            // Starts an explicit activity in another package with the share fields as extras and
            // request code 100. If it cannot start, the error is only printed.
            ComponentName cn = new ComponentName("com.xiaodou.yqd.share", "com.xiaodou.yqd.share.ShareActivity");
            Intent intent2 = new Intent();
            intent2.setComponent(cn);
            intent2.putExtra("url", url);
            intent2.putExtra("image", image);
            intent2.putExtra("text", content);
            intent2.putExtra("sharewechat", sharewechat);
            intent2.putExtra("title", title);
            intent2.putExtra("wxurl", wxUrl);
            startActivityForResult(intent2, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the launch succeeded, and deletes the cached helper apk under the
        // reader directory if it exists.
        String path = BookFileDownload.READER_PATH + "cache/helper.apk";
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }
}

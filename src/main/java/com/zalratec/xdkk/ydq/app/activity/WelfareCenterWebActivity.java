package com.zalratec.xdkk.ydq.app.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.event.PageToBookMallEvent;
import com.zalratec.xdkk.ydq.app.model.event.PageToInvitationEvent;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WelfareCenterWebActivity extends BaseActivity {
    private FoundWebView wv_html_show;
    /**
     * Page address from the "url" extra, loaded on every onResume and on retry; it is null when
     * the extra is absent.
     */
    private String web_url;
    /**
     * Title from the "title" extra, shown in both title views; when it is empty, initFunction
     * falls back to the app name for the header.
     */
    private String name;
    private TextView tv_link_network;
    private TextView tv_title_cotent;
    private LinearLayout ll_network_null;
    private RelativeLayout rl_layout_title;
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        web_url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_title_cotent= (TextView) findViewById(R.id.tv_title_cotent);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        tv_title= (TextView) findViewById(R.id.tv_title);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_title_cotent.setText(name);
        tv_title.setText(name);
        //允许javascript
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);  // 不保存任何表单数据
        //设置渲染优先级
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // This false is overridden by the setBuiltInZoomControls(true) call further down, so pinch
        // zoom stays on while setDisplayZoomControls(false) hides the on-screen buttons.
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);  //不开启APP缓存
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不设置webview缓存
        //排版适应屏幕
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);//支持缩放
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        //其他细节操作
        wv_html_show.getSettings().setAllowFileAccess(true); //设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        wv_html_show.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        wv_html_show.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch falls through to return true, so the WebView never navigates
                // itself: plain web links open in a new WebActivity titled as the welfare center,
                // and unmatched schemes are dropped.
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title",getString(R.string.title_welfare_center));
                    launchActivity(WebActivity.class, bundle);
                } else if (url.equals("binding://data")) {
                    //跳转到绑定邀请码界面
                    launchActivity(BindingApprenticeActivity.class);
                } else if (url.equals("recruit://data")) {
                    //跳转到我要收徒界面
                    launchActivity(AcceptApprenticeActivity.class);
                } else if (url.equals("home://data")) {
                    //跳转到首页随便看看
                    ActivityTaskManager.getInstance().finisActivity(WelfareCenterWebActivity.this);
                    // This screen is finished through the task manager before the event goes out,
                    // so the screen that handles PageToBookMallEvent is shown.
                    EventBus.getDefault().post(new PageToBookMallEvent(0));
                } else if(url.startsWith("novelview://")){
                    try {
                        String[] strs = url.split("=");
                        if (strs.length == 2) {
                            if (!TextUtils.isEmpty(strs[1])) {
                                NovelInfoActivity.launchNovelInfoActivity(WelfareCenterWebActivity.this,strs[1]);
                            }
                        }
                    } catch (Exception e) {
                    }
                }else if(url.equals("invite://data")){
                    ActivityTaskManager.getInstance().finisActivity(WelfareCenterWebActivity.this);
                    EventBus.getDefault().post(new PageToInvitationEvent());
                }else if(url.equals("recharge://data")){
                    ActivityTaskManager.getInstance().finisActivity(WelfareCenterWebActivity.this);
                    Bundle bundle=new Bundle();
                    // Builds the payment page address with the app's current token appended as the
                    // token query parameter; this screen is finished first, so going back from the
                    // payment page skips it.
                    bundle.putString("url","http://xsapp.example/Payappapi/loadpayhtml?type=4&token="+((MyApp)mApp).getToken());
                    bundle.putString("title",getString(R.string.buy_bean_coins));
                    launchActivity(WebActivity.class,bundle);
                }else if(url.equals("inviteguide://data")){
                    //邀请新手
                    EventBus.getDefault().post(new PageToBookMallEvent(0));
                    // commit() writes is_show_course synchronously; the write sits between posting
                    // the book mall event and posting the invitation event, and finish() then
                    // closes this screen.
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    sp.edit().putBoolean("is_show_course", false).commit();
                    EventBus.getDefault().post(new PageToInvitationEvent());
                    finish();
                }
                return true;
            }
        });
        // Shows the loading dialog at any progress below 100 and closes it only when progress
        // reaches 100, so each page load brings the dialog up and then takes it down again.
        wv_html_show.setWebChromeClient(new WebChromeClient() {
                                            @Override
                                            public void onProgressChanged(WebView view, int newProgress) {
                                                super.onProgressChanged(view, newProgress);
                                                if (newProgress == 100){
                                                    closeLoadingDialog();
                                                } else {
                                                    showLoadingDialog();
                                                }
                                            }
                                        }

        );
        // The scroll listener is set but does nothing.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
                                                                    @Override
                                                                    public void onSChanged(int l, int t, int oldl, int oldt) {
                                                                    }
                                                                }
        );
        // setMixedContentMode exists only from API 21, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            wv_html_show.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initFunction() {
        changeTitleText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        tv_link_network.setOnClickListener(this);
        // The offline panel only changes visibility; the page is still loaded by onResume or
        // onClick whether or not a network is found.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        // Both callbacks only pass the response to DefaultHttpCallBack, and this class issues no
        // requests of its own.
        mNetResponseCallback = new
                DefaultHttpCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                };
    }

    /**
     * Retry handler for tv_link_network. It rereads the intent extras, sets up the WebView again,
     * rechecks the network and loads the page again.
     */
    @Override
    public void onClick(View v) {
        // 点击重新加载数据
        initView();
        initFunction();
        // initView rereads web_url from the intent first, so the retry loads the same address the
        // screen was started with.
        wv_html_show.loadUrl(web_url);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Returning from any screen launched by a link, such as WebActivity or the bind-invite
        // screen, reloads the page from web_url and loses any in-page state.
        wv_html_show.loadUrl(web_url);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // History and form data are cleared while the WebView is still usable; destroy() must come
        // after them, because a destroyed WebView should not be called.
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        wv_html_show.destroy();
        getCacheDir().delete();//清除缓存
        // Dropping the reference after destroy() lets the WebView be collected along with this
        // activity.
        wv_html_show = null;
        super.onDestroy();
    }
}

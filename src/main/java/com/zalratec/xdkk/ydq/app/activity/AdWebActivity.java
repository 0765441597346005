/*
 * Shows a web page in an embedded WebView, with the page address and heading taken from the "url"
 * and "title" intent extras. When there is no network, or a load error is reported, it shows a
 * no-network panel instead. Tapping that panel re-checks the network and reloads the first
 * address. initView reads name and web_url, so it relies on initData having run first. Leaving
 * through the back key or the back area always opens MainAutoActivity and finishes this screen.
 * onDestroy tears the WebView down before the base class runs.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页WebActivity
 */
public class AdWebActivity extends BaseActivity {

    // webview
    private WebView wv_web;

    // webview连接
    private String web_url;

    // 标题名称
    private String name;

    // 标题
    private TextView tv_title;

    // 点击连接网络
    private TextView tv_link_network;

    // 网络为空布局
    private LinearLayout ll_network_null;

    /**
     * Back area whose click does the same as the back key: open MainAutoActivity and finish.
     */
    private RelativeLayout rl_ba;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad_wb);
    }

    @Override
    public void initData() {
        // Read once here; both initView and the retry click reuse this same web_url.
        web_url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        wv_web = (WebView) findViewById(R.id.wv_web);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        rl_ba = (RelativeLayout)findViewById(R.id.rl_ba);
        // Set as given here, even if null; initFunction later sets the title again through
        // changeTitleText, falling back to the app name.
        tv_title.setText(name);
        //支持javascript
        wv_web.getSettings().setJavaScriptEnabled(true);

        wv_web.getSettings().setSavePassword(false);
        //提高渲染的优先级
        wv_web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置是否支持缩放
        wv_web.getSettings().setBuiltInZoomControls(false);
        //缓存
        wv_web.getSettings().setAppCacheEnabled(false);
        // 设置缓存模式
        wv_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置布局算法
        wv_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_web.getSettings().setUseWideViewPort(true);
        wv_web.getSettings().setLoadWithOverviewMode(false);

        //设置可以支持缩放  
        wv_web.getSettings().setSupportZoom(true);
        //设置出现缩放工具  
        wv_web.getSettings().setBuiltInZoomControls(true);
        // 隐藏webview缩放按钮
        wv_web.getSettings().setDisplayZoomControls(false);

        wv_web.getSettings().setAllowFileAccess(true); // 允许访问文件

        wv_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        wv_web.getSettings().setLoadsImagesAutomatically(true);
        wv_web.getSettings().setDefaultTextEncodingName("utf-8");

        // The page is requested only when the network is up; otherwise the panel stays visible
        // until a tap on tv_link_network succeeds.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            wv_web.loadUrl(web_url);
            ll_network_null.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.VISIBLE);
        }

        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                wv_web.loadUrl(url);
                // 相应完成返回true
                return true;
            }

            // Any reported load error shows the panel over the page; nothing here hides it again
            // except a successful retry tap.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ll_network_null.setVisibility(View.VISIBLE);
            }
        });

        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 当前进度
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }
            }

        });

        // The constant only exists from API 21, hence the guard; compatibility mode lets some http
        // sub-resources load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 解决5.0以上webview加载http的问题
            wv_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    @Override
    public void initFunction() {
        // A null or empty title falls back to the app name.
        changeTitleText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        tv_link_network.setOnClickListener(this);
        rl_ba.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 连接网络
            case R.id.tv_link_network:
                if (FunctionHelperUtil.isNetworkAvailable(this)) {
                    // Retries web_url, the first address, not whatever page was showing before the
                    // error.
                    wv_web.loadUrl(web_url);
                    ll_network_null.setVisibility(View.GONE);
                } else {
                    ll_network_null.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_ba:
                launchActivity(MainAutoActivity.class);
                ActivityTaskManager.getInstance().finisActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back does not step through the WebView history; it always leaves to the main screen.
        // False is returned for every key, so the event is reported as not handled.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            launchActivity(MainAutoActivity.class);
            ActivityTaskManager.getInstance().finisActivity(this);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause calls in pairs for each screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // History and form data are cleared before destroy(), because the WebView must not be used
        // after it is destroyed.
        wv_web.clearHistory();
        wv_web.clearFormData();
        wv_web.destroy();
        this.getCacheDir().delete(); // 删除缓存目录
        wv_web = null;
        super.onDestroy();
    }
}

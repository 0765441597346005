/*
 * Shows the category H5 page in a WebView that the user can pull down to refresh. onCreateView
 * sets web_url first. initView then configures the WebView, installs cookies through setCookie,
 * adds the JavaScript bridge and starts the load, and setListener wires the refresh gesture. A
 * pull refresh and initNetworkRecoverData both rewrite the cookies before reloading, so each
 * request carries the current token. onDestroy detaches and destroys the WebView.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment.bookmall;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.WebViewUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;

/**
 * 分类页面
 */
public class ClassifyFragment extends BaseFragment {

    private FoundWebView wv_html_show;
    private SwipeRefreshLayout srl_pull_frame;
    private NestedScrollView nsv_scrollview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_classify, null);
        // The address must be set before initView, because setCookie scopes every cookie to it and
        // loadUrl opens it.
        web_url = HttpConstants.H5_CLASSIFY;
        initView(mRootView);
        // Must run after initView, which looks up srl_pull_frame; in the other order the listener
        // call would dereference a null field.
        setListener();
        return mRootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View mRootView) {
        srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // Together with LOAD_NO_CACHE and the disabled app cache below, this makes each load and
        // reload fetch the page from the network rather than from stored copies.
        wv_html_show.clearCache(true);
        wv_html_show.setWebChromeClient(new WebChromeClient());
        // Cookies are written before loadUrl so the very first request already carries them.
        setCookie();
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setDomStorageEnabled(true);
        wv_html_show.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        wv_html_show.getSettings().setLoadWithOverviewMode(false);// 不缩放至屏幕的大小
        wv_html_show.getSettings().setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        wv_html_show.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        wv_html_show.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        wv_html_show.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        wv_html_show.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // JavaScript is enabled and the bridge is registered before loadUrl, so the page's scripts
        // can find the bridge on this first load.
        wv_html_show.getSettings().setJavaScriptEnabled(true);//设置webview是否支持js，默认为false
        WebViewUtil.getInstance().addJavascriptInterface(wv_html_show, getActivity());
        wv_html_show.loadUrl(web_url);
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        initNetworkNullView(mRootView);
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds three name=value cookies from current values: the token from UserUtils, the platform
     * string resource and the installed version name. Each call reads them again, so calling it
     * before a reload sends a token that changed after the page first opened.
     */
    private void setCookie() {
        String StringCookie1 = "token=" + UserUtils.getTocken();
        String StringCookie2 = "XS-PLATFORM=" + getResources().getString(R.string.xs_platform);
        String StringCookie3 = "XS-APP-VERSION=" + FunctionHelperUtil.getNowVersionName(MyApp.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later drop session cookies and persist the store with flush. Older releases
        // use removeSessionCookie and CookieSyncManager.sync, because the newer calls do not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        // setCookie takes one name=value pair per call, so the three cookies are set one at a
        // time.
        cookieManager.setCookie(web_url, StringCookie1);
        cookieManager.setCookie(web_url, StringCookie2);
        cookieManager.setCookie(web_url, StringCookie3);
    }

    @Override
    protected void setListener() {
        srl_pull_frame.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Cookies first, so the reload sends the current token.
                        setCookie();
                        wv_html_show.reload();
                        // The spinner is hidden as soon as the reload is requested, not when the
                        // page finishes loading.
                        if (srl_pull_frame.isRefreshing()) {
                            srl_pull_frame.setRefreshing(false);
                        }
                    }
                }
        );
    }

    @Override
    protected void initNetworkRecoverData() {
        // Same cookie-then-reload sequence as a pull refresh, without the spinner handling.
        setCookie();
        wv_html_show.reload();
    }

    @Override
    public void onDestroy() {
        // The field is null if initView never ran, and teardown is then skipped.
        if (wv_html_show != null) {
            // Detaching from the parent first means no view tree still holds the WebView. destroy
            // comes last because the WebView must not be used after it, and super.onDestroy
            // follows the teardown.
            ViewParent parent = wv_html_show.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_html_show);
            }
            wv_html_show.stopLoading();
            wv_html_show.getSettings().setJavaScriptEnabled(false);
            wv_html_show.clearHistory();
            wv_html_show.clearView();
            wv_html_show.removeAllViews();
            wv_html_show.destroy();
        }
        super.onDestroy();
    }
}

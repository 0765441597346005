/*
 * Hosts a web view that loads a fixed H5 channel page, with session cookies for the login token,
 * platform and app version set before the first load and again before every reload. onCreateView
 * assigns web_url before initView, because initView sets the cookies for that URL and loads it.
 * Page starts show the loading dialog only while the fragment is marked visible through
 * setUserVisibleHint; page finishes always close it. Pull-to-refresh and network recovery both
 * re-set the cookies and reload, and onDestroy detaches and destroys the web view.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment.bookmall;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.zhy.autolayout.utils.AutoUtils;

public class WomanFragment extends BaseFragment {

    private FoundWebView wv_html_show;
    private SwipeRefreshLayout srl_pull_frame;
    private NestedScrollView nsv_scrollview;

    /**
     * Written only by setUserVisibleHint and starts false, so a load that begins before the
     * fragment is shown to the user brings up no loading dialog.
     */
    private boolean isVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_woman, null);
        // Must be assigned before initView, since setCookie and loadUrl there both read web_url.
        web_url = HttpConstants.H5_CHNNELWOMAN;
        initView(mRootView);
        setListener();
        return mRootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View mRootView) {
        srl_pull_frame=(SwipeRefreshLayout)mRootView.findViewById(R.id.srl_pull_frame);
        wv_html_show=(FoundWebView)mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview=(NestedScrollView)mRootView.findViewById(R.id.nsv_scrollview);
        // Cookies go in before the first loadUrl below, so the first request already carries them.
        setCookie();
        // Clearing the cache, LOAD_NO_CACHE and the disabled app cache together make every load
        // and reload fetch the page from the network.
        wv_html_show.clearCache(true);
        wv_html_show.setWebChromeClient(new WebChromeClient());
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setDomStorageEnabled(true);
        // Wide viewport with overview mode off lays the page out at its viewport width instead of
        // zooming it out to fit the screen.
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                super.onPageStarted(view, url, favIcon);
                // A page that starts loading while the fragment is not visible, such as an
                // off-screen tab, shows no dialog.
                if (isVisibleToUser){
                    showLoadingDialog();
                }
            }


            /**
             * 关闭进度条
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, including ones that started while the fragment was
                // hidden and so showed no dialog.
                closeLoadingDialog();
            }

        });
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Y is measured from the top of the web view.
                        int Y = (int) event.getY();
                        // If a move lands inside the top band of 300 scaled units, the web view
                        // asks its parents not to intercept, so the page gets the gesture rather
                        // than the enclosing scroll or refresh layout. Example: with
                        // getPercentHeight1px() returning 2, the band is 1 to 599. A Y of 0 or
                        // less, or one past the band, lets the parents intercept again.
                        if (Y > 0&&Y < AutoUtils.getPercentHeight1px() * 300) {//处理滑动冲突
                            wv_html_show.requestDisallowInterceptTouchEvent(true);
                        } else {
                            wv_html_show.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false leaves the web view's own touch handling in place; the listener
                // only adjusts parent interception.
                return false;
            }
        });

        // JavaScript and the bridge object are set up before loadUrl, so the bridge is already
        // there on the first page.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for onPageStarted, which runs later on the web view's callbacks.
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * 设置cookie
     */
    private void setCookie() {
        // Builds three cookies: the user token, the platform string resource and the installed
        // version name.
        String StringCookie1 = "token=" + UserUtils.getTocken();
        String StringCookie2 = "XS-PLATFORM=" + getResources().getString(R.string.xs_platform);
        String StringCookie3 = "XS-APP-VERSION=" + FunctionHelperUtil.getNowVersionName(MyApp.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        // API 21 and newer use removeSessionCookies with flush; older versions use
        // removeSessionCookie with CookieSyncManager.sync. The cookies set below carry no expiry,
        // so they are session cookies themselves, and each call clears the ones a previous call
        // set before adding fresh values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // setCookie takes one name=value pair per call, so each cookie is set separately for the
        // same URL.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(web_url, StringCookie1);
        cookieManager.setCookie(web_url, StringCookie2);
        cookieManager.setCookie(web_url, StringCookie3);
    }

    @Override
    protected void setListener() {
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cookies are set again first so the reload sends the current token.
                setCookie();
                wv_html_show.reload();
                // The spinner stops as soon as the reload starts, not when the page finishes; a
                // visible fragment shows loading through the dialog from onPageStarted.
                if (srl_pull_frame.isRefreshing())
                    srl_pull_frame.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNetworkRecoverData() {
        // Same steps as pull-to-refresh: new cookies, then reload.
        setCookie();
        wv_html_show.reload();
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running when the web view was never created.
        if (wv_html_show != null) {
            ViewParent parent = wv_html_show.getParent();
            // The web view is removed from its parent before it is destroyed, so the layout no
            // longer holds a destroyed view.
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_html_show);
            }
            wv_html_show.stopLoading();
            wv_html_show.getSettings().setJavaScriptEnabled(false);
            wv_html_show.clearHistory();
            wv_html_show.clearView();
            wv_html_show.removeAllViews();
            // destroy comes last, after loading stops and content and history are cleared; the web
            // view cannot be used after it.
            wv_html_show.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows the girls' book page in a WebView and connects it to native screens and the
 * pull-to-refresh spinner. initView finds the WebView and its NestedScrollView parent, disables
 * caching, enables JavaScript, registers the HybridBookCity bridge, loads the page with the token
 * and channel, and also attaches the bottom-of-scroll listener. That listener calls
 * pageView.loadMore with a rising page number until the page sets isBootom through banLoadMore.
 * onRefresh clears the flag, puts the counter back to 2 and reloads.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.fragment.BaseFragment;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;

public class WomanFragment extends BaseFragment {
    private FoundWebView wv_html_show;
    private NestedScrollView nsv_scrollview;
    /**
     * Next page number sent to pageView.loadMore; 2 at start and after each onRefresh.
     */
    private int page = 2;
    /**
     * Set through the bridge's banLoadMore to stop loading more pages; cleared by onRefresh.
     */
    private boolean isBootom = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and reused, so the WebView and its page survive a recreated
        // fragment view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_woman, null);
        }
        return mRootView;
    }


    @Override
    public void initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // Cache cleared and LOAD_NO_CACHE set, so each load and reload fetches from the network.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wv_html_show.getSettings().setAppCacheEnabled(false);

        wv_html_show.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放

        wv_html_show.getSettings().setLoadWithOverviewMode(false);

        wv_html_show.getSettings().setSupportZoom(true);// 设置出现缩放工具

        // Pinch zoom is on, while the next line hides the zoom buttons.
        wv_html_show.getSettings().setBuiltInZoomControls(true);

        wv_html_show.getSettings().setDisplayZoomControls(false);

        wv_html_show.getSettings().setAllowFileAccess(true);// 支持文件被载入WebView内

        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新的窗口

        wv_html_show.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片

        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        // Drags within the top 600px stay with the WebView instead of the scroll parent
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getY is relative to the WebView: a move at y = 400 keeps the drag in the page,
                // while one at y = 800 lets the scroll parent intercept.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int point = (int) event.getY();
                        if (point > 0 && point < 600) {
                            wv_html_show.requestDisallowInterceptTouchEvent(true);
                        } else {
                            wv_html_show.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false keeps normal WebView handling of the event.
                return false;
            }
        });
        // Enabled before loadUrl and the bridge, so the first page can call HybridBookCity.
        wv_html_show.getSettings().setJavaScriptEnabled(true);

        // These methods are called on a WebView background thread, hence the UI-thread hand-offs
        // for the spinner.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // Opens book details only when isTourist() returns true.
                if (isTourist()) {
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
                }
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (isTourist()) {
                    WebActivity.startWebActivity(mContext, url, title);

                }
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // post runs setRefreshing on the UI thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });

            }

            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                Handler handler = new Handler();
                // Hides the spinner 1000 ms later; runOnUiThread puts setRefreshing on the UI
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Stops the scroll listener's loadMore calls until onRefresh.
                isBootom = true;
            }
        }, "HybridBookCity");
        // Loads the girls page with the token, platform=2 and the channel in the query.
        wv_html_show.loadUrl("http://h5.reader.example/girls.html?token=" + ((MyApplication) mApp).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(mContext));
        // Registered here rather than in initfunction, so it exists as soon as initView has run.
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the bottom: ask the page to load the next page
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // At the bottom, scrollY equals the content height minus the viewport height,
                    // e.g. 3500 - 2000 = 1500; scrolling stops changing there, so each arrival
                    // fires once.
                    if (!isBootom) {
                        // With page 2 this calls pageView.loadMore('2'), and the counter becomes
                        // 3.
                        wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                        page++;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Hides the spinner immediately; the reloaded page can show it again through
        // openLodingView.
        srl_pull_frame.setRefreshing(false);
        isBootom = false;
        page = 2;
        // Reloads the initView URL, with paging restarting at 2.
        wv_html_show.reload();
    }

    @Override
    public void initNetCallback() {

    }

    /**
     * Does nothing; this fragment attaches its scroll listener at the end of initView.
     */
    @Override
    public void initfunction() {


    }
}

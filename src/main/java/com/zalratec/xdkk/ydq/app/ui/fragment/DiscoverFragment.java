/*
 * Shows a discovery page in a WebView and lets its JavaScript open native screens. onCreateView
 * sets web_url and writes token, platform and app-version cookies for it. initView then sets up
 * the WebView and registers a bridge object named "HybridBookCity", whose methods open book, web,
 * search, income, share and external-browser screens. The page loads on the first onResume; later
 * loads come from pull-to-refresh or a network-recovery reload. The hidden flag decides whether
 * the loading dialog appears, and onPause and onDestroy close that dialog and tear down the
 * WebView.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.bookrack.SearchActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareInviteDialog;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.zalratec.xdkk.ydq.app.view.VerticalSwipeRefreshLayout;

public class DiscoverFragment extends BaseFragment {
    /**
     * Stays true until the first onResume loads web_url, so returning to this fragment later does
     * not reload the page.
     */
    private boolean isFirshResume = true;
    public VerticalSwipeRefreshLayout srl_pull_frame;
    private RelativeLayout rl_search;
    private TextView tv_search;
    /**
     * Found from the layout in initView and released in onDestroy; all loads, reloads and bridge
     * calls go through this view.
     */
    private FoundWebView wv_html_show;
    private BaseAutoActivity mContext;
    /**
     * Mirrors the last onHiddenChanged value and starts false, so the loading dialog is shown
     * until the fragment manager hides this fragment.
     */
    private boolean hidden = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (BaseAutoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // web_url is set before setCookie because the cookies are stored against this URL. It must
        // also be set before onResume loads it.
        web_url = HttpConstants.H5_BOOKSTROE_FIND;
        setCookie();
        initView(view);
        setListener();
        return view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View view) {
        srl_pull_frame = (VerticalSwipeRefreshLayout) view.findViewById(R.id.srl_pull_frame);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        wv_html_show = (FoundWebView) view.findViewById(R.id.wv_html_show);
        // setNestedScrollingEnabled exists from API 21 on; turning it off stops the WebView
        // passing its scroll to the enclosing refresh layout.
        if (Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false); //禁用嵌套滑动
        }
        // Clearing the cache, using LOAD_NO_CACHE and disabling the app cache make each load fetch
        // the page from the network again.
        wv_html_show.clearCache(true);
        wv_html_show.setWebChromeClient(new WebChromeClient());
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setDomStorageEnabled(true);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the page to call the HybridBookCity bridge registered below.
        wv_html_show.getSettings().setJavaScriptEnabled(true);  //允许js脚本
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog appears only while the fragment is visible, so a page loading
                // behind another tab stays silent.
                if(!hidden){
                    showLoadingDialog();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed whether or not the fragment is hidden, so one shown earlier
                // ends with the load.
                closeLoadingDialog();
            }
        });
        // Each @JavascriptInterface method is callable from the page as HybridBookCity.name(...).
        // WebView runs these calls on a background thread, not the UI thread, which is why the
        // methods that build dialogs post to the main looper.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {
            /**
             * 跳转详情回调
             * bookid
             */
            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String bookid) {
                super.intoBookDetailPage(bookid);
                NovelInfoActivity.launchNovelInfoActivity(getActivity(), bookid);
            }

            /**
             * 跳转详情回调
             * bookid
             */
            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String bookid,String rec_id) {
                NovelInfoActivity.launchNovelInfoActivity(getActivity(), bookid,rec_id);
            }

            /**
             * 分享书籍
             */
            @JavascriptInterface
            public void shareBook(final String url, final String img, final String title, final String brief) {
                // Dialogs must be built and shown on the UI thread, so the share dialog is posted
                // to the main looper instead of created on the bridge thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareInviteDialog dialog = new ShareInviteDialog(getActivity(), url, img, title, brief);
                        dialog.show();
                    }
                });
            }

            /**
             * 在应用内打开网页
             * title  url
             */
            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                // Any URL starting with "http", including https, is opened as given. Anything else
                // is treated as a path and appended to a fixed host, so "/rank" becomes that host
                // followed by "/rank".
                if (url.startsWith("http")) {
                    WebActivity.startWebActivity(getActivity(), url, title);
                } else {
                    WebActivity.startWebActivity(getActivity(), "http://books.example" + url, title);
                }
            }

            /**
             * 点击充值回调
             */
            @Override
            @JavascriptInterface
            public void startRecharge(String rechardPrice, String payType, String rechardeType) {
                // Only logs the price; no recharge flow starts from this callback.
                Log.e("info", "shareImg: ====充值==" + rechardPrice);
            }

            /**
             * 福利任务点击事件回调
             *
             * @param groupType 1 新手专享任务，其他为普通任务
             * @param taskName  任务标识 task1 ~ task4
             */
            @Override
            @JavascriptInterface
            public void getWelfareTypeDetail(int groupType, String taskName) {
                super.getWelfareTypeDetail(groupType, taskName);
                try {
                    // Group 1 maps task1 to the category-picker page, task2 to the profile screen,
                    // task3 to the novice guide page and task4 to phone binding. Any other group
                    // maps task1 to the recharge page and task2 and task3 to toasts. For example,
                    // (1, "task4") opens BindPhoneAutoActivity, while (2, "task4") or an unknown
                    // name does nothing.
                    if (groupType == 1) {
                        if ("task1".equals(taskName)) {
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_TAG_CHOOSETAG, "选择分类");
                        } else if ("task2".equals(taskName)) {
                            Intent intent = new Intent(getActivity(), MyInfoAutoActivity.class);
                            getActivity().startActivity(intent);
                        } else if ("task3".equals(taskName)) {
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_NOVICE, "新手攻略");
                        } else if ("task4".equals(taskName)) {
                            Intent intent = new Intent(getActivity(), BindPhoneAutoActivity.class);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        if ("task1".equals(taskName)) {
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_RECHARGE, "充值");
                        } else if ("task2".equals(taskName)) {
                            ToastUtils.show("优质评论");
                        } else if ("task3".equals(taskName)) {
                            ToastUtils.show("马上读书");
                        }
                    }
                } catch (Exception E) {
                    // Any exception while launching is logged and swallowed, so the JavaScript
                    // call still returns normally.
                    Log.e("info", "getWelfareTypeDetail: ", E);
                }
            }

            /**
             * 复制url到剪切板
             */
            @Override
            @JavascriptInterface
            public void shareCopyURL(String url) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // Places the URL on the system clipboard as plain text, replacing whatever was
                // there.
                cmb.setText(url);
                ToastUtils.show("链接已经复制到剪切板");
            }

            /**
             * 分享网页
             */
            @Override
            @JavascriptInterface
            public void shareActivityToWeChat(String url, String img, String title, String brief) {
                // Only logs the URL; no share sheet is opened from this callback.
                Log.e("info", "shareImg: ====分享网页==" + url);
            }

            /**
             * 打开书籍详情
             */
            @Override
            @JavascriptInterface
            public void gotoReader(String bookid) {
                NovelInfoActivity.launchNovelInfoActivity(getActivity(), bookid);
            }

            /**
             * 打开书籍，附带推荐id
             */
            @Override
            @JavascriptInterface
            public void gotoReader(String bookid,String rec_id) {
                // The cast assumes the host is a BaseAutoActivity. Its loading dialog is raised
                // before BookUtil opens the book, and this fragment's onPause later calls the
                // host's closeLoadingDialog.
                BaseAutoActivity _activity = (BaseAutoActivity) getActivity();
                _activity.showLoadingDialog();
                BookUtil.getInstance().webOpenNovel(getActivity(), bookid,rec_id);
            }

            /**
             * 点击邀请 调起分享弹框
             */
            @Override
            @JavascriptInterface
            public void shareImg(String userId) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareImgDialog dialog = new ShareImgDialog(getActivity());
                        dialog.show();
                    }
                });
            }

            /**
             * 调起分享图片弹框
             */
            @Override
            @JavascriptInterface
            public void shareImg(String activityId, final int typeC) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // The loading dialog appears only when the fragment is visible, as it does
                        // for page starts.
                        if(! hidden){
                            showLoadingDialog();
                        }
                        final ShareImgNewDialog dialog = new ShareImgNewDialog(getActivity(), typeC);
                        dialog.show();
                        // The share dialog is shown with its window content made invisible, so the
                        // loading dialog stays in front. The dismiss listener below closes the
                        // loading dialog once the share dialog goes away.
                        View decorView = dialog.getWindow().getDecorView();
                        if (decorView != null) {
                            decorView.setVisibility(View.INVISIBLE);
                        }

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                closeLoadingDialog();
                            }
                        });

                    }
                });
            }

            /**
             * 点击返回
             */
            @Override
            @JavascriptInterface
            public void backLastPage() {
                // Only logs; the page is not navigated back from here.
                Log.e("info", "shareImg: ====返回==");
            }

            /**
             * 跳转收益
             */
            @Override
            @JavascriptInterface
            public void intoEarnings() {
                startActivity(new Intent(getActivity(), TotalIncomeActivity.class));
            }

            /**
             * 跳向第三方浏览器
             */
            @Override
            @JavascriptInterface
            public void openExplorerWeb(String url) {
                // ACTION_VIEW hands the URL to whatever external app claims it, usually a browser.
                // If no app handles it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }

            /**
             * 跳转vip回调
             */
            @Override
            @JavascriptInterface
            public void intoVip() {

            }
        }, "HybridBookCity");
        initNetworkNullView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirshResume) {
            // The page is loaded here rather than in onCreateView, and only on the first resume,
            // so the view is fully set up before the first request.
            wv_html_show.loadUrl(web_url);
            isFirshResume = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * 同步一下cookie
     */
    private void setCookie() {
        // Each string is a single name=value cookie. Setting them one per setCookie call keeps
        // each as a separate cookie.
        String StringCookie1 = "token=" + UserUtils.getTocken();
        String StringCookie2 = "XS-PLATFORM=" + getResources().getString(R.string.xs_platform);
        String StringCookie3 = "XS-APP-VERSION=" + FunctionHelperUtil.getNowVersionName(MyApp.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later use removeSessionCookies and flush; older versions use
        // removeSessionCookie and CookieSyncManager.sync. Either way, cookies with no expiry are
        // cleared first. The cookies written below also have no expiry, so the next call to this
        // method removes them too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        // The cookies are stored against web_url, so the WebView sends them with requests to that
        // URL's host.
        cookieManager.setCookie(web_url, StringCookie1);
        cookieManager.setCookie(web_url, StringCookie2);
        cookieManager.setCookie(web_url, StringCookie3);
    }

    @Override
    protected void setListener() {
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads web_url again instead of calling reload, which returns to the start page
                // even after the user has navigated inside the WebView. The spinner is cleared at
                // once; onPageStarted shows the loading dialog for the rest of the load.
                wv_html_show.loadUrl(web_url);
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // webnow equals the view height only when scrollY is 0. For example, with height
                // 1200, scrollY 0 gives 1200 and enables pull-to-refresh, while scrollY 40 gives
                // 1240 and disables it, so refresh works only at the top.
                float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });
        // The search bar and its text both open SearchActivity, so tapping either part of the bar
        // has the same effect.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the host's loading dialog so it does not stay up after this fragment leaves the
        // foreground, for example after a bridge call opened another screen.
        BaseAutoActivity mContext = (BaseAutoActivity) getActivity();
        mContext.closeLoadingDialog();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initNetworkRecoverData() {
        // Reloads whatever page the WebView currently shows; pull-to-refresh instead goes back to
        // web_url.
        wv_html_show.reload();
    }

    @Override
    public void onDestroy() {
        if (wv_html_show != null) {
            // WebView.destroy is meant to run after the view has left the view hierarchy, so it is
            // detached from its parent first. Loading is stopped, JavaScript is turned off and
            // history and children are cleared before destroy, all before super.onDestroy.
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

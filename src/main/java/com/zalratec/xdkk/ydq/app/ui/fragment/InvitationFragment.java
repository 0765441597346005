/*
 * Shows an invitation web page inside a FoundWebView wrapped in a pull-to-refresh layout, and
 * exposes native actions to the page's JavaScript under the name "HybridBookCity". onCreateView
 * sets web_url first, then initView configures the WebView, writes cookies and loads the page, and
 * setListener wires refresh, scrolling and the title-bar link. Before each load or reload,
 * setCookie rewrites the token, platform and app-version cookies for web_url. The hidden flag,
 * kept current by onHiddenChanged, stops page loads and image sharing from showing the loading
 * dialog while the fragment is hidden.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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

/**
 * 邀请页
 */

public class InvitationFragment extends BaseFragment {
    /**
     * Pull-to-refresh container; the scroll listener enables it only while the web view is
     * scrolled to its top.
     */
    private SwipeRefreshLayout srl_pull_frame;
    private TextView tv_title;
    private TextView tv_title_right;
    private RelativeLayout rl_title;
    private RelativeLayout rl_back;
    /**
     * Host activity cast in onActivityCreated, so the host must be a BaseAutoActivity or the cast
     * throws ClassCastException.
     */
    private BaseAutoActivity mContext;

    private FoundWebView wv_html_show;
    /**
     * True until the first onResume, which is the only resume that reloads the page.
     */
    private boolean isFirshResume = true;
    /**
     * Starts false because a new fragment is visible; onHiddenChanged keeps it current.
     */
    private boolean hidden=false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (BaseAutoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation, container, false);
        // web_url must be set before initView, because setCookie and loadUrl there both read it.
        web_url = HttpConstants.H5_INVITE;
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirshResume) {
            setCookie();
            // initView already loaded the page, so the first resume loads it a second time with
            // freshly written cookies; later resumes leave the page as it is.
            wv_html_show.loadUrl(web_url);
            isFirshResume = false;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View view) {

        srl_pull_frame = (SwipeRefreshLayout) view.findViewById(R.id.srl_pull_frame);

        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        // This screen has no back button; only the title and the right-hand "record" link are
        // shown.
        rl_back.setVisibility(View.GONE);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        tv_title.setText("免费看书");
        tv_title_right.setText("记录");
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);

        wv_html_show = (FoundWebView) view.findViewById(R.id.wv_html_show);

        // 关闭嵌套滑动
        if (Build.VERSION.SDK_INT >= 21) {
            // setNestedScrollingEnabled exists on View only from API 21, hence the version check.
            wv_html_show.setNestedScrollingEnabled(false);
        }

        // 加载页面前先设置 Cookie
        setCookie();
        wv_html_show.getSettings().setJavaScriptEnabled(true);// 启用Js
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);// 关闭缓存
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // 页面自适应手机屏幕
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // onPageStarted shows the loading dialog only while the fragment is visible, but
        // onPageFinished always closes it. A dialog opened while visible is therefore still closed
        // if the fragment is hidden before the page finishes.
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(!hidden) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }
        });
        // 加载需要显示的网页
        wv_html_show.loadUrl(web_url);

        // 添加js交互接口类
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {


            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // Opens the novel detail screen after the base interface handler runs.
                NovelInfoActivity.launchNovelInfoActivity(getActivity(), novelId);
            }

            @Override
            @JavascriptInterface
            public void intoBookDetailPage(final String novelId, String recId) {
                NovelInfoActivity.launchNovelInfoActivity(getActivity(), novelId, recId);
            }

            @JavascriptInterface
            public void shareBook(final String url_web, final String icon, final String title, final String desc) {
                // JavaScript interface methods run on a WebView background thread, so the dialog
                // is created and shown on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ShareInviteDialog shareInviteDialog = new ShareInviteDialog(getActivity(), url_web, icon, title, desc);
                            shareInviteDialog.show();
                        }
                    });
            }


            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                // Any URL starting with "http", including "https", opens as given. Anything else
                // is treated as a path and appended to a fixed host, so "/a/b" becomes that host
                // followed by "/a/b".
                if (url.startsWith("http")) {
                    WebActivity.startWebActivity(getActivity(), url, title);
                } else {
                    WebActivity.startWebActivity(getActivity(), "http://h5.example" + url, title);

                }
            }

            @Override
            @JavascriptInterface
            public void startRecharge(String price, String payType, String rechardeType) {
                // The recharge request is only logged; no payment screen opens.
                Log.e("info", "shareImg: ====充值==" + price);
            }

            // 任务点击操作
            @Override
            @JavascriptInterface
            public void getWelfareTypeDetail(int type, String task) {
                super.getWelfareTypeDetail(type, task);
                try {
                    // Type 1 holds the newcomer tasks task1 to task4, and any other type is
                    // treated as weekly with task1 to task3. An unknown task id does nothing. Any
                    // exception thrown while starting a screen is logged instead of reaching the
                    // page's script.
                    if (type == 1) {
                        //type 1 是新手指引 type 2 是周常任务 task是任务id
                        if ("task1".equals(task)) {
                            //选择分类
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_TAG_CHOOSETAG, "选择分类");
                        } else if ("task2".equals(task)) {
                            //完善资料
                            Intent intent = new Intent(getActivity(), MyInfoAutoActivity.class);
                            getActivity().startActivity(intent);
                        } else if ("task3".equals(task)) {
                            //新手攻略
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_NOVICE, "新手攻略");
                        } else if ("task4".equals(task)) {
                            //绑定手机号
                            Intent intent = new Intent(getActivity(), BindPhoneAutoActivity.class);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        //周常
                        if ("task1".equals(task)) {
                            //充值中心
                            WebActivity.startWebActivity(getActivity(), HttpConstants.H5_RECHARGE, "充值");
                        } else if ("task2".equals(task)) {
                            //评论
                            ToastUtils.show("优质评论");
                        } else if ("task3".equals(task)) {
                            //阅读
                            ToastUtils.show("马上读书");
                        }
                    }
                } catch (Exception e) {
                    // Logged under the tag "info" with the stack trace.
                    Log.e("info", "getWelfareTypeDetail: ", e);
                }
            }


            @Override
            @JavascriptInterface
            public void shareCopyURL(String copyUrl) {
                // Uses the android.text ClipboardManager, whose setText replaces the clipboard
                // with the plain link.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyUrl);
                ToastUtils.show("链接已经复制到剪切板");
            }


            @Override
            @JavascriptInterface
            public void shareActivityToWeChat(String url_web, String icon, String title, String desc) {
                // Sharing to WeChat is only logged here.
                Log.e("info", "shareImg: ====分享网页==" + url_web);
            }

            @Override
            @JavascriptInterface
            public void gotoReader(final String novel_id) {
                // Opens the novel detail screen, the same as intoBookDetailPage, rather than the
                // reader.
                NovelInfoActivity.launchNovelInfoActivity( getActivity(), novel_id);
            }

            @Override
            @JavascriptInterface
            public void gotoReader(final String novel_id, String recId) {
               // The host's loading dialog is shown before BookUtil opens the novel with its
               // recommendation id.
               BaseAutoActivity activity = (BaseAutoActivity) getActivity();
                    activity.showLoadingDialog();
                    BookUtil.getInstance().webOpenNovel(getActivity(), novel_id, recId);
            }


            @Override
            @JavascriptInterface
            public void shareImg(String invitation_code){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                                // Opens the basic share-image dialog; the invitation code is not
                                // passed to it.
                                ShareImgDialog shareImgDialog = new ShareImgDialog(getActivity());
                                shareImgDialog.show();
                        }
                    });
            }

            @Override
            @JavascriptInterface
            public void shareImg(String invitation_code, final int typeC){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment's loading dialog appears only while the fragment is
                            // visible; it is closed when the share dialog is dismissed.
                            if (!hidden) {
                                showLoadingDialog();
                            }
                            ShareImgNewDialog shareImgDialog = new ShareImgNewDialog(getActivity(), typeC);
                            shareImgDialog.show();
                            // The share dialog is shown with its window's decor view invisible, so
                            // only the loading dialog is visible until the dialog code changes
                            // that or it is dismissed.
                            View view = shareImgDialog.getWindow().getDecorView();
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                            // Pairs with the showLoadingDialog call above; closing runs on every
                            // dismiss, even if no loading dialog was shown.
                            shareImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    closeLoadingDialog();
                                }
                            });
                        }
                    });
            }

            @Override
            @JavascriptInterface
            public void backLastPage() {
                // Going back is only logged; the fragment does not navigate.
                Log.e("info", "shareImg: ====返回==");
            }

            @Override
            @JavascriptInterface
            public void intoEarnings() {
                // Started from the fragment, so the income screen opens on top of the host
                // activity.
                startActivity(new Intent( getActivity(), TotalIncomeActivity.class));
            }

            @Override
            @JavascriptInterface
            public void intoVip() {
            }

            @Override
            @JavascriptInterface
            public void openExplorerWeb(String url){
                // Passes the URL as an ACTION_VIEW intent, so the system chooses an app such as a
                // browser; Uri.parse does not validate the string.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }

        }, "HybridBookCity");

        // 初始化无网络点击刷新的背景页
        initNetworkNullView(view);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the flag is stored; the page is neither reloaded nor paused when visibility
        // changes.
        this.hidden = hidden;
    }

    /**
     * Builds three name=value cookies from the current token, the platform string resource and the
     * installed version name.
     */
    private void setCookie() {
        // 读取当前的用户的token
        String tokenCookie = "token=" + UserUtils.getTocken();
        // 设置平台
        String platformCookie = "XS-PLATFORM=" + getResources().getString(R.string.xs_platform);
        // 读取当前的版本号
        String versionCookie = "XS-APP-VERSION=" + FunctionHelperUtil.getNowVersionName(MyApp.getContext());

        CookieManager cookieManager = CookieManager.getInstance();

        // From API 21, session cookies are removed asynchronously with no callback and flush
        // persists the store. Older versions remove them and sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();// 移除
            CookieSyncManager.getInstance().sync();
        }

        // Each setCookie call adds one cookie for web_url only, so other pages opened from here,
        // such as WebActivity targets, do not receive them from this method.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(web_url, tokenCookie);// 指定要修改的cookies
        cookieManager.setCookie(web_url, platformCookie);// 指定要修改的cookies
        cookieManager.setCookie(web_url, versionCookie);// 指定要修改的cookies

    }

    @Override
    protected void setListener() {
        // A refresh rewrites the cookies so a changed token is sent, then reloads. The spinner
        // stops at once instead of waiting for the page; the loading dialog from onPageStarted
        // shows progress instead.
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setCookie();
                wv_html_show.reload();// 捕获后第一件事刷新一下再说
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });

        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The sum equals the height only when scrollY is 0. With a height of 1200 and
                // scrollY 0 it is 1200, so refresh is enabled; with scrollY 50 it is 1250, so
                // refresh is disabled and scrolling up moves the page instead.
                float webnow = (wv_html_show.getHeight() + wv_html_show.getScrollY());
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record page in a separate WebActivity titled "记录".
                WebActivity.startWebActivity(getActivity(), HttpConstants.H5_INVITE_NULL, "记录");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNetworkRecoverData() {
        // 重新设置cookie
        setCookie();
        wv_html_show.reload();
    }



}

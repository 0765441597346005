/*
 * Hosts a web page in a WebView and lets the page's JavaScript call native features through a
 * bridge object registered as HybridBookCity. The caller passes url and title as extras. initView
 * reads them, writes token, platform and version cookies for that url, configures the WebView and
 * installs the bridge, and initData then loads the page. Bridge callbacks open native screens,
 * other web pages, sharing dialogs and WeChat payment, and several set isNeedRefresh so that
 * onResume reloads the page with fresh cookies once the user returns. Pull-to-refresh reloads the
 * page the same way and is enabled only while the page sits at its top.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.model.OrderInfoModel;
import com.zalratec.xdkk.ydq.app.model.event.PaySuccessEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareBookTagsDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgNewDialog;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.IOUtils;
import com.zalratec.xdkk.ydq.app.util.ImageUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.zalratec.xdkk.ydq.app.view.VerticalSwipeRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseAutoActivity {
    /**
     * Pull-to-refresh container. The scroll listener in setListener toggles whether it is enabled,
     * and every reload path in this class clears its spinner.
     */
    public VerticalSwipeRefreshLayout srl_pull_frame;
    private RelativeLayout rl_back, rl_title;
    private FoundWebView wv_html_show;
    private TextView tv_title;
    /**
     * web_url is the page loaded at start and the only url that setCookie writes cookies for.
     * title starts from the launch extra and is replaced by the page's own title once a usable one
     * arrives.
     */
    private String web_url, title;
    //是否返回刷新
    private boolean isNeedRefresh = false;

    @Override
    protected int getContentId() {
        return R.layout.activity_web;
    }

    /**
     * 启动WebActivity
     *
     * @param context 上下文
     * @param url     链接
     */
    public static void startWebActivity(Context context, String url, String title) {
        // The extra keys "url" and "title" must match the ones initView reads back.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        Intent mainIntent = new Intent(context, WebActivity.class);
        mainIntent.putExtras(bundle);
        // NEW_TASK lets callers pass a non-Activity context, such as the application context,
        // which could not otherwise start an activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        srl_pull_frame = (VerticalSwipeRefreshLayout) findViewById(R.id.srl_pull_frame);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        // setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        // web_url must be assigned before setCookie runs, because setCookie attaches every cookie
        // to this url.
        web_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        setCookie();
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);//是否显示缩放
        // The app cache is off and every load bypasses the HTTP cache, so each reload goes back to
        // the server carrying the cookies just written.
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override

            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // Keeps the current title when the page reports a null or empty title, or one
                // containing "http", such as a url shown in place of a real page title.
                if (webTitle != null && !webTitle.contains("http") && !"".equals(webTitle)) {
                    title = webTitle;
                    tv_title.setText(title);
                }
            }
        });
        /**
         * 获取webview处理过程的回调方法
         */
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean value = false;
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    value = true;
                } else {
                    value = super.shouldOverrideUrlLoading(view, url);
                }
                return value;
            }
        });
        // The WebView calls every method below on its own JavaScript thread, not the main thread.
        // That is why the methods that build dialogs first post their work to the main thread.
        // Page scripts reach this object under the name HybridBookCity.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {
            /**
             * 跳转到内容详情页
             * @param novel_id 书籍ID
             */

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novel_id) {
                super.intoBookDetailPage(novel_id);
                //跳转书籍详情;
                NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novel_id);
            }

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novel_id, String recId) {
                //跳转书籍详情;
                NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novel_id, recId);
            }

            @JavascriptInterface
            @Override
            public void shareBook(final String url, final String icon, final String name, final String desc, final String spreadId) {
                // Dialogs must be built on the UI thread, hence runOnUiThread. The page url is
                // passed twice, as both the shared link and wxUrl, and name and desc swap order to
                // fit showShareDialog's title and content parameters.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(WebActivity.this, url, icon, desc, name, url, spreadId);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                // Absolute links, including https ones, open as given. Anything else is treated as
                // a path and appended to the site base, so "/task/list" becomes base plus
                // "/task/list". Each call stacks a new WebActivity on top of this one.
                if (url.startsWith("http")) {
                    WebActivity.startWebActivity(WebActivity.this,url,title);
                } else {
                    WebActivity.startWebActivity(WebActivity.this, "http://books.example" + url,title);
                }
                // A reload on return is scheduled only when this page's current toolbar title
                // equals that exact text. onResume then reloads the page with fresh cookies.
                if (tv_title.getText() != null && "福利中心".equals(tv_title.getText())) {
                    isNeedRefresh = true;
                }
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String json, String type, String vipType) {
                // A null or empty json string ends the call, and so does a null result from the
                // parse. Only a parsed order reaches payWeiChat.
                if (null == json || "".equals(json)) {
                    return;
                }
                OrderInfoModel orderInfoModel = GsonUtil.getInstance().gsonParse(json, OrderInfoModel.class);
                if (null == orderInfoModel) {
                    return;
                } else {
                    payWeiChat(orderInfoModel);
                }
            }

            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(int type, String task) {
                // Dispatch is on type first, then task. Type -1 handles only task1, type 1 handles
                // task1 to task4, and any other type handles task1 to task3; unmatched tasks do
                // nothing. For example, type 1 with task2 opens MyInfoAutoActivity and schedules a
                // reload, while type 0 with task2 only shows a toast. Any exception is logged
                // instead of being passed back to the page script.
                super.getWelfareTypeDetail(type, task);
                try {
                    Log.e("info", "getWelfareTypeDetail: ====" + type + "======" + task);
                    if (type == -1) {
                        if ("task1".equals(task)) {
                            new ApkUpdateUtil(WebActivity.this, 1).loadNewestAppVersion();
                        }
                    } else if (type == 1) {
                        if ("task1".equals(task)) {
                            WebActivity.startWebActivity(WebActivity.this, HttpConstants.H5_TAG_CHOOSETAG, "选择分类");
                            isNeedRefresh = true;
                        } else if ("task2".equals(task)) {
                            Intent intent = new Intent(WebActivity.this, MyInfoAutoActivity.class);
                            startActivity(intent);
                            isNeedRefresh = true;
                        } else if ("task3".equals(task)) {
                            WebActivity.startWebActivity(WebActivity.this, HttpConstants.H5_NOVICE, "新手攻略");
                            isNeedRefresh = true;
                        } else if ("task4".equals(task)) {
                            Intent intent = new Intent(WebActivity.this, BindPhoneAutoActivity.class);
                            startActivity(intent);
                            isNeedRefresh = true;
                        }
                    } else {
                        if ("task1".equals(task)) {
                            WebActivity.startWebActivity(WebActivity.this, HttpConstants.H5_RECHARGE, "充值");
                            isNeedRefresh = true;
                        } else if ("task2".equals(task)) {
                            ToastUtils.show("发表优质评论可以领奖");
                        } else if ("task3".equals(task)) {
                            ToastUtils.show("读书达到30分钟就可以领奖");
                        }
                    }
                } catch (Exception e) {
                    Log.e("info", "getWelfareTypeDetail: failed ====" + type + "======" + task, e);
                }
            }

            @JavascriptInterface
            @Override
            public void shareCopyURL(String url) {
                // android.text.ClipboardManager is the older interface that the clipboard service
                // still implements, so setText stores the url as plain text.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                ToastUtils.show("链接已经复制到剪切板");
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String url, String icon, String name, String desc) {
                Log.e("info", "shareImg: " + "====分享网页==" + url);

            }

            @JavascriptInterface
            @Override
            public void gotoReader(String novel_id) {
                // The one-argument form opens the detail screen, exactly like intoBookDetailPage.
                // Only the two-argument form goes through BookUtil.
                NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novel_id);
            }

            @JavascriptInterface
            @Override
            public void gotoReader(String novel_id, String recId) {
                Log.e("info", "gotoReader: " + "=======" + novel_id + "=====" + recId);

                // This method does not close the loading dialog it shows; onPause closes it when
                // this activity pauses.
                showLoadingDialog();
                BookUtil.getInstance().webOpenNovel(WebActivity.this, novel_id, recId);
            }

            @JavascriptInterface
            @Override
            public void shareImg(String invite_code) {
                // Posted to the main looper because dialogs cannot be created on the bridge
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareImgDialog shareImgDialog = new ShareImgDialog(WebActivity.this);
                        shareImgDialog.show();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void shareImg(String invite_code, final int typeC) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown but its window is made invisible while the loading
                        // dialog stays up. The dismiss listener closes that loading dialog
                        // whenever ShareImgNewDialog is dismissed.
                        showLoadingDialog();
                        ShareImgNewDialog shareImgDialog = new ShareImgNewDialog(WebActivity.this, typeC);
                        shareImgDialog.show();
                        View view = shareImgDialog.getWindow().getDecorView();
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                        shareImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                closeLoadingDialog();
                            }
                        });
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void backLastPage() {
                finish();
                Log.e("info", "shareImg: " + "====返回==");
            }

            @JavascriptInterface
            @Override
            public void intoEarnings() {
                Intent intent = new Intent(WebActivity.this, TotalIncomeActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void shareCode(String imgUrl) {
                Log.e("info", "shareWithdrawCode: " + "====imageUrl=====" + imgUrl);
                // The fetched bitmap is written to a fixed file, and saveBitmap then sends it on
                // to WeChat.
                Bitmap bitMBitmap = ImageUtils.getBitMBitmap(imgUrl);
                saveBitmap(bitMBitmap, WebActivity.this);
            }

            @JavascriptInterface
            @Override
            public void openExplorerWeb(String url) {
                //跳转到浏览器
                Intent intent = new Intent();
                // The action string equals Intent.ACTION_VIEW. With no component set, the system
                // picks an app that handles the url.
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        }, "HybridBookCity");
    }

    /**
     * Writes the bitmap as PNG to one fixed path under BookFileDownload.READER_PATH, so each call
     * overwrites the previous share image, then passes that path to shareImageToWeChat. delete
     * followed by createNewFile starts from an empty file, and mkdirs creates the image folder on
     * first use. Sharing happens only after the stream has been flushed and closed. If writing
     * fails, the exception is printed and nothing is shared. The finally block closes the stream
     * on every path.
     */
    public void saveBitmap(Bitmap finalBitmap, Context myContext) {
        File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage" + ".png");
        FileOutputStream out = null;
        try {
            file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            shareImageToWeChat(file.getPath(), myContext);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(out);
        }
    }

    /**
     * 分享图片
     *
     * @param filePath
     */
    private void shareImageToWeChat(String filePath, Context myContext) {
        // Targets one activity in the WeChat package directly instead of offering a chooser. If
        // that activity cannot be started, the catch logs the error and posts the failure toast to
        // the main thread, because this method can run on the bridge thread when shareCode calls
        // it.
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.zalratec.xdkk.ydq.app.fileProvider", new File(filePath));
            } else {
                imageUri = Uri.fromFile(new File(filePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            myContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("info", "shareImageToWeChat: failed", e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("分享失败");
                }
            });
        }

    }

    /**
     * Sticky, as WXPayEntryActivity posts it while WeChat has this page stopped; taken once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent paySuccessEvent) {
        EventBus.getDefault().removeStickyEvent(paySuccessEvent);
        // On success the page closes. On any other result the page is reloaded with fresh cookies
        // and the pull-to-refresh spinner is stopped if it was running.
        if (paySuccessEvent.isSuccess()) {
            finish();
        } else {
            setCookie();
            wv_html_show.reload();
            if (srl_pull_frame.isRefreshing()) {
                srl_pull_frame.setRefreshing(false);
            }
        }
    }

    /**
     * Copies the signed order fields one-to-one into a WeChat PayReq. Nothing is computed or
     * signed here, so the values are sent exactly as the page supplied them.
     */
    private void payWeiChat(OrderInfoModel orderInfoModel) {
        PayReq request = new PayReq();
        request.appId = orderInfoModel.getAppid();
        request.partnerId = orderInfoModel.getPartnerid();
        request.prepayId = orderInfoModel.getPrepayid();
        request.packageValue = orderInfoModel.getPackageX();
        request.nonceStr = orderInfoModel.getNoncestr();
        request.timeStamp = orderInfoModel.getTimestamp();
        request.sign = orderInfoModel.getSign();
        //sendReq:调起微信支付
        MyApp.mWxApi.sendReq(request);
    }

    /**
     * 将token、平台和版本号写入WebView的cookie
     */
    private void setCookie() {
        //需要同步的cookie
        String StringCookie1 = "token=" + UserUtils.getTocken();
        String StringCookie2 = "XS-PLATFORM=" + getResources().getString(R.string.xs_platform);//标识来源平台
        String StringCookie3 = "XS-APP-VERSION=" + FunctionHelperUtil.getNowVersionName(MyApp.getContext());//版本号
        //同步
        CookieManager cookieManager = CookieManager.getInstance();
        // This removes every session cookie in the WebView, not just these three. The cookies set
        // below carry no expiry, so they are session cookies themselves, and each call replaces
        // the previous token, platform and version values instead of adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除会话cookie
            cookieManager.removeSessionCookies(null);
            //同步cookie
            cookieManager.flush();
        } else {
            //清除会话cookie
            cookieManager.removeSessionCookie();
            //同步cookie
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        // Cookies are set against web_url only. A WebActivity opened for another site sets its own
        // cookies for its url in its initView.
        cookieManager.setCookie(web_url, StringCookie1);
        cookieManager.setCookie(web_url, StringCookie2);
        cookieManager.setCookie(web_url, StringCookie3);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A manual pull refreshes the cookies and reloads the page. The spinner is stopped at once
        // rather than when the page finishes loading.
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setCookie();
                wv_html_show.reload();
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // webnow equals the view height only when getScrollY() is 0, so refresh is enabled
                // only at the very top. For example, height 1200 with scrollY 0 gives 1200 and
                // enables it, while scrollY 40 gives 1240 and disables it.
                float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                // 仅在页面滚动到顶部时允许下拉刷新
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the launch url. The cookies for this url were written in initView.
        wv_html_show.loadUrl(web_url);
    }

    @Override
    protected void onDestroy() {
        // History and form data are cleared and the WebView destroyed before super.onDestroy runs.
        if (wv_html_show != null) {
            wv_html_show.clearHistory();
            wv_html_show.clearFormData();
            wv_html_show.destroy();
        }
        super.onDestroy();
    }

    /**
     * The parameters web_url and title shadow the fields of the same name. The listeners below
     * therefore use the values passed in, not the page url or the toolbar title.
     */
    private void showShareDialog(Context context, String web_url, String image_url, String content, String title, String wxUrl, String spreadId) {
        final Dialog shareDialog = new Dialog(context, R.style.MyDialog);
        shareDialog.setContentView(R.layout.dialog_share_invite);
        LinearLayout ll_shareWeFriends = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeFriends);
        LinearLayout ll_shareWeCircle = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeCircle);
        LinearLayout ll_shareInvitation = (LinearLayout) shareDialog.findViewById(R.id.ll_shareInvitation);
        TextView tv_cancel = (TextView) shareDialog.findViewById(R.id.tv_cancel);
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both WeChat buttons need the separate share-helper package. When it is missing,
                // a download starts and nothing is shared this time. The two buttons differ only
                // in the last argument they pass to shareContentToWeChat.
                if (FunctionHelperUtil.isAvilible(context, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixin");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(context);
                }
                shareDialog.dismiss();
            }
        });
        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(context, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixintmline");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(context);
                }
                shareDialog.dismiss();
            }
        });
        ll_shareInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is dismissed first, and the tags dialog is posted so that it
                // opens after the current click has finished.
                shareDialog.dismiss();
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareBookTagsDialog shareBookTagsDialog = new ShareBookTagsDialog(WebActivity.this,1, title, image_url, "3", spreadId);
                        shareBookTagsDialog.show();
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // Full width, wrapped height and bottom gravity make the dialog sit along the bottom edge
        // of the screen. The layout is applied before show.
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bridge calls that open another screen set this flag. Reloading once here and then
        // clearing the flag means only the first return after such a call triggers a refresh with
        // fresh cookies.
        if (isNeedRefresh) {
            setCookie();
            wv_html_show.reload();
            if (srl_pull_frame.isRefreshing()) {
                srl_pull_frame.setRefreshing(false);
            }
            isNeedRefresh = false;
        }
        // MobclickAgent tracking is paired: onResume here, onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog opened by gotoReader or shareImg, so it is not left showing
        // while the activity is in the background.
        closeLoadingDialog();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so events are delivered only while this screen is
        // started. EventBus throws if a subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

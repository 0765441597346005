/*
 * Hosts a web page inside the app and links it to native screens, payments, sharing and sign-in.
 * Callers open it through startWebActivity, which adds token, platform, channel and version query
 * parameters to the url. The init methods then set up the WebView, a scroll listener that asks the
 * page for further pages, and a JavaScript object named "HybridBookCity" whose callbacks drive
 * native actions. Each request made with startHttp returns through the one callback built in
 * initNetCallback, which branches on the request id. EventBus links instances: a
 * FinishAllWebActivityEvent closes every registered WebActivity except the one that posted it.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.SingInDialog;
import com.zalratec.xdkk.ydq.app.util.UserPayHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per opened page, and pages opened from inside a page stack new instances on
 * top of each other.
 */
public class WebActivity extends BaseActivity {
    private FoundWebView wv_html_show;
    private TextView tv_title, tv_link_network, tv_title_cotent;
    private ImageView iv_back;
    private LinearLayout ll_network_null;
    /**
     * Request ids passed to startHttp and compared in onResponse; the four values only need to
     * differ from each other.
     */
    private final int GET_SHARE_DATA = 1;
    private final int USER_SIGN_IN = 1003;//签到
    private final int JUDGE_SIGN_IN = 2003;//判断是否签到
    private final int GLOBAL_VARIABLE_INFO_URL = 4382;
    /**
     * Both are read from the intent extras; web_url already carries the query string added by
     * startWebActivity.
     */
    private String name, web_url;
    /**
     * Filled one after another by the nested Glide loads in the GET_SHARE_DATA branch, then passed
     * together to ShowBookTagsDialog.
     */
    private Bitmap bookBgBitmap, bookCodeBitmap, bookImage;
    private RelativeLayout rl_layout_title;
    /**
     * Next page number sent to pageView.loadMore; updatePageNum and onRefresh reset it to 2, so
     * the first request after a reset asks for page 2.
     */
    private int page = 2;
    /**
     * Set by the page through banLoadMore to stop further loadMore calls until updatePageNum or
     * onRefresh clears it.
     */
    private boolean isBottom = false;
    /**
     * Cleared only by the instance that posts FinishAllWebActivityEvent, so that instance skips
     * finishing itself in onMessageEvent.
     */
    private boolean removeThis=true;
    /**
     * Static, so it is shared by all instances: set when a recharge at price "4.99" starts, then
     * read and reset in onDestroy by whichever instance is destroyed next.
     */
    public static boolean isShiYiHuoDong = false;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Registration lets onMessageEvent receive FinishAllWebActivityEvent when it is posted by
        // any other instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        web_url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
        // Only the page whose title matches the welfare center string checks sign-in state; the
        // JUDGE_SIGN_IN response can then post the sign-in request itself.
        if (!TextUtils.isEmpty(name) && name.equals(getString(R.string.title_welfare_center))) {
            startHttp("post", "http://api.reader.example/Invitation/isSign", null, JUDGE_SIGN_IN);
        }
    }

    @Override
    public void initView() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_title_cotent = (TextView) findViewById(R.id.tv_title_cotent);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // setNestedScrollingEnabled exists on View only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        // JavaScript must be on for both the HybridBookCity bridge and the
        // javascript:pageView.loadMore calls made from the scroll listener.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);//不保存密码
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        wv_html_show.getSettings().setBuiltInZoomControls(false);//设置是否支持缩放
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // With caching off, each loadUrl and reload fetches the page again, so balances and lists
        // are current.
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, even when the event is posted from the
     * JavaScript bridge thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishAllWebActivityEvent finishAllWebActivityEvent) {
       if(removeThis) {
           ActivityTaskManager.getInstance().finisActivity(this);
       }
    }
    @Override
    public void initFunction() {

        // Falls back to the app name when no title was passed.
        changeTitleText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        tv_title_cotent.setText(name);
        tv_title.setText(name);
        // Opening the coin purchase page is reported to the recharge statistics with type 0.
        if (name.equals(getString(R.string.buy_bean_coins))) {
            UserReadOrRechargeStatisticsUtil.getInstance().upLoadData(WebActivity.this, 0);
        }
        // The analytics map holds only the user id and is sent under the "InvitationAccess" event.
        if(name.equals("邀请") && MainActivity.userInfoModel!=null&&MainActivity.userInfoModel!=null){
            HashMap map = new HashMap();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
        }
        // The strategy page uses a primary-colored title bar, so the text and back icon switch to
        // white to stay visible.
        if (getString(R.string.strategy).equals(name)) {
            rl_layout_title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_title.setTextColor(getResources().getColor(R.color.white));
            iv_back.setImageResource(R.mipmap.ic_back_w);
        }
        tv_link_network.setOnClickListener(this);
        // The empty-network layout holds tv_link_network; tapping it runs onClick, which rebuilds
        // the view and loads web_url again.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        // 自定义监听--刷新更多数据
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // getContentHeight is in CSS pixels, so it is multiplied by the scale to compare
                // with view pixels. Example: content 2000 at scale 1.5 gives 3000; a view 1200
                // high scrolled to 1800 gives webnow 3000, the gap is 0, so loadMore('2') runs and
                // page becomes 3.
                float webcontent = wv_html_show.getContentHeight() * wv_html_show.getScale();// webview的高度
                // 当前webview的高度
                float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                // A gap under one pixel counts as the bottom, because both values are floats and
                // rarely match exactly.
                if (Math.abs(webcontent - webnow) < 1) {
                    if (!isBottom) {
                        wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                        page++;
                    }
                }
                // webnow equals the view height only when scrollY is 0, so pull-to-refresh is
                // enabled only while the page sits at its top.
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });


        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog stays up for every progress step and closes only when loading
                // reaches 100.
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }

            }
        });


        // Page script calls these methods as HybridBookCity.name(...); they run on the WebView's
        // background thread, which is why the swipe indicator is changed through post and
        // runOnUiThread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {
            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // An empty id from the page is ignored and no screen opens.
                if (!TextUtils.isEmpty(novelId)) {
                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novelId);
                }
            }

            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                // Opens another WebActivity on top of this one; startWebActivity appends the token
                // and other query parameters to the url.
                startWebActivity(WebActivity.this, url, title);
            }

            @Override
            @JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // Posting to the view moves setRefreshing onto the UI thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                // The indicator is hidden 1000 ms after the page asks, and runOnUiThread makes
                // sure the change happens on the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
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
            public void startRecharge(String price, String payType, String rechardeType) {
                super.startRecharge(price, payType, rechardeType);
                try {
                    // Payment runs through UserPayHelperUtil; any exception it raises is caught
                    // here, so the page gets no error back.
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(WebActivity.this);
                    userPayHelperUtil.startPay(price, payType, rechardeType);
                    // The flag is read in onDestroy, which then posts BookCityHomeInfoModel and
                    // shows the bookshelf toast.
                    if(price.equals("4.99")){
                        isShiYiHuoDong=true;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            @JavascriptInterface
            public void updatePageNum() {
                super.updatePageNum();
                // Resets paging to the same state as onRefresh, so the next scroll to the bottom
                // asks for page 2 again.
                page = 2;
                isBottom = false;
            }

            /**
             * 分享二维码图片到微信
             *
             */

            @JavascriptInterface
            @Override
            public void shareWithdrawCode() {
                super.shareWithdrawCode();
                try {
                    // The bundled code image is written to a file by saveBitmap, which then opens
                    // the share screen; any failure, including a missing target app, is caught
                    // here.
                    Bitmap bmp = BitmapFactory.decodeResource(WebActivity.this.getResources(), R.mipmap.ic_public_code);
                    saveBitmap(bmp);
                } catch (Exception e) {

                }
            }

            /**
             * 关闭提现界面
             */

            @JavascriptInterface
            @Override
            public void closeWithdrawPage() {
                super.closeWithdrawPage();
                // Passes this class's name to ActivityTaskManager.removeActivity instead of
                // calling finish directly.
                ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());

            }


            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event is sent before AcceptApprenticeActivity opens, and only
                    // when a user model is loaded.
                    if(MainActivity.userInfoModel!=null&&MainActivity.userInfoModel!=null){
                        HashMap map = new HashMap();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                }
            }

            @JavascriptInterface
            @Override
            public void shareBook(String json) {
                super.shareBook(json);
                try {
                    if(MainActivity.userInfoModel!=null&&MainActivity.userInfoModel!=null){
                        HashMap map = new HashMap();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
                    }
                    // The page sends the share data URL-encoded, so it is decoded as UTF-8 before
                    // parsing; a bad encoding or a missing key in showShareDialog ends up in this
                    // catch.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Later scrolls to the bottom no longer call loadMore until paging is reset.
                isBottom = true;
            }

            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                // removeThis is cleared before posting so this instance survives while every other
                // registered WebActivity finishes.
                removeThis=false;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());

            }

            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(String type, String param) {
                super.getWelfareTypeDetail(type, param);
                try {
                    // A type that is not a number throws NumberFormatException, which is caught
                    // silently; numbers without a case reach default and do nothing.
                    switch (Integer.parseInt(type)) {
                        //攻略
                        case 1:
                            startWebActivity(WebActivity.this, "http://api.reader.example/Invitation/loadStrategyView", "攻略");
                            break;
                        //书架
                        case 2:
                            // Event 700 is posted, the "is_show_course" preference in "userInfo"
                            // is set to false, event 701 follows, and then this page closes, in
                            // that order.
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));//全部正常
                            SharedPreferences setting = WebActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                            // commit writes the value synchronously, so it is stored before the
                            // 701 event is posted.
                            setting.edit().putBoolean("is_show_course",false).commit();
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));//退出
                            finish();
                            break;
                        //绑定
                        case 3:
                            launchActivity(BindingActivity.class);
                            break;
                        //接徒弟
                        case 4:
                            launchActivity(AcceptApprenticeActivity.class);
                            break;
                        //回上个页面
                        case 5:
                            // This page closes first, then event 701 is posted.
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));//退出
                            break;
                        //跳到充值页面
                        case 6:
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            // Because the title is the buy_bean_coins string, startWebActivity
                            // builds the url with the "?type=4&" form.
                            startWebActivity(WebActivity.this, "http://h5.reader.example/ios_pay.html", getString(R.string.buy_bean_coins));
                            break;
                        //跳回首页
                        case 7:
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));//全部正常
                            break;
                        //跳到详情
                        case 8:
                            try {
                                // param carries the novel id here; an empty id does nothing.
                                if (!TextUtils.isEmpty(param))
                                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, param);
                            } catch (Exception e) {

                            }
                            break;
                        //获取全局配置并检查更新
                        case 9:
                            // The GLOBAL_VARIABLE_INFO_URL response stores the global model and
                            // starts ApkUpdateUtil's update check.
                            startHttp("get", "http://api.reader.example/Novelinfo/getGlobalVariableInfo", null, GLOBAL_VARIABLE_INFO_URL);
                            break;
                        default:

                    }
                } catch (Exception e) {

                }
            }
        }, "HybridBookCity");


    }

    /**
     * Every key is read with getString, so a missing key throws JSONException before the dialog is
     * built; the caller shareBook catches it.
     */
    public void showShareDialog(JSONObject jsonObject) throws JSONException {
        // The map is captured by the click listeners and sent as the parameters of the share data
        // request.
        final HashMap<String, String> map = new HashMap();
        map.put("nid", jsonObject.getString("nid"));
        map.put("bnid", jsonObject.getString("bnid"));
        map.put("companytype", jsonObject.getString("companytype"));
        map.put("num", jsonObject.getString("num"));
        map.put("uid", jsonObject.getString("uid"));
        map.put("channel_id", jsonObject.getString("channel_id"));
        final String title = jsonObject.getString("title"), desc = jsonObject.getString("desc"),
                imgUrl = jsonObject.getString("imgUrl"), jumpUrl = jsonObject.getString("jumpUrl");
        // ticket and commission only fill the labels; commission gets a percent sign, for example
        // "15" becomes "15%".
        String ticket = jsonObject.getString("ticket");
        String commission = jsonObject.getString("commission");
        final Dialog shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
        shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
        shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
        LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
        ll_book_tags.setVisibility(View.VISIBLE);
        ((TextView) shareDialog.findViewById(R.id.tv_bean_num)).setText(ticket);
        ((TextView) shareDialog.findViewById(R.id.tv_percentage)).setText(commission + "%");
        // The book tags row always requests share data, and the response builds the poster dialog
        // in the GET_SHARE_DATA branch.
        ll_book_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHttp("get", "http://api.reader.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                shareDialog.dismiss();
            }
        });
        // 点击事件
        shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the helper package is installed, ShareUtil.isShare picks between sharing
                // the link directly and requesting the poster data; when it is missing, the helper
                // is downloaded instead.
                boolean avilible = FunctionHelperUtil.isAvilible(WebActivity.this, "com.tencent.xiaoshuo");
                if (avilible) {
                    if (ShareUtil.isShare) {
                        // "weixintmline" is the target string this button passes, and the ll_wx
                        // button passes "weixin".
                        shareContentToWeChat(jumpUrl, imgUrl, getString(R.string.read_alert), desc, jumpUrl, "weixintmline", map.get("nid"));
                    } else {
                        startHttp("get", "http://api.reader.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }

                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(WebActivity.this);
                }
                // The dialog is dismissed in every branch, so the dismiss calls inside the branch
                // are repeats.
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean avilible = FunctionHelperUtil.isAvilible(WebActivity.this, "com.tencent.xiaoshuo");
                if (avilible) {
                    if (ShareUtil.isShare) {
                        shareContentToWeChat(jumpUrl, imgUrl, getString(R.string.read_alert), desc, jumpUrl, "weixin", map.get("nid"));
                    } else {
                        startHttp("get", "http://api.reader.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }

                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(WebActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the older android.text.ClipboardManager, which holds plain text set
                // through setText.
                ClipboardManager cmb = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(jumpUrl);
                showToast("复制成功");
                shareDialog.dismiss();
            }
        });
        // Full width and bottom gravity make the dialog sit as a sheet along the bottom edge;
        // touching outside it cancels it.
        Window win = shareDialog.getWindow();
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }


    @Override
    public void initNetCallback() {
        // Every startHttp call in this class returns here, and the request id chooses the branch.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "code" is read before branching, so a response without it throws
                    // JSONException and shows the network toast whatever the request was.
                    int code = jsonObject.getInt("code");
                    if (id == GLOBAL_VARIABLE_INFO_URL) {
                        PublicModelInfoResponse info = new PublicModelInfoResponse();
                        info.parseResponse(response);
                        // Here the parsed error code decides; on 200 the model is stored in
                        // MainActivity.publicModel and the update check runs only if parsing
                        // produced a model.
                        if (info.getErrorCode() == 200) {
                            MainActivity.publicModel = (PublicModel) info.getResult();
                            if (MainActivity.publicModel != null)
                                new ApkUpdateUtil(WebActivity.this, MainActivity.publicModel, 1).UpdateSoft();
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                    } else if (id == USER_SIGN_IN) {
                        // On 200 the coins and day count fill SingInDialog, a UserInfoModel event
                        // asks listeners to refresh sign-in state, and the statistics event is
                        // sent when a user is loaded.
                        if (code == 200) {
                            int coins = jsonObject.getInt("coins"), count = jsonObject.getInt("count");
                            SingInDialog dialog = new SingInDialog(WebActivity.this, coins, count);
                            dialog.show();
                            // 更新签到状态
                            EventBus.getDefault().post(new UserInfoModel());
                            if (MainActivity.userInfoModel != null) {
                                // 签到统计
                                HashMap<String, String> map = new HashMap();
                                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                                map.put("ticket_size", String.valueOf(coins));
                                map.put("day_count", String.valueOf(count));
                                MobclickAgent.onEvent(WebActivity.this, "SignAccess", map);
                            }
                        } else if (code == 600) {
                            // For code 600 the dialog is built with -1 for both counts.
                            new SingInDialog(WebActivity.this, -1, -1).show();
                        } else {
                            showToast("数据获取异常,请稍后再试");
                        }
                    } else if (id == GET_SHARE_DATA) {

                        // Other codes do nothing and show no message.
                        if (code == 200) {
                            JSONObject j = jsonObject.getJSONObject("data");
                            String bgUrl = j.getString("signature"), codeUrl = j.getString("qrcodeurl"), bImage = j.getString("novel_litpic"), text = j.getString("second_title"), nid = j.getString("nid");
                            // The three images load in sequence, each starting only after the
                            // previous one is ready, so the dialog receives all three bitmaps; if
                            // any load fails the chain stops there and no dialog appears.
                            Glide.with(WebActivity.this).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    //加载第二张图片
                                    Glide.with(WebActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource;
                                            //加载第三张图片
                                            Glide.with(WebActivity.this).load(bImage).asBitmap().into(new SimpleTarget<Bitmap>() {

                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    bookImage = resource;

                                                    ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(WebActivity.this, text, bookBgBitmap, bookCodeBitmap, bookImage, nid);
                                                    showBookTagsDialog.show();

                                                }

                                            });
                                        }
                                    });
                                }

                            });
                        }
                    } else if (id == JUDGE_SIGN_IN) {
                        // Code 200 needs no action; code 500 posts a sign-in request only for a
                        // loaded user whose type is non-empty and not "5".
                        if (code == 200) {

                        } else if (code == 500) {
                            if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getType()) && !MainActivity.userInfoModel.getType().equals("5")) {
                                startHttp("post", "http://api.reader.example/Invitation/sign", null, USER_SIGN_IN);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳,请稍后再试");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are left to DefaultHttpCallBack; no branch here runs on failure.
                super.onError(call, e, id);

            }
        };
    }

    /**
     * tv_link_network is the only view given this listener here; the click re-runs initView and
     * initFunction and reloads web_url.
     */
    @Override
    public void onClick(View v) {
        initView();
        initFunction();
        wv_html_show.loadUrl(web_url);
    }

    @Override
    public void onRefresh() {
        // 重置数据
        srl_pull_frame.setRefreshing(false);
        isBottom = false;
        page = 2;
        wv_html_show.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause calls to MobclickAgent pair up to measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
        // The url is loaded on every resume, so returning from another screen restarts the page
        // from web_url.
        wv_html_show.loadUrl(web_url);
        if (!TextUtils.isEmpty(name) && name.equals("")) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // History and form data are cleared before destroy, because the WebView cannot be used
        // after destroy.
        wv_html_show.clearHistory();
        // 清除表单数据和缓存目录
        wv_html_show.clearFormData();
        wv_html_show.destroy();
        this.getCacheDir().delete();
        wv_html_show = null;
        // The flag is reset first so the event and toast happen once per purchase, even when
        // several pages close.
        if(isShiYiHuoDong){
            isShiYiHuoDong = false;
            EventBus.getDefault().post(new BookCityHomeInfoModel());
            Toast toast=Toast.makeText(this, "买的书已经加入书架，快去书架看看吧", Toast.LENGTH_LONG);
            showMyToast(toast, 3000);
        }
        super.onDestroy();
    }

    /**
     * The first timer shows the toast at once and then every 3000 ms; the second cancels the toast
     * and that timer after cnt ms. With cnt 3000, the toast is shown at 0 ms and cancelled at
     * about 3000 ms.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }




    public void saveBitmap(Bitmap bitmap) {
        // The file name is fixed, so each share overwrites the previous image.
        File f = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        try {
            // The old file is deleted, the parent folders are created, and an empty file is made
            // before writing.
            f.delete();
            f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The share screen opens only after the stream is closed; if writing fails the
            // exception is printed and nothing is shared.
            shareImageToWeChat(f.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 直接调用微信分享图片
     */
    private void shareImageToWeChat(String filePath) {
        Intent intent = new Intent();
        intent.setType("image/*");
        // The intent names an explicit component, so it goes only to that app's image share
        // screen; startActivity throws if that app is not installed.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);

        Uri uri = Uri.fromFile(new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    public static void startWebActivity(Context context, String url, String title) {
        try {
            Bundle bb = new Bundle();
            bb.putString("title", title);
            String str = "token=" + ((MyApplication) context.getApplicationContext()).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(context) + "&version=" + FunctionHelperUtil.getNowVersionCode(context);
            if (title.equals(context.getString(R.string.buy_bean_coins))) {
                bb.putString("url", url + "?type=4&" + str);
            } else {
                if (url.indexOf("?") != -1) {
                    bb.putString("url", url + "&" + str);
                } else {
                    bb.putString("url", url + "?" + str);
                }
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(bb);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        } catch (Exception e) {

        }
    }

    /**
     * Same url building as the method above but with the arguments in another order; it starts
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK. If context is not an
     * Activity, the cast for the transition throws after the page has already started, and the
     * catch ignores it.
     */
    public static void startWebActivity(String url, String title, Context context) {
        try {
            Bundle bb = new Bundle();
            bb.putString("title", title);
            String str = "token=" + ((MyApplication) context.getApplicationContext()).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(context) + "&version=" + FunctionHelperUtil.getNowVersionCode(context);
            if (title.equals(context.getString(R.string.buy_bean_coins))) {
                bb.putString("url", url + "?type=4&" + str);
            } else {
                if (url.indexOf("?") != -1) {
                    bb.putString("url", url + "&" + str);
                } else {
                    bb.putString("url", url + "?" + str);
                }
            }
            Intent intent = new Intent(context.getApplicationContext(), WebActivity.class);
            intent.putExtras(bb);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        } catch (Exception e) {

        }
    }
}

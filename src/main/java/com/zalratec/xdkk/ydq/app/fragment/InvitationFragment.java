/*
 * Shows invitation content from a web page in a WebView inside a pull-to-refresh frame, and links
 * that page to native screens. initView finds the views and sets up the WebView. initfunction then
 * wires the click listeners, loads the page with the stored token, platform and channel in the
 * query, and adds a JavaScript interface. The page uses that interface to open screens, toggle the
 * refresh spinner and ask for a share dialog. Replies to the share-data and visitor-login requests
 * come back in the single callback built by initNetCallback. EventBus events reload the page or
 * shake the apprentice image.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UsersAPI;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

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
 * The fields hold the views found in initView, two request ids that route HTTP replies inside
 * initNetCallback, and three bitmaps that are filled in turn while the book poster dialog is
 * built.
 */
public class InvitationFragment extends BaseFragment {
    private ImageView img_apprentice;
    private RelativeLayout rl_sign_in;
    private TextView tv_is_sign_in;
    private RelativeLayout rl_strategy;
    private FoundWebView wv_html_show;
    private TextView tv_title_text;
    private RelativeLayout rl_network_null;
    private TextView tv_link_network;
    /**
     * Request id that the share dialog passes to startHttp; onResponse matches it and reads the
     * poster image URLs from the reply.
     */
    private final int GET_SHARE_DATA = 0x0003;
    /**
     * Request id for the visitor login sent from the retry link; onResponse matches it and stores
     * the returned token.
     */
    private final int DEFAULT_LOGIN_GET_TOKEN = 4538;
    /**
     * Background, QR code and cover bitmaps. Each is set by its own Glide callback, and the poster
     * dialog is built only after the third arrives, so all three are set by then.
     */
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;
    private Bitmap bookImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here lets the two @Subscribe handlers below receive the reload and shake
        // events.
        EventBus.getDefault().register(this);
        // The root view is inflated once and kept in mRootView, so a later call returns the same
        // view tree instead of inflating a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_invitation, null);

        }
        return mRootView;
    }


    /**
     * Left empty; onRefresh still calls it before reloading the page.
     */
    @Override
    public void initData() {

    }

    /**
     * Paging state set only by the script bridge below: updatePageNum resets page to 2 and clears
     * isBootom, and banLoadMore sets isBootom.
     */
    private int page = 2;
    private boolean isBootom = false;

    @Override
    public void initView() {
        // Lookups run against mRootView, so onCreateView must already have inflated it.
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        rl_sign_in = (RelativeLayout) mRootView.findViewById(R.id.rl_sign_in);
        tv_is_sign_in = (TextView) mRootView.findViewById(R.id.tv_is_sign_in);
        rl_strategy = (RelativeLayout) mRootView.findViewById(R.id.rl_strategy);
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        tv_title_text = (TextView) mRootView.findViewById(R.id.tv_title_text);
        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        tv_link_network = (TextView) mRootView
                .findViewById(R.id.tv_link_network);
        //设置不用缓存
        wv_html_show.clearCache(true);
        // Combined with clearCache and setAppCacheEnabled(false), this keeps cached copies out of
        // use, so each load fetches the page again with the current token in its URL.
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // 設置顯示比例
        wv_html_show.getSettings().setUseWideViewPort(true);
        // A wide viewport makes the WebView follow the page's viewport meta tag; with overview
        // mode off, the page is not zoomed out to fit its full width.
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        // This later call overrides the earlier setBuiltInZoomControls(false), so pinch zoom
        // works, and the next line hides the on-screen zoom buttons.
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);// 支持通过JS打开新窗口
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
    }

    @Override
    public void initfunction() {
        // Logs an InvitationAccess analytics event tagged with the user id, but only once user
        // info has loaded; several bridge methods below send the same event.
        if (MainActivity.userInfoModel != null) {
            if (MainActivity.userInfoModel != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                MobclickAgent.onEvent(mContext, "InvitationAccess", map);
            }
        }
        // The image URL comes from MainActivity.publicModel, which may not be ready yet. The load
        // therefore waits one second on a Timer thread and then moves to the UI thread, where view
        // work must run. If the model is still null or the URL is empty, the image keeps its
        // layout default.
        TimerTask imageTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                                Glide.with(mContext).load(MainActivity.publicModel
                                        .getTasklitpic()).into(img_apprentice);
                            }
                        }

                    }
                });
            }
        };
        new Timer().schedule(imageTask, 1000);
        // The fragment itself is the click listener; onClick below dispatches on the view id.
        tv_title_text.setOnClickListener(this);
        rl_sign_in.setOnClickListener(this);
        rl_strategy.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // JavaScript must be enabled for the page to call the HybridBookCity bridge added below.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // Offline, the no-network panel is shown and its retry link is handled in onClick. Online,
        // the panel is hidden on the UI thread after half a second.
        boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
        if (!net) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            new Timer().schedule(task, 500);
        }
        // The query carries the stored token, platform 2 and the app channel. The token is read at
        // call time, so when the retry link stores a new token and reruns this method, the page
        // loads with the new token.
        wv_html_show.loadUrl("https://h5.novelapp.example/invitation.html" + "?token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&platform=" + 2 + "&channel=" + FunctionHelperUtil.getChannel(mContext));
        //添加js给H5用
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Posting to the refresh frame makes the spinner change run on the UI thread.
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
                // The spinner stops one second after the page asks, and runOnUiThread makes the
                // change happen on the UI thread.
                Handler handler = new Handler();
                //参数1是要运行的代码，参数2是过多长时间运行。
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
                           }
                        , 1000);           //1秒
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                // Both navigation calls act only when isTourist() returns true; otherwise the
                // page's request is ignored.
                if (isTourist()) {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    WebActivity.startWebActivity(mContext, url, title);
                }
            }

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                if (isTourist()) {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    // Sets the statistics start key before opening the book detail screen for the
                    // given novelId.
                    UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("ydzbxs");
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
                }
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // The page signals that it has no more items to load.
                isBootom = true;
            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                super.updatePageNum();
                // Restores the paging fields to their starting values, page 2 and not at the
                // bottom, the same as their initialisers.
                page = 2;
                isBootom = false;
            }

            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                // Only passes through to the base implementation.
                super.finishWebActivity();
            }

            @JavascriptInterface
            @Override
            public void shareBook(String json) {
                super.shareBook(json);
                try {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    // The page sends URL-encoded JSON, so it is decoded as UTF-8 before parsing;
                    // for example, %7B becomes {. A decode or parse failure, or a missing key
                    // inside showShareDialog, is caught below and only printed, so no dialog
                    // appears.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                if (MainActivity.userInfoModel != null) {
                    if (MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                }
                // Opens the apprentice screen directly, without the isTourist() check used by the
                // other navigation calls.
                mContext.launchActivity(AcceptApprenticeActivity.class);
            }

        }, "HybridBookCity");
        // Pull-to-refresh is allowed only at the top of the page, because the visible bottom
        // equals the view height only when scrollY is 0. For example, with a height of 1800 and
        // scrollY 0 the sum is 1800, which enables refresh; with scrollY 40 it is 1840, which
        // disables refresh so the swipe scrolls the page.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                float webcontent = wv_html_show.getContentHeight() * wv_html_show.getScale();
                float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                //仅在页面顶部时允许下拉刷新
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id to the retry link, the apprentice image, the title, the sign-in
        // row and the strategy row; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_link_network:
                // A visitor login is requested only when online, with the invitation code sent as
                // user_id; initNetCallback handles the reply under DEFAULT_LOGIN_GET_TOKEN.
                // Offline, the tap does nothing.
                boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
                if (net) {
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        String userCode = FunctionHelperUtil.getInvitationCode(mContext);
                        map.put("user_id", userCode);
                        startHttp("post", "http://api.novelapp.example//UserAccount/visitorRegisterOrLogin", map, DEFAULT_LOGIN_GET_TOKEN);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.img_apprentice:
                // Opens the task page from publicModel with the app version code appended. If the
                // model is absent or its URL is empty, the fixed welfare page opens instead under
                // the localized welfare title.
                if (isTourist()) {
                    if (MainActivity.publicModel != null) {
                        if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                            WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() +
                                    "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                        } else {
                            WebActivity.startWebActivity(mContext, "http://h5.novelapp.example/welfare.html"
                                    , getString(R.string.title_welfare_center));
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, "http://h5.novelapp.example/welfare.html"
                                , getString(R.string.title_welfare_center));
                    }
                }
                break;
            case R.id.tv_title_text:
                if (isTourist()) {
                    // Opens the apprentice screen only when isTourist() returns true and a network
                    // connection is available.
                    if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                        launchActivity(AcceptApprenticeActivity.class);
                    }
                }
                break;
            case R.id.rl_sign_in:
                if (!isTourist()) {
                    //拓展接口
                }
                break;
            case R.id.rl_strategy:
                // Opens the strategy page under the localized invitation_strategy title, and only
                // when isTourist() returns true.
                if (isTourist()) {
                    WebActivity.startWebActivity(mContext, "http://api.novelapp.example/Invitation/loadStrategyView", getString(R.string.invitation_strategy));
                }
                break;

        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves every startHttp call from this fragment, and the id passed to
        // startHttp selects the branch. Success and error both stop the refresh spinner first.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply body that is not JSON, or that has no code field, falls into the
                    // catch below and shows a poor-network toast.
                    int code = jsonObject.getInt("code");
                    if (id == DEFAULT_LOGIN_GET_TOKEN) {
                        // Only code 200 with a non-empty token is accepted. The token is stored in
                        // the application, and initfunction reruns so the page loads with it.
                        if (code == 200) {
                            String token = jsonObject.getString("token");
                            if (!TextUtils.isEmpty(token)) {
                                ((MyApplication) mApp).setToken(jsonObject.getString("token"));
                                initfunction();
                            }
                        }
                    } else if (id == GET_SHARE_DATA) {
                        if (code == 200) {
                            // getString throws when a key is missing, so a reply that lacks any of
                            // these five fields ends in the toast, with no poster.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String bgUrl = dataObject.getString("signature");
                            String codeUrl = dataObject.getString("qrcodeurl");
                            String bImage = dataObject.getString("novel_litpic");
                            String text = dataObject.getString("second_title");
                            String nid = dataObject.getString("nid");
                            // The three images load one after another, each started from the
                            // previous onResourceReady. By the time the last one arrives, all
                            // three bitmaps are set and the poster dialog can be built. If a load
                            // fails, its onResourceReady never runs and no dialog is shown.
                            Glide.with(mContext)
                                    .load(bgUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookBgBitmap = resource;
                                            Glide.with(mContext)
                                                    .load(codeUrl)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            bookCodeBitmap = resource;
                                                            Glide.with(mContext)
                                                                    .load(bImage)
                                                                    .asBitmap()
                                                                    .into(new SimpleTarget<Bitmap>() {
                                                                        @Override
                                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                            bookImage = resource;
                                                                            // The poster dialog receives the subtitle text, the
                                                                            // three bitmaps and the novel id from the reply.
                                                                            ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(mContext, text, bookBgBitmap, bookCodeBitmap, bookImage, nid);
                                                                            showBookTagsDialog.show();
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        }
                                    });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // When a request fails, only the spinner is stopped and no message is shown.
                srl_pull_frame.setRefreshing(false);
            }
        };
    }

    /**
     * Reloads the current URL rather than building a new one, so the token and parameters stay
     * those of the last load.
     */
    @Override
    public void onRefresh() {
        initData();
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        mContext.getCacheDir().delete();//删除缓存
        wv_html_show.reload();
    }

    /**
     * Delivered on the main thread. It loads the page again with type=4 and the token current at
     * that moment, instead of the plain URL used by initfunction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsersAPI event) {
        wv_html_show.loadUrl("https://h5.novelapp.example/invitation.html" + "?type=4&token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&platform=" + 2 + "&channel=" + FunctionHelperUtil.getChannel(mContext));
    }

    /**
     * Builds a bottom share dialog from the page's JSON. Every key is read with getString, so a
     * missing key throws JSONException before any dialog is made, and shareBook catches it. The
     * six ids in map go to the share-data request, while desc, imgUrl and jumpUrl feed the share
     * routine and the copy action.
     */
    public void showShareDialog(JSONObject jsonObject) throws JSONException {
        final HashMap<String, String> map = new HashMap<>();
        map.put("nid", jsonObject.getString("nid"));
        map.put("bnid", jsonObject.getString("bnid"));
        map.put("companytype", jsonObject.getString("companytype"));
        map.put("num", jsonObject.getString("num"));
        map.put("uid", jsonObject.getString("uid"));
        map.put("channel_id", jsonObject.getString("channel_id"));
        String title = jsonObject.getString("title");
        final String desc = jsonObject.getString("desc");
        final String imgUrl = jsonObject.getString("imgUrl");
        final String jumpUrl = jsonObject.getString("jumpUrl");
        final String ticket = jsonObject.getString("ticket");
        final String commission = jsonObject.getString("commission");
        final Dialog shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
        //屏蔽QQ和微博分享
        shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
        shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
        LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
        // Shows the ticket count and the commission; for example, a commission of "15" displays as
        // 15%.
        ll_book_tags.setVisibility(View.VISIBLE);
        ((TextView) shareDialog.findViewById(R.id.tv_bean_num)).setText(ticket);
        ((TextView) shareDialog.findViewById(R.id.tv_percentage)).setText(commission + "%");

        // The book tags row requests poster data using the share ids, and initNetCallback handles
        // the reply under GET_SHARE_DATA.
        ll_book_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                shareDialog.dismiss();
            }
        });
        // When the helper package is installed and ShareUtil.isShare is set, this shares to the
        // timeline target; if isShare is not set, it falls back to the poster request. Without the
        // helper, a download of it starts and a toast asks the user to wait. Every path closes the
        // dialog.
        shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
                    if (ShareUtil.isShare) {
                        shareContentToWeChat(jumpUrl, imgUrl, getString(R.string.read_alert), desc, jumpUrl, "weixintmline", map.get("nid"));
                    } else {
                        startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }
                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(mContext);
                }
                shareDialog.dismiss();
            }
        });
        // Works like the timeline option above, but passes a different share target string to the
        // share routine.
        shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
                    if (ShareUtil.isShare) {
                        shareContentToWeChat(jumpUrl, imgUrl, getString(R.string.read_alert), desc, jumpUrl, "weixin", map.get("nid"));
                    } else {
                        startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }
                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(mContext);
                }
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the jump URL through the android.text ClipboardManager, whose setText
                // takes plain text.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(jumpUrl);
                showToast("复制成功");
                shareDialog.dismiss();
            }
        });
        // Sizing and gravity on the dialog window make it span the screen width and sit at the
        // bottom, and a tap outside closes it.
        Window shareWindow = shareDialog.getWindow();
        shareWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }


    /**
     * On a StartShakeEvent, waits half a second, then runs the nope animation on the apprentice
     * image on repeat and cancels it one second later, so the shake lasts about a second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        //摇动效果
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                // The repeat count is infinite, so only the delayed cancel below stops the
                // animation.
                nopeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                nopeAnimator.start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);

    }


}

/*
 * Exposes app features to page script. addJavascriptInterface registers a bridge object named
 * "HybridBookCity" on a FoundWebView, and its methods open book detail, web, profile,
 * phone-binding and earnings screens, show share dialogs, copy links or open a URL in an outside
 * app. For shareCode, an image is fetched, written to one fixed file by saveBitmap and sent to the
 * com.tencent.mm image share screen by shareImageToWeChat. Bridge calls arrive on a WebView
 * background thread, so every dialog is created in a Runnable posted to the main Looper.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareImgNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareInviteDialog;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebViewUtil {
    /**
     * volatile makes the instance written inside the lock visible to threads doing the unlocked
     * first check, and the second check under the lock stops two threads from each creating one.
     */
    private static volatile WebViewUtil sInstance;

    public static WebViewUtil getInstance() {
        if (sInstance == null) {
            synchronized (WebViewUtil.class) {
                if (sInstance == null) {
                    sInstance = new WebViewUtil();
                }
            }
        }
        return sInstance;
    }

    public void addJavascriptInterface(FoundWebView wv_html_show, Context myContext) {
        // From API 17, script can call only methods marked @JavascriptInterface. The object is
        // added under one fixed name, so calling this again on the same WebView replaces the
        // earlier bridge. myContext is captured and used for every screen and toast the bridge
        // opens.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface() {

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId) {
                // This overload and getWelfareTypeDetail run the base-class behaviour first; the
                // other methods replace it entirely.
                super.intoBookDetailPage(novelId);
                NovelInfoActivity.launchNovelInfoActivity(myContext, novelId);

            }

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId, String recId) {
                NovelInfoActivity.launchNovelInfoActivity(myContext, novelId, recId);

            }

            @JavascriptInterface
            public void shareBook(final String url_web, final String icon, final String title, final String desc) {
                // Dialogs must be created on the UI thread, and bridge methods run on a WebView
                // thread, so the dialog is built and shown on the main Looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareInviteDialog shareInviteDialog = new ShareInviteDialog(myContext, url_web, icon, title, desc);
                        shareInviteDialog.show();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                // Any URL starting with "http", including "https", opens unchanged. Anything else
                // is treated as a path and appended to the fixed reader base address, so "/rank"
                // becomes that base plus "/rank".
                if (url.startsWith("http")) {
                    WebActivity.startWebActivity(myContext, url, title);
                } else {
                    WebActivity.startWebActivity(myContext, "http://reader.example" + url, title);
                }
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String orderInfo, String payType, String rechargeType) {
                // Only logs the order; no payment is started here.
                Log.e("info", "shareImg: ====充值==" + orderInfo);
            }

            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(int type, String task) {
                super.getWelfareTypeDetail(type, task);
                try {
                    Log.e("info", "getWelfareTypeDetail: ====" + type + "======" + task);
                    // For type 1, task1 to task4 open the category page, the profile screen, the
                    // novice guide and phone binding. For any other type, task1 opens the recharge
                    // page, and task2 and task3 show toasts. An unknown task does nothing, and any
                    // exception is logged instead of being thrown back into the bridge.
                    if (type == 1) {
                        if ("task1".equals(task)) {
                            WebActivity.startWebActivity(myContext, HttpConstants.H5_TAG_CHOOSETAG, "选择分类");
                        } else if ("task2".equals(task)) {
                            Intent intent3 = new Intent(myContext, MyInfoAutoActivity.class);

                            myContext.startActivity(intent3);
                        } else if ("task3".equals(task)) {
                            WebActivity.startWebActivity(myContext, HttpConstants.H5_NOVICE, "新手攻略");
                        } else if ("task4".equals(task)) {
                            Intent intent2 = new Intent(myContext, BindPhoneAutoActivity.class);
                            myContext.startActivity(intent2);
                        }
                    } else {
                        if ("task1".equals(task)) {
                            WebActivity.startWebActivity(myContext, HttpConstants.H5_RECHARGE, "充值");
                        } else if ("task2".equals(task)) {
                            Toast.makeText(myContext, "优质评论", Toast.LENGTH_SHORT).show();
                        } else if ("task3".equals(task)) {
                            Toast.makeText(myContext, "马上读书", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("info", "getWelfareTypeDetail: failed ====" + type + "======" + task, e);
                }

            }


            @JavascriptInterface
            @Override
            public void shareCopyURL(String copyUrl) {
                // The cast works because the clipboard service object extends
                // android.text.ClipboardManager. The copied URL replaces whatever was on the
                // clipboard.
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyUrl);
                Toast.makeText(myContext, "链接已经复制到剪切板", Toast.LENGTH_SHORT).show();
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String url_web, String icon, String title, String desc) {
                // Only logs; no share is started.
                Log.e("info", "shareImg: ====分享网页==" + url_web);


            }

            @Override
            @JavascriptInterface
            public void gotoReader(String novel_id) {
                // Opens the book detail screen, which is the same target as intoBookDetailPage.
                NovelInfoActivity.launchNovelInfoActivity(myContext, novel_id);

            }

            @JavascriptInterface
            @Override
            public void gotoReader(String novel_id, String recId) {
                NovelInfoActivity.launchNovelInfoActivity(myContext, novel_id, recId);

            }


            @JavascriptInterface
            @Override
            public void shareImg(String invitation_code) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareImgDialog shareImgDialog = new ShareImgDialog(myContext);
                        shareImgDialog.show();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void shareImg(String invitation_code, int typeC) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareImgNewDialog shareImgDialog = new ShareImgNewDialog(myContext, typeC);
                        // show() runs before getWindow().getDecorView() so that the window exists.
                        // The decor view is then made INVISIBLE, so the dialog stays open but
                        // draws nothing.
                        shareImgDialog.show();
                        Window window = shareImgDialog.getWindow();
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            decorView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void backLastPage() {
                // Only logs; no page is closed.
                Log.e("info", "shareImg: ====返回==");
            }

            @JavascriptInterface
            @Override
            public void intoEarnings() {
                Intent intent5 = new Intent(myContext, TotalIncomeActivity.class);

                myContext.startActivity(intent5);
            }

            @JavascriptInterface
            @Override
            public void shareCode(String imageUrl) {
                Log.e("info", "shareWithdrawCode: ====imageUrl=====" + imageUrl);
                // The image is fetched and saved on the bridge thread, so the script call returns
                // only after saveBitmap and the share intent have run.
                Bitmap bitMBitmap = ImageUtils.getBitMBitmap(imageUrl);
                WebViewUtil.this.saveBitmap(bitMBitmap, myContext);

            }

            @JavascriptInterface
            @Override
            public void openExplorerWeb(String url) {
                Intent intent = new Intent();
                // This literal is the same value as Intent.ACTION_VIEW, so the system picks an app
                // that can handle the URL, such as a browser.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                myContext.startActivity(intent);
            }


        }, "HybridBookCity");

    }

    public void saveBitmap(Bitmap bitmap, Context myContext) {
        // Every save uses the same path, so a new image replaces the last one. delete() clears the
        // old file first, and mkdirs() creates the image folder if it is missing.
        File imageFile = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        FileOutputStream out = null;
        // Only file errors are caught here; other exceptions, such as one from compress, reach the
        // caller.
        try {
            imageFile.delete();
            imageFile.getParentFile().mkdirs();
            imageFile.createNewFile();
            out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The stream is closed before sharing, so the PNG is fully written when the share
            // target reads it.
            out.close();
            shareImageToWeChat(imageFile.getPath(), myContext);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(out);
        }
    }

    private void shareImageToWeChat(String filePath, Context myContext) {
        try {

            Intent intent3 = new Intent();
            intent3.setType("image/*");
            // The intent names the ShareImgUI activity in com.tencent.mm directly, so no chooser
            // appears. If that package is absent, startActivity throws and the catch below shows
            // "分享失败".
            ComponentName comp3 = new ComponentName(

                    "com.tencent.mm",

                    "com.tencent.mm.ui.tools.ShareImgUI"

            );

            intent3.setComponent(comp3);

            intent3.setAction(Intent.ACTION_SEND);


            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(myContext.getApplicationContext(), "com.zalratec.xdkk.ydq.app.fileProvider", new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent3.putExtra(Intent.EXTRA_STREAM, uri);

            myContext.startActivity(intent3);

        } catch (Exception e) {
            Log.e("info", "shareImageToWeChat: failed", e);
            // The toast is posted to the main Looper because this method can run on the bridge
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(myContext, "分享失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void payWeiChat() {
    }

    private void weiChatProPay(String rechardeType, String price) {
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("buyType", rechardeType);
        postMap.put("totalFee", price);
        postMap.put("plateForm", 2);
        // enqueue sends the request on OkHttp's own threads and runs the callback there. Failures
        // are ignored, and body().string() reads the whole response body once in order to log it.
        HttpRepository.getInstance().weiChatProPay(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("info", "onResponse: ========" + response.body().string());
            }
        });
    }


}

/*
 * WeChat gets a webpage message through the API object held by MyApp; QQ and Weibo each get one
 * plain-text intent aimed at their package, started only after FunctionHelperUtil finds that
 * package installed.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalratec.xdkk.ydq.app.MyApp;

/**
 * Sharing a link: to WeChat through its SDK (type 1 a chat, 2 the moments), to QQ and Weibo as
 * text handed to their apps when they are installed.
 */
public class ThirdPartyUtil {

    public static void shareWeChat(Context context, int type, Bitmap thumb, String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamped tag keeps each request distinct from the ones before it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than 1 goes to the timeline, not only 2.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MyApp.mWxApi.sendReq(req);
    }

    public static void shareToQQ(Context context, String title, String summary, String imageUrl, String url) {
        // Title, summary and link go on three lines; a null value shows as the word null.
        sendText(context, "com.tencent.mobileqq", title + "\n" + summary + "\n" + url);
    }

    /**
     * 微博分享
     */
    public static void testShareImage(Context context, String imageUrl, String url, String title, int type) {
        // A null title leaves just the link; otherwise title and link are joined by a space.
        sendText(context, "com.sina.weibo", (title == null ? "" : title + " ") + url);
    }

    private static void sendText(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        // setPackage pins the intent to one app, so without it installed startActivity would throw
        // ActivityNotFoundException; the toast replaces that.
        if (FunctionHelperUtil.isAvilible(context, packageName)) {
            context.startActivity(intent);
        } else {
            ToastUtils.show("未安装该应用");
        }
    }
}

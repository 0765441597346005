/*
 * Bridge whose public methods are marked with @JavascriptInterface, so page JavaScript can call
 * them once an instance is added to an Android WebView with addJavascriptInterface. Each argument
 * arrives from the page as a String, and the WebView runs these calls on a background thread
 * rather than the UI thread.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import android.webkit.JavascriptInterface;

public class HyBridBookCityInterface {

    @JavascriptInterface
    public void intoBookDetailPage(String novelId) {

    }

    @JavascriptInterface
    public void intoWebPage(String title, String url) {

    }

    @JavascriptInterface
    public void openLodingView() {

    }

    @JavascriptInterface
    public void closeLodingView() {

    }

    @JavascriptInterface
    public void banLoadMore() {

    }

    @JavascriptInterface
    public void updatePageNum() {

    }

    @JavascriptInterface
    public void finishWebActivity() {

    }

    @JavascriptInterface
    public void shareBook(String json) {

    }

    @JavascriptInterface
    public void intoInvitationPage() {

    }

    @JavascriptInterface
    public void getWelfareTypeDetail(String type, String param) {

    }

    @JavascriptInterface
    public void shareWithdrawCode() {

    }

    @JavascriptInterface
    public void closeWithdrawPage() {

    }

    @JavascriptInterface
    public void startRecharge(String price, String payType, String rechargeType) {

    }
}

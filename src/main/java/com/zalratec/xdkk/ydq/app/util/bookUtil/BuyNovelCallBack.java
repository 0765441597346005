/*
 * Reports a whole-novel purchase and tells the caller whether to refresh its UI.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface BuyNovelCallBack {
    void callBack(boolean refreshUI);
}

/*
 * Reports a single-chapter purchase: whether to refresh, and whether auto-buy is on.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface BuyChapterCallBack {
    void callBack(boolean isRefresh, boolean isAutoBuy);
}
